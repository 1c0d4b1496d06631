/*
 * Persists a scenario specification as an ORMLite row and links it to a course definition, a user,
 * a resource file, a scenario definition and a lessons task. The scenario XML is found either
 * through the linked resource or through a file named after the id in the scenarios directory. Two
 * importer classes read requirements from that XML or import it; the methods for the scenario
 * player need a task and run the second importer in offline mode. The property column holds JSON
 * that is parsed lazily into three non-persisted caches: specification type, communication service
 * and trigger actions per trigger point. Failures are mostly logged and answered with false, null
 * or an empty value rather than thrown.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.book.syn.importer.ScenarioSpecificationImporter;
import ch.miretec.ilp.book.syn.importer.ScenarioSpecificationImporter2;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang3.ArrayUtils;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps to the ZILPSCENARIOSPECIFICATION table; the pk and sharings fields used below are inherited
 * from AbstractSharingModel.
 */
@DatabaseTable(tableName = ILPScenarioSpecification.TABLE_NAME)
public class ILPScenarioSpecification extends AbstractSharingModel {

	/**
	 * Tells which external service a specification talks to; its code is what the property JSON
	 * stores under communicationService.
	 */
	public enum ScenarioCommunicationService {
		COMMUNICATION_SERVICE_NONE(0),
		COMMUNICATION_SERVICE_VELEDES_LMS(1);

		/**
		 * Integer stored in JSON and used as the key of the lookup map.
		 */
		private int code;

		ScenarioCommunicationService(int code) {
			this.code = code;
		}

		public int getCode() {
			return this.code;
		}

		/**
		 * Resolves a stored code through the lookup map, e.g. 1 gives
		 * COMMUNICATION_SERVICE_VELEDES_LMS.
		 */
		public static ScenarioCommunicationService get(int code) {
			try {
				return lookup.get(code);
			} catch (Exception e) {
				logger.warn("Undefined ScenarioCommunicationService code: " + code + ", defaulting to " + COMMUNICATION_SERVICE_NONE.name());
				return COMMUNICATION_SERVICE_NONE;
			}
		}

		/**
		 * Parses the string first, so a non-numeric or null value throws NumberFormatException
		 * inside the try and falls back to COMMUNICATION_SERVICE_NONE with a warning; "1" resolves
		 * like get(1).
		 */
		public static ScenarioCommunicationService get(String code) {
			try {
				int c = Integer.parseInt(code);
				return lookup.get(c);
			} catch (Exception e) {
				logger.warn("Undefined ScenarioCommunicationService code: " + code + ", defaulting to " + COMMUNICATION_SERVICE_NONE.name());
				return COMMUNICATION_SERVICE_NONE;
			}
		}

		/**
		 * Filled by the static block below, which runs after every constant exists; a repeated
		 * code would overwrite the entry of the earlier constant.
		 */
		private static final Map<Integer, ScenarioCommunicationService> lookup = new HashMap<Integer, ScenarioCommunicationService>();
		static {
			for (ScenarioCommunicationService s: EnumSet.allOf(ScenarioCommunicationService.class))
				lookup.put(s.getCode(), s);
		}
	}

	/**
	 * Actions that can be attached to a trigger point in the property JSON; code 0 marks an entry
	 * that parsePropertyJSON skips.
	 */
	public enum ScenarioTriggerAction {
		SCENARIO_TRIGGER_ACTION_UNDEFINED(0),
		SCENARIO_TRIGGER_ACTION_SUBMIT_RESULTS(1),
		SCENARIO_TRIGGER_ACTION_SCENARIO_VISITED(2);

		private int code;

		ScenarioTriggerAction(int code) {
			this.code = code;
		}

		public int getCode() {
			return this.code;
		}

		public static ScenarioTriggerAction get(int code) {
			try {
				return lookup.get(code);
			} catch (Exception e) {
				logger.warn("Undefined ScenarioTriggerAction code: " + code + ", defaulting to " + SCENARIO_TRIGGER_ACTION_UNDEFINED.name());
				return SCENARIO_TRIGGER_ACTION_UNDEFINED;
			}
		}

		/**
		 * Same parsing rule as the other enums: text that is not a number falls back to
		 * SCENARIO_TRIGGER_ACTION_UNDEFINED.
		 */
		public static ScenarioTriggerAction get(String code) {
			try {
				int c = Integer.parseInt(code);
				return lookup.get(c);
			} catch (Exception e) {
				logger.warn("Undefined ScenarioTriggerAction code: " + code + ", defaulting to " + SCENARIO_TRIGGER_ACTION_UNDEFINED.name());
				return SCENARIO_TRIGGER_ACTION_UNDEFINED;
			}
		}

		/**
		 * Filled once at class initialisation from all constants, keyed by code.
		 */
		private static final Map<Integer, ScenarioTriggerAction> lookup = new HashMap<Integer, ScenarioTriggerAction>();
		static {
			for (ScenarioTriggerAction s: EnumSet.allOf(ScenarioTriggerAction.class))
				lookup.put(s.getCode(), s);
		}
	}

