/*
 * Maps a feedback record to the ZILPFEEDBACK table through ORMLite annotations. Each record holds
 * an id, an element id, scores, a success flag, a date and a read flag, plus foreign links to a
 * scenario element, user, specification and lessons task. The data format is stored as an integer
 * code and converted to and from the nested FeedbackDataFormat enum through lookup maps that are
 * built once when the enum loads. Attached ILPFeedbackData rows are reached through a foreign
 * collection. When ORMLite has not assigned that collection, getFeebackData creates an empty one
 * through the feedback DAO.
 */
package ch.miretec.ilp.book.mo.lr;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * <p>Models the educationContext feedback regarding elements within the received data.</p>
 */
@DatabaseTable( tableName = "ZILPFEEDBACK" )
public class ILPFeedback extends AbstractCoreDataModel {

	////////////////////////////////////////////////////////////////////////////////////////////
	//################
	//## Static
	//################

	private static final long serialVersionUID = 1L;

	/**
	 * <p>Feedback data format representation enumeration.</p>
	 */
	public enum FeedbackDataFormat {

		/**
		 * Each constant pairs a stored integer code with a text value. Both must stay unique
		 * because the static block keys the two lookup maps on them, and a duplicate would replace
		 * the earlier entry.
		 */
		FEEDBACK_DATA_FORMAT_UNDEFINED      (0, "UNDEFINED"), 
		FEEDBACK_DATA_FORMAT_PARTIAL        (1, "PARTIAL"), 
		FEEDBACK_DATA_FORMAT_WHOLE          (2, "WHOLE");

		/**
		 * These maps are filled in the static block rather than the constructor. Enum constants
		 * are built before the enum's other static fields are initialized, so the maps would still
		 * be null inside the constructor.
		 */
		private static final Map<Integer, FeedbackDataFormat> codeLookup = new HashMap<Integer, FeedbackDataFormat>();
		private static final Map<String, FeedbackDataFormat> valueLookup = new HashMap<String, FeedbackDataFormat>();
	    
	    static {
	    	// Runs once when the enum class loads. Afterwards codeLookup holds the keys 0, 1 and
	    	// 2, and valueLookup holds UNDEFINED, PARTIAL and WHOLE.
	    	for (FeedbackDataFormat fd : EnumSet.allOf(FeedbackDataFormat.class)) {
	    		codeLookup.put(fd.getCode(), fd);
	    		valueLookup.put(fd.getValue(), fd);
	    	}
	    }
		
		private String value;
		private int code;

		FeedbackDataFormat(int code, String value) {
			this.code = code;
			this.value = value;
		}
		
		/**
		 * <p>Gets the feedback data format based on its enumeration code.</p>
		 * 
		 * @param code the requested feedback data format's code.
		 * 
		 * @return the feedback data format for the specified code.
		 */
		public static FeedbackDataFormat get(int code) {

			try {
				// A plain map lookup on the boxed code, so get(1) returns
				// FEEDBACK_DATA_FORMAT_PARTIAL. The log call uses the outer class's static logger.
				return ILPFeedback.FeedbackDataFormat.codeLookup.get(code);
			}
			catch (Exception e) {
				logger.error("Undefined feedbackDataFormat code: " + code + ", defaulting to " + ILPFeedback.FeedbackDataFormat.FEEDBACK_DATA_FORMAT_UNDEFINED.name());
			}
			
			return ILPFeedback.FeedbackDataFormat.FEEDBACK_DATA_FORMAT_UNDEFINED;
		}

		/**
		 * <p>Gets the feedback data format based on its textual value.</p>
		 * 
		 * @param value the requested feedback data format's value.
		 * 
		 * @return the feedback data format for the specified value.
		 */
		public static FeedbackDataFormat get(String value) {
			
			try {
				// Matching is exact and case-sensitive against the value strings. For example,
				// get("WHOLE") returns FEEDBACK_DATA_FORMAT_WHOLE, while "whole" matches no key.
				return ILPFeedback.FeedbackDataFormat.valueLookup.get(value);
			}
			catch (Exception e) {
				logger.error("Undefined feedbackDataFormat value: " + value + ", defaulting to " + ILPFeedback.FeedbackDataFormat.FEEDBACK_DATA_FORMAT_UNDEFINED.name());
			}
			
			return ILPFeedback.FeedbackDataFormat.FEEDBACK_DATA_FORMAT_UNDEFINED;
		}

		/**
		 * <p>Gets the textual representation of this enumeration instance.</p>
		 * 
		 * @return the textual representation for this enumeration instance.
		 */
		public String getValue() {
			return value;
		}

		/**
		 * <p>Gets the code representation of this enumeration instance.</p>
		 * 
		 * @return the code representation for this enumeration instance.
		 */
		public int getCode() {
			return code;
		}
	}

	/**
	 * Shared by the nested enum's lookup methods and by getFeebackData for error reporting.
	 */
	private static ILogger logger = ILPLogManager.getLogger(ILPFeedback.class);
	////////////////////////////////////////////////////////////////////////////////////////////
	
