package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.persistence.BookRepository;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Mapped to table ZILPSHARING by ORMLite. The column constants below feed the field annotations.
 */
@DatabaseTable(tableName = ILPSharing.TABLE_NAME)
public class ILPSharing extends AbstractCoreDataModel {


	//-----------------
	// Inner Enum
	//-----------------
	
	public enum SharedModelType {
		/**
		 * The first argument is a localization key and the second a CSS class. ANSWER uses the
		 * class "exercise", not "answer". UNKNOWN has an empty class.
		 */
		SHARED_MODEL_TYPE_UNKNOWN("unknown", ""), SHARED_MODEL_TYPE_USER_TOPIC("userTopic", "userTopic"), SHARED_MODEL_TYPE_NOTE("note", "note"), SHARED_MODEL_TYPE_ANSWER("answer", "exercise"), SHARED_MODEL_TYPE_SCENARIO("scenario", "scenario"), SHARED_MODEL_TYPE_PERMISSION_DEFINITION("permissionDefinition", "permissionDefinition");
		
		private String localizable;
		private String cssClass;
		
		SharedModelType(String localizable, String cssClass) {
			this.localizable = localizable;
			this.cssClass = cssClass;
		}

		public String getLocalizable() {
			// The key is localized on each call rather than once when the enum is built.
			return LocalizedStrings.localize(localizable);
		}
		
		public String getCssClass() {
			return cssClass;
		}
		
	}	
	
	
	//-----------------
	// Members
	//-----------------

	/**
	 * Logger
	 */
	private static ILogger logger = ILPLogManager.getLogger(ILPSharing.class);
	
	/**
	 * SQL table name
	 */
	public static final String TABLE_NAME = "ZILPSHARING";
	
	/**
	 * creation date column name (DateTime)
	 */
	public static final String CREATION_DATE_FIELD_NAME = "ZCREATIONDATE";
	
	/**
	 * last update column name (DateTime)
	 */
	public static final String LASTUPDATE_NAME = "ZLASTUPDATE";
	
	/**
	 * sharing deleted column name (boolean)
	 */
	public static final String SHARING_DELETED_NAME = "ZSHARINGDELETED";
	
	/**
	 * sharing id column name (String)
	 */
	public static final String SHARING_ID_NAME = "ZSHARINGID";
	
	/**
	 * answer FK name
	 */
	public static final String ANSWER_FK_FIELD_NAME = "ZANSWER";

	/**
	 * group FK name
	 */
	public static final String GROUP_FK_FIELD_NAME = "ZGROUP";
	
	/**
	 * note FK name
	 */
	public static final String NOTE_FK_FIELD_NAME = "ZNOTE";
	
	/**
	 * topic FK name
	 */
	public static final String TOPIC_FK_FIELD_NAME = "ZTOPIC";
		
	/**
	 * user FK name
	 */
	public static final String USER_FK_FIELD_NAME = "ZUSER";
	
	/**
	 * scenario specification FK name
	 */
	public static final String SCENARIO_SPECIFICATION_FK_FIELD_NAME = "ZSCENARIOSPECIFICATION";	
	
	/**
	 * permission definition FK name
	 */
	public static final String PERMISSION_DEFINITION_FK_FIELD_NAME = "ZPERMISSIONDEFINITION";		
	
	/**
	 * sharing transaction FK name
	 */
	public static final String SHARING_TRANSACTION_FK_FIELD_NAME = "ZSHARINGTRANSACTION";		
	
	/**
	 * course product FK name
	 */
	public static final String COURSE_PRODUCT_FK_FIELD_NAME = "ZCOURSEPRODUCT";		

	/**
	 * creation date
	 */
	@DatabaseField(columnName = CREATION_DATE_FIELD_NAME, canBeNull = false)
	private DateTime creationDate;	

	/**
	 * last update date
	 */
	@DatabaseField(columnName = LASTUPDATE_NAME, canBeNull = true)
	private DateTime lastUpdate;	
	
	/**
	 * whether the sharing has been deleted
	 */
	@DatabaseField(columnName = SHARING_DELETED_NAME, canBeNull = true)
	private boolean sharingDeleted;	
	