	/**
	 * Moments at which a trigger can fire; entries with UNDEFINED (0) are dropped while triggers
	 * are parsed.
	 */
	public enum ScenarioTriggerPoint {
		SCENARIO_TRIGGER_POINT_UNDEFINED(0),
		SCENARIO_TRIGGER_POINT_START(1),
		SCENARIO_TRIGGER_POINT_END(2);

		private int code;

		ScenarioTriggerPoint(int code) {
			this.code = code;
		}

		public int getCode() {
			return this.code;
		}

		public static ScenarioTriggerPoint get(int code) {
			try {
				return lookup.get(code);
			} catch (Exception e) {
				logger.warn("Undefined ScenarioTriggerPoint code: " + code + ", defaulting to " + SCENARIO_TRIGGER_POINT_UNDEFINED.name());
				return SCENARIO_TRIGGER_POINT_UNDEFINED;
			}
		}

		/**
		 * Text that is not a number falls back to SCENARIO_TRIGGER_POINT_UNDEFINED with a warning.
		 */
		public static ScenarioTriggerPoint get(String code) {
			try {
				int c = Integer.parseInt(code);
				return lookup.get(c);
			} catch (Exception e) {
				logger.warn("Undefined ScenarioTriggerPoint code: " + code + ", defaulting to " + SCENARIO_TRIGGER_POINT_UNDEFINED.name());
				return SCENARIO_TRIGGER_POINT_UNDEFINED;
			}
		}

		private static final Map<Integer, ScenarioTriggerPoint> lookup = new HashMap<Integer, ScenarioTriggerPoint>();
		static {
			for (ScenarioTriggerPoint s: EnumSet.allOf(ScenarioTriggerPoint.class))
				lookup.put(s.getCode(), s);
		}
	}

	/**
	 * Pairs each specification type code with the communication service it implies: ETEST (1) goes
	 * with the LMS service, UNDEFINED (0) with none.
	 */
	public enum SpecificationType {
		SCENARIO_SPECIFICATION_TYPE_UNDEFINED(0,ScenarioCommunicationService.COMMUNICATION_SERVICE_NONE),
		SCENARIO_SPECIFICATION_TYPE_ETEST(1,ScenarioCommunicationService.COMMUNICATION_SERVICE_VELEDES_LMS);

		private int code;
		private ScenarioCommunicationService commService;

		SpecificationType(int code, ScenarioCommunicationService commService) {
			this.code = code;
			this.commService = commService;
		}

		public int getCode() {
			return this.code;
		}

		/**
		 * Default that belongs to the type; it is separate from the communicationService value
		 * parsed from the property JSON.
		 */
		public ScenarioCommunicationService getCommunicationService() {
			return commService;
		}

		public static SpecificationType get(int code) {
			try {
				return lookup.get(code);
			} catch (Exception e) {
				logger.warn("Undefined ScenarioSpecificationType code: " + code + ", defaulting to " + SCENARIO_SPECIFICATION_TYPE_UNDEFINED.name());
				return SCENARIO_SPECIFICATION_TYPE_UNDEFINED;
			}
		}

		/**
		 * Text that is not a number falls back to SCENARIO_SPECIFICATION_TYPE_UNDEFINED with a
		 * warning.
		 */
		public static SpecificationType get(String code) {
			try {
				int c = Integer.parseInt(code);
				return lookup.get(c);
			} catch (Exception e) {
				logger.warn("Undefined ScenarioSpecificationType code: " + code + ", defaulting to " + SCENARIO_SPECIFICATION_TYPE_UNDEFINED.name());
				return SCENARIO_SPECIFICATION_TYPE_UNDEFINED;
			}
		}

		private static final Map<Integer, SpecificationType> lookup = new HashMap<Integer, SpecificationType>();
		static {
			for (SpecificationType s: EnumSet.allOf(SpecificationType.class))
				lookup.put(s.getCode(), s);
		}

	}

	/**
	 * The nested enums log through this logger too when a code string cannot be parsed.
	 */
	private static ILogger logger = ILPLogManager.getLogger(ILPScenarioSpecification.class); 

	/**
	 * Values written by setSpecificationVersionLegacy and setSpecificationVersionForTaskScenario.
	 */
	public static final int SPECIFICATION_VERSION_LEGACY = 1;
	public static final int SPECIFICATION_VERSION_TASK = 2;

	/**
	 * Token in a start command template; toJSONObject(String, String) replaces it with the pk of
	 * the scenario definition.
	 */
	public static final String BASE_COMMAND_DEF_PK_PLACEHOLDER = "${definitionPk}";

	/**
	 * Keys of the object built by toJSONObject().
	 */
	private static final String JSON_KEY_SPECIFICATION_PK = "specificationPk";
	private static final String JSON_KEY_SPECIFICATION_NAME = "name";
	private static final String JSON_KEY_SPECIFICATION_DESCRIPTION = "description";
	private static final String JSON_KEY_DEFINITION_PK = "definitionPk";
	private static final String JSON_KEY_DEFINITION_DURATION = "duration";
	private static final String JSON_KEY_DEFINITION_ELEMENTS_TOTAL = "elementsSize";
	private static final String JSON_KEY_START_COMMAND = "startCommand";

