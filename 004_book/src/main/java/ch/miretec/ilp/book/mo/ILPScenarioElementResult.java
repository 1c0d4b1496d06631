/*
 * Maps to an ORMLite row one learner's outcome for a single scenario element within a scenario.
 * The row stores order, current and processed flags, result text, a rating, entry time,
 * accumulated duration and a lazily created collection of links. Reached points are the rating
 * scaled by max points, which come from the element's override, then the exercise, and otherwise
 * 1. As an Unpackable participant, it adds a learning record for its element's topic, exercise or
 * embedded content when learning analytics is on for that element. The derived methods all call
 * getScenarioElement() without a null check, so the element reference must be set before they are
 * used.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.book.learningrecord.EmbeddedContentResult;
import ch.miretec.ilp.book.learningrecord.ExerciseLearningRecord;
import ch.miretec.ilp.book.learningrecord.ScenarioElementResultHolder;
import ch.miretec.ilp.book.learningrecord.TopicLearningRecord;
import ch.miretec.ilp.book.learningrecord.Unpackable;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@DatabaseTable(tableName = ILPScenarioElementResult.TABLE_NAME)
public class ILPScenarioElementResult extends AbstractCoreDataModel implements Unpackable.Participant {
	private static ILogger logger = ILPLogManager.getLogger(ILPScenarioElementResult.class);

	public static final String TABLE_NAME = "ZILPSCENARIOELEMENTRESULT";
	public static final String ID_FIELD_NAME = "ZID";
	public static final String ORDER_FIELD_NAME = "ZORDER";
	public static final String CURRENT_FIELD_NAME = "ZCURRENT";
	public static final String PROCESSED_FIELD_NAME = "ZPROCESSED";
	public static final String RESULT_FIELD_NAME = "ZRESULT";
	public static final String RATING_FIELD_NAME = "ZRATING";
	public static final String ENTRY_TIME_FIELD_NAME = "ZENTRYTIME";
	public static final String DURATION_FIELD_NAME = "ZDURATION";
	/**
	 * A plain id column kept apart from the scenario element foreign key. Neither setter updates
	 * the other, so callers keep the two in step.
	 */
	public static final String SCENARIO_ELEMENT_FOREIGN_ID_FIELD_NAME = "ZSCENARIOELEMENTID";

	public static final String SCENARIO_FK_FIELD_NAME = "ZSCENARIO";
	public static final String SCENARIO_ELEMENT_FK_FIELD_NAME = "ZSCENARIOELEMENT";

	@DatabaseField(columnName = ID_FIELD_NAME, canBeNull = false, index = true)
	private String id;
	@DatabaseField(columnName = ORDER_FIELD_NAME, canBeNull = false, index = true)
	private Integer order;
	/**
	 * Primitive booleans, so an unset flag reads as false rather than null.
	 */
	@DatabaseField(columnName = CURRENT_FIELD_NAME, index = true)
	private boolean current;
	@DatabaseField(columnName = PROCESSED_FIELD_NAME, index = true)
	private boolean processed;
	@DatabaseField(columnName = RESULT_FIELD_NAME)
	private String result;
	/**
	 * Used as a factor on max points. A rating of 0.5 on a 4-point exercise gives 2 points. No
	 * range is enforced here.
	 */
	@DatabaseField(columnName = RATING_FIELD_NAME)
	private Float rating;
	@DatabaseField(columnName = ENTRY_TIME_FIELD_NAME, index = true)
	private Date entryTime;
	@DatabaseField(columnName = DURATION_FIELD_NAME)
	private Float duration;
	@DatabaseField(columnName = SCENARIO_ELEMENT_FOREIGN_ID_FIELD_NAME)
	private String scenarioElementId;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = SCENARIO_FK_FIELD_NAME, canBeNull = true, index = true)
	private ILPScenario scenario;
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = SCENARIO_ELEMENT_FK_FIELD_NAME, canBeNull = true, index = true)
	private ILPScenarioElement scenarioElement;

	/**
	 * Null until ORMLite fills it when the row is read, or until getLinks assigns an empty
	 * collection.
	 */
	@ForeignCollectionField()
	private ForeignCollection<ILPLink> links;

	public ILPScenarioElementResult() {
		super();
		this.id = UUID.randomUUID().toString();
	}

	public ILPScenarioElementResult(String id) {
		super();
		this.id = id;
	}

	public ForeignCollection<ILPLink> getLinks() {
		if (links == null) {
			try {
				// The DAO sets the field named "links" on this object, so that string must match
				// the field name. If an SQLException occurs, the error is logged, a notice is
				// shown, and links may still be null when returned.
				PersistenceManager.getInstance().getScenarioElementResultDao().assignEmptyForeignCollection(this, "links");
				links.refreshCollection();
			} catch (SQLException e) {
				logger.error("Could not create empty foreign collection for scenarioElementResult.links", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return links;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public boolean isCurrent() {
		return current;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}

	public boolean isProcessed() {
		return processed;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Float getRating() {
		return rating;
	}

	public void setRating(Float rating) {
		this.rating = rating;
	}

	public Date getEntryTime() {
		return entryTime;
	}

	public void setEntryTime(Date entryTime) {
		this.entryTime = entryTime;
	}

	public Float getDuration() {
		return duration;
	}

	public void setDuration(Float duration) {
		this.duration = duration;
	}

	public void increaseDuration(Float amount) {
		try {
			// A null amount leaves the duration unchanged.
			if (amount == null) {
				return;
			}

			// A null duration is replaced by the amount, and so is zero: null plus 1.5 gives 1.5,
			// while 2.5 plus 1.0 gives 3.5. Any exception during the update is only logged.
			if (duration != null && duration != 0) {
				setDuration(duration + amount);
			} else {
				setDuration(amount);
			}
		} catch (Exception e) {
			logger.error("Could not increase duration in scenario element result by " + amount, e);
		}
	}

	public String getScenarioElementId() {
		return scenarioElementId;
	}

	public void setScenarioElementId(String scenarioElementId) {
		this.scenarioElementId = scenarioElementId;
	}

	public ILPScenario getScenario() {
		return scenario;
	}

	public void setScenario(ILPScenario scenario) {
		this.scenario = scenario;
	}

	public ILPScenarioElement getScenarioElement() {
		return scenarioElement;
	}

	public void setScenarioElement(ILPScenarioElement scenarioElement) {
		this.scenarioElement = scenarioElement;
	}

	private float getReachedPoints() {
		// Only exercises earn points. Topics, resources, embedded content and unrated results all
		// give 0.
		if (!(getScenarioElement().getModel() instanceof ILPExercise)) {
			return 0;
		}
		ILPExercise exercise = (ILPExercise) getScenarioElement().getModel();
		if (getRating() == null) {
			return 0;
		}

		float maxPoints = 0;

		// The element's override comes first. With no override, an exercise worth 10 and a rating
		// of 0.75 give 7.5. With neither defined, max is 1 and the same rating gives 0.75.
		if (getScenarioElement().getMaxPoints() != null) {
			maxPoints = getScenarioElement().getMaxPoints();
		} else {
			if (exercise.getMaxPoints() != null) {
				maxPoints = exercise.getMaxPoints();
			} else {
				/*
				 * No points are defined, so we award max points of 1 for this
				 * particular scenario element result
				 */
				maxPoints = 1f;
			}
		}

		return maxPoints * getRating();
	}

	/**
	 * Returns the max points defined only in the enclosed ILPExercise. If this
	 * model object is something else than an ILPExercise, or no maxPoints are
	 * defined, 0 will be returned, otherwise the max points of the exercise
	 * are returned.
	 * 
	 * @return the max points of the exercise or 0
	 */
	public float getMaxPointsFromExercise() {
		// Unlike getReachedPoints, this ignores the element's own max points override.
		if (!(getScenarioElement().getModel() instanceof ILPExercise)) {
			return 0;
		}
		ILPExercise exercise = (ILPExercise) getScenarioElement().getModel();
		if (exercise.getMaxPoints() == null) {
			return 0;
		}
		return exercise.getMaxPoints();
	}

	public float getReachedPointsWithPrecision(float precision) {
		return ConverterUtil.roundFloatWithPrecision(getReachedPoints(), precision);
	}

	@Override
	public String toString() {
		return "ILPScenarioElementResult [id=" + id + ", order=" + order + ", current=" + current + ", processed=" + processed + ", result=" + result + ", rating=" + rating
				+ ", entryTime=" + entryTime + ", duration=" + duration + ", scenarioElementId=" + scenarioElementId + ", scenario=" + scenario + ", scenarioElement=" + scenarioElement
				+ ", links=" + links + "]";
	}

	/**
	 * If learning analytics is enabled for the scenario element, adds a
	 * learning record for the attached topic, exercise or embedded content to
	 * the given list.
	 */
	@Override
	public void unpackInto(List<ScenarioElementResultHolder> holder) {
		// A null flag counts as disabled. Building a record also walks the element's scenario
		// definition and specification to reach the task, so those must be set as well.
		if (getScenarioElement().isLearningAnalyticsEnabled() == null || !getScenarioElement().isLearningAnalyticsEnabled()) {
			return;
		}

		Object model = getScenarioElement().getModel();
		// A resource model matches none of these branches and adds nothing to the list.
		if (model instanceof ILPTopic) {
			logger.info("Element is attached to expressible topic: " + model);
			holder.add(new TopicLearningRecord(getScenarioElement().getScenarioDefinition().getScenarioSpecification().getTask(), this, (ILPTopic) model));
		} else if (model instanceof ILPExercise) {
			logger.info("Element is attached to expressible exercise: " + model);
			holder.add(new ExerciseLearningRecord(getScenarioElement().getScenarioDefinition().getScenarioSpecification().getTask(), this, (ILPExercise) model));

		} else if (model instanceof ILPScenarioEmbeddedContent) {
			logger.info("Element is attached to expressible embeddedContent: " + model);
			holder.add(new EmbeddedContentResult(getScenarioElement().getScenarioDefinition().getScenarioSpecification().getTask(), this, (ILPScenarioEmbeddedContent) model));

		}
	}

	/**
	 * Allows the ScenarioElementResult to specify whether it provides learning
	 * analytics data or not.
	 */
	@Override
	public boolean containsData() {
		Object model = getScenarioElement().getModel();
		if (model == null) {
			return false;
		}

		// Embedded content returns false here, even though unpackInto still adds a record for it.
		if (!(model instanceof ILPTopic) && !(model instanceof ILPExercise)) {
			return false;
		}

		return true;
	}

}
