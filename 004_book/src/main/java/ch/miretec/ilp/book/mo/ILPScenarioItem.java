package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Mapped to table ZILPSCENARIOITEM by ORMLite. The column constants below feed the field
 * annotations, so renaming one changes the schema that stored rows must match.
 */
@DatabaseTable(tableName = ILPScenarioItem.TABLE_NAME)
public class ILPScenarioItem extends AbstractCoreDataModel {

	private static final long serialVersionUID = 1L;


	/**
	 * The codes are the values stored in ZTYPE. Renumbering a constant gives rows already stored a
	 * different meaning.
	 */
	public enum ScenarioItemType {
		SCENARIO_ITEM_TYPE_UNDEFINED(0),
		SCENARIO_ITEM_TYPE_MODEL(1),
		SCENARIO_ITEM_TYPE_DECISION(2),
		SCENARIO_ITEM_TYPE_INPUT(3);
		
		/**
		 * Keyed by code. If two constants shared a code, only the one added last would be found.
		 */
		private final static Map<Integer, ScenarioItemType> lookup = new HashMap<Integer, ScenarioItemType>();

		static {
			// Builds the reverse map once at class initialisation, so each get is a single hash
			// lookup.
			for (ScenarioItemType s : EnumSet.allOf(ScenarioItemType.class)) {
				lookup.put(s.getCode(), s);
			}
		}

		private int code;
	
		/**
		 * Constructor
		 * @param code integer code of enum
		 */
		private ScenarioItemType(int code) {
			this.code = code;
		}
	
		/**
		 * Gets code
		 * @return integer code
		 */
		public int getCode() {
			return code;
		}
	
		/**
		 * Get ScenarioItemType from integer code
		 * (unknown codes map to SCENARIO_ITEM_TYPE_UNDEFINED)
		 * @param code integer code
		 * @return ScenarioItemType
		 */
		public static ScenarioItemType get(int code) {
	
			// Example: get(2) gives SCENARIO_ITEM_TYPE_DECISION, and get(7) gives
			// SCENARIO_ITEM_TYPE_UNDEFINED.
			ScenarioItemType articleStatus = lookup.get(code);
			if(articleStatus == null)
				articleStatus = ScenarioItemType.SCENARIO_ITEM_TYPE_UNDEFINED;	
	
			return articleStatus;
		}
		
		/**
		 * Get ScenarioItemType from string representation of code
		 * (unknown codes map to null)
		 * @param code string representation of code
		 * @return ScenarioItemType
		 */
		public static ScenarioItemType get(String code) {
	
			// Non-numeric or null input throws NumberFormatException, and so does " 1" with
			// padding.
			int code_int = Integer.parseInt(code);
	
			// Unlike get(int), an unknown numeric code returns null here: get("7") is null.
			return lookup.get(code_int);
		}
		
	}
	
	/**
	 * Our logger
	 */
	private static ILogger logger = ILPLogManager.getLogger(ILPScenarioItem.class);

	/**
	 * SQL table name
	 */
	public static final String TABLE_NAME = "ZILPSCENARIOITEM";

	/**
	 * order column name (int)
	 */
	public static final String ORDER_FIELD_NAME = "ZORDER";	
	
	/**
	 * current column name (boolean)
	 */
	public static final String CURRENT_FIELD_NAME = "ZCURRENT";	
	
	/**
	 * type column name (int)
	 */
	public static final String TYPE_FIELD_NAME = "ZTYPE";		
	
	/**
	 * configuration column name (string)
	 */
	public static final String CONFIGURATION_FIELD_NAME = "ZCONFIGURATION";		

	/**
	 * processed column name (boolean)
	 */
	public static final String PROCESSED_FIELD_NAME = "ZPROCESSED";	
	
	/**
	 * result column name (string)
	 */
	public static final String RESULT_FIELD_NAME = "ZRESULT";	
	
	/**
	 * rating column name (float)
	 */
	public static final String RATING_FIELD_NAME = "ZRATING";	
	
	/**
	 * entryTime column name (date)
	 */
	public static final String ENTRY_TIME_FIELD_NAME = "ZENTRYTIME";	
	
	/**
	 * exitTime column name (date)
	 */
	public static final String EXIT_TIME_FIELD_NAME = "ZEXITTIME";	

	/**
	 * scenario foreign key name
	 */
	public static final String SCENARIO_FK_FIELD_NAME = "ZSCENARIO";	
	
	/**
	 * topic foreign key name
	 */
	public static final String TOPIC_FK_FIELD_NAME = "ZTOPIC";	
	
	/**
	 * exercise foreign key name
	 */
	public static final String EXERCISE_FK_FIELD_NAME = "ZEXERCISE";	
	
	/**
	 * resource foreign key name
	 */
	public static final String RESOURCE_FK_FIELD_NAME = "ZRESOURCE";		
	
	/**
	 * order WITHIN its scenario
	 */
	@DatabaseField(columnName = ORDER_FIELD_NAME, canBeNull = false, index = true)	
	private Integer order;
	
	/**
	 * whether this is the current item
	 */
	@DatabaseField(columnName = CURRENT_FIELD_NAME, canBeNull = true, index = true)	
	private Boolean current;

	/**
	 * type code (see ScenarioItemType)
	 */
	@DatabaseField(columnName = TYPE_FIELD_NAME, canBeNull = false, index = true)	
	private Integer type;
	
	/**
	 * configuration
	 */
	@DatabaseField(columnName = CONFIGURATION_FIELD_NAME, canBeNull = true)	
	private String configuration;	
	
	/**
	 * processed
	 */
	@DatabaseField(columnName = PROCESSED_FIELD_NAME, canBeNull = true)	
	private Boolean processed;	
	