	/**
	 * Joined with the id and ".xml" in getFileName.
	 */
	public static final String SCENARIO_FILE_PREFIX = "scenario_";

	//-----------------------------
	// table and field names
	//-----------------------------

	public static final String TABLE_NAME = "ZILPSCENARIOSPECIFICATION";
	public static final String ID_FIELD_NAME = "ZID";
	public static final String NAME_FIELD_NAME = "ZNAME";
	public static final String DESCRIPTION_FIELD_NAME = "ZDESCRIPTION";
	public static final String AUTOCREATE_FIELD_NAME = "ZAUTOCREATE";
	public static final String ACTIVE_FIELD_NAME = "ZACTIVE";
	public static final String PROPERTY_FIELD_NAME = "ZPROPERTY";
	public static final String DELETED_FIELD_NAME = "ZDELETED";
	public static final String VERSION_FIELD_NAME = "ZVERSION";
	public static final String REQUIRE_ALL_ELEMENTS_FIELD_NAME = "ZREQUIREALLELEMENTS";
	public static final String CREATION_DATE_FIELD_NAME = "ZCREATIONDATE";
	public static final String LASTSYNC_FIELD_NAME = "ZLASTSYNC";
	public static final String TOUCHDATE_FIELD_NAME = "ZTOUCHDATE";

	/**
	 * Foreign-key columns for the linked course definition, user, resource, scenario definition
	 * and task.
	 */
	public static final String COURSEDEF_FK_FIELD_NAME = "ZCOURSEDEF";
	public static final String USER_FK_FIELD_NAME = "ZUSER";
	public static final String RESOURCE_FK_FIELD_NAME = "ZRESOURCE";
	public static final String SCENARIO_DEFINITION_FK_FIELD_NAME = "ZDEFINITION";
	public static final String TASK_FK_FIELD_NAME = "ZTASK";

	//-----------------------------
	// fields
	//-----------------------------
	
	@DatabaseField(columnName=ID_FIELD_NAME, canBeNull=false, index = true)
	private String id;

	@DatabaseField(columnName=NAME_FIELD_NAME, canBeNull=false, index = true)
	private String name;

	@DatabaseField(columnName=DESCRIPTION_FIELD_NAME, canBeNull=true)
	private String description;

	/**
	 * Initial values for a newly created specification: auto-create and active are on, deleted is
	 * off.
	 */
	@DatabaseField(columnName=AUTOCREATE_FIELD_NAME, canBeNull=true)
	private Boolean autoCreate = true;

	@DatabaseField(columnName=ACTIVE_FIELD_NAME, canBeNull=true)
	private Boolean active = true;

	@DatabaseField(columnName=DELETED_FIELD_NAME, canBeNull=true)
	private Boolean deleted = false;

	@DatabaseField(columnName=CREATION_DATE_FIELD_NAME)
	private DateTime creationDate;

	/**
	 * Raw JSON text, parsed lazily by parsePropertyJSON into type, communicationService and
	 * trigger.
	 */
	@DatabaseField(columnName=PROPERTY_FIELD_NAME, canBeNull = true)
	private String property;

	/**
	 * Holds SPECIFICATION_VERSION_LEGACY or SPECIFICATION_VERSION_TASK when set through the helper
	 * setters.
	 */
	@DatabaseField(columnName=VERSION_FIELD_NAME, canBeNull = true)
	private Integer version;

	/**
	 * No default is assigned, so this may be null and callers that unbox it must handle that.
	 */
	@DatabaseField(columnName=REQUIRE_ALL_ELEMENTS_FIELD_NAME, canBeNull = true)
	private Boolean requireAllElements;

	@DatabaseField(columnName=TOUCHDATE_FIELD_NAME, canBeNull=true, index = true)
	private DateTime touchDate;

	@DatabaseField(columnName=LASTSYNC_FIELD_NAME, canBeNull=true)
	private DateTime lastSync;

	/**
	 * Referenced rows are loaded automatically together with this one, up to three nested levels
	 * deep.
	 */
	@DatabaseField(columnName = COURSEDEF_FK_FIELD_NAME, foreign=true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel=3, index = true)
	private ILPCourseDef courseDef;

	@DatabaseField(columnName = USER_FK_FIELD_NAME, foreign=true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel=3, index = true)
	private ILPUser user;

	@DatabaseField(columnName = RESOURCE_FK_FIELD_NAME, foreign=true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel=3, index = true)
	private ILPResource resource;

	@DatabaseField(columnName = SCENARIO_DEFINITION_FK_FIELD_NAME, foreign=true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel=3, index = true)
	private ILPScenarioDefinition scenarioDefinition;