	////////////////////////////////////////////////////////////////////////////////////////////
	//################
	//## Constants
	//################
	
	public final static String ID_FIELD_NAME                  = "ZID";
	/**
	 * Public so that query code can name the same columns the annotations below use. Changing a
	 * value changes the column name the mapping expects in the table.
	 */
	public final static String SCENARIO_ELEMENT_ID_FIELD_NAME = "ZELEMENTID";
	public final static String DATA_FORMAT_FIELD_NAME         = "ZDATAFORMAT";
	public final static String SCORE_MIN_FIELD_NAME           = "ZSCOREMIN";
	public final static String SCORE_MAX_FIELD_NAME           = "ZSCOREMAX";
	public final static String SCORE_RAW_FIELD_NAME           = "ZSCORERAW";
	public final static String SCORE_SCALED_FIELD_NAME        = "ZSCORESCALED";
	public final static String SUCCESS_FIELD_NAME             = "ZSUCCESS";
	public final static String DATE_FIELD_NAME                = "ZDATE";
	public final static String IS_READ_FIELD_NAME             = "ZISREAD";
	public final static String ELEMENT_FK_FIELD_NAME          = "ZELEMENT";
	public final static String USER_FK_FIELD_NAME             = "ZUSER";
	public final static String SPECIFICATION_FK_FIELD_NAME    = "ZSPECIFICATION";
	public final static String TASK_FK_FIELD_NAME             = "ZTASK";
	
	////////////////////////////////////////////////////////////////////////////////////////////
	
	////////////////////////////////////////////////////////////////////////////////////////////
	//################
	//## Database fields
	//################

	@DatabaseField( 
			columnName = ID_FIELD_NAME,
			canBeNull  = false,
			index      = true
			/* field type = String */
			)
	private String id;

	
	@DatabaseField( 
			columnName = SCENARIO_ELEMENT_ID_FIELD_NAME 
			/* field type = String */
			)
	private String elementId;

	/**
	 * Holds the enum's integer code rather than the enum itself. Read it through getDataFormat,
	 * which converts it back, so a stored 2 becomes FEEDBACK_DATA_FORMAT_WHOLE.
	 */
	@DatabaseField( 
			columnName = DATA_FORMAT_FIELD_NAME 
			/* field type = FeedbackDataFormat.code */
			)
	private Integer dataFormat;

	/**
	 * The four score columns are nullable and stored as given. Nothing in this class checks that
	 * the raw or scaled score lies between min and max.
	 */
	@DatabaseField( 
			columnName = SCORE_MIN_FIELD_NAME 
			/* field type = Float */
			)
	private Float scoreMin;

	@DatabaseField( 
			columnName = SCORE_MAX_FIELD_NAME 
			/* field type = Float */
			)
	private Float scoreMax;

	@DatabaseField( 
			columnName = SCORE_RAW_FIELD_NAME 
			/* field type = Float */
			)
	private Float scoreRaw;

	@DatabaseField( 
			columnName = SCORE_SCALED_FIELD_NAME
			/* field type = Float */
			)
	private Float scoreScaled;
	
	
	@DatabaseField( 
			columnName = SUCCESS_FIELD_NAME 
			/* field type = Boolean */
			)
	private Boolean success;

	@DatabaseField( 
			columnName = DATE_FIELD_NAME
			/* field type = DateTime */
			)
	private DateTime feedbackDate;
	
	/**
	 * Explicitly nullable, so isRead() can return null and any caller that unboxes it must handle
	 * that case.
	 */
	@DatabaseField( 	
			columnName = IS_READ_FIELD_NAME,
			canBeNull  = true
			/* field type = Boolean */
			)
	private Boolean isRead;
	////////////////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////////////////////////////////
	//################
	//## Relations
	//################

	@DatabaseField( 
			columnName = ELEMENT_FK_FIELD_NAME, 
			foreign = true, 
			foreignAutoRefresh = true, 
			maxForeignAutoRefreshLevel = 3,
			index = true
			/* refers to = ILPScenarioElement */
			)
	private ILPScenarioElement element;

	
	/**
	 * Like the element link above, this column stores the ILPUser's id. With foreignAutoRefresh,
	 * ORMLite loads the user whenever this feedback is read, following nested auto-refreshed links
	 * at most three levels deep.
	 */
	@DatabaseField( 
			columnName = USER_FK_FIELD_NAME, 
			foreign = true, 
			foreignAutoRefresh = true, 
			maxForeignAutoRefreshLevel = 3,
			index = true
			/* refers to = ILPUser */
			)
	private ILPUser user;

	
	@DatabaseField( 
			columnName = SPECIFICATION_FK_FIELD_NAME, 
			foreign = true, 
			foreignAutoRefresh = true, 
			maxForeignAutoRefreshLevel = 3,
			index = true
			/* refers to = ILPScenarioSpecification */
			)
	private ILPScenarioSpecification specification;

	
	@DatabaseField( 
			columnName = TASK_FK_FIELD_NAME, 
			foreign = true, 
			foreignAutoRefresh = true, 
			maxForeignAutoRefreshLevel = 3,
			index = true
			/* refers to = ILPLessonsTask */
			)
	private ILPLessonsTask task;

	
	/**
	 * ORMLite fills this from ZILPFEEDBACKDATA rows whose ZFEEDBACK column refers to this
	 * feedback. The auto-refresh level cap also bounds the loop where those rows point back here.
	 * On an object constructed in code the field is null until getFeebackData assigns it.
	 */
	@ForeignCollectionField
	private ForeignCollection<ILPFeedbackData> feedbackData;

