package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.LocalizedStrings;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.HTMLUtils;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.lag.model.ExerciseModel;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * 
 * Group: 1 = ExerciseGroup.EXERCISE_GROUP_COMPREHENSION 2 =
 * ExerciseGroup.EXERCISE_GROUP_KNOWLEDGE_USE 3 =
 * ExerciseGroup.EXERCISE_GROUP_INTERACTIVE
 * 
 */
@DatabaseTable(tableName = "ZILPEXERCISE")
public class ILPExercise extends AbstractCoreDataModel {

	private static ILogger logger = ILPLogManager.getLogger(ILPExercise.class);

	// presentation properties
	public static final String PRESENTATION_PROPERTY_CROSSWORD_HEIGHT = "CrosswordHeight";
	public static final String PRESENTATION_PROPERTY_CROSSWORD_WIDTH = "CrosswordWidth";
	public static final String PRESENTATION_PROPERTY_FIXED_LAYOUT = "fixedLayout";

	public static final String TABLE_NAME = "ZILPEXERCISE";
	public static final String EXERCISEID_FIELD_NAME = "ZEXERCISEID";
	public static final String GROUP_FIELD_NAME = "ZGROUP";
	public static final String SUBGROUP_FIELD_NAME = "ZSUBGROUP";
	public static final String ORDER_FIELD_NAME = "ZORDER";
	public static final String LEVEL_FIELD_NAME = "ZLEVEL";
	public static final String PROCESSED_FIELD_NAME = "ZPROCESSED";
	public static final String SELECTED_FIELD_NAME = "ZSELECTED";
	public static final String TYPE_FIELD_NAME = "ZTYPE";
	public static final String PROCESSEDDATE_FIELD_NAME = "ZPROCESSEDDATE";
	public static final String LASTACCESS_FIELD_NAME = "ZLASTACCESS";
	public static final String DUEDATE_FIELD_NAME = "ZDUEDATE";
	public static final String REFERENCE_FIELD_NAME = "ZREFERENCE";
	public static final String TAG_FIELD_NAME = "ZTAG";
	public static final String NODEID_FIELD_NAME = "ZNODEID";
	public static final String TOPIC_REFERENCE_FIELD_NAME = "ZTOPICREFERENCE";
	public static final String SORTKEY_FIELD_NAME = "ZSORTKEY";
	public static final String TITLE_FIELD_NAME = "ZTITLE";
	public static final String RANDOMIZED_FIELD_NAME = "ZRANDOMIZED";
	public static final String RANDOMID_FIELD_NAME = "ZRANDOMID";
	public static final String MAX_POINTS = "ZMAXPOINTS";
	public static final String EXPLANATION_TEXT = "ZEXPLANATIONTEXT";
	public static final String PRESENTATIONPROPERTIES_FIELD_NAME = "ZPRESENTATIONPROPERTIES";
	public static final String BOOKMARK_COLOR_INDEX_FIELD_NAME = "ZBOOKMARKCOLORINDEX";
	public static final String DIFFICULTY_FIELD_NAME = "ZDIFFICULTY";
	public static final String HINTTEXT_FIELD_NAME = "ZHINTTEXT";
	public static final String RATING_FIELD_NAME = "ZRATING";

	public static final String TOPIC_ID_FIELD_NAME = "ZTOPIC";
	public static final String ISSUE_FK_FIELD_NAME = "ZISSUE";
	public static final String PARENT_FK_FIELD_NAME = "ZPARENT";
	public static final String EXERCISE_DEFINITION_FK_FIELD_NAME = "ZTOPICDEFINITION";
	public static final String RESOURCE_FK_FIELD_NAME = "ZRESOURCE";

	@DatabaseField(columnName = EXERCISEID_FIELD_NAME, canBeNull = false, index = true)
	private String exerciseId;

	@DatabaseField(columnName = GROUP_FIELD_NAME, canBeNull = true, index = true)
	private Integer group;

	@DatabaseField(columnName = SUBGROUP_FIELD_NAME, canBeNull = true, index = true)
	private Integer subGroup;

	@DatabaseField(columnName = ORDER_FIELD_NAME, canBeNull = true, index = true)
	private Integer order;

	@DatabaseField(columnName = LEVEL_FIELD_NAME, canBeNull = true, index = true)
	private Integer level;

	/**
	 * Learning dashboard: Processed or not (true or false)
	 */
	@DatabaseField(columnName = PROCESSED_FIELD_NAME, canBeNull = true, index = true)
	private Boolean processed;

	/**
	 * Learning dashboard: Processed date
	 */
	@DatabaseField(columnName = PROCESSEDDATE_FIELD_NAME, canBeNull = true)
	private DateTime processedDate;

	/**
	 * Learning dashboard: Date where the exercise has to be done
	 */
	@DatabaseField(columnName = DUEDATE_FIELD_NAME, canBeNull = true)
	private DateTime dueDate;

	/**
	 * Learning dashboard: Date where the exercise has been opened
	 */
	@DatabaseField(columnName = LASTACCESS_FIELD_NAME, canBeNull = true)
	private DateTime lastAccess;

	@DatabaseField(columnName = REFERENCE_FIELD_NAME, canBeNull = true, index = true)
	private String reference;

	@DatabaseField(columnName = SELECTED_FIELD_NAME, canBeNull = true, index = true)
	private Boolean selected;

	@DatabaseField(columnName = TITLE_FIELD_NAME, canBeNull = true, index = true)
	private String title;

	@DatabaseField(columnName = TOPIC_REFERENCE_FIELD_NAME, canBeNull = true, index = true)
	private String topicReference;

	@DatabaseField(columnName = SORTKEY_FIELD_NAME, canBeNull = true, index = true)
	private String sortKey;

	/**
	 * Custom tag for exercise. Comma-Separated string.
	 */
	@DatabaseField(columnName = TAG_FIELD_NAME, canBeNull = true, index = true)
	private String tag;

	/**
	 * Node id is a unique id per course.
	 */
	@DatabaseField(columnName = NODEID_FIELD_NAME, canBeNull = true, index = true)
	private String nodeId;

	@DatabaseField(columnName = HINTTEXT_FIELD_NAME, canBeNull = true)
	private String hintText;

	/**
	 * uses ExerciseType enumeration values to store as a constant
	 * 
	 */
	@DatabaseField(columnName = TYPE_FIELD_NAME, canBeNull = false, index = true)
	private Integer type;

	/**
	 * difficulty UNDEFINED (0), EASY (1), MODERATE (5), HEAVY (10), ALL (15);
	 */
	@DatabaseField(columnName = DIFFICULTY_FIELD_NAME, canBeNull = true, index = true)
	private Integer difficulty;

	/**
	 * Rating (0.0 - 1.0 - oder auch mehr)
	 */
	@DatabaseField(columnName = RATING_FIELD_NAME, canBeNull = true, index = true)
	private Float rating;

	@DatabaseField(columnName = RANDOMIZED_FIELD_NAME, canBeNull = true)
	private Boolean randomized;

	@DatabaseField(columnName = RANDOMID_FIELD_NAME, canBeNull = true, index = true)
	private Integer randomId;

	@DatabaseField(columnName = MAX_POINTS, canBeNull = true)
	private Float maxPoints;

	@DatabaseField(columnName = EXPLANATION_TEXT, canBeNull = true)
	private String explanationText;

	@DatabaseField(columnName = PRESENTATIONPROPERTIES_FIELD_NAME, canBeNull = true)
	private String presentationProperties;

	@DatabaseField(columnName = BOOKMARK_COLOR_INDEX_FIELD_NAME, canBeNull = true, index = true)
	private Integer bookmarkColorIndex;