	/**
	 * Set for specifications that come from lessons; whether it is present changes how file paths
	 * are resolved and is required by the scenario player methods.
	 */
	@DatabaseField(columnName = TASK_FK_FIELD_NAME, foreign = true, foreignAutoRefresh = true, index = true)
	private ILPLessonsTask task;

	/**
	 * These fields carry no annotation, so they are not persisted: they are caches derived from
	 * property, reset and refilled together by parsePropertyJSON.
	 */
	private SpecificationType type;
	private ScenarioCommunicationService communicationService;
	/**
	 * For each trigger point, the distinct actions to run; stays null until a property with a
	 * triggers array has been parsed.
	 */
	private Map<ScenarioTriggerPoint, Set<ScenarioTriggerAction>> trigger;

	//-----------------------------
	// constructors
	//-----------------------------

	public ILPScenarioSpecification() {
		// Assigns a fresh random UUID as id and binds the specification to the current user of the
		// current profile, so a current profile must exist.
		super();
		this.id = UUID.randomUUID().toString();
		this.user = ILPProfileManager.instance().getCurrentProfile().getCurrentUser();
	}

	public ILPScenarioSpecification(String id, ILPUser user) {
		// Takes an existing id and owner; courseDef stays null.
		super();
		this.id = id;
		this.user = user;
	}

	public ILPScenarioSpecification(String id, ILPCourseDef courseDef) {
		// Variant for a specification bound to a course; user stays null, which getOwnedBy treats
		// as not owned by the current user.
		super();
		this.id = id;
		this.courseDef = courseDef;
	}

	//-----------------------------
	// getter / setter
	//-----------------------------

	public ILPScenarioDefinition.ScenarioOwner getOwnedBy() {
		// Checks run in priority order: a specification of the current user counts as the user's
		// even if it was also received by sharing or belongs to a course; courseDef decides only
		// when neither earlier check matched.
		if (getUser() != null && getUser().equals(ILPProfileManager.instance().getCurrentProfile().getCurrentUser())) {
			return ILPScenarioDefinition.ScenarioOwner.SCENARIO_OWNER_USER;
		} else if (getSharingTypeEnum() == SharingModel.SharingType.SHARING_TYPE_RECEIVED) {
			return ILPScenarioDefinition.ScenarioOwner.SCENARIO_OWNER_SHARING_RECEIVED;
		} else if (getCourseDef() != null) {
			return ILPScenarioDefinition.ScenarioOwner.SCENARIO_OWNER_EBOOK;
		}
		return ILPScenarioDefinition.ScenarioOwner.SCENARIO_OWNER_UNDEFINED;
	}

	public List<ILPScenarioRequirement> getRequirements() {
		// Without a scenario definition, requirements are read from the XML, preferring the stored
		// bytes of the resource over the local file; once loaded, a new empty list is returned.
		if (!isLoaded()) {
			ScenarioSpecificationImporter importer = new ScenarioSpecificationImporter();
			if (resource != null) {
				return importer.readRequirements(resource.getData());
			}
			return importer.readRequirements(new File(getLocalFilePath()));
		} else {
			return new ArrayList<ILPScenarioRequirement>();
		}
	}

	public boolean hasRequirementsInstalled() {
		// Uses the same source order as getRequirements; when there is neither a resource nor an
		// existing local file, nothing is required and the answer is true.
		ScenarioSpecificationImporter importer = new ScenarioSpecificationImporter();
		if (resource != null) {
			return importer.allRequirementsInstalled(resource.getData());
		} 
		File tmp = new File(getLocalFilePath());
		if (tmp != null && tmp.exists()) {
			return importer.allRequirementsInstalled(tmp);
		}
		return true;
	}
	
	public boolean hasRequirementsInstalledForScenarioPlayer() {
		try {
			// Reloads the resource row first so the data checked is what the database currently
			// holds.
			PersistenceManager.getInstance().getResourceDao().refresh(resource);
			ScenarioSpecificationImporter2 importer = new ScenarioSpecificationImporter2();
			importer.setOffline(true);
			if (resource != null && resource.getData() != null) {
				return importer.checkRequirementsBytes(resource.getData());
			}
			// getLocalFilePathForLerneinheitXML throws when there is no task; the catch turns that
			// into false.
			File tmp = new File(getLocalFilePathForLerneinheitXML());
			if (tmp != null && tmp.exists()) {
				return importer.checkRequirementsFile(tmp);
			}
		} catch (Exception e) {
			logger.warn("Could not check if specification has requirements installed, specification: " + this, e);
			return false;
		}
		// Reached when neither stored bytes nor an existing file are available, which counts as
		// nothing missing.
		return true;
	}