	/**
	 * result of processing
	 */
	@DatabaseField(columnName = RESULT_FIELD_NAME, canBeNull = true)	
	private String result;	
		
	/**
	 * rating of item's training
	 */
	@DatabaseField(columnName = RATING_FIELD_NAME, canBeNull = true)	
	private Float rating;	
	
	/**
	 * entryTime of item
	 */
	@DatabaseField(columnName = ENTRY_TIME_FIELD_NAME, canBeNull = true)	
	private Date entryTime;	
	
	/**
	 * exitTime of item
	 */
	@DatabaseField(columnName = EXIT_TIME_FIELD_NAME, canBeNull = true)	
	private Date exitTime;		
	
	/**
	 * (possibly null) scenario of this scenarioItem
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, columnName = SCENARIO_FK_FIELD_NAME, index = true)
	private ILPScenario scenario;	
	
	/**
	 * (possibly null) topic of this scenarioItem
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, columnName = TOPIC_FK_FIELD_NAME, index = true)
	private ILPTopic topic;	
	
	/**
	 * (possibly null) exercise of this scenarioItem
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, columnName = EXERCISE_FK_FIELD_NAME, index = true)
	private ILPExercise exercise;		

	/**
	 * (possibly null) resource of this scenarioItem
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, columnName = RESOURCE_FK_FIELD_NAME, index = true)
	private ILPResource resource;			
	
	/**
	 * Gets order of item within its scenario
	 * @return Integer
	 */
	public Integer getOrder() {
		return order;
	}
	
	/**
	 * Sets order of item within its scenario
	 * @param order Integer
	 */
	public void setOrder(Integer order) {
		// The ZORDER column is declared not-null, so a null order cannot be persisted.
		this.order = order;
	}	
	
	/**
	 * Gets current
	 * @return Boolean
	 */
	public Boolean getCurrent() {
		return current;
	}
	
	/**
	 * Sets the current property 
	 * @param current Boolean
	 */
	public void setCurrent(Boolean current) {
		// The column is nullable, so null is stored as NULL and kept apart from false.
		this.current = current;
	}
	
	/**
	 * Gets type
	 * @return Integer
	 */
	public Integer getType() {
		return type;
	}

	/**
	 * Sets type
	 * @param type Integer
	 */
	public void setType(Integer type) {
		// Any integer is accepted. A value outside the ScenarioItemType codes only becomes
		// UNDEFINED when read back through ScenarioItemType.get(int). The column is not-null.
		this.type = type;
	}	
	
	/**
	 * Returns the configuration string
	 * @return String
	 */
	public String getConfiguration() {
		return configuration;
	}
	
	/**
	 * Sets the configuration string
	 * @param configuration String
	 */
	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}	
	
	/**
	 * Gets processed
	 * @return Boolean
	 */
	public Boolean getProcessed() {
		return processed;
	}
	
	/**
	 * Sets processed
	 * @param processed Boolean
	 */
	public void setProcessed(Boolean processed) {
		this.processed = processed;
	}		
	
	/**
	 * Returns the result string
	 * @return String
	 */
	public String getResult() {
		return result;
	}
	
	/**
	 * Sets the result string
	 * @param result String
	 */
	public void setResult(String result) {
		this.result = result;
	}	

	/**
	 * Gets the rating
	 * @return Float
	 */
	public Float getRating() {
		return rating;
	}
	
	/**
	 * Sets the rating 
	 * @param rating Float
	 */
	public void setRating(Float rating) {
		this.rating = rating;
	}		
	
	/**
	 * Returns the entry time
	 * @return Date
	 */
	public Date getEntryTime() {
		return entryTime;
	}

	/**
	 * Sets the entry time
	 * @param entryTime Date
	 */
	public void setEntryTime(Date entryTime) {
		this.entryTime = entryTime;
	}		
	
	/**
	 * Returns the exit time
	 * @return Date
	 */
	public Date getExitTime() {
		return exitTime;
	}

	/**
	 * Sets the exit time
	 * @param exitTime Date
	 */
	public void setExitTime(Date exitTime) {
		this.exitTime = exitTime;
	}
	
	/**
	 * Gets the scenario for this item 
	 * @return ILPScenario
	 */
	public ILPScenario getScenario() {
		return scenario;
	}	
	
	/**
	 * Sets the scenario for this item
	 * @param scenario ILPScenario
	 */
	public void setScenario(ILPScenario scenario) {
		this.scenario = scenario;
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
	 * Gets exercise (if there is one)
	 * @return ILPExercise
	 */
	public ILPExercise getExercise() {
		return exercise;
	}

	/**
	 * Sets exercise
	 * @param exercise ILPExercise
	 */
	public void setExercise(ILPExercise exercise) {
		this.exercise = exercise;
	}		
	
	/**
	 * Gets resource (if there is one)
	 * @return ILPResource
	 */
	public ILPResource getResource() {
		return resource;
	}

	/**
	 * Sets resource
	 * @param resource ILPResource
	 */
	public void setResource(ILPResource resource) {
		this.resource = resource;
	}	

	/**
	 * to String
	 * @return String
	 */
	@Override
	public String toString() {
		// Only order, type, rating and scenario are printed.
		StringBuilder ret = new StringBuilder();
		ret.append("ILPScenarioItem [order=");
		ret.append(order);		
		ret.append(", type=");
		ret.append(type);
		ret.append(", rating=");
		ret.append(rating);		
		ret.append(", scenario=");		
		// Appends the scenario's own toString, or "null" when no scenario is set.
		ret.append(scenario);
		ret.append("]");
		return ret.toString();
	}
	
}