	/**
	 * unique identifier of this sharing
	 */
	@DatabaseField(columnName = SHARING_ID_NAME, canBeNull = false, index = true)	
	private String sharingID;
	
	/**
	 * (possibly null) answer associated with this sharing
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = ANSWER_FK_FIELD_NAME, index = true)
	private ILPAnswer answer;	
	
	/**
	 * (possibly null) note associated with this sharing
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = NOTE_FK_FIELD_NAME, index = true)
	private ILPNote note;						
	
	/**
	 * (possibly null) topic associated with this sharing
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = TOPIC_FK_FIELD_NAME, index = true)
	private ILPTopic topic;		

	/**
	 * (possibly null) scenarioSpecification associated with this sharing
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = SCENARIO_SPECIFICATION_FK_FIELD_NAME, index = true)
	private ILPScenarioSpecification scenarioSpecification;	
	
	/**
	 * (possibly null) permissionDefinition associated with this sharing
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = PERMISSION_DEFINITION_FK_FIELD_NAME, index = true)
	private ILPPermissionDefinition permissionDefinition;		
	
	/**
	 * (possibly null) sharing transaction associated with this sharing
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = SHARING_TRANSACTION_FK_FIELD_NAME, index = true)
	private ILPSharingTransaction sharingTransaction;		
	

	//-----------------
	// Methods
	//-----------------	
	
	/**
	 * Gets creation Date
	 * @return DateTime
	 */
	public DateTime getCreationDate() {
		return creationDate;
	}
	
	/**
	 * Sets creation Date
	 * @param creationDate DateTime
	 */
	public void setCreationDate(DateTime creationDate) {
		this.creationDate = creationDate;
	}		

	/**
	 * Gets last update Date
	 * @return DateTime
	 */
	public DateTime getLastUpdate() {
		return lastUpdate;
	}
	
	/**
	 * Sets last update Date
	 * @param lastUpdate DateTime
	 */
	public void setLastUpdate(DateTime lastUpdate) {
		this.lastUpdate = lastUpdate;
	}		
	
	/**
	 * Gets whether the sharing has been deleted
	 * @return boolean
	 */
	public boolean getSharingDeleted() {
		return sharingDeleted;
	}

	/**
	 * Sets sharing deleted information
	 * @param sharingDeleted boolean
	 */
	public void setSharingDeleted(boolean sharingDeleted) {
		this.sharingDeleted = sharingDeleted;
	}	
	
	/**
	 * Gets sharingID
	 * @return String
	 */
	public String getSharingID() {
		return sharingID;
	}
	
	/**
	 * Sets sharingID
	 * @param sharingID String
	 */
	public void setSharingID(String sharingID) {
		this.sharingID = sharingID;
	}	
	
	/**
	 * Gets answer (if there is one)
	 * @return ILPAnswer
	 */
	public ILPAnswer getAnswer() {
		return answer;
	}	
	
	/**
	 * Sets answer
	 * @param answer ILPAnswer
	 */
	public void setAnswer(ILPAnswer answer) {
		this.answer = answer;
	}		
	
	/**
	 * Gets note (if there is one)
	 * @return ILPNote
	 */
	public ILPNote getNote() {
		return note;
	}
	
	/**
	 * Sets note
	 * @param note ILPNote
	 */
	public void setNote(ILPNote note) {
		this.note = note;
	}	
	
	/**
	 * Gets topic (if there is one)
	 * @return ILPTopic
	 */
	public ILPTopic getTopic() {
		return topic;
	}
	
	/**
	 * Sets topic
	 * @param topic ILPTopic
	 */
	public void setTopic(ILPTopic topic) {
		this.topic = topic;
	}		
	
	/**
	 * Gets scenarioSpecification (if there is one)
	 * @return ILPScenarioSpecification
	 */
	public ILPScenarioSpecification getScenarioSpecification() {
		return scenarioSpecification;
	}
	
	/**
	 * Sets scenarioSpecification
	 * @param scenarioSpecification ILPScenarioSpecification
	 */
	public void setScenarioSpecification(ILPScenarioSpecification scenarioSpecification) {
		this.scenarioSpecification = scenarioSpecification;
	}		
	