	public boolean importScenarioSpecification() {
		try {
			ScenarioSpecificationImporter importer = new ScenarioSpecificationImporter();
			// Same source order as getRequirements: stored bytes first, then the local file.
			if (resource != null) {
				importer.loadSpecification(resource.getData(), true, false);
			} else {
				importer.loadSpecification(new File(getLocalFilePath()),true);
			}
			// Dynamic scenarios need their elements built after import; the check reads the
			// scenarioDefinition of this instance, so it only applies once the definition is set
			// here.
			if (isLoaded() && getScenarioDefinition().getType() == ILPScenarioDefinition.ScenarioType.SCENARIO_TYPE_DYNAMIC) {
				ILPScenarioManager.getInstance().buildDynamicScenarioElements(this);
			}
			// Any exception from loading or building is logged and reported as false; nothing is
			// rethrown.
			logger.info("Successfully imported scenarioSpecification: " + this);
			return true;
		} catch (Exception e) {
			logger.warn("Could not import scenarioSpecification: " + this, e);
			return false;
		} 
	}

	public boolean importScenarioSpecificationForScenarioPlayer() {
		try {
			PersistenceManager.getInstance().getResourceDao().refresh(resource);
			ScenarioSpecificationImporter2 importer = new ScenarioSpecificationImporter2();
			importer.setOffline(true);
			// Requires a task: the path getter throws without one, and the task is also passed on
			// to the import.
			importer.importFromFile(new File(getLocalFilePathForLerneinheitXML()), this.getTask());
			logger.info("Successfully imported scenarioSpecification: " + this);
			return true;
		} catch (Exception e) {
			logger.warn("Could not import scenarioSpecification: " + this, e);
			return false;
		} 
	}

	
	/**
	 * Looks up the course referenced by one scenario element in the lessons XML; returns null when
	 * the task is missing or the lookup throws.
	 */
	public ILPCourseProduct fetchReferencedCourseFromScenarioElementWithId(String elementId) {
		try {
			PersistenceManager.getInstance().getResourceDao().refresh(resource);
			ScenarioSpecificationImporter2 importer = new ScenarioSpecificationImporter2();
			importer.setOffline(true);
			return importer.findCourseForElement(new File(getLocalFilePathForLerneinheitXML()), elementId);
		} catch (Exception e) {
			logger.warn("Could not fetch referenced course for element with id: " + elementId, e);
			return null;
		}
	}
	
	/**
	 * A specification counts as loaded once a scenario definition is linked; getRequirements and
	 * importScenarioSpecification branch on this.
	 */
	public boolean isLoaded() {
		return this.getScenarioDefinition() != null;
	}