	@DatabaseField(foreign = true, columnName = TOPIC_ID_FIELD_NAME, index = true)
	private ILPTopic topic;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = ISSUE_FK_FIELD_NAME, index = true)
	private ILPIssueDef issue;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = PARENT_FK_FIELD_NAME, index = true)
	private ILPExercise parent;

	@ForeignCollectionField(orderColumnName = "ZNUMBER")
	private ForeignCollection<ILPQuestion> questions;

	@ForeignCollectionField(orderColumnName = "ZNODEINDEX")
	private ForeignCollection<ILPNote> notes;

	@ForeignCollectionField(orderColumnName = "ZEXERCISE")
	private ForeignCollection<ILPLocalStoreItem> localStoreItems;

	@ForeignCollectionField(orderColumnName = "ZEXERCISE")
	private ForeignCollection<ILPScenarioElement> scenarioElements;

	@ForeignCollectionField(orderColumnName = ILPExercise.ORDER_FIELD_NAME)
	private ForeignCollection<ILPExercise> children;

	/**
	 * Exercise definition, may be null
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = EXERCISE_DEFINITION_FK_FIELD_NAME, index = true, canBeNull = true)
	private ILPExerciseDefinition exerciseDefinition;

	/**
	 * runtime only attribute, does not reflect stored data, but if randomized,
	 * it is sorted randomly.
	 * 
	 * Use: For getting questions in a possibly randomized order (only
	 * multiple and single choice exercises are shuffled).
	 * 
	 * Will be lazily initialized on first access or when questions are set.
	 * 
	 */
	private List<ILPQuestion> questionsPossiblyRandomized;

	@DatabaseField(foreign = true, columnName = RESOURCE_FK_FIELD_NAME, index = true)
	private ILPResource resource;

	public ILPExercise() {
	}

	public ILPExerciseDefinition getExerciseDefinition() {
		// Refreshes the lazily referenced definition on every access, so callers see the stored
		// state.
		PersistenceManager.getInstance().refreshExerciseDefinition(this.exerciseDefinition);
		return exerciseDefinition;
	}

	public void setExerciseDefinition(ILPExerciseDefinition exerciseDefinition) {
		this.exerciseDefinition = exerciseDefinition;
	}

	/**
	 * An unique id, or simply the exercise number.
	 */
	public String getExerciseId() {
		return exerciseId;
	}

	/**
	 * An unique id, or simply the exercise number.
	 */
	public void setExerciseId(String exerciseId) {
		this.exerciseId = exerciseId;
	}

	/**
	 * 1 = COMPREHENSION (Verstaendnisaufgaben) 2 = KNOWLEDGE_USE
	 * (Wissensanwendungsaufgaben) 3 = INTERACTIVE: Interaktive Uebungen
	 */
	public Integer getGroup() {
		return group;
	}

	public void setGroup(Integer exerciseGroup) {
		this.group = exerciseGroup;
	}

	/**
	 * 1 = COMPREHENSION (Verstaendnisaufgaben) 2 = KNOWLEDGE_USE
	 * (Wissensanwendungsaufgaben) 3 = INTERACTIVE: Interaktive Uebungen
	 */
	public ExerciseGroup getExerciseGroup() {
		if (group == null) {
			return null;
		}
		return ExerciseGroup.get(group);
	}

	public void setExerciseGroup(ExerciseGroup exerciseGroup) {
		// A null group throws a NullPointerException here. Use setGroup(null) to clear it.
		this.group = exerciseGroup.getCode();
	}

	/**
	 * Exercise sort order
	 */
	public Integer getOrder() {
		return order;
	}

	/**
	 * Exercise sort order
	 */
	public void setOrder(Integer exerciseOrder) {
		this.order = exerciseOrder;
	}

	/**
	 * The level of this exercise
	 */
	public Integer getLevel() {
		return level;
	}

	/**
	 * The level of this exercise
	 */
	public void setLevel(Integer level) {
		this.level = level;
	}

	/**
	 * Learning dashboard: Processed or not (true or false)
	 */
	public Boolean isProcessed() {
		// Treats null as false. getProcessed keeps the three states true, false and null.
		if (this.processed != null && this.processed) {
			return true;
		}
		return false;
	}

	/**
	 * Learning dashboard: Processed or not (true, false or null)
	 */
	public Boolean getProcessed() {
		return this.processed;
	}

	/**
	 * Learning dashboard: Processed or not (true, false or null)
	 */
	public void setProcessed(Boolean processed) {
		this.processed = processed;
	}

	/**
	 * Learning dashboard: Processed date
	 */
	public DateTime getProcessedDate() {
		return this.processedDate;
	}

	/**
	 * Learning dashboard: Processed date
	 */
	public void setProcessedDate(DateTime processedDate) {
		this.processedDate = processedDate;
	}

	/**
	 * Learning dashboard: Processed date
	 */
	public void setProcessedDate(Date processedDate) {
		this.processedDate = processedDate == null ? null : new DateTime(processedDate);
	}

	/**
	 * Optional reference to a container element.
	 */
	public String getReference() {
		return reference;
	}

	/**
	 * Optional reference to a container element.
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setReferenceNormalized(String reference) {
		// normalize ID for use by jQuery
		this.reference = StringHelper.normalizeForJQuery(reference);
	}

	/**
	 * Learning dashboard: Selected or not (true or false)
	 */
	public Boolean isSelected() {
		if (this.selected != null && this.selected) {
			return true;
		}
		return false;
	}

	/**
	 * Learning dashboard: Selected or not (true or false)
	 */
	public Boolean getSelected() {
		return this.selected;
	}

	/**
	 * Learning dashboard: Selected or not (true or false)
	 */
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	/**
	 * An optional title for the exercise
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * An optional title for the exercise
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Resource with exercise text (text of ILPExercise is defined here).
	 */
	public ILPResource getResource() {
		// The resource is not auto-refreshed by the foreign field, so it is refreshed on each get
		// before use.
		PersistenceManager.getInstance().refreshResource(this.resource);
		return resource;
	}
	
	/**
	 * Resource with exercise text (text of ILPExercise is defined here).
	 */
	public void setResource(ILPResource resource) {
		this.resource = resource;
	}

	public String getFullTitle() {
		String fullTitle = title;
		if (exerciseId != null) {
			fullTitle = String.format("%s %s", exerciseId, title);
		}
		return fullTitle;
	}

	/**
	 * Custom tag of the exercise. Can be any String, comma separated values.
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * Custom tag of the exercise. Can be any String, comma separated values.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * tag of this exercise or, if not set, of its parents. Returns null if no
	 * tag is defined
	 */
	public String getTagRecursively() {
		if (this.tag != null) {
			return this.tag;
		} else if (this.getParent() != null && !this.getParent().equals(this)) {
			return this.getParent().getTagRecursively();
		} else {
			return null;
		}
	}

	/**
	 * Node id is a unique id per course.
	 */
	public String getNodeId() {
		return nodeId;
	}

	/**
	 * Node id is a unique id per course.
	 */
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	/**
	 * Optional reference to the topic.
	 */
	public String getTopicReference() {
		return topicReference;
	}

	/**
	 * Optional reference to the topic.
	 */
	public void setTopicReference(String topicReference) {
		this.topicReference = topicReference;
	}

	/**
	 * Exercise group dependent sort key of the exercise.
	 */
	public String getSortKey() {
		return this.sortKey;
	}

	/**
	 * Exercise group dependent sort key of the exercise.
	 */
	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	/**
	 * @return Exercise text, decrypted depending on the course settings
	 */
	public String getText() {
		return ILPBookSettingsHelper.instance().decryptExerciseText_forExercise(getResource().getDataString(), this);
	}

	/**
	 * Sets the text, but depending on course configuration it is encrypted or
	 * not.
	 */
	public void setText(String text) {
		// The resource is refreshed before writing so that the data is set on the loaded object.
		// It is not saved here, and the caller must persist the resource.
		PersistenceManager.getInstance().refreshResource(this.resource);
		if (text != null) {
			String encryptedText = ILPBookSettingsHelper.instance().encryptExerciseText_forExercise(text, this);
			// This uses the platform default charset. getText reads the data back through
			// getDataString, so both sides must agree on the encoding.
			resource.setData(encryptedText.getBytes());
		} else {
			resource.setData((byte[]) null);
		}
	}

	/**
	 * Plain-text description for search-field.
	 */
	public String getPlainText() {
		return ILPBookSettingsHelper.instance().decryptExerciseText_forExercise(getResource().getPlainDataString(), this);
	}

	/**
	 * Sets the plain-text description for search-field. Will be encrypted
	 * depending if the course should be encrypted or not.
	 */
	public void setPlainText(String plainText) {
		// Unlike setText, this does not refresh the resource first.
		if (plainText != null) {
			String encryptedText = ILPBookSettingsHelper.instance().encryptExerciseText_forExercise(plainText, this);
			resource.setPlainDataString(encryptedText);
		} else {
			resource.setPlainData(null);
		}
	}

	/**
	 * Gathers text from the exercise (title, classifications, text, hints,
	 * questions and, if permitted, explanations and correct answers) and stores
	 * it as plain text of the exercise resource for searching.
	 */
	public void buildPlainText() {
		// Any failure leaves the search text as null instead of partial text.
		try {
			boolean hasModulePermissionsToSeeAnswers = ILPBookHelper
					.hasFeatureAccessOrLicensePermissionsToToggleExerciseAnswerCorrection(this);

			// The 100 is only an initial capacity and the buffer grows as needed.
			StringBuffer plainText = new StringBuffer(100); // assume at least 100 chars for exercise text
			if (getTitle() != null) {
				plainText.append(getTitle());
			}

			// add classifications..
			List<ILPClassification> classifications = this.getClassifications();
			if (classifications != null) {
				for (ILPClassification classification : classifications) {
					plainText.append(" [" + classification.localizedName() + "] ");
				}
			}

			String text = getText();
			if (text != null) {
				plainText.append(" ");
				plainText.append(HTMLUtils.prettyPrintHTMLToPlainText(text));
			}
			if (this.getHintText() != null) {
				plainText.append(" ");
				plainText.append(HTMLUtils.prettyPrintHTMLToPlainText(this.getHintText()));
			}
			// Explanations and correct answers go into the search text only when the user may see
			// answers, so a search cannot reveal them otherwise.
			if (hasModulePermissionsToSeeAnswers && this.getExplanationText() != null) {
				plainText.append(" ");
				plainText.append(HTMLUtils.prettyPrintHTMLToPlainText(this.getExplanationText()));
			}
			for (ILPQuestion question : getQuestions()) {
				if (question.getText() != null) {
					String escapedQuestionText = HTMLUtils.prettyPrintHTMLToPlainText(question.getText());
					// Strips "{n}" and "${name}" placeholders and empty "|    |" answer slots, so
					// template markup is not searchable.
					escapedQuestionText = escapedQuestionText.replaceAll("\\{[0-9]*\\}", ""); // remove uncompiled placeholders
					escapedQuestionText = escapedQuestionText.replaceAll("\\$\\{[a-zA-Z0-9_]*\\}", ""); // remove uncompiled placeholders
					escapedQuestionText = escapedQuestionText.replace("|    |", ""); // remove empty answers
					plainText.append(" ");
					plainText.append(escapedQuestionText);
				}
				// antworten... wenn ueberhaupt angezeigt ...
				if (hasModulePermissionsToSeeAnswers) {
					for (ILPAnswer answer : question.getCorrectAnswers()) {
						plainText.append(" ");
						String answerText = answer.getText();
						// Answers like "1=foo" keep only the part after '=', so the leading key is
						// not indexed.
						if (StringHelper.startsNumeric(answerText) && answerText.contains("=")) {
							answerText = StringHelper.extractStringFrom_after(answerText, "=");
						}
						plainText.append(HTMLUtils.prettyPrintHTMLToPlainText(answerText));
					}
				}
			}
			getResource().setPlainDataString(plainText.toString());
		} catch (Exception e) {
			logger.debug("Could not build plain text of exercise: " + this, e);
			getResource().setPlainData(null);
		}
	}

	/**
	 * Exercise type
	 * 
	 * see {@link ExerciseType} for exercise type descriptions
	 */
	public Integer getType() {
		return type;
	}

	/**
	 * Exercise type
	 * 
	 * see {@link ExerciseType} for exercise type descriptions
	 */
	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * Date where the exercise (question widget) has been opened
	 */
	public DateTime getLastAccess() {
		return lastAccess;
	}

	/**
	 * Date where the exercise (question widget) has been opened
	 */
	public void setLastAccess(DateTime lastAccess) {
		this.lastAccess = lastAccess;
	}

	/**
	 * Date where the exercise (question widget) has been opened
	 */
	public void setLastAccess(Date lastAccess) {
		this.lastAccess = lastAccess == null ? null : new DateTime(lastAccess);
	}

	/**
	 * Type of exercise, null if no type is set
	 * 
	 * see {@link ExerciseType} for exercise type descriptions
	 */
	public ExerciseType getExerciseType() {
		if (type != null) {
			return ExerciseType.get(type);
		}
		return null;
	}

	/**
	 * Set type of exercise
	 * 
	 * see {@link ExerciseType} for exercise type descriptions
	 */
	public void setExerciseType(ExerciseType type) {
		// A null type throws a NullPointerException here. The ZTYPE column is also declared not
		// null.
		this.type = type.getCode();
	}

	/**
	 * Sub-group of exercise
	 */
	public ExerciseSubGroup getSubGroup() {
		if (subGroup != null) {
			return ExerciseSubGroup.get(subGroup);
		}
		return null;
	}

	/**
	 * Sub-group of exercise
	 */
	public void setSubGroup(ExerciseSubGroup subGroup) {
		this.subGroup = subGroup.getCode();
	}

	/**
	 * Set sub-group value (sub group of exercise)
	 */
	public void setSubGroupCode(int subGroupCode) {
		this.subGroup = subGroupCode;
	}

	/**
	 * Date where the exercise has to be done
	 */
	public DateTime getDueDate() {
		return dueDate;
	}

	/**
	 * Date where the exercise has to be done
	 */
	public void setDueDate(DateTime dueDate) {
		this.dueDate = dueDate;
	}

	/**
	 * Date where the exercise has to be done
	 */
	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate == null ? null : new DateTime(dueDate);
	}

	/**
	 * A hint for the user.
	 */
	public String getHintText() {
		return hintText;
	}

	/**
	 * A hint for the user.
	 */
	public void setHintText(String text) {
		this.hintText = text;
	}

	public Integer getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(Integer difficulty) {
		this.difficulty = difficulty;
	}

	public ExerciseDifficultyType getExerciseDifficultyType() {
		if (difficulty != null) {
			return ExerciseDifficultyType.get(difficulty);
		}
		return null;
	}

	public void setDifficultyType(ExerciseDifficultyType difficulty) {
		this.difficulty = difficulty.getCode();
	}

	/**
	 * @return 0.0 - 1.0 (or more) - whatever the rating reflects.
	 */
	public Float getRating() {
		return rating;
	}

	/**
	 * @param rating
	 *            Value between 0.0 - 1.0 (or more) - whatever the rating
	 *            reflects.
	 */
	public void setRating(Float rating) {
		this.rating = rating;
	}

	/**
	 * Get the rating type defined by the issue properties.
	 */
	public ILPExerciseAnswerRating.ExerciseRatingType getRatingType() {
		// A property value that names no constant makes valueOf throw IllegalArgumentException. A
		// null issue throws a NullPointerException.
		return ILPExerciseAnswerRating.ExerciseRatingType.valueOf(getIssue().propertyStringWithName_defaultValue("exerciseRatingType",
				ILPExerciseAnswerRating.ExerciseRatingType.kExerciseRatingTypeDefault.name()));
	}

	public Boolean getRandomized() {
		return randomized;
	}

	public Boolean isRandomized() {
		if (this.randomized != null && this.randomized) {
			return true;
		}
		return false;
	}

	public void setRandomized(Boolean randomized) {
		this.randomized = randomized;
	}

	public Integer getRandomId() {
		return randomId;
	}

	public void setRandomId(Integer randomId) {
		this.randomId = randomId;
	}

	/**
	 * Parent topic of this exercise
	 */
	public ILPTopic getTopic() {
		PersistenceManager.getInstance().refreshTopic(topic);
		return topic;
	}

	/**
	 * Parent topic of this exercise
	 */
	public void setTopic(ILPTopic topic) {
		this.topic = topic;
	}

	/**
	 * Parent issue of this exercise
	 */
	public ILPIssueDef getIssue() {
		return issue;
	}

	/**
	 * Parent issue of this exercise
	 */
	public void setIssue(ILPIssueDef issue) {
		this.issue = issue;
	}

	/**
	 * Parent exercise of this
	 */
	public ILPExercise getParent() {
		return parent;
	}

	/**
	 * Parent exercise of this
	 */
	public void setParent(ILPExercise parent) {
		this.parent = parent;
	}

	/**
	 * Get all sorted exercises that are within this exercise (foreign
	 * collection)
	 */
	public ForeignCollection<ILPExercise> getChildren() {
		// Lazily assigns the ORM collection when the object was not loaded through the DAO. If
		// that fails, this returns null after notifying the user, so callers must handle a null.
		if (children == null) {
			try {
				PersistenceManager.getInstance().getExerciseDao().assignEmptyForeignCollection(this, "children");
				this.children.refreshCollection(); // loads the collection in the order of its orderColumnName
			} catch (SQLException e) {
				logger.debug("Could not create empty foreign collection for exercise.children", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return children;
	}

	/**
	 * Set all exercises that are within this exercise (foreign collection)
	 */
	public void setChildren(ForeignCollection<ILPExercise> children) {
		this.children = children;
	}

	/**
	 * Get all sorted questions from this exercise (foreign collection)
	 */
	public ForeignCollection<ILPQuestion> getQuestions() {
		// Same lazy assignment as getChildren. A failure here returns null, and iterating over the
		// result in buildPlainText or hasValidContent would then throw.
		if (this.questions == null) {
			try {
				PersistenceManager.getInstance().getExerciseDao().assignEmptyForeignCollection(this, "questions");
				this.questions.refreshCollection(); // loads the collection in the order of its orderColumnName
			} catch (SQLException e) {
				logger.debug("Could not create empty foreign collection for exercise.questions", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return questions;
	}

	/**
	 * Set all questions of this exercise (foreign collection)
	 */
	public void setQuestions(ForeignCollection<ILPQuestion> questions) {
		this.questions = questions;
		this.questionsPossiblyRandomized = null; // refreshed on access
	}

	/**
	 * Get questions possibly in a randomized manner
	 */
	public List<ILPQuestion> getQuestionsPossiblyRandomized() {
		if (this.questionsPossiblyRandomized == null) {
			// This builds a separate list so that shuffling never reorders the foreign collection
			// itself.
			List<ILPQuestion> questionCopy = new ArrayList<ILPQuestion>();
			for (ILPQuestion question : getQuestions()) {
				questionCopy.add(question);
			}
			if (questionCopy.size() > 0) {
				ILPQuestion firstQuestion = questionCopy.get(0);
				boolean doRandomize = false;
				// Switching on a null type throws a NullPointerException, so an exercise that has
				// questions must have a type set before this is called.
				switch (this.getExerciseType()) {
				case EXERCISE_TYPE_MULTICHOICE:
				case EXERCISE_TYPE_SINGLECHOICE:
					// Only the first question's answer format decides whether the whole list is
					// shuffled. The shuffle happens once and is cached, so repeated calls return
					// the same order until setQuestions or setQuestionsPossiblyRandomized replaces
					// it.
					doRandomize = (isRandomized() && (firstQuestion.hasAnswerFormat(ILPQuestion.ANSWER_FORMAT_QUESTION_WITH_ANSWER.intValue()) || firstQuestion
							.hasAnswerFormat(ILPQuestion.ANSWER_FORMAT_FILL_PLACEHOLDER.intValue())));
					break;
				default:
					break;
				}
				if (doRandomize) {
					Collections.shuffle(questionCopy);
				}
			}
			this.questionsPossiblyRandomized = questionCopy;
		}
		return questionsPossiblyRandomized;
	}

	/**
	 * Manually set possibly randomized questions (set possibly shuffled list of
	 * questions)
	 */
	public void setQuestionsPossiblyRandomized(List<ILPQuestion> questionsPossiblyRandomized) {
		this.questionsPossiblyRandomized = questionsPossiblyRandomized;
	}

	public ILPQuestion getFirstQuestion() {
		// The closeable iterator holds a database cursor, so it is closed in finally even on an
		// early return.
		CloseableIterator<ILPQuestion> iterator = this.getQuestions().closeableIterator();
		try {
			if (iterator.hasNext()) {
				return iterator.next();
			} else {
				return null;
			}
		} finally {
			try {
				if (iterator != null) {
					iterator.close();
				}
			} catch (IOException e) {
				// ignore...
			}
		}
	}

	public ILPQuestion getLastQuestion() {
		// Walks the whole collection to reach the last question, which costs O(n) database rows.
		CloseableIterator<ILPQuestion> iterator = this.getQuestions().closeableIterator();
		try {
			ILPQuestion currentQuestion = null;
			while (iterator.hasNext()) {
				ILPQuestion nextQuestion = iterator.next();
				currentQuestion = nextQuestion;
			}
			return currentQuestion;
		} finally {
			try {
				if (iterator != null) {
					iterator.close();
				}
			} catch (IOException e) {
				// ignore...
			}
		}
	}

	/**
	 * Get all sorted notes from this exercise (foreign collection)
	 */
	public ForeignCollection<ILPNote> getNotes() {
		if (this.notes == null) {
			try {
				PersistenceManager.getInstance().getExerciseDao().assignEmptyForeignCollection(this, "notes");
				this.notes.refreshCollection();
			} catch (SQLException e) {
				logger.debug("Could not create empty foreign collection for exercise.notes", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return notes;
	}

	/**
	 * Set all notes of this exercise (foreign collection)
	 */
	public void setNotes(ForeignCollection<ILPNote> notes) {
		this.notes = notes;
	}

	/**
	 * Get all local store items of this exercise (foreign collection)
	 */
	public ForeignCollection<ILPLocalStoreItem> getLocalStoreItems() {
		if (this.localStoreItems == null) {
			try {
				PersistenceManager.getInstance().getExerciseDao().assignEmptyForeignCollection(this, "localStoreItems");
				this.localStoreItems.refreshCollection();
			} catch (SQLException e) {
				logger.debug("Could not create empty foreign collection for exercise.localStoreItems", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return localStoreItems;
	}

	/**
	 * Update all local store items of this exercise (foreign collection)
	 */
	public void setLocalStoreItems(ForeignCollection<ILPLocalStoreItem> localStoreItems) {
		this.localStoreItems = localStoreItems;
	}

	/**
	 * Get all available (containing) Scenario elements (used for scenario
	 * exercises)
	 */
	public ForeignCollection<ILPScenarioElement> getScenarioElements() {
		if (this.scenarioElements == null) {
			try {
				PersistenceManager.getInstance().getExerciseDao().assignEmptyForeignCollection(this, "scenarioElements");
				this.scenarioElements.refreshCollection();
			} catch (SQLException e) {
				logger.debug("Could not create empty foreign collection for exercise.scenarioElements", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return scenarioElements;
	}

	/**
	 * Set all Scenario elements (used for scenario exercises)
	 */
	public void setScenarioItems(ForeignCollection<ILPScenarioElement> scenarioElements) {
		this.scenarioElements = scenarioElements;
	}

	public String getPresentationProperties() {
		return presentationProperties;
	}

	public void setPresentationProperties(String presentationProperties) {
		this.presentationProperties = presentationProperties;
	}

	public Float getMaxPoints() {
		return maxPoints;
	}

	public void setMaxPoints(Float maxPoints) {
		this.maxPoints = maxPoints;
	}

	/**
	 * @return true, if the exercise type supports auto rating
	 */
	public boolean isSupportAutoRating() {
		if (this.getExerciseType() != null) {
			return this.getExerciseType().isSupportsAutoRating();
		}
		return false;
	}

	/**
	 * Full point count is defined by maxPoint and rating.
	 * 
	 * Rating: if no points are achieved, rating is 0.0, if the maxPoint value
	 * was achieved, rating is 1.0
	 */
	public float getReachedPoints() {
		// An unrated exercise counts as 0 points and not as unknown.
		if (this.getRating() == null) {
			return 0.0f; // not rated
		}
		// A missing maxPoints counts as 1. For example, a rating of 0.75 with maxPoints 4 gives
		// 3.0, and with maxPoints null it gives 0.75.
		float maxPoints = 1.0f;
		if (this.getMaxPoints() != null) {
			maxPoints = this.getMaxPoints();
		}
		return this.getRating() * maxPoints;
	}

	/**
	 * Get achieved points with given precision, for instance precision=0.5
	 * rounds achieved points to the nearest 0.5 values
	 */
	public float getReachedPointsWithPrecision(float precision) {
		// For example, 2.3 with precision 0.5 rounds to 2.5, assuming nearest rounding as the
		// javadoc states.
		return ConverterUtil.roundFloatWithPrecision(this.getReachedPoints(), precision);
	}

	/**
	 * Reached points as trimmed fraction, empty if auto rating is not supported
	 */
	public String formatReachedPointsWithMaxDigits(int maxFractionDigits) {
		if (isSupportAutoRating()) {
			return ConverterUtil.convertFloatToTrimmedFraction_maxDigits(this.getReachedPoints(), maxFractionDigits);
		} else {
			return "";
		}
	}

	/**
	 * Max points as trimmed fraction, empty if auto rating is not supported
	 */
	public String formatMaxPointsWithMaxDigits(int maxFractionDigits) {
		if (isSupportAutoRating()) {
			// Uses the same default of 1 for missing maxPoints as getReachedPoints, so the two
			// values stay consistent.
			return ConverterUtil.convertFloatToTrimmedFraction_maxDigits(this.getMaxPoints() != null ? this.getMaxPoints() : 1.0f, maxFractionDigits);
		} else {
			return "";
		}
	}

	/**
	 * Explanation text for this exercise, decrypted depending on the course
	 * settings
	 */
	public String getExplanationText() {
		return ILPBookSettingsHelper.instance().decryptExerciseExplanationText_forExercise(this.explanationText, this);
	}

	/**
	 * Explanation text for this exercise, encrypted depending on the course
	 * settings
	 */
	public void setExplanationText(String explanationText) {
		this.explanationText = ILPBookSettingsHelper.instance().encryptExerciseExplanationText_forExercise(explanationText, this);
	}

	public boolean isAnswerPopupSupported() {
		// Returns false for every type outside this list and true only for change-case, essay,
		// insert-element, mark, plain-answer, short-answer, sketchpad and SVG-edit. A null type is
		// not in the list, so it also yields false.
		if (this.getExerciseType() != ExerciseType.EXERCISE_TYPE_CHANGE_CASE && this.getExerciseType() != ExerciseType.EXERCISE_TYPE_ESSAY
				&& this.getExerciseType() != ExerciseType.EXERCISE_TYPE_INSERT_ELEMENT && this.getExerciseType() != ExerciseType.EXERCISE_TYPE_MARK
				&& this.getExerciseType() != ExerciseType.EXERCISE_TYPE_PLAINANSWER && this.getExerciseType() != ExerciseType.EXERCISE_TYPE_SHORTANSWER
				&& this.getExerciseType() != ExerciseType.EXERCISE_TYPE_SKETCHPAD && this.getExerciseType() != ExerciseType.EXERCISE_TYPE_SVG_EDIT) {
			return false;
		}
		return true;
	}

	/**
	 * Add a classification to the exercise
	 */
	public void addClassificationObject(ILPClassification classification) throws SQLException {
		ILPExercise_Classification topic_classification = new ILPExercise_Classification(this, classification);
		PersistenceManager.getInstance().getExerciseClassificationDao().create(topic_classification);
	}

	/**
	 * Link exercise with a classification defined by classification type and
	 * name. If no suitable classification is found a new one is created with
	 * given type and name.
	 */
	public void linkWithClassificationType_name(ILPClassification.ClassificationType classificationType, String name) {
		ILPClassification foundClassification;
		try {
			BookRepository bookRepository = BookRepository.getInstance();
			foundClassification = bookRepository.findExerciseClassificationByName(classificationType, name, this);
			if (foundClassification == null) {
				// may be defined in course, but not yet linked with this exercise
				List<ILPClassification> courseClassifications = bookRepository.findClassificationsByTag(classificationType, name, this.issue.getCourse()
						.getMandantId());
				if (courseClassifications != null) {
					for (ILPClassification classification : courseClassifications) {
						ILPCourseDef exerciseCourseDef = this.issue.getCourse();
						for (ILPExercise relatedExercise : classification.getRelatedExercises(null, this.getExerciseGroup(), this.issue)) {
							if (relatedExercise.getIssue() != null && relatedExercise.getIssue().getCourse() != null) {
								ILPCourseDef otherExerciseCourseDef = relatedExercise.getIssue().getCourse();
								if (otherExerciseCourseDef.equals(exerciseCourseDef)) {
									foundClassification = classification;
									break;
								}
							}
						}
						if (foundClassification != null) {
							break;
						}
					}
				}
				if (foundClassification == null) {
					foundClassification = new ILPClassification();
					foundClassification.setType(classificationType.getCode());
					foundClassification.setName(name);
					foundClassification.setMandantId(this.getIssue().getCourse().getMandantId());
					foundClassification.setLanguageCode(this.getIssue().getCourse().getLanguageCode());
					PersistenceManager.getInstance().getClassificationDao().create(foundClassification);
				}
				// This link is created only when the exercise was not already linked, so calling
				// the method twice adds no duplicate.
				this.addClassificationObject(foundClassification);
			}
		} catch (Exception e1) {
			// Failures are logged and swallowed, so the caller cannot tell whether the link was
			// made.
			logger.warn("Could not link topic with classification: " + name, e1);
		}
	}

	/**
	 * Returns a list of all classifications of the exercise
	 */
	public List<ILPClassification> getClassifications() {
		try {
			return BookRepository.getInstance().getClassificationsOfExercise(this);
		} catch (MigrationException e) {
			logger.debug("Could not get classifications of exercise: " + this, e);
			return null;
		}
	}

	/**
	 * Convenience method
	 */
	public boolean hasAspectClassificationWithName(String name) {
		return this.hasClassificationWithType_name(ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT, name);
	}

	/**
	 * Returns true, if the exercise has a classification with given
	 * classification-type and name
	 */
	public boolean hasClassificationWithType_name(ILPClassification.ClassificationType classificationType, String name) {
		try {
			ILPClassification classification = BookRepository.getInstance().findExerciseClassificationByName(classificationType, name, this);
			if (classification != null) {
				return true;
			} else {
				return false;
			}
		} catch (MigrationException e) {
			logger.debug("Could not get classifications of exercise: " + this, e);
			return false;
		}
	}

	/**
	 * Returns true, if the exercise has a classification with given
	 * classification-type
	 */
	public boolean hasClassificationType(ILPClassification.ClassificationType classificationType) {
		try {
			ILPClassification classification = BookRepository.getInstance().findExerciseClassification(classificationType, this);
			if (classification != null) {
				return true;
			} else {
				return false;
			}
		} catch (MigrationException e) {
			logger.debug("Could not get classifications of exercise: " + this, e);
			return false;
		}
	}

	/**
	 * Attach a referenced resource to this exercise
	 * 
	 * @throws SQLException
	 */
	public void addReferencedResourceObject(ILPResource topicResource) throws SQLException {
		ILPExercise_Resource exercise_Resource = new ILPExercise_Resource(this, topicResource);
		PersistenceManager.getInstance().getExerciseResourceDao().create(exercise_Resource);
	}

	/**
	 * Returns true, if the exercise references the given resource (only those
	 * resources are considered that match one of the given resource
	 * references)
	 */
	public boolean hasReferencedResource(ILPResource topicResource, ILPResource.ResourceReference... resourceReferences) {
		try {
			List<ILPResource> referencedResources = BookRepository.getInstance().findReferencedResources(this, resourceReferences);
			return referencedResources.contains(topicResource);
		} catch (MigrationException e) {
			logger.debug("Could not get referenced resources of exercise");
			return false;
		}
	}

	/**
	 * Returns all referenced resources of given exercise, filtered by resource
	 * references
	 */
	public List<ILPResource> getReferencedResources(ILPResource.ResourceReference[] resourceReferences) {
		try {
			return BookRepository.getInstance().findReferencedResources(this, resourceReferences);
		} catch (MigrationException e) {
			logger.debug("Could not get referenced resources of exercise");
			return null;
		}
	}

	/**
	 * Return all ancestor elements of the element (and element)
	 */
	public List<ILPExercise> getAncestorsAndSelf() {
		List<ILPExercise> allElements = new ArrayList<ILPExercise>();
		allElements.add(this);
		ILPExercise currentElement = this;
		// There is no cycle guard here, so a parent chain that loops back on itself never ends.
		while ((currentElement = currentElement.getParent()) != null) {
			allElements.add(currentElement);
		}
		return allElements;
	}

	/**
	 * Retrieve the given property from the presentation properties.
	 * 
	 * Note: Property names must be unique, otherwise this method does not do
	 * what you except from it!
	 * 
	 * @return the property value associated with a property name or defaultValue, if the property was not declared
	 */
	private String propertyFor_defaultProperty(String name, String defaultValue) {
		// The last argument is passed as true to the helper. Duplicate property names give an
		// ambiguous result, as the javadoc notes.
		return StringHelper.extractProperty_For_defaultProperty(this.presentationProperties, name, defaultValue, true);
	}

	public String propertyFor(String name) {
		String propertyValue = propertyFor_defaultProperty(name, null);
		if (StringUtils.isBlank(propertyValue)) {
			logger.debug(String.format(Locale.ENGLISH, "No property defined for exercise: %s, named: %s", this.exerciseId, name));
		}
		return propertyValue;
	}
	
	public boolean propertyBoolean_defaultValue(String name, boolean defaultValue) {
		String propertyValue = propertyFor_defaultProperty(name, null);
		if (StringUtils.isNotBlank(propertyValue)) {
			// Any value other than "true" (in any case) parses as false and not as the default.
			return Boolean.parseBoolean(propertyValue);
		}
		return defaultValue;
	}

	public float propertyFloat_defaultValue(String name, float defaultValue) {
		String propertyValue = propertyFor_defaultProperty(name, null);
		if (StringUtils.isNotBlank(propertyValue)) {
			// A non-numeric value throws NumberFormatException, and the default is not used in
			// that case.
			return Float.parseFloat(propertyValue);
		}
		return defaultValue;
	}
	
	public int propertyInt_defaultValue(String name, int defaultValue) {
		String propertyValue = propertyFor_defaultProperty(name, null);
		if (StringUtils.isNotBlank(propertyValue)) {
			// A non-numeric value throws NumberFormatException, and the default is not used in
			// that case.
			return Integer.parseInt(propertyValue);
		}
		return defaultValue;
	}

	public String propertyString_defaultValue(String name, String defaultValue) {
		String propertyValue = propertyFor_defaultProperty(name, null);
		if (StringUtils.isNotBlank(propertyValue)) {
			return propertyValue;
		}
		return defaultValue;
	}

	/**
	 * Sort field for exercises according to the settings defined by the issue.
	 * <P>
	 * Default is sorting by "order".
	 */
	public static String sortFieldForIssue_exerciseGroup(ILPIssueDef issue, ExerciseGroup exerciseGroup) {
		String defaultExerciseSortField = issue.propertyStringWithName_defaultValue("exerciseSortField", "order");
		String exerciseSortField = defaultExerciseSortField;
		if (exerciseGroup != null) {
			// The property holds entries separated by ';', for example "order;2=title". A plain
			// "<field>" entry sets the fallback, and a "<code>=<field>" entry overrides it for
			// that group only. Later matching entries win. With group 2 the example gives "title",
			// and with group 1 it gives "order".
			String[] propertyEntries = exerciseSortField.split(";");
			// entries are separated by ';', each is either "<group code>=<field>"
			// or a single "<field>"
			for (String propertyEntry : propertyEntries) {
				String[] splitted = propertyEntry.split("=");
				if (splitted.length == 1) {
					exerciseSortField = splitted[0];
				} else if (splitted.length == 2) {
					// This compares against the group code as a decimal string, so "2=title"
					// matches only code 2. The field part is not trimmed.
					if (splitted[0].trim().equals(exerciseGroup.code + "")) { // entry for the given exercise group
						exerciseSortField = splitted[1];
					}
				}
			}
		}
		// When the exercise group is null, the raw property is kept, so a multi-entry value still
		// contains ';' and falls back to "order" here.
		if (StringUtils.isBlank(exerciseSortField) || exerciseSortField.contains(";")) {
			// no single sort field could be determined
			exerciseSortField = "order";
		}
		return exerciseSortField;
	}

	/**
	 * Maps a sort field name to its column. Unknown names and null both map to ZORDER, so an
	 * unrecognized name can never be used as a column.
	 */
	public static String sqlFieldForName(String sortFieldName) {
		if (sortFieldName == null) {
			logger.debug("Undefined field specified in sqlFieldForName. Defaulting to ORDER");
			return ILPExercise.ORDER_FIELD_NAME;
		} else if (sortFieldName.equals("title")) {
			return ILPExercise.TITLE_FIELD_NAME;
		} else if (sortFieldName.equals("order")) {
			return ILPExercise.ORDER_FIELD_NAME;
		} else if (sortFieldName.equals("tag")) {
			return ILPExercise.TAG_FIELD_NAME;
		} else if (sortFieldName.equals("exerciseId")) {
			return ILPExercise.EXERCISEID_FIELD_NAME;
		} else if (sortFieldName.equals("reference")) {
			return ILPExercise.REFERENCE_FIELD_NAME;
		} else if (sortFieldName.equals("sortKey")) {
			return ILPExercise.SORTKEY_FIELD_NAME;
		} else if (sortFieldName.equals("randomId")) {
			return ILPExercise.RANDOMID_FIELD_NAME;
		} else {
			// unknown sort name
			return ILPExercise.ORDER_FIELD_NAME;
		}
	}

	public ILPSharingTransaction getDefaultTransaction() {
		// Transactions come sorted by creation date ascending, so the last entry is the newest
		// one.
		List<ILPSharingTransaction> transactionWithAnswers = getTransactionWithAnswersForExercise();
		if (!transactionWithAnswers.isEmpty())
			return transactionWithAnswers.get(transactionWithAnswers.size() - 1);
		else
			return null;
	}

	public boolean hasSharedAnswers() {
		if (getTransactionWithAnswersForExercise().size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return true, if exercise has a title, a text or a question with text
	 */
	public boolean hasValidContent() {
		if (getTitle() != null && !getTitle().equals("")) {
			return true;
		} else if (getResource().getDataString() != null && !getResource().getDataString().equals("")) {
			return true;
		} else {
			for (ILPQuestion question : getQuestions()) {
				if (question.getText() != null && !question.getText().equals("")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return All transactions existing for the exercise (containing answers)
	 */
	public List<ILPSharingTransaction> getTransactionWithAnswersForExercise() {
		// A Set removes duplicates, because several shared answers can point to the same
		// transaction.
		Set<ILPSharingTransaction> transactionsSet = new HashSet<ILPSharingTransaction>();
		try {
			BookRepository bookRepository = BookRepository.getInstance();
			List<ILPAnswer> answers = bookRepository.listAnswersForExercise(ILPAnswer.AnswerType.ANSWER_TYPE_SHARED, this);
			for (ILPAnswer answer : answers) {
				for (ILPSharing iLPSharing : answer.getSharings()) {
					if (iLPSharing.getSharingTransaction() != null) {
						transactionsSet.add(iLPSharing.getSharingTransaction());
					}
				}
			}
		} catch (MigrationException e) {
			// On failure the method goes on with whatever was collected, which is usually an empty
			// list, instead of throwing.
			logger.warn("Could not fetch sharing transactions for exercise " + this + ", reason: " + e);
		}
		// We return the transactions list being sorted according to the creation date
		List<ILPSharingTransaction> transactionsList = new ArrayList<ILPSharingTransaction>(transactionsSet);
		Collections.sort(transactionsList, new Comparator<ILPSharingTransaction>() {

			@Override
			public int compare(ILPSharingTransaction transaction1, ILPSharingTransaction transaction2) {
				// This assumes every transaction has a creation date. A null date throws a
				// NullPointerException during the sort.
				return transaction1.getCreationDate().compareTo(transaction2.getCreationDate());
			}

		});
		return transactionsList;
	}

	/**
	 * bookmarked or not; identifies the color of the bookmark (null means that
	 * the item is not bookmarked)
	 */
	public Integer getBookmarkColorIndex() {
		return bookmarkColorIndex;
	}

	/**
	 * bookmarked or not; identifies the color of the bookmark (null means that
	 * the item is not bookmarked)
	 */
	public void setBookmarkColorIndex(Integer colorIndex) {
		this.bookmarkColorIndex = colorIndex;
	}

	/**
	 * Bookmarked or not
	 */
	public boolean isBookmarked() {
		if (bookmarkColorIndex != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Bookmarked or not (if not bookmarked, color is unset)
	 */
	public void setBookmarked(boolean bookmarked) {
		if (bookmarked) {
			// Any non-null index marks the exercise as bookmarked, so 1 is only a placeholder
			// color.
			setBookmarkColorIndex(1); // color value does not matter, bookmarked or not is important for this indicator
		} else {
			setBookmarkColorIndex(null);
		}
	}

	/**
	 * Combines the persistence identity from super with exerciseId and issue. It must stay
	 * consistent with equals, which checks the same fields.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((exerciseId == null) ? 0 : exerciseId.hashCode());
		result = prime * result + ((issue == null) ? 0 : issue.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The check in super runs first, so two exercises are equal only if the base fields and
		// exerciseId and issue all match.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ILPExercise other = (ILPExercise) obj;
		if (exerciseId == null) {
			if (other.exerciseId != null)
				return false;
		} else if (!exerciseId.equals(other.exerciseId))
			return false;
		if (issue == null) {
			if (other.issue != null)
				return false;
		} else if (!issue.equals(other.issue))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ILPExercise [exerciseId=" + exerciseId + ", processed=" + processed + ", processedDate=" + processedDate + ", reference=" + reference
				+ ", title=" + title + ", nodeId=" + nodeId + ", type=" + type + ", pk=" + pk + "]";
	}

	// Enumeration of all possible exercise types
	public enum ExerciseType {
		//--------------------------------------------
		// Supports auto-rating?
		//--------------------------------------------							
		/** 0 */EXERCISE_TYPE_UNDEFINED(0, false), // unknown type or no exercise
		/** 1 */EXERCISE_TYPE_ESSAY(1, false),
		/** 2 */EXERCISE_TYPE_SHORTANSWER(2, true),
		/** 3 */EXERCISE_TYPE_MULTIANSWER(3, false),
		/** 4 */EXERCISE_TYPE_MULTICHOICE(4, true),
		/** 5 */EXERCISE_TYPE_SINGLECHOICE(5, true),
		/** 6 */EXERCISE_TYPE_MARK(6, false),
		/** 7 */EXERCISE_TYPE_WEBPAGE(7, false),
		/** 8 */EXERCISE_TYPE_LEARNINGAPPS(8, false),
		/** 9 */EXERCISE_TYPE_LMS(9, false),
		/** 10 */EXERCISE_TYPE_HTML(10, false),
		/** 11 */EXERCISE_TYPE_FLASHCARD(11, false),
		/** 12 */EXERCISE_TYPE_SVG_EDIT(12, false),
		/** 13 */EXERCISE_TYPE_MATCH_SINGLE_USE(13, true),
		/** 14 */EXERCISE_TYPE_MATCH_REUSE(14, true),
		/** 15 */EXERCISE_TYPE_MATCH_KEYBOARD(15, true),
		/** 16 */EXERCISE_TYPE_MATCH_POSITION(16, true),
		/** 17 */EXERCISE_TYPE_EXTERNAL_WEBPAGE(17, false),
		/** 18 */EXERCISE_TYPE_IMAGEMAP_SINGLE(18, true),
		/** 19 */EXERCISE_TYPE_IMAGEMAP_MULTI(19, true),
		/** 20 */EXERCISE_TYPE_CROSSWORD(20, true),
		/** 21 */EXERCISE_TYPE_SVG_EDIT_FULLSCREEN(21, false),
		/** 22 */EXERCISE_TYPE_CHANGE_CASE(22, false),
		/** 23 */EXERCISE_TYPE_INSERT_ELEMENT(23, false), // erste Buchstaben schreiben des Wortes
		/** 24 */EXERCISE_TYPE_PLAINANSWER(24, true),
		/** 25 */EXERCISE_TYPE_SKETCHPAD(25, false),
		/** 26 */EXERCISE_TYPE_SKETCHPAD_FULLSCREEN(26, false),
		/** 27 */EXERCISE_TYPE_COMMENT_SINGLECHOICE(27, false),
		/** 28 */EXERCISE_TYPE_COMMENT_MULTICHOICE(28, false),
		/** 29 */EXERCISE_TYPE_INTRODUCTION(29, false),
		
		;
		private int code;
		private boolean supportsAutoRating; 
		

		private static final Map<Integer, ExerciseType> lookup = new HashMap<Integer, ExerciseType>();
		static {
			for (ExerciseType s : EnumSet.allOf(ExerciseType.class))
				lookup.put(s.getCode(), s);
		}

		private ExerciseType(int code, boolean supportsAutoRating) {
			this.code = code;
			this.supportsAutoRating = supportsAutoRating;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Returns null for codes that have no constant, so getExerciseType can return null even
		 * when type is set.
		 */
		public static ExerciseType get(int code) {
			return lookup.get(code);
		}

		public static ExerciseType get(String type) {
			// A non-numeric string throws NumberFormatException.
			int typeValue = Integer.parseInt(type);
			return lookup.get(typeValue);
		}
		
		public static ExerciseType getByName(String type) {
			for (ExerciseType enumValue : ExerciseType.values()) {
				// This is a case-insensitive match on the full constant name, for example
				// "exercise_type_essay". A null argument throws a NullPointerException.
				if (enumValue.name().toLowerCase().equals(type.toLowerCase())) {
					return enumValue;
				}
			}
			return null;
		}
		
		/**
		 * @return true, if exercise can be evaluated automatically
		 */
		public boolean isSupportsAutoRating() {
			return supportsAutoRating;
		}

		public ExerciseModel.ExerciseType asLagEnum() {
			try {
				switch (this) {
				case EXERCISE_TYPE_UNDEFINED:
					// This enum value is mapped to ANY without logging
					break;
				case EXERCISE_TYPE_ESSAY:
					return ExerciseModel.ExerciseType.ESSAY;
				case EXERCISE_TYPE_SHORTANSWER:
					return ExerciseModel.ExerciseType.SHORTANSWER;
				case EXERCISE_TYPE_MULTIANSWER:
					return ExerciseModel.ExerciseType.MULTIANSWE;
				case EXERCISE_TYPE_MULTICHOICE:
					return ExerciseModel.ExerciseType.MULTICHOICE;
				case EXERCISE_TYPE_SINGLECHOICE:
					return ExerciseModel.ExerciseType.SINGLECHOICE;
				case EXERCISE_TYPE_MARK:
					return ExerciseModel.ExerciseType.MARK;
				case EXERCISE_TYPE_WEBPAGE:
					return ExerciseModel.ExerciseType.WEBPAGE;
				case EXERCISE_TYPE_LEARNINGAPPS:
					return ExerciseModel.ExerciseType.LEARNINGAPPS;
				case EXERCISE_TYPE_LMS:
					return ExerciseModel.ExerciseType.LMS;
				case EXERCISE_TYPE_HTML:
					return ExerciseModel.ExerciseType.HTML;
				case EXERCISE_TYPE_FLASHCARD:
					return ExerciseModel.ExerciseType.FLASHCARD;
				case EXERCISE_TYPE_SVG_EDIT:
					return ExerciseModel.ExerciseType.SVG_EDIT;
				case EXERCISE_TYPE_MATCH_SINGLE_USE:
					return ExerciseModel.ExerciseType.MATCH_SINGLE_USE;
				case EXERCISE_TYPE_MATCH_REUSE:
					return ExerciseModel.ExerciseType.MATCH_REUSE;
				case EXERCISE_TYPE_MATCH_KEYBOARD:
					return ExerciseModel.ExerciseType.MATCH_KEYBOARD;
				case EXERCISE_TYPE_MATCH_POSITION:
					return ExerciseModel.ExerciseType.MATCH_POSITION;
				case EXERCISE_TYPE_EXTERNAL_WEBPAGE:
					return ExerciseModel.ExerciseType.EXTERNAL_WEBPAGE;
				case EXERCISE_TYPE_IMAGEMAP_SINGLE:
					return ExerciseModel.ExerciseType.IMAGEMAP_SINGLE;
				case EXERCISE_TYPE_IMAGEMAP_MULTI:
					return ExerciseModel.ExerciseType.IMAGEMAP_MULTI;
				case EXERCISE_TYPE_CROSSWORD:
					return ExerciseModel.ExerciseType.CROSSWORD;
				case EXERCISE_TYPE_SVG_EDIT_FULLSCREEN:
					return ExerciseModel.ExerciseType.SVG_EDIT_FULLSCREEN;
				case EXERCISE_TYPE_CHANGE_CASE:
					return ExerciseModel.ExerciseType.CHANGE_CASE;
				case EXERCISE_TYPE_INSERT_ELEMENT:
					return ExerciseModel.ExerciseType.INSERT_ELEMENT;
				case EXERCISE_TYPE_PLAINANSWER:
					return ExerciseModel.ExerciseType.PLAINANSWER;
				case EXERCISE_TYPE_SKETCHPAD:
					return ExerciseModel.ExerciseType.SKETCHPAD;
				case EXERCISE_TYPE_SKETCHPAD_FULLSCREEN:
					return ExerciseModel.ExerciseType.SKETCHPAD_FULLSCREEN;
				case EXERCISE_TYPE_COMMENT_SINGLECHOICE:
					// Comment single-choice is mapped to ANY on purpose, while comment
					// multi-choice keeps its own value.
					return ExerciseModel.ExerciseType.ANY;
				case EXERCISE_TYPE_COMMENT_MULTICHOICE:
					return ExerciseModel.ExerciseType.COMMENT_MULTICHOICE;
				case EXERCISE_TYPE_INTRODUCTION:
					return ExerciseModel.ExerciseType.INTRODUCTION;
				}
			} catch (Exception e) {
				logger.debug("Could not get ExerciseType as ExerciseModelDTO1 ExerciseModel.ExerciseType, exerciseType: " + this, e);
			}
			return ExerciseModel.ExerciseType.ANY;
		}
	}

	public static enum ExerciseDifficultyType {
		/** 0 */EXERCISE_DIFFICULTY_UNDEFINED(0), 
		/** 1 */EXERCISE_DIFFICULTY_EASY(1), 
		/** 5 */EXERCISE_DIFFICULTY_MODERATE(5), 
		/** 10 */EXERCISE_DIFFICULTY_HEAVY(10), 
		/** 15 */EXERCISE_DIFFICULTY_ALL(15);

		private int code;

		private static final Map<Integer, ExerciseDifficultyType> lookup = new HashMap<Integer, ExerciseDifficultyType>();
		static {
			for (ExerciseDifficultyType s : EnumSet.allOf(ExerciseDifficultyType.class))
				lookup.put(s.getCode(), s);
		}

		private ExerciseDifficultyType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Returns null for codes such as 2 that have no constant.
		 */
		public static ExerciseDifficultyType get(int code) {
			return lookup.get(code);
		}

		public static ExerciseDifficultyType get(String difficulty) {
			int difficultyValue = Integer.parseInt(difficulty);
			return lookup.get(difficultyValue);
		}
		
		/*
		 * Returns difficulty constant from german string, e.g. "leicht" --> EXERCISE_DIFFICULTY_EASY
		 */
		public static ExerciseDifficultyType parseGermanString(String germanDifficultyString) {
			// Matching ignores case. Unknown text and null both give UNDEFINED.
			if ("leicht".equalsIgnoreCase(germanDifficultyString) || "einfach".equalsIgnoreCase(germanDifficultyString)) {
				return EXERCISE_DIFFICULTY_EASY;
				
			} else if ("mittel".equalsIgnoreCase(germanDifficultyString)) {
				return EXERCISE_DIFFICULTY_MODERATE;
			
			} else if ("schwer".equalsIgnoreCase(germanDifficultyString)) {
				return EXERCISE_DIFFICULTY_HEAVY;
				
			} else if ("alle".equalsIgnoreCase(germanDifficultyString)) {
				return EXERCISE_DIFFICULTY_ALL;
				
			} else {
				return EXERCISE_DIFFICULTY_UNDEFINED;
			}
		}

	}

	/**
	 * The ExerciseSubGroup enumeration defines the sub-group of an exercise in
	 * a quiz (done or in one of the boxes).
	 */
	public enum ExerciseSubGroup {
		/** 0 */EXERCISE_SUBGROUP_ANY(0), // any sub-group
		/** 1 */EXERCISE_SUBGROUP_QUIZ_DONE(1), // exercise has been done
		/** 2 */EXERCISE_SUBGROUP_QUIZ_BOX0(2), // exercises in "box 0"
		/** 3 */EXERCISE_SUBGROUP_QUIZ_BOX1(3), // exercises in "box 1"
		/** 4 */EXERCISE_SUBGROUP_QUIZ_BOX2(4), // exercises in "box 2"
		/** 5 */EXERCISE_SUBGROUP_QUIZ_BOX3(5);

		private int code;

		private static final Map<Integer, ExerciseSubGroup> lookup = new HashMap<Integer, ExerciseSubGroup>();
		static {
			for (ExerciseSubGroup s : EnumSet.allOf(ExerciseSubGroup.class))
				lookup.put(s.getCode(), s);
		}

		private ExerciseSubGroup(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		public static ExerciseSubGroup get(int exerciseSubGroup) {
			return lookup.get(exerciseSubGroup);
		}

		public static ExerciseSubGroup get(String exerciseSubGroup) {
			int exerciseSubGroupI = Integer.parseInt(exerciseSubGroup);
			return lookup.get(exerciseSubGroupI);
		}
	}

	/**
	 * Group of an exercise (comprehension, knowledge use, interactive,
	 * flashcards or any other numbered group)
	 */
	public static class ExerciseGroup {
		public static String CONTENT_TYPE_EXERCISE_COMPREHENSION = "exercise_comprehension";
		public static String CONTENT_TYPE_EXERCISE_KNOWLEDGE_USE = "exercise_knowledge_use";
		public static String CONTENT_TYPE_EXERCISE_INTERACTIVE = "exercise_interactive";
		public static String CONTENT_TYPE_EXERCISE_FLASHCARDS = "exercise_flashcards";

		public static String CONTENT_TYPE_EXERCISE_OTHER_PREFIX = "exercise_group_"; // followed by the group number

		// Group enumeration string constants
		protected static String EXERCISE_GROUP_COMPREHENSION_STRING = "EXERCISE_GROUP_COMPREHENSION";
		protected static String EXERCISE_GROUP_KNOWLEDGE_USE_STRING = "EXERCISE_GROUP_KNOWLEDGE_USE";
		protected static String EXERCISE_GROUP_INTERACTIVE_STRING = "EXERCISE_GROUP_INTERACTIVE";
		protected static String EXERCISE_GROUP_FLASHCARDS_STRING = "EXERCISE_GROUP_FLASHCARDS";

		/**
		 * This produces "exercise_group__0" with a double underscore, because the prefix already
		 * ends in '_'. This differs from get(0), which produces "exercise_group_0". Equality
		 * compares only the code, so the two are still equal.
		 */
		public static final ExerciseGroup EXERCISE_GROUP_ANY = new ExerciseGroup(0, CONTENT_TYPE_EXERCISE_OTHER_PREFIX + "_0");
		// EXERCISE_GROUP_COMPREHENSION is assumed as the default value
		public static final ExerciseGroup EXERCISE_GROUP_COMPREHENSION = new ExerciseGroup(1, CONTENT_TYPE_EXERCISE_COMPREHENSION);
		public static final ExerciseGroup EXERCISE_GROUP_KNOWLEDGE_USE = new ExerciseGroup(2, CONTENT_TYPE_EXERCISE_KNOWLEDGE_USE);
		public static final ExerciseGroup EXERCISE_GROUP_INTERACTIVE = new ExerciseGroup(3, CONTENT_TYPE_EXERCISE_INTERACTIVE);
		public static final ExerciseGroup EXERCISE_GROUP_FLASHCARDS = new ExerciseGroup(4, CONTENT_TYPE_EXERCISE_FLASHCARDS);

		// number of group
		private int code;
		private String contentType;

		// group >= 0
		private ExerciseGroup(int code) {
			this.code = code;
			switch (code) {
			case 1:
				this.contentType = CONTENT_TYPE_EXERCISE_COMPREHENSION;
				break;
			case 2:
				this.contentType = CONTENT_TYPE_EXERCISE_KNOWLEDGE_USE;
				break;
			case 3:
				this.contentType = CONTENT_TYPE_EXERCISE_INTERACTIVE;
				break;
			case 4:
				this.contentType = CONTENT_TYPE_EXERCISE_FLASHCARDS;
				break;
			default:
				this.contentType = String.format(CONTENT_TYPE_EXERCISE_OTHER_PREFIX + "%d", code);
			}
		}

		private ExerciseGroup(int code, String contentType) {
			this.code = code;
			this.contentType = contentType;
		}

		public int getCode() {
			return this.code;
		}

		public String getContentType() {
			return this.contentType;
		}

		/**
		 * Always creates a new instance, so compare groups with equals and never with ==. Any
		 * integer is accepted, and codes other than 1 to 4 get the content type
		 * "exercise_group_<code>".
		 */
		public static ExerciseGroup get(int code) {
			return new ExerciseGroup(code);
		}
		
		public static ExerciseGroup get(String exerciseGroup) {
			return valueOf(exerciseGroup);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + this.code;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (this.getClass() != obj.getClass()) {
				return false;
			}
			ExerciseGroup other = (ExerciseGroup) obj;
			if (this.code != other.code) {
				return false;
			}
			return true;
		}

		/**
		 * Always "exercise_group_<code>", even for the named groups. For code 1 this gives
		 * "exercise_group_1" and not "EXERCISE_GROUP_COMPREHENSION".
		 */
		public String name() {
			return String.format(CONTENT_TYPE_EXERCISE_OTHER_PREFIX + "%d", this.code);
		}

		/**
		 * Accepts the constant names, the content types, "exercise_group_<n>" or a bare number
		 * such as "7". Anything unparsable falls back to COMPREHENSION. A null argument throws a
		 * NullPointerException at startsWith.
		 */
		public static ExerciseGroup valueOf(String exerciseGroupString) {
			if (EXERCISE_GROUP_COMPREHENSION_STRING.equals(exerciseGroupString)) {
				return EXERCISE_GROUP_COMPREHENSION;
			} else if (EXERCISE_GROUP_KNOWLEDGE_USE_STRING.equals(exerciseGroupString)) {
				return EXERCISE_GROUP_KNOWLEDGE_USE;
			} else if (EXERCISE_GROUP_INTERACTIVE_STRING.equals(exerciseGroupString)) {
				return EXERCISE_GROUP_INTERACTIVE;
			} else if (EXERCISE_GROUP_FLASHCARDS_STRING.equals(exerciseGroupString)) {
				return EXERCISE_GROUP_FLASHCARDS;
			}
			
			if (CONTENT_TYPE_EXERCISE_COMPREHENSION.equals(exerciseGroupString)) {
				return EXERCISE_GROUP_COMPREHENSION;
			} else if (CONTENT_TYPE_EXERCISE_KNOWLEDGE_USE.equals(exerciseGroupString)) {
				return EXERCISE_GROUP_KNOWLEDGE_USE;
			} else if (CONTENT_TYPE_EXERCISE_INTERACTIVE.equals(exerciseGroupString)) {
				return EXERCISE_GROUP_INTERACTIVE;
			} else if (CONTENT_TYPE_EXERCISE_FLASHCARDS.equals(exerciseGroupString)) {
				return EXERCISE_GROUP_FLASHCARDS;
			} else { // someExerciseGroupAsString
				String groupNumberString = null;
				if (exerciseGroupString.startsWith(CONTENT_TYPE_EXERCISE_OTHER_PREFIX)) {
					// extract number from exercise_group_<number>
					groupNumberString = StringHelper.extractString_after(exerciseGroupString, CONTENT_TYPE_EXERCISE_OTHER_PREFIX);
				} else {
					groupNumberString = exerciseGroupString; // probably a number
				}
				try {
					return get(Integer.parseInt(groupNumberString));
				} catch (Exception e) {
					logger.debug("Could not get value of ExerciseGroup: " + exerciseGroupString + ". Returning " + EXERCISE_GROUP_COMPREHENSION.name());
					return EXERCISE_GROUP_COMPREHENSION;
				}
			}
		}

		public String localizedPluralName() {
			if (this.equals(ExerciseGroup.EXERCISE_GROUP_ANY))
				return "";

			String name = LocalizedStrings.localize("label.exerciseGroup." + getCode() + "");

			// When no translation exists, the lookup returns the key itself, which starts with the
			// prefix. In that case the comprehension label is used.
			if (name.startsWith("label.exerciseGroup.") || StringUtils.isEmpty(name)) { // localized string not set, assume default-group (comprehension)
				logger.warn(String.format("No localized name for label.exerciseGroup.%d found in ILPBookAdditions.strings. Taking default", getCode()));
				name = LocalizedStrings.localize("label.exerciseGroup." + ExerciseGroup.EXERCISE_GROUP_COMPREHENSION.getCode());
			}
			return name;
		}

		public String localizedSingularName() {
			if (this.equals(ExerciseGroup.EXERCISE_GROUP_ANY))
				return "";

			String name = LocalizedStrings.localize("label.exerciseGroup.label." + getCode() + "");
			// An untranslated key is returned as-is, so it is blanked to an empty string here.
			if (name.startsWith("label.exerciseGroup.label")) {
				name = "";
			}
			return name;
		}

		@Override
		public String toString() {
			return "ExerciseGroup: " + localizedPluralName();
		}
	}
}