	/**
	 * Gets permissionDefinition (if there is one)
	 * @return ILPPermissionDefinition
	 */
	public ILPPermissionDefinition getPermissionDefinition() {
		return permissionDefinition;
	}
	
	/**
	 * Sets permissionDefinition
	 * @param permissionDefinition ILPPermissionDefinition
	 */
	public void setPermissionDefinition(ILPPermissionDefinition permissionDefinition) {
		this.permissionDefinition = permissionDefinition;
	}			
	
	/**
	 * Hashcode
	 * @return integer
	 */
	@Override
	public int hashCode() {
		// Example: for super hash h and sharingID "A", the result is 31*h + 65. A null ID
		// contributes 0.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((sharingID == null) ? 0 : sharingID.hashCode());
		return result;
	}	
	
	/**
	 * Compare this (sharing) to another
	 * (identify equality based on sharingID)
	 * @param obj Object (to test against)
	 * @return boolean
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The base-class equality must hold as well as a matching sharingID.
		if (!super.equals(obj))
			return false;
		// Requires the exact same runtime class, so a subclass instance is never equal to an
		// ILPSharing.
		if (getClass() != obj.getClass())
			return false;
		ILPSharing other = (ILPSharing) obj;
		// Two sharings that both lack a sharingID are treated as equal by this check.
		if (sharingID == null) {
			if (other.sharingID != null)
				return false;
		} else if (!sharingID.equals(other.sharingID))
			return false;
		return true;
	}		
	

	/**
	 * to String
	 * @return String
	 */
	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append("ILPSharing [sharingID=");
		ret.append(sharingID);
		ret.append("]");
		return ret.toString();
	}	
	
	/**
	 * Creates a unique sharingID string (upper-case random UUID)
	 * @return String
	 */
	public static String newSharingID()  {
		// A random UUID in its 36-character form with hyphens. Upper-casing makes its hex letters
		// A–F, for example "1F0C…-…".
		UUID uuid = UUID.randomUUID();		
		return uuid.toString().toUpperCase();
	}	
	
	/**
	 * Gets sharingTransaction
	 * @return ILPSharingTransaction
	 */
	public ILPSharingTransaction getSharingTransaction() {
		return sharingTransaction;
	}	
	
	/**
	 * Sets sharingTransaction
	 * @param sharingTransaction ILPSharingTransaction
	 */
	public void setSharingTransaction(ILPSharingTransaction sharingTransaction) {
		this.sharingTransaction = sharingTransaction;
	}	
	
	/**
	 * Gets course title
	 * @return String
	 */
	public String getCourseTitle() {
		
		// A product-reference scope takes priority over the course derived from the issue.
		try {
			
			//---------------------------------
			// Product reference
			//---------------------------------
			
			if (getPermissionDefinition() != null && getPermissionDefinition().getPermissionTypeDefinition().getScopeTypeEnum() == ILPPermissionTypeDefinition.ScopeType.PERMISSION_SCOPE_PRODUCTREFERENCE) {
				String productReference = getPermissionDefinition().getPermissionScopeValue();
				// The product is used without a null check here. A missing product ends in the
				// catch below and gives an empty title.
				ILPEProduct product = BookRepository.getInstance().findEProductByReference(productReference);
				
				if (product.isCourseProduct()) {
					return product.getCourseProduct().getTitle();
				}
				else if (product.isIssueProduct()) {
					// A product that is neither a course nor an issue product falls through to the
					// issue-based course title.
					return product.getIssueProduct().getTitle();
				}
			}

			
			//---------------------------------
			// Issue def
			//---------------------------------
			
			return getCourse() != null ? getCourse().getTitle() : "";
			
		}
		catch (Exception ex) {
			// Logged as an error. The method then returns an empty string.
			ILPSharing.logger.error("Could not get courseTitle from sharing. " + this, ex);
		}
		
		return "";
	}
	
	/**
	 * Gets course
	 * @return ILPCourseDef
	 */
	public ILPCourseDef getCourse() {
		// Null whenever getIssue finds no issue, for example for a scenario sharing.
		if (getIssue() != null) {
			return getIssue().getCourse();
		}		
		return null;		
	}
	
	/**
	 * Gets issue
	 * @return ILPIssueDef
	 */
	public ILPIssueDef getIssue() {
		// The precedence is note, topic, answer, then the permission definition's exercise. A
		// scenario specification has no path to an issue, so it yields null.
		if (getNote() != null) {
			return getNote().getIssue();
		}
		if (getTopic() != null) {
			return getTopic().getIssue();
		}
		if (getAnswer() != null) {
			// No null checks on question or exercise. A missing link throws NullPointerException
			// to the caller.
			return getAnswer().getQuestion().getExercise().getIssue();
		}
		if (getPermissionDefinition() != null && getPermissionDefinition().getExercise() != null) {
			return getPermissionDefinition().getExercise().getIssue();
		}		
		return null;		
	}
	
	/**
	 * Gets a nice title for this sharing
	 * @return String
	 */
	public String getTitle() {
		
		try {
			
			//---------------------------------
			// Topic
			//---------------------------------
						
			if (getTopic() != null) {
				// getTitle checks topic before note, whereas getSharedModelType and getSharedModel
				// check note first. With both set, the title comes from the topic while the type
				// reports a note.
				return getTopic().getTitle();
			}
			
			//---------------------------------
			// Note
			//---------------------------------
			
			if (getNote() != null) {
				return getNote().getAnyTitle();
			}
						
			//---------------------------------
			// Answer
			//---------------------------------
									
			if (getAnswer() != null) {
				// Needs the answer's question and its exercise to be set. A null along that chain
				// ends in the catch below with an empty title.
				return LocalizedStrings.localize("sharing.label.answer") + ": " + getAnswer().getQuestion().getExercise().getTitle();
			}
			
			//---------------------------------
			// Scenario
			//---------------------------------
			
			if (getScenarioSpecification() != null) {
				return getScenarioSpecification().getName();
			}			
			
			//---------------------------------
			// PermissionDefinition
			//---------------------------------
			
			if (getPermissionDefinition() == null) {
				// A sharing with no model at all has an empty title.
				return "";
			}			
			
			if (getPermissionDefinition().getExercise() != null) {
				
				if (getPermissionDefinition().getExercise().getNodeId() != null) {
					
					String exerciseTitle = getPermissionDefinition().getExercise().getTitle();
					
					if (StringHelper.isBlank(exerciseTitle)) {
						// A blank exercise title falls back to the exercise id. Example: title ""
						// with id "ex1" and node 4 gives "ex1, <localized node label>: 4".
						exerciseTitle = getPermissionDefinition().getExercise().getExerciseId();
					}
					
					// Passed through StringHelper with length 25 before the node label is
					// appended.
					exerciseTitle = StringHelper.truncate_toLength(exerciseTitle, 25);
					
					return exerciseTitle + ", " + LocalizedStrings.localize("label.toolitem.node") + ": " + getPermissionDefinition().getExercise().getNodeId();
				}
				else {
					// Without a node id, title and reference are joined as they are, with no blank
					// fallback and no truncation.
					return getPermissionDefinition().getExercise().getTitle() + ", " + getPermissionDefinition().getExercise().getReference();
				}
								
			}
			
			//---------------------------------
			// Product reference
			//---------------------------------
			
			if (getPermissionDefinition().getPermissionTypeDefinition().getScopeTypeEnum() != ILPPermissionTypeDefinition.ScopeType.PERMISSION_SCOPE_PRODUCTREFERENCE) {
				// Only a product-reference scope is resolved further. Any other scope without an
				// exercise yields an empty title.
				return "";
			}
			
			ILPEProduct product = BookRepository.getInstance().findEProductByReference(getPermissionDefinition().getPermissionScopeValue());
			// A product reference with no matching product is logged as a warning and gives an
			// empty title.
			if (product == null) {
				ILPSharing.logger.warn("No eProduct found with productReference in permissionScopeValue: " + getPermissionDefinition());
				return "";
			}
			
			if (product.isCourseProduct()) {
				return LocalizedStrings.localize("label.sharing.whole.ebook"); 
			}
			else if (product.isIssueProduct()) {
				return LocalizedStrings.localize("label.sharing.whole.issue") + " " + product.getIssueProduct().getTitle();
			}
			else {
				return product.getTitle();
			}
			
		}
		catch (Exception ex) {
			// Any exception in the chains above is logged with this sharing's toString and turned
			// into an empty title instead of being thrown.
			ILPSharing.logger.error("Could not determine title of sharing: " + this, ex);
			return "";		
		}
		
		
	}
	
	
	/**
	 * Gets SharedModelType
	 * @return SharedModelType
	 */
	public SharedModelType getSharedModelType() {
			
		//---------------------------------
		// Note
		//---------------------------------
		
		if (getNote() != null) {
			// The precedence is note, topic, answer, scenario, permission definition. It must stay
			// the same as in getSharedModel so that the reported type matches the returned model.
			return SharedModelType.SHARED_MODEL_TYPE_NOTE;
		}
		
		//---------------------------------
		// Topic
		//---------------------------------
		
		if (getTopic() != null) {
			return SharedModelType.SHARED_MODEL_TYPE_USER_TOPIC;
		}
							
		//---------------------------------
		// Answer
		//---------------------------------
		
		if (getAnswer() != null) {
			return SharedModelType.SHARED_MODEL_TYPE_ANSWER;
		}
		
		//---------------------------------
		// Scenario
		//---------------------------------
		
		if (getScenarioSpecification() != null) {
			return SharedModelType.SHARED_MODEL_TYPE_SCENARIO;
		}		
		
		//---------------------------------
		// PermissionDefinition
		//---------------------------------
		
		if (getPermissionDefinition() != null) {
			return SharedModelType.SHARED_MODEL_TYPE_PERMISSION_DEFINITION;
		}	
			
			
		// Reached only when none of the five model references is set.
		return SharedModelType.SHARED_MODEL_TYPE_UNKNOWN;
		
	}
	
	
	/**
	 * Gets SharedModel
	 * @return SharingModel
	 */
	public SharingModel getSharedModel() {
			
		//---------------------------------
		// Note
		//---------------------------------
		
		if (getNote() != null) {
			// Same precedence as getSharedModelType.
			return getNote();
		}
		
		//---------------------------------
		// Topic
		//---------------------------------
		
		if (getTopic() != null) {
			return getTopic();
		}
							
		//---------------------------------
		// Answer
		//---------------------------------
		
		if (getAnswer() != null) {
			return getAnswer();
		}
		
		//---------------------------------
		// Scenario
		//---------------------------------
		
		if (getScenarioSpecification() != null) {
			return getScenarioSpecification();
		}		
		
		//---------------------------------
		// PermissionDefinition
		//---------------------------------
		
		if (getPermissionDefinition() != null) {
			return getPermissionDefinition();
		}			
			
		return null;
		
	}
	
	
	/**
	 * Sets shared model
	 * null not possible!
	 * @param model SharingModel
	 */
	public void setSharedModel(SharingModel model) {
		
		// The first matching type wins, and only that one foreign key is set; the others are left
		// as they are. A sharing that already holds a topic and is given a note keeps both, and
		// getSharedModel then returns the note. A null model matches no branch and reaches the
		// else, where model.getClass() throws NullPointerException.
		if (model instanceof ILPTopic) {
			setTopic((ILPTopic) model);
		}
		else if (model instanceof ILPAnswer) {
			setAnswer((ILPAnswer) model);
		}
		else if (model instanceof ILPNote) {
			setNote((ILPNote) model);
		}
		else if (model instanceof ILPScenarioSpecification) {
			setScenarioSpecification((ILPScenarioSpecification) model);
		}
		else if (model instanceof ILPPermissionDefinition) {
			setPermissionDefinition((ILPPermissionDefinition) model);
		}	
		else {
			// An unsupported model class is only logged. No field is changed.
			logger.warn("Unsupported sharing model class found: " + model.getClass().getSimpleName());
		}
		
	}
	
}