	public boolean allElementsLoaded() {
		// True when the repository reports no scenario elements without a model for this
		// specification.
		return BookRepository.getInstance().hasElementsWithoutModel(this) == false;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSpecificationIdFromTaskScenario() {
		// Without a task, the full id is returned. Task scenarios keep the specification id after
		// the last underscore, e.g. "t42_spec7" gives "spec7"; with no underscore, lastIndexOf is
		// -1, so the whole id comes back.
		if (this.task == null) {
			return getId();
		}
		String id = this.getId();
		return id.substring(id.lastIndexOf("_")+1);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getAutoCreate() {
		return autoCreate;
	}

	public void setAutoCreate(Boolean autoCreate) {
		this.autoCreate = autoCreate;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public ILPCourseDef getCourseDef() {
		return courseDef;
	}

	public void setCourseDef(ILPCourseDef courseDef) {
		this.courseDef = courseDef;
	}

	public ILPUser getUser() {
		return user;
	}

	public void setUser(ILPUser user) {
		this.user = user;
	}

	public ILPResource getResource() {
		return resource;
	}

	public void setResource(ILPResource resource) {
		this.resource = resource;
	}

	public ILPScenarioDefinition getScenarioDefinition() {
		return scenarioDefinition;
	}

	public void setScenarioDefinition(ILPScenarioDefinition scenarioDefinition) {
		this.scenarioDefinition = scenarioDefinition;
	}

	public DateTime getTouchDate() {
		return touchDate;
	}

	public void setTouchDate(DateTime touchDate) {
		this.touchDate = touchDate;
	}

	public DateTime getLastSync() {
		return lastSync;
	}

	public void setLastSync(DateTime lastSync) {
		this.lastSync = lastSync;
	}

	public void setLastSync(Date lastSync) {
		// Converts a java.util.Date to a Joda DateTime; null clears the value.
		if (lastSync != null) {
			this.lastSync = new DateTime(lastSync);
		} else {
			this.lastSync = null;
		}
	}

	public Boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public DateTime getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(DateTime creationDate) {
		this.creationDate = creationDate;
	}

	public void setCreationDate(Date creationDate) {
		// Uses the same null handling as setLastSync(Date).
		this.creationDate = creationDate != null ? new DateTime(creationDate) : null;
	}

	public String getProperty() { return property; }

	public void setProperty(String property) {
		this.property = property;
	}

	public ILPLessonsTask getTask() {
		return task;
	}

	public void setTask(ILPLessonsTask task) {
		this.task = task;
	}

	public Integer getVersion() { return version; }

	public void setVersion(Integer version) {
		this.version = version;
	}

	/**
	 * Stores SPECIFICATION_VERSION_LEGACY (1).
	 */
	public void setSpecificationVersionLegacy() { this.setVersion(1); }

	/**
	 * Stores SPECIFICATION_VERSION_TASK (2).
	 */
	public void setSpecificationVersionForTaskScenario() { this.setVersion(2); }

	public Boolean isRequireAllElements() { return requireAllElements; }

	public void setRequireAllElements(Boolean requireAllElements) {
		this.requireAllElements = requireAllElements;
	}

	//-----------------------------
	// logic
	//-----------------------------

	public boolean isETest() {
		try {
			// Reads the eTest flag of the linked course definition, defaulting to false; having no
			// course, or any exception while reading, also gives false.
			if (getCourseDef() != null && getCourseDef().propertyBooleanWithName_defaultValue("eTest", false)) {
				return true;
			}
			return false;
		} catch (Exception e) {
			logger.warn("Could not check if specification referenced course has eTest property. " + this, e);
			return false;
		}
	}

	public void touchScenarioSpecification() {
		setTouchDate(new DateTime());
	}

	public void touchAndStore() {
		// Stamps the touch date before saving so the stored row carries it.
		touchScenarioSpecification();
		this.store();
	}

	public void store() {
		try {
			// Inserts a new row or updates the existing one; an SQLException is only logged and
			// not rethrown.
			PersistenceManager.getInstance().getScenarioSpecificationDao().createOrUpdate(this);
		} catch (SQLException e) {
			logger.warn("Could not create or update scenario specification: " + this, e);
		}
	}

	public String getFileName() {
		// For example, id "abc" gives "scenario_abc.xml".
		return ILPScenarioSpecification.SCENARIO_FILE_PREFIX + id + ".xml";
	}

	public String getLocalFilePath() {
		// A resource with an href is the file source only for specifications without a task,
		// giving its absolute path or null. Every other case uses scenario_<id>.xml in the
		// scenarios directory.
		if (resource != null && resource.getHref() != null && getTask() == null) {
			if (resource.getAbsolutPath() != null) {
				return resource.getAbsolutPath().getAbsolutePath();
			}
			return null;
		}
		return new File(AppDirectories.getScenariosDirectory(), getFileName()).getAbsolutePath();
	}
	
	public String getLocalFilePathV2() {
		// Always in the V2 scenarios directory, whatever the resource or task.
		return new File(AppDirectories.getScenariosV2Directory(), getFileName()).getAbsolutePath();
	}
	
	public String getLocalFilePathForLerneinheitXML() {
		// Only for task (lessons) specifications; it never falls back to the scenarios directory
		// and needs a resource to be set.
		if (this.getTask() == null) {
			throw new NotImplementedException("ILPLessonsTask is null. This indicates that this is not an xml from lessons. Use getLocalFilePath() instead. ");
		}
		if (resource.getAbsolutPath() != null) {
			return resource.getAbsolutPath().getAbsolutePath();
		}
		return null;
	}
	
	public String getRelativeFilePath() {
		// Makes the same choice as getLocalFilePath; the fallback is relative, e.g.
		// "synch/scenarios/scenario_abc.xml".
		if (resource != null && resource.getHref() != null && getTask() == null) {
			return resource.getHref();
		}
		return "synch/scenarios/" + getFileName();
	}

	public String getRelativeFilePathV2() {
		// Relative counterpart of getLocalFilePathV2.
		return "synch/scenariosV2/" + getFileName();
	}

	@Override
	public ForeignCollection<ILPSharing> getSharings() {
		// Lazily gives the inherited sharings field an empty ORMLite foreign collection and loads
		// it; if that fails, an internal error notice is shown and sharings can still be null on
		// return.
		if (sharings == null) {
			try {
				PersistenceManager.getInstance().getScenarioSpecificationDao().assignEmptyForeignCollection(this, "sharings");
				sharings.refreshCollection();
			} catch (SQLException e) {
				logger.warn("Could not create empty foreign collection for sharings", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return sharings;
	}

	//------------------------
	// json attribute
	//------------------------

	private void parsePropertyJSON() {

		// Parse property for attributes
		try {
			// Without a property the caches stay untouched, so the lazy getters keep returning
			// null and come back here on each call.
			if (getProperty() == null) return;

			// Cleared together so old and new values never mix; a JSON syntax error below leaves
			// all three null.
			type = null;
			communicationService = null;
			trigger = null;

			JSONObject propertyJSON = new JSONObject(getProperty());

			// Missing keys default to "0"; optString returns JSON numbers as text, so both 1 and
			// "1" select ETEST.
			setSpecificationType(SpecificationType.get(propertyJSON.optString("type", "0")));

			setCommunicationService(ScenarioCommunicationService.get(propertyJSON.optString("communicationService", "0")));

			// triggers is an array of objects, each holding a triggerPoint code and an action
			// code.
			JSONArray triggers = propertyJSON.optJSONArray("triggers");
			if (triggers != null) {

				Map<ScenarioTriggerPoint, Set<ScenarioTriggerAction>> triggerMap = new HashMap<ScenarioTriggerPoint, Set<ScenarioTriggerAction>>();

				for(int index = 0; index < triggers.length() ; index++) {

					try {
						JSONObject t = triggers.optJSONObject(index);
						// Entries that are not objects, and entries with an undefined point or
						// action, are skipped.
						if (t == null) continue;

						ScenarioTriggerPoint triggerPoint = ScenarioTriggerPoint.get(t.optString("triggerPoint", "0"));
						if (triggerPoint == ScenarioTriggerPoint.SCENARIO_TRIGGER_POINT_UNDEFINED) continue;

						ScenarioTriggerAction triggerAction = ScenarioTriggerAction.get(t.optString("action", "0"));
						if (triggerAction == ScenarioTriggerAction.SCENARIO_TRIGGER_ACTION_UNDEFINED) continue;

						Set<ScenarioTriggerAction> actions;
						// Reuses the set already collected for this point, so several entries for
						// one point merge and a repeated action is kept once. Example: {2,1},
						// {2,2}, {1,0} gives END -> {SUBMIT_RESULTS, SCENARIO_VISITED}; the third
						// entry is dropped because its action is 0.
						if (!triggerMap.containsKey(triggerPoint) || (triggerMap.containsKey(triggerPoint) && triggerMap.get(triggerPoint) == null)) {
							actions = new HashSet<ScenarioTriggerAction>();
						} else {
							actions = triggerMap.get(triggerPoint);
						}
						actions.add(triggerAction);
						triggerMap.put(triggerPoint, actions);
					} catch (Exception e) {
						// A failing entry is logged and the loop goes on with the next index.
						logger.warn("Could not parse trigger json array index: " + index + ". array: " + ArrayUtils.toString(triggers));
					}

				}
				// The map is stored only when a triggers array exists.
				setTriggerActions(triggerMap);
			}
		} catch (Exception e) {
			logger.warn("Could not parse property string field from specification. property: " + property, e);
		}

	}

	public SpecificationType getSpecificationType() {
		// Parses on first use; if type is still null after parsing, every later call parses again.
		if (type == null) {
			parsePropertyJSON();
		}
		return type;
	}

	private void setSpecificationType(SpecificationType specificationType) {
		this.type = specificationType;
	}

	public ScenarioCommunicationService getCommunicationService() {
		// Lazily filled by the same parse as the type.
		if (communicationService == null) {
			parsePropertyJSON();
		}
		return communicationService;
	}

	private void setCommunicationService(ScenarioCommunicationService communicationService) {
		this.communicationService = communicationService;
	}

	private void setTriggerActions(Map<ScenarioTriggerPoint, Set<ScenarioTriggerAction>> trigger) {
		this.trigger = trigger;
	}

	public Set<ScenarioTriggerAction> getTriggerActions(ScenarioTriggerPoint triggerPoint) {
		try {
			if (trigger == null) {
				parsePropertyJSON();
			}
			// With no triggers array, trigger is still null here; the resulting exception lands in
			// the catch and an empty set is returned. A point with no entries gives null from the
			// map.
			return this.trigger.get(triggerPoint);
		} catch (Exception e) {
			logger.warn("Could not get triggerAction for triggerPoint: " + triggerPoint, e);
			return new HashSet<ILPScenarioSpecification.ScenarioTriggerAction>();
		}

	}

	public JSONObject toJSONObject() {
		try {
			JSONObject rootObject = new JSONObject();
			// The pk is inherited; a null description is written as "" so the key is always
			// present. Keys about the definition appear only when a scenario definition is linked.
			rootObject.put(JSON_KEY_SPECIFICATION_PK, this.pk);
			rootObject.put(JSON_KEY_SPECIFICATION_NAME, this.name);
			rootObject.put(JSON_KEY_SPECIFICATION_DESCRIPTION, this.description != null ? this.description : "");
			if (scenarioDefinition != null) {
				rootObject.put(JSON_KEY_DEFINITION_PK, this.scenarioDefinition.getPk());
				rootObject.put(JSON_KEY_DEFINITION_DURATION, this.scenarioDefinition.getMaxDurationHumanReadable());
				rootObject.put(JSON_KEY_DEFINITION_ELEMENTS_TOTAL, this.scenarioDefinition.getScenarioElements().size());
			}
			return rootObject;
		} catch (Exception e) {
			logger.warn("Could not generate JSON for scenarioSpecification: " + this, e);
			return new JSONObject();
		}
	}

	public JSONObject toJSONObject(String baseStartCommand, String additionalCssClass) {
		try {
			// Example: "open(${definitionPk})" with definition pk 42 becomes "open(42)". This
			// needs a scenario definition and a non-null baseStartCommand; otherwise the exception
			// is caught and an empty JSONObject is returned.
			String startCommand = baseStartCommand.replace(BASE_COMMAND_DEF_PK_PLACEHOLDER, String.valueOf(this.scenarioDefinition.getPk()));
			JSONObject rootObject = toJSONObject();
			rootObject.put(JSON_KEY_START_COMMAND, startCommand);
			rootObject.put("additionalCssClass", additionalCssClass);
			return rootObject;
		} catch (Exception e) {
			logger.warn("Could not generate JSON for scenarioSpecification: " + this, e);
			return new JSONObject();
		}
	}

	/**
	 * Fixed values that are not stored in the table.
	 */
	public float getPointsPrecision() {
		return 0.01f;
	}

	public float getRatingPrecision() {
		return 0.5f;
	}

	//-----------------------------
	// inner class ILPScenarioRequirement
	//-----------------------------
	
	public static class ILPScenarioRequirement {

		/**
		 * Compared against "COURSE" and "ISSUE" by the is...Requirement checks, which call equals
		 * on it and so need it to be non-null.
		 */
		private String type;

		private String mandantIdentifier;
		private String courseId;

		private String courseReference;
		private String courseTitle;

		private String issueId;
		private String issueReference;
		private String issueTitle;

		public ILPScenarioRequirement(String type, String mandantIdentifier, 
				String courseId, String courseReference, String courseTitle, 
				String issueId, String issueReference, String issueTitle) {
			super();
			this.type = type;
			this.mandantIdentifier = mandantIdentifier;
			this.courseId = courseId;
			this.courseReference = courseReference;
			this.courseTitle = courseTitle;
			this.issueId = issueId;
			this.issueReference = issueReference;
			this.issueTitle = issueTitle;
		}

		public boolean isCourseRequirement() {
			if (type.equals("COURSE")) return true;
			return false;
		}

		public boolean isIssueRequirement() {
			if (type.equals("ISSUE")) return true;
			return false;
		}

		public String getType() {
			return type;
		}

		public String getMandantIdentifier() {
			return mandantIdentifier;
		}

		public String getCourseId() {
			return courseId;
		}

		public String getCourseReference() {
			return courseReference;
		}

		public String getCourseTitle() {
			return courseTitle;
		}

		public String getIssueId() {
			return issueId;
		}

		public String getIssueReference() {
			return issueReference;
		}

		public String getIssueTitle() {
			return issueTitle;
		}

		@Override
		public int hashCode() {
			// Combines all eight fields, counting nulls as 0; these are the same fields equals
			// compares, so equal requirements hash alike and collapse in hash sets.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((courseId == null) ? 0 : courseId.hashCode());
			result = prime * result + ((courseReference == null) ? 0 : courseReference.hashCode());
			result = prime * result + ((courseTitle == null) ? 0 : courseTitle.hashCode());
			result = prime * result + ((issueId == null) ? 0 : issueId.hashCode());
			result = prime * result + ((issueReference == null) ? 0 : issueReference.hashCode());
			result = prime * result + ((issueTitle == null) ? 0 : issueTitle.hashCode());
			result = prime * result + ((mandantIdentifier == null) ? 0 : mandantIdentifier.hashCode());
			result = prime * result + ((type == null) ? 0 : type.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			// Compares field by field, and two nulls match; the getClass check means a subclass
			// instance never equals a base instance.
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ILPScenarioRequirement other = (ILPScenarioRequirement) obj;
			if (courseId == null) {
				if (other.courseId != null)
					return false;
			} else if (!courseId.equals(other.courseId))
				return false;
			if (courseReference == null) {
				if (other.courseReference != null)
					return false;
			} else if (!courseReference.equals(other.courseReference))
				return false;
			if (courseTitle == null) {
				if (other.courseTitle != null)
					return false;
			} else if (!courseTitle.equals(other.courseTitle))
				return false;
			if (issueId == null) {
				if (other.issueId != null)
					return false;
			} else if (!issueId.equals(other.issueId))
				return false;
			if (issueReference == null) {
				if (other.issueReference != null)
					return false;
			} else if (!issueReference.equals(other.issueReference))
				return false;
			if (issueTitle == null) {
				if (other.issueTitle != null)
					return false;
			} else if (!issueTitle.equals(other.issueTitle))
				return false;
			if (mandantIdentifier == null) {
				if (other.mandantIdentifier != null)
					return false;
			} else if (!mandantIdentifier.equals(other.mandantIdentifier))
				return false;
			if (type == null) {
				if (other.type != null)
					return false;
			} else if (!type.equals(other.type))
				return false;
			return true;
		}

		@Override
		public String toString() {
			return "ILPScenarioRequirement [type=" + type + ", mandantIdentifier=" + mandantIdentifier
					+ ", courseId=" + courseId + ", courseReference=" + courseReference + ", courseTitle="
					+ courseTitle + ", issueId=" + issueId + ", issueReference=" + issueReference + ", issueTitle="
					+ issueTitle + "]";
		}
	}

	//-----------------------------
	// toString
	//-----------------------------

	@Override
	public String toString() {
		// Leaves out scenarioDefinition, task and the parsed caches; this text is what the log
		// messages above print for a specification.
		return "ILPScenarioSpecification [id=" + id + ", name=" + name + ", description=" + description
				+ ", autoCreate=" + autoCreate + ", active=" + active + ", courseDef=" + courseDef + ", user=" + user
				+ ", resource=" + resource + "]";
	}
}
