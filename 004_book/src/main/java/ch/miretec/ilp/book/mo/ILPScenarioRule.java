package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = ILPScenarioRule.TABLE_NAME)
public class ILPScenarioRule extends AbstractCoreDataModel {

	private static final long serialVersionUID = 1L;

	/**
	 * The codes are the values stored in ZTYPE. They must stay unique and must not be renumbered,
	 * or stored rules change meaning.
	 */
	public enum ScenarioRuleType {
		SCENARIO_RULE_TYPE_UNDEFINED(0),
		SCENARIO_RULE_TYPE_DYNAMIC(1),
		SCENARIO_RULE_TYPE_STATIC(2);
		
		/**
		 * If two constants shared a code, only the one added last would be found.
		 */
		private final static Map<Integer, ScenarioRuleType> lookup = new HashMap<Integer, ScenarioRuleType>();

		static {
			for (ScenarioRuleType s : EnumSet.allOf(ScenarioRuleType.class)) {
				lookup.put(s.getCode(), s);
			}
		}

		private int code;
	
		/**
		 * Constructor
		 * @param code integer code of enum
		 */
		private ScenarioRuleType(int code) {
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
		 * Get ScenarioRuleType from integer code
		 * (unknown codes map to SCENARIO_RULE_TYPE_UNDEFINED)
		 * @param code integer code
		 * @return ScenarioRuleType
		 */
		public static ScenarioRuleType get(int code) {
	
			ScenarioRuleType articleStatus = lookup.get(code);
			if(articleStatus == null)
				articleStatus = ScenarioRuleType.SCENARIO_RULE_TYPE_UNDEFINED;	
	
			return articleStatus;
		}
		
		/**
		 * Get ScenarioRuleType from string representation of code
		 * (unknown codes map to null)
		 * @param code string representation of code
		 * @return ScenarioRuleType
		 */
		public static ScenarioRuleType get(String code) {
	
			// Non-numeric or null input throws NumberFormatException. An unknown numeric code
			// returns null, unlike get(int).
			int code_int = Integer.parseInt(code);
	
			return lookup.get(code_int);
		}
		
	}

	/**
	 * Our logger
	 */
	private static ILogger logger = ILPLogManager.getLogger(ILPScenarioRule.class);

	/**
	 * SQL table name
	 */
	public static final String TABLE_NAME = "ZILPSCENARIORULE";

	/**
	 * name column name (String)
	 */
	public static final String NAME_FIELD_NAME = "ZNAME";	

	/**
	 * order column name (Integer)
	 */
	public static final String ORDER_FIELD_NAME = "ZORDER";			

	/**
	 * rule column name (String)
	 */
	public static final String RULE_FIELD_NAME = "ZRULE";		

	/**
	 * type column name (Integer)
	 */
	public static final String TYPE_FIELD_NAME = "ZTYPE";	
	
	/**
	 * scenario specification foreign key name
	 */
	public static final String SPECIFICATION_FK_FIELD_NAME = "ZSPECIFICATION";		

	/**
	 * name
	 */
	@DatabaseField(columnName = NAME_FIELD_NAME, canBeNull = false, index = true)	
	private String name;	
	
	/**
	 * order in scenario
	 */
	@DatabaseField(columnName = ORDER_FIELD_NAME, canBeNull = false)	
	private Integer order;	
	
	/**
	 * rule
	 */
	@DatabaseField(columnName = RULE_FIELD_NAME, canBeNull = true)	
	private String rule;		
	
	/**
	 * type code (see ScenarioRuleType)
	 */
	@DatabaseField(columnName = TYPE_FIELD_NAME, canBeNull = false, index = true)	
	private Integer type;		
	
	/**
	 * scenario specification for which this rule exists
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, columnName = SPECIFICATION_FK_FIELD_NAME, index = true)
	private ILPScenarioSpecification scenarioSpecification;	
	
		
	/**
	 * Gets name
	 * @return String
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Sets name
	 * @param name String
	 */
	public void setName(String name) {
		this.name = name;
	}	
	
	/**
	 * Gets order index
	 * @return Integer
	 */
	public Integer getOrder() {
		return order;
	}
	
	/**
	 * Sets order index
	 * @param order Integer
	 */
	public void setOrder(Integer order) {
		this.order = order;
	}	
	
	/**
	 * Gets rule
	 * @return String
	 */
	public String getRule() {
		return rule;
	}
	
	/**
	 * Sets rule
	 * @param rule string
	 */
	public void setRule(String rule) {
		this.rule = rule;
	}			
	
	/**
	 * Gets type
	 * @return Integer
	 */
	public Integer getType() {
		return type;
	}

	/**
	 * Gets ScenarioRuleType
	 * @return ScenarioRuleType
	 */
	public ScenarioRuleType getScenarioRuleType() {
		// Unboxes type, so this throws NullPointerException while type is unset. A stored code
		// with no enum constant gives SCENARIO_RULE_TYPE_UNDEFINED, never null.
		return ScenarioRuleType.get(this.type.intValue());
	}	
	
	/**
	 * Sets type
	 * @param type Integer
	 */
	public void setType(Integer type) {
		// Any integer is accepted. Unknown codes read back as SCENARIO_RULE_TYPE_UNDEFINED through
		// getScenarioRuleType.
		this.type = type;
	}	
	
	/**
	 * Gets scenario specification 
	 * @return ILPScenarioSpecification
	 */
	public ILPScenarioSpecification getScenarioSpecification() {
		return scenarioSpecification;
	}
	
	/**
	 * Sets scenario specification 
	 * @param scenarioSpecification ILPScenarioSpecification
	 */
	public void setScenarioSpecification(ILPScenarioSpecification scenarioSpecification) {
		this.scenarioSpecification = scenarioSpecification;
	}	
	
	/**
	 * to String
	 * @return String
	 */
	@Override
	public String toString() {
		// Name, order, rule and type only. The scenario specification is left out.
		StringBuilder ret = new StringBuilder();
		ret.append("ILPScenarioRule [name=");
		ret.append(name);
		ret.append(", order=");
		ret.append(order);		
		ret.append(", rule=");
		ret.append(rule);		
		ret.append(", type=");
		ret.append(type);
		ret.append("]");
		return ret.toString();
	}
	
}