	////////////////////////////////////////////////////////////////////////////////////////////
	
	
	public ILPFeedback() {
		super();
	}

	public ILPFeedback(String id) {

		// Chains to the no-arg constructor so the superclass setup runs before the id is set. The
		// id column is non-null, so this constructor or setId must supply an id before the row is
		// created.
		this();
		this.id = id;
	}

	public ForeignCollection<ILPFeedbackData> getFeebackData() {

		// Creates the collection only when ORMLite has not set one, as with a feedback built in
		// code rather than read through the DAO.
		if (feedbackData == null) {
			try {
				// The string must match the Java field name feedbackData exactly, because ORMLite
				// locates the field to fill by that name.
				PersistenceManager.getInstance().getFeedbackDao().assignEmptyForeignCollection(this, "feedbackData");
				feedbackData.refreshCollection();
			} 
			catch (SQLException sqle) {
				// On failure the error is logged and an internal-error notice is shown. The method
				// still returns the field, which may then be null.
				logger.error("Could not create empty foreign collection for feedback.feedbackData", sqle);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return feedbackData;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public FeedbackDataFormat getDataFormat() {
		// A null column maps to UNDEFINED without a lookup. Otherwise the stored code goes through
		// FeedbackDataFormat.get, so 1 gives FEEDBACK_DATA_FORMAT_PARTIAL.
		return dataFormat == null ? FeedbackDataFormat.FEEDBACK_DATA_FORMAT_UNDEFINED : FeedbackDataFormat.get(dataFormat);
	}

	public void setDataFormat(Integer dataFormat) {
		// Takes the raw code as given, without checking it against the enum's codes.
		this.dataFormat = dataFormat;
	}

	public void setDataFormat(FeedbackDataFormat dataFormat) {
		// Keeps only the enum's code, so a null argument throws NullPointerException here.
		this.dataFormat = dataFormat.getCode();
	}

	public Float getScoreMin() {
		return scoreMin;
	}

	public void setScoreMin(Float scoreMin) {
		this.scoreMin = scoreMin;
	}

	public Float getScoreMax() {
		return scoreMax;
	}

	public void setScoreMax(Float scoreMax) {
		this.scoreMax = scoreMax;
	}

	public Float getScoreRaw() {
		return scoreRaw;
	}

	public void setScoreRaw(Float scoreRaw) {
		this.scoreRaw = scoreRaw;
	}

	public Float getScoreScaled() {
		return scoreScaled;
	}

	public void setScoreScaled(Float scorescaled) {
		this.scoreScaled = scorescaled;
	}

	public Boolean getSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public Boolean isRead() {
		// Returns the wrapper type, so null means no value was set or the column held null.
		return isRead;
	}

	public void setIsRead(Boolean isRead) {
		this.isRead = isRead;
	}

	public DateTime getFeedbackDate() {
		return feedbackDate;
	}

	public void setFeedbackDate(DateTime feedbackDate) {
		this.feedbackDate = feedbackDate;
	}

	public ILPScenarioElement getElement() {
		return element;
	}

	public void setElement(ILPScenarioElement element) {
		this.element = element;
	}

	public ILPUser getUser() {
		return user;
	}

	public void setUser(ILPUser user) {
		this.user = user;
	}

	public ILPScenarioSpecification getSpecification() {
		return specification;
	}

	public void setSpecification(ILPScenarioSpecification doc) {
		this.specification = doc;
	}

	public ILPLessonsTask getTask() {
		return task;
	}

	public void setTask(ILPLessonsTask task) {
		this.task = task;
	}

	@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		
		// Prints dataFormat as its raw integer code rather than the enum name, and includes each
		// linked object and the collection through their own toString.
		sb.append("ILPFeedback [id=")
		  .append(id)
		  .append(", elementId=")
		  .append(elementId)
		  .append(", dataFormat=")
		  .append(dataFormat)
		  .append(", scoreMin=")
		  .append(scoreMin)
		  .append(", scoreMax=")
		  .append(scoreMax)
		  .append(", scoreRaw=")
		  .append(scoreRaw)
		  .append(", scoreScaled=")
		  .append(scoreScaled)
		  .append(", success=")
		  .append(success)
		  .append(", feedbackDate=")
		  .append(feedbackDate)
		  .append(", element=")
		  .append(element)
		  .append(", user=")
		  .append(user)
		  .append(", specification=")
		  .append(specification)
		  .append(", task=")
		  .append(task)
		  .append(", feedbackData=")
		  .append(feedbackData)
		  .append("]");
		
		return sb.toString();
	}
}
