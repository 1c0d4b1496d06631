/*
 * Persists a scenario definition as an ORMLite row in ZILPSCENARIODEFINITION and exposes its
 * settings as typed enums that are stored as integer codes. Each nested enum fills a
 * code-to-constant map in its static block. The getters turn the stored Integer back into a
 * constant through that map, and fall back to an UNDEFINED constant when the column is null. The
 * content kinds are packed into one integer as a product of distinct primes, and private helpers
 * test, divide and factor that product back into a list. Elements, issues, courses, the
 * specification and running scenarios are read through BookRepository, PersistenceManager and
 * ILPScenarioManager rather than kept in fields, so most getters query on each call.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPScenario.ScenarioStatus;
import ch.miretec.ilp.book.mo.ILPScenarioElement.ScenarioElementType;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.book.scenario.ScenarioException;
import ch.miretec.ilp.book.scenario.ScenarioSettings;
import ch.miretec.ilp.book.search.ExerciseSearchFilter;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.joda.time.DateTime;

/**
 * Column fields below map one to one onto Z-prefixed columns; the two foreign collections are
 * filled by ORMLite from child rows that reference this definition.
 */
@DatabaseTable(tableName = ILPScenarioDefinition.TABLE_NAME)
public class ILPScenarioDefinition extends AbstractCoreDataModel
{
private static final long serialVersionUID = 1L;

  // -- Field name constants --
  public static final String TABLE_NAME = "ZILPSCENARIODEFINITION";
  
  /**
   * Display status of a definition; it is not a column but is computed by getScenarioStatus. Each
   * constant carries a numeric code, a localization key and a CSS class name for rendering.
   */
  public enum ScenarioDefinitionStatus
  {
    SCENARIO_DEF_STATUS_UNDEFINED(0, "scenario.label.definition.status", "statusUndefined"),
    SCENARIO_DEF_STATUS_READY(1, "scenario.label.definition.status.ready", "statusReady"), // when related scenario have ended
    SCENARIO_DEF_STATUS_IN_PROGRESS(2, "scenario.label.definition.status.running", "statusProcess"), // when related scenario has not ended
    SCENARIO_DEF_STATUS_NO_ELEMENTS(3, "scenario.label.definition.status.noElements", "statusNoElements"); // when definition has no elements
    
    /**
     * Filled once from all constants in ordinal order, so get can map a code back to its constant;
     * two constants with equal codes would leave only the later one.
     */
    private static final Map<Integer, ScenarioDefinitionStatus> lookup = new HashMap<Integer, ScenarioDefinitionStatus>();
    static
    {
      for (ScenarioDefinitionStatus status : EnumSet.allOf(ScenarioDefinitionStatus.class))
      {
         lookup.put(status.getCode(), status);
      }
    }
    
    private int code;
    private String localizable;
    private String cssClass;
    
    ScenarioDefinitionStatus(int code, String localizable, String cssClass)
    {
      this.code = code;
      this.localizable = localizable;
      this.cssClass = cssClass;
    }
    
    public int getCode()
    {
      return code;
    }
    
    public String getLocalizable()
    {
      return localizable;
    }

    public String getCssClass()
    {
      return this.cssClass;
    }

    /**
     * HashMap.get does not throw, so an unknown code such as 9 returns null rather than
     * SCENARIO_DEF_STATUS_UNDEFINED; callers must handle null.
     */
    public static ScenarioDefinitionStatus get(int i)
    {
      try
      {
        return lookup.get(i);
      }
      catch (Exception e)
      {
        logger.error("Undefined ScenarioStatus code: " + i + ", defaulting to " + SCENARIO_DEF_STATUS_UNDEFINED.name());
      }
      return SCENARIO_DEF_STATUS_UNDEFINED;
    }

    /**
     * Parses first: a null or non-numeric string such as "abc" throws NumberFormatException, which
     * is logged and mapped to SCENARIO_DEF_STATUS_UNDEFINED, while a numeric but unknown code
     * still yields null.
     */
    public static ScenarioDefinitionStatus get(String s)
    {
      try
      {
        int i = Integer.parseInt(s);
        return lookup.get(i);
      }
      catch (Exception e)
      {
        logger.error("Undefined ScenarioStatus code: " + s + ", defaulting to " + SCENARIO_DEF_STATUS_UNDEFINED.name());
      }
      return SCENARIO_DEF_STATUS_UNDEFINED;
    }
    
  }
  
  /**
   * Kinds of content a definition may hold; each value is a distinct prime (2, 3, 5), so a set of
   * kinds can be stored as their product, with 0 reserved for undefined.
   */
  public enum ScenarioModelContent
  {
    SCENARIO_MODELCONTENT_UNDEFINED(0),
    SCENARIO_MODELCONTENT_TOPIC(2),
    SCENARIO_MODELCONTENT_EXERCISE(3),
    SCENARIO_MODELCONTENT_RESOURCE(5)
    ;
    
    private static final Map<Integer, ScenarioModelContent> lookup = new HashMap<Integer, ScenarioModelContent>();
    static
    {
      for (ScenarioModelContent content : EnumSet.allOf(ScenarioModelContent.class))
      {
         lookup.put(content.getValue(), content);
      }
    }
    
    /**
     * Holds the prime factor; getValue exposes it to the product arithmetic in the outer class.
     */
    private Integer primeNumber;
    
    ScenarioModelContent(Integer i)
    {
      this.primeNumber = i;
    }
    
    public Integer getValue()
    {
      return primeNumber;
    }
    
    public static ScenarioModelContent get(int i)
    {
      try
      {
        return lookup.get(i);
      }
      catch (Exception e)
      {
        logger.error("Undefined ScenarioModelContent code: " + i + ", defaulting to " + SCENARIO_MODELCONTENT_UNDEFINED.name());
      }
      return SCENARIO_MODELCONTENT_UNDEFINED;
    }
    
    /**
     * Has no catch: a non-numeric string propagates NumberFormatException to the caller, and an
     * unknown number returns null.
     */
    public static ScenarioModelContent get(String s)
    {
      int i = Integer.parseInt(s);
      
      return lookup.get(i);
    }
  }
  
  /**
   * Who a definition belongs to; each constant pairs a numeric code with a localization key and
   * resolves codes the same way as the other enums here.
   */
  public enum ScenarioOwner
  {
    SCENARIO_OWNER_UNDEFINED(0, "scenario.label.owner"),    
    SCENARIO_OWNER_USER(1, "scenario.label.owner.user"),
    SCENARIO_OWNER_EBOOK(2, "label.ebook"),
    SCENARIO_OWNER_SHARING_RECEIVED(3, "scenario.label.owner.received")
    ;
    
    private static final Map<Integer, ScenarioOwner> lookup = new HashMap<Integer, ScenarioOwner>();
    static
    {
      for (ScenarioOwner status : EnumSet.allOf(ScenarioOwner.class))
      {
         lookup.put(status.getCode(), status);
      }
    }
    
    private int code;
    private String localizable;
    
    ScenarioOwner(int code, String localizable)
    {
      this.code = code;
      this.localizable = localizable;
    }
    
    public int getCode()
    {
      return code;
    }
    
    public String getLocalizable()
    {
      return localizable;
    }
    
    public static ScenarioOwner get(int i)
    {
      try
      {
        return lookup.get(i);
      }
      catch (Exception e)
      {
        logger.error("Undefined ScenarioOwner code: " + i + ", defaulting to " + SCENARIO_OWNER_UNDEFINED.name());
      }
      
      return SCENARIO_OWNER_UNDEFINED;
    }
    
    public static ScenarioOwner get(String s)
    {
      try
      {
        int i = Integer.parseInt(s);
        
        return lookup.get(i);
      }
      catch (Exception e)
      {
        logger.error("Undefined ScenarioOwner code: " + s + ", defaulting to " + SCENARIO_OWNER_UNDEFINED.name());
      }
      
      return SCENARIO_OWNER_UNDEFINED;
    }
  }

  /**
   * Play modes stored in ZPLAYMODE by code; codes 6 and 7 share the same localization key, so
   * their labels read the same.
   */
  public enum ScenarioPlayMode
  {
    SCENARIO_PLAYMODE_UNDEFINED(0, "scenario.label.playmode"),
    SCENARIO_PLAYMODE_CORRECTION(1, "scenario.label.playmode.correction"),
    SCENARIO_PLAYMODE_EDITONLY(2, "scenario.label.playmode.editonly"),
    SCENARIO_PLAYMODE_EXAM(3, "scenario.label.playmode.exam"),
    SCENARIO_PLAYMODE_FREE_CHOICE(4, "scenario.label.playmode.freechoice"),
    SCENARIO_PLAYMODE_ETEST(5, "scenario.label.playmode.etest"),
    SCENARIO_PLAYER_PLAYMODE(6, "scenario.player.label.playmode"),
    SCENARIO_PLAYER_PLAYMODE_REVIEW(7, "scenario.player.label.playmode"),
    ;

    private static final Map<Integer, ScenarioPlayMode> lookup = new HashMap<Integer, ScenarioPlayMode>();
    static
    {
      for (ScenarioPlayMode status : EnumSet.allOf(ScenarioPlayMode.class))
      {
         lookup.put(status.getCode(), status);
      }
    }

    private int code;
    private String localizable;

    ScenarioPlayMode(int code, String localizable)
    {
      this.code = code;
      this.localizable = localizable;
    }

    public int getCode()
    {
      return code;
    }

    public String getLocalizable()
    {
      return localizable;
    }

    public static ScenarioPlayMode get(int i)
    {
      try
      {
        return lookup.get(i);
      }
      catch (Exception e)
      {
        logger.error("Undefined ScenarioPlayMode code: " + i + ", defaulting to " + SCENARIO_PLAYMODE_UNDEFINED.name());
      }

      return SCENARIO_PLAYMODE_UNDEFINED;
    }

    public static ScenarioPlayMode get(String s)
    {
      try
      {
        int i = Integer.parseInt(s);

        return lookup.get(i);
      }
      catch (Exception e)
      {
        logger.error("Undefined ScenarioPlayMode code: " + s + ", defaulting to " + SCENARIO_PLAYMODE_UNDEFINED.name());
      }

      return SCENARIO_PLAYMODE_UNDEFINED;
    }

  }
  
  /**
   * Which exercises to repeat; the constructor stores its second argument as the localizable text
   * and its third as the form attribute name, so the argument order differs from the field order.
   */
  public enum ScenarioRepeatOption
  {
    /**
     * Fallback for unparsable strings; it carries an empty label and an empty form attribute.
     */
    SCENARIO_REPEAT_OPTION_UNDEFINED(0, "", ""),
    SCENARIO_REPEAT_OPTION_CORRECT(1, "Richtige Aufgaben", "repeatCorrect"),
    SCENARIO_REPEAT_OPTION_INCORRECT(2, "Falsche Aufgaben", "repeatWrong"),
    SCENARIO_REPEAT_OPTION_UNANSWERED(3, "Unbeantwortete Aufgaben", "repeatUnanswered")
    ;
    
    private static final Map<Integer, ScenarioRepeatOption> lookup = new HashMap<Integer, ScenarioRepeatOption>();
    static
    {
      for (ScenarioRepeatOption option : EnumSet.allOf(ScenarioRepeatOption.class))
      {
         lookup.put(option.getCode(), option);
      }
    }
    
    private int code;
    private String formAttr;
    private String localizable;
    
    ScenarioRepeatOption(int code, String localizable, String formAttr)
    {
      this.code = code;
      this.localizable = localizable;
      this.formAttr = formAttr;
    }
    
    public int getCode()
    {
      return code;
    }
    
    public String getLocalizable()
    {
      return localizable;
    }
    
    public String getFormAttribute()
    {
      return formAttr;
    }

    public static ScenarioRepeatOption get(int i)
    {
      try
      {
        return lookup.get(i);
      }
      catch (Exception e)
      {
        logger.error("Undefined ScenarioRepeatOption code: " + i + ", defaulting to " + SCENARIO_REPEAT_OPTION_UNDEFINED.name());
      }
      
      return SCENARIO_REPEAT_OPTION_UNDEFINED;
    }
    
    public static ScenarioRepeatOption get(String s)
    {
      try
      {
        int i = Integer.parseInt(s);
        
        return lookup.get(i);
      }
      catch (Exception e)
      {
        logger.error("Undefined ScenarioRepeatOption code: " + s + ", defaulting to " + SCENARIO_REPEAT_OPTION_UNDEFINED.name());
      }
      
      return SCENARIO_REPEAT_OPTION_UNDEFINED;
    }
  }

  /**
   * Whether a definition's element list is fixed or built from its rule; stored in ZTYPE and
   * tested by isDynamicScenario.
   */
  public enum ScenarioType
  {
    SCENARIO_TYPE_UNDEFINED(0, "scenario.label.type"),
    SCENARIO_TYPE_STATIC(1, "scenario.label.definition.type.static"),
    SCENARIO_TYPE_DYNAMIC(2, "scenario.label.definition.type.dynamic")
    ;
    
    private static final Map<Integer, ScenarioType> lookup = new HashMap<Integer, ScenarioType>();
    static
    {
      for (ScenarioType status : EnumSet.allOf(ScenarioType.class))
      {
         lookup.put(status.getCode(), status);
      }
    }
    
    private int code;
    private String localizable;
    
    ScenarioType(int code, String localizable)
    {
      this.code = code;
      this.localizable = localizable;
    }
    
    public int getCode()
    {
      return code;
    }
    
    public String getLocalizable()
    {
      return localizable;
    }
    
    public static ScenarioType get(int i)
    {
      try
      {
        return lookup.get(i);
      }
      catch (Exception e)
      {
        logger.error("Undefined ScenarioType code: " + i + ", defaulting to " + SCENARIO_TYPE_UNDEFINED.name());
      }
      
      return SCENARIO_TYPE_UNDEFINED;
    }
    
    public static ScenarioType get(String s)
    {
      try
      {
        int i = Integer.parseInt(s);
         
        return lookup.get(i);
      }
      catch (Exception e)
      {
        logger.error("Undefined ScenarioType code: " + s + ", defaulting to " + SCENARIO_TYPE_UNDEFINED.name());
      }
      
      return SCENARIO_TYPE_UNDEFINED;
    }
  }
  
  /**
   * The nested enums also use this private static field, in the error paths of their lookups.
   */
  private static ILogger logger = ILPLogManager.getLogger(ILPScenarioDefinition.class);
  
  public static final String ACTIVE_FIELD_NAME = "ZACTIVE";
  public static final String TYPE_FIELD_NAME = "ZTYPE";
  public static final String MODEL_CONTENT_FIELD_NAME = "ZMODELCONTENT";
  public static final String PLAY_MODE_FIELD_NAME = "ZPLAYMODE";
  public static final String PLAY_MODE_CHANGEABLE_FIELD_NAME = "ZPLAYMODECHANGEABLE";
  public static final String RULE_FIELD_NAME = "ZRULE";
  public static final String EDITING_FIELD_NAME = "ZEDITING";
  public static final String MAX_DURATION_FIELD_NAME = "ZMAXDURATION";
  public static final String CREATION_DATE_FIELD_NAME = "ZCREATIONDATE";
  public static final String ANNOTATABLE_FIELD_NAME = "ZANNOTATABLE";
  public static final String LOADSAVEANSWERS_FIELD_NAME = "ZLOADSAVEANSWERS";
  
  @DatabaseField(columnName = ACTIVE_FIELD_NAME)
  private boolean active;
  
  /**
   * Holds a ScenarioType code; getType maps null to SCENARIO_TYPE_UNDEFINED.
   */
  @DatabaseField(columnName = TYPE_FIELD_NAME, canBeNull = false)
  private Integer type; // static vs. dynamic
  
  /**
   * Product of the distinct ScenarioModelContent primes present, 0 for undefined, or null if never
   * set; for example topics plus exercises give 2 × 3 = 6.
   */
  @DatabaseField(columnName = MODEL_CONTENT_FIELD_NAME, canBeNull = false)
  private Integer modelContent; // overall modelContent
  
  /**
   * ScenarioPlayMode code; isETest unboxes it directly and compares it with code 5.
   */
  @DatabaseField(columnName = PLAY_MODE_FIELD_NAME, canBeNull = false)
  private Integer playMode;
  
  @DatabaseField(columnName = PLAY_MODE_CHANGEABLE_FIELD_NAME)
  private boolean playModeChangeable;
  
  @DatabaseField(columnName = RULE_FIELD_NAME)
  private String rule;
  
  @DatabaseField(columnName = EDITING_FIELD_NAME, index = true)
  private boolean editing;
  
  /**
   * Only a positive value counts for hasMaxDuration; ILPScenarioManager formats it for display.
   */
  @DatabaseField(columnName = MAX_DURATION_FIELD_NAME)
  private Float maxDuration;
  
  @DatabaseField(columnName = ANNOTATABLE_FIELD_NAME)
  private boolean annotatable;
  
  /**
   * Boxed, so it can be null, in which case isLoadSaveAnswersOnScenario returns null rather than
   * false.
   */
  @DatabaseField(columnName = LOADSAVEANSWERS_FIELD_NAME)
  private Boolean loadSaveAnswersOnScenario;
  
  // relations
  
  @ForeignCollectionField(orderColumnName = CREATION_DATE_FIELD_NAME, orderAscending = false)
  private ForeignCollection<ILPScenario> scenarios; // newest first
  
  /**
   * Ordered by ZORDER and includes every element row; getScenarioElementsNotDeleted queries the
   * repository instead.
   */
  @ForeignCollectionField(orderColumnName = "ZORDER")
  private ForeignCollection<ILPScenarioElement> scenarioElements;
  
  /**
   * Name and description come from the specification, looked up on every call; these assume a
   * specification exists, and touchAndStoreScenarioSpecification is the method here that checks
   * for null.
   */
  public String getName()
  {
    return getScenarioSpecification().getName();
  }
  
  public String getDescription()
  {
    return getScenarioSpecification().getDescription();
  }
  
  public boolean isActive()
  {
    return active;
  }
  
  public void setActive(boolean active)
  {
    this.active = active;
  }
  
  /**
   * Elements are checked before scenarios, so a definition with no live elements reports
   * NO_ELEMENTS even while a scenario of it is still running.
   */
  public ScenarioDefinitionStatus getScenarioStatus()
  {	 
  	  
  	  List<ILPScenarioElement> elements = this.getScenarioElementsNotDeleted();
  	  if (CollectionUtils.isEmpty(elements))
  	  {
  		  return ScenarioDefinitionStatus.SCENARIO_DEF_STATUS_NO_ELEMENTS;
  	  }
  	  
	  // Only the most recent scenario decides: if none exists, it has finished or its time limit
	  // was reached, the definition is READY; otherwise one is taken to be running.
	  ILPScenario possibleScenario = ILPScenarioManager.getInstance().getLatestScenarioWithDefinitionPK(this.getPk());
	  if (possibleScenario == null ||
			  possibleScenario.isFinished() ||
			  possibleScenario.getStatusEnum() == ScenarioStatus.SCENARIO_STATUS_DURATION_REACHED)
	  {
		  return ScenarioDefinitionStatus.SCENARIO_DEF_STATUS_READY;  
	  }
	  else // possible running status
	  {	  
		  return ScenarioDefinitionStatus.SCENARIO_DEF_STATUS_IN_PROGRESS;
	  }
  }
  
  /**
   * Counts this definition's element rows whose ZEXERCISE column is set; the count runs in SQL
   * without loading rows, and a database error is logged and reported as false.
   */
  public boolean hasExercises()
  {
	  Where where = PersistenceManager.getInstance().getScenarioElementDao().queryBuilder().where();
	  try
	  {
		  if (where.isNotNull("ZEXERCISE").and().eq("ZSCENARIODEFINITION", this.getPk()).countOf() > 0)
		  {
			  return true;
		  }
	  }
	  catch (SQLException e)
	  {
		  logger.error("Failed to test if the definition contains exercises: " + this, e);
	  }
	  
	  return false;
  }
  

  /**
   * A null column maps to UNDEFINED, while an unknown non-null code yields null from
   * ScenarioType.get.
   */
  public ScenarioType getType()
  {
    if (type != null)
    {
      return ScenarioType.get(type);
    }
    
    return ScenarioType.SCENARIO_TYPE_UNDEFINED;
  }
  
  /**
   * Stores only the code; a null argument throws when getCode is called.
   */
  public void setType(ScenarioType t)
  {
    this.type = Integer.valueOf(t.getCode());
  }
  
  /**
   * True only for a stored 0; null (never set) is not treated as undefined. The Integer is unboxed
   * and widened to long for the comparison with 0L.
   */
  public boolean isModelContentUndefined()
  {
	  if (modelContent != null && modelContent == 0L)
	  {
		  return true;
	  }
	  
	  return false;
  }
  
  /**
   * Reads the rule column as JSON into an ExerciseSearchFilter and passes it to
   * BookRepository.searchExercisesAcrossIssues, so the result comes from a search, not from the
   * stored elements.
   */
  public List<ILPExercise> fetchExerciseByRule()
  {
	ExerciseSearchFilter searchFilter = new ExerciseSearchFilter();
	searchFilter.fromJson(this.getRule());

	return BookRepository.getInstance().searchExercisesAcrossIssues(searchFilter);
  }
  
  /**
   * UNDEFINED matches only when the product is 0; any other kind matches when its prime divides
   * the product. For example, 6 contains TOPIC (2) and EXERCISE (3) but not RESOURCE, because 5
   * does not divide 6. A null content throws inside the try and is logged, giving false.
   */
  public boolean hasModelContent(ScenarioModelContent content)
  {
    try
    {
      if (modelContent == null)
      {
        return false;
      }
      if (modelContent == 0 && content.getValue() == 0)
      {
        return true;
      }
      return isModelContentDividableByPrimeFactor(modelContent, content.getValue());
    }
    catch (Exception e)
    {
      logger.error("Could not check if ILPScenarioDefinition has ScenarioModelContent: " + content, e);
    }
    return false;
  }
  
  /**
   * A product of 0 accepts any kind; otherwise only kinds already present are accepted, and a null
   * product accepts none because hasModelContent returns false for it.
   */
  public boolean isAllowedToAddElementsWithModelContent(ScenarioModelContent content)
  {
	  if (this.isModelContentUndefined())
	  {
		  return true;
	  }
	  
	  return this.hasModelContent(content);
  }
  
  public Integer getModelContent()
  {
    return modelContent;
  }

  public void setModelContent(Integer modelContent)
  {
    this.modelContent = modelContent;
  }

  /**
   * Factors the product into kinds by trying each non-undefined prime in declaration order and
   * dividing it out once; 30 yields TOPIC, EXERCISE, RESOURCE as the product goes 30, 15, 5, 1.
   * Returns null when nothing is stored or on error, and a single UNDEFINED for 0.
   */
  public List<ScenarioModelContent> getModelContentList()
  {
    // calculates NON-redundant modelContent from 'modelContent'
    try
    {
      if (modelContent == null)
      {
        return null;
      }
      List<ScenarioModelContent> result = new ArrayList<ScenarioModelContent>();
      if (modelContent == 0)
      {
        result.add(ScenarioModelContent.SCENARIO_MODELCONTENT_UNDEFINED);
        return result;
      }
      
      int product = modelContent;
      for (ScenarioModelContent content : ScenarioModelContent.values())
      {
        if (product == 0)
        {
          return result;
        }
        if (content != ScenarioModelContent.SCENARIO_MODELCONTENT_UNDEFINED)
        {
          if (isModelContentDividableByPrimeFactor(product, content.getValue()))
          {
            result.add(content);
            // Each factor is removed once, so a repeated prime such as 12 = 2 × 2 × 3 still yields
            // only TOPIC and EXERCISE.
            product = divideModelContentByPrimeFactor(product, content.getValue());
          }
        }
      }
      return result;
    }
    catch (Exception e)
    {
      logger.error("Could not get ModelContentList", e);
    }
    return null;
  }
  
  /**
   * Returns a non-null list of enum constant names, empty when the product is null;
   * getModelContentList is computed twice, once for the check and once for the loop.
   */
  public List<String> getModelContentStringList()
  {
	  
	List<String> returnList = new ArrayList<String>();
	  
	if (CollectionUtils.isNotEmpty(getModelContentList()))
	{
		for (ScenarioModelContent content : getModelContentList())
		{
			returnList.add(content.toString());
		}
		
		return returnList;
	}
	  
	return returnList;
  }

  /**
   * Inverse of getModelContentList: multiplies the primes of the listed kinds, so [TOPIC,
   * RESOURCE] stores 10. A null or empty list leaves the current value untouched, and UNDEFINED
   * anywhere in the list stores 0 and ignores the rest.
   */
  public void setModelContentList(List<ScenarioModelContent> list)
  {
    // set modelContent from redundance-free modelContentList
    
    try
    {
      if (list == null || list.isEmpty())
      {
        return;
      }
      int product = 1;
      for (ScenarioModelContent content : list)
      {
        if (content == ScenarioModelContent.SCENARIO_MODELCONTENT_UNDEFINED)
        {
          modelContent = 0;
          return;
        }
        // Duplicates are multiplied again, so [TOPIC, TOPIC] stores 4; hasModelContent still
        // reports TOPIC, and getModelContentList lists it once.
        product *= content.getValue();
      }
      modelContent = product;
    }
    catch (Exception e)
    {
      logger.error("Could not setModelContentList: " + ArrayUtils.toString(list), e);
    }
  }
  
  /**
   * Adds a kind only if its prime is not already a factor. A null or 0 product restarts at 1, so
   * adding EXERCISE to an undefined definition gives 3, and adding TOPIC next gives 6. Adding
   * UNDEFINED to a nonzero product multiplies by 0 and so sets it back to undefined.
   */
  public void addModelContent(ScenarioModelContent content)
  {
    try
    {
      if (content == null || this.hasModelContent(content))
      {
        return;
      }
      if (modelContent == null || modelContent == 0)
      {
        modelContent = 1;
      }
      modelContent *= content.getValue();
    }
    catch (Exception e)
    {
      logger.error("Could not add modelContent: " + content + " to current modelContents: " + modelContent);
    }
  }
  
  /**
   * Zero on either side counts as not divisible, which keeps the value 0 from matching through the
   * modulo test and avoids division by zero.
   */
  private boolean isModelContentDividableByPrimeFactor(int product, int factor)
  {
    try
    {
      if (product == 0 || factor == 0)
      {
        return false;
      }
      if (product % factor == 0)
      {
        return true;
      }
    }
    catch (Exception e)
    {
      logger.error("Could not calculate if modelContent: " + product + " is dividable by factor: " + factor, e);
    }
    return false;
  }
  
  /**
   * Returns the quotient only when factor divides product; otherwise product is returned
   * unchanged, and 0 on either side yields 0.
   */
  private int divideModelContentByPrimeFactor(int product, int factor)
  {
    try
    {
      if (product == 0 || factor == 0)
      {
        return 0;
      }
      if (product % factor != 0)
      {
        return product;
      }
      return product / factor;
    }
    catch (Exception e)
    {
      logger.error("Could not calculate if product: " + product + " is dividable by factor: " + factor, e);
    }
    return product;
  }
  
  /**
   * Collects each live element's course once, keeping the order of first appearance; duplicates
   * are found with List.contains, so equality follows ILPCourseDef.equals.
   */
  public List<ILPCourseDef> getRelatedCoursesOfElements()
  {
    List<ILPCourseDef> result = new ArrayList<ILPCourseDef>();
    List<ILPScenarioElement> elements = getScenarioElementsNotDeleted();
    if (elements != null && !elements.isEmpty())
    {
      for (ILPScenarioElement e : elements)
      {
        ILPCourseDef c = e.getCourseOfModel();
        if (!result.contains(c))
        {
          result.add(c);
        }
      }
    }
    return result;
  }

  /**
   * Keeps only model-type elements whose course is issue-based and equal to the given course, then
   * gathers their non-null issues; the HashSet removes duplicates but leaves the returned order
   * unspecified.
   */
  public List<ILPIssueDef> getRelatedIssuesOfElements(ILPCourseDef course)
  {
	  Set<ILPIssueDef> result = new HashSet<ILPIssueDef>(); // Set to avoid duplicates
	  List<ILPScenarioElement> elements = getScenarioElementsNotDeleted();
	  for (ILPScenarioElement element : elements)
	  {
		  ILPCourseDef relatedCourse = element.getCourseOfModel();
		  if (relatedCourse.isIssueBased() && element.getType() == ScenarioElementType.SCENARIO_ELEMENT_TYPE_MODEL)
		  {
			  if (relatedCourse.equals(course))
			  {
				  ILPIssueDef issue = element.getIssue();
				  if (issue != null)
				  {
					  result.add(issue);
				  }
			  }
		  }
	  }
	  
	  // ...and transform to list
	  return new ArrayList<ILPIssueDef>(result);
  }
  
  public Integer getModelContentValue()
  {
    return modelContent;
  }

  public void resetModelContent()
  {
    modelContent = null;
  }
  
  /**
   * A null column maps to UNDEFINED; a stored code with no constant yields null from
   * ScenarioPlayMode.get.
   */
  public ScenarioPlayMode getPlayMode()
  {
    if (playMode != null)
    {
      return ScenarioPlayMode.get(playMode);
    }
    return ScenarioPlayMode.SCENARIO_PLAYMODE_UNDEFINED;
  }
  
  /**
   * Compares the raw column with the ETEST code 5 by unboxing playMode, so it relies on a stored
   * play mode.
   */
  public boolean isETest()
  {
    if (ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYMODE_ETEST.getCode() == playMode)
    {
      return true;
    }
    return false;
  }
  
  public void setPlayMode(ScenarioPlayMode mode)
  {
    playMode = Integer.valueOf(mode.getCode());
  }
  
  public boolean isPlayModeChangeable()
  {
    return playModeChangeable;
  }
  
  public void setPlayModeChangeable(boolean playModeChangeable)
  {
    this.playModeChangeable = playModeChangeable;
  }
  
  public String getRule()
  {
    return rule;
  }
  
  public void setRule(String rule)
  {
    this.rule = rule;
  }
  
  public boolean isEditing()
  {
    return editing;
  }
  
  public void setEditing(boolean editing)
  {
    this.editing = editing;
  }
  
  public Float getMaxDuration()
  {
    return maxDuration;
  }
  
  /**
   * Formats through ILPScenarioManager with the flag set to true, the same format as scenario
   * durations.
   */
  public String getMaxDurationHumanReadable()
  {
  	return ILPScenarioManager.getInstance().getDurationForUserOutput(maxDuration, true); // use scenario duration format
  }
  
  public void setMaxDuration(Float maxDuration)
  {
    this.maxDuration = maxDuration;
  }
  
  /**
   * Null, 0 and negative values all count as no limit.
   */
  public boolean hasMaxDuration()
  {
  	if (maxDuration != null && maxDuration > 0)
  	{
  		return true;
  	}
  	
  	return false;
  }
  
  public Boolean isLoadSaveAnswersOnScenario()
  {
    return loadSaveAnswersOnScenario;
  }

  public void setLoadSaveAnswersOnScenario(Boolean loadSaveAnswersOnScenario)
  {
    this.loadSaveAnswersOnScenario = loadSaveAnswersOnScenario;
  }
  
  // -- Related objects
  
  public ILPScenarioSpecification getScenarioSpecification()
  {
    // Looked up on each call instead of cached, so callers that use it twice query twice.
    return BookRepository.getInstance().getScenarioSpecificationByDefinition(this);
  }
  
  /**
   * Attaches an empty ORMLite foreign collection when the field was not filled on load, then
   * refreshes it so it holds the stored scenarios. On SQLException the error is logged, the user
   * sees an internal-error notice, and the field may still be null.
   */
  public ForeignCollection<ILPScenario> getScenarios()
  {
    if (scenarios == null)
    {
      try
      {
        PersistenceManager.getInstance().getScenarioDefinitionDao().assignEmptyForeignCollection(this, "scenarios");
        this.scenarios.refreshCollection();
      }
      catch (SQLException e)
      {
        logger.error("Could not create empty foreign collection for scenarioDefinition.scenarios", e);
        AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
      }
    }
    
    return scenarios;
  }
  
  public void setScenarios(ForeignCollection<ILPScenario> scenarios)
  {
    this.scenarios = scenarios;
  }
  
  /**
   * BookRepository decides which elements count as not deleted; unlike getScenarioElements, this
   * returns a plain list rather than the foreign collection.
   */
  public List<ILPScenarioElement> getScenarioElementsNotDeleted()
  {
	  return BookRepository.getInstance().findScenarioElements(this);
  }
  
  /**
   * Same lazy setup as getScenarios, but for every element row of this definition, in ZORDER
   * order.
   */
  public ForeignCollection<ILPScenarioElement> getScenarioElements() // ALL!
  {
    if (scenarioElements == null)
    {
      try
      {
        PersistenceManager.getInstance().getScenarioDefinitionDao().assignEmptyForeignCollection(this, "scenarioElements");
        this.scenarioElements.refreshCollection();
      }
      catch (SQLException e)
      {
        logger.error("Could not create empty foreign collection for scenarioDefinition.scenarioElements", e);
        AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
      }
    }
    
    return scenarioElements;
  }
  
  public void setScenarioElements(ForeignCollection<ILPScenarioElement> scenarioElements)
  {
    this.scenarioElements = scenarioElements;
  }
  
  /**
   * Writes the link row at once through its own DAO, independent of store(); the SQLException is
   * passed to the caller.
   */
  public void addCourseObject(ILPCourseDef courseObject) throws SQLException
  {
    ILPScenarioDefinition_CourseDef link = new ILPScenarioDefinition_CourseDef(this, courseObject);
    PersistenceManager.getInstance().getScenarioDefinitionCourseDefDao().create(link);
  }
  
  /**
   * Returns null, not an empty list, when the repository raises MigrationException, so callers
   * must check.
   */
  public List<ILPCourseDef> getReferencedCourses()
  {
	  try
	  {
		  return BookRepository.getInstance().getReferencedCourses(this);
	  }
	  catch (MigrationException e)
	  {
		  logger.error("Could not get courses of scenario definition");
	  }
	  
	  return null;
  }
  
  /**
   * Reports false on MigrationException, so a lookup failure reads the same as an unreferenced
   * course.
   */
  public boolean hasReferencedCourse(ILPCourseDef courseObject)
  {
	  try
	  {
		  return BookRepository.getInstance().getReferencedCourses(this).contains(courseObject);
	  }
	  catch (MigrationException e)
	  {
		  logger.error("Could not get referenced courses of scenario definition");
	  }
	  
	  return false;
  }
  
  /**
   * The creation date is kept on the specification, not on this row.
   */
  public DateTime getCreationDate()
  {
    ILPScenarioSpecification spec = this.getScenarioSpecification();
    return spec.getCreationDate();
  }
  
  public boolean isAnnotatable()
  {
    return annotatable;
  }

  public void setAnnotatable(boolean annotatable)
  {
    this.annotatable = annotatable;
  }
  
  /**
   * Prolog and epilog are each fetched by element type from the repository on every call.
   */
  public ILPScenarioElement getProlog()
  {
	  return BookRepository.getInstance().findElementByType(this, ScenarioElementType.SCENARIO_ELEMENT_TYPE_PROLOG);
  }
  
  public ILPScenarioElement getEpilog()
  {
	  return BookRepository.getInstance().findElementByType(this, ScenarioElementType.SCENARIO_ELEMENT_TYPE_EPILOG);
  }
  
  public boolean isDynamicScenario()
  {
	  if (getType() == ScenarioType.SCENARIO_TYPE_DYNAMIC)
	  {
		  return true;
	  }
	  
	  return false;
  }
  
  /**
   * ILPScenarioManager builds the settings from this definition, and building them may fail with
   * ScenarioException.
   */
  public ScenarioSettings getPlayConfiguration() throws ScenarioException
  {
	  return ILPScenarioManager.getInstance().getPlayConfiguration(this);	  
  }
  
  /**
   * Looks the specification up twice, once to test it and once to touch it; a missing one is only
   * logged as a warning.
   */
  public void touchAndStoreScenarioSpecification()
  {
	  if (this.getScenarioSpecification() != null)
	  {
		  this.getScenarioSpecification().touchAndStore();
	  }
	  else
	  {
		  logger.warn("ScenarioDefinition does not have a specification: " + this);
	  }
  }
  
  /**
   * createOrUpdate inserts when the primary key is new and updates otherwise; failures are logged
   * and not rethrown, so callers cannot tell whether the row was written.
   */
  public void store()
  {
      try
      {
  			PersistenceManager.getInstance().getScenarioDefinitionDao().createOrUpdate(this);
      }
      catch (SQLException e)
      {
			logger.error("Could not create or update scenario definition: " + this, e);
      }
  }
  
  /**
   * Touches the specification before writing this row; a missing specification does not stop the
   * store.
   */
  public void touchAndStore()
  {
	  this.touchAndStoreScenarioSpecification();
	  this.store();
  }
  
  /**
   * Lists only column values, not the relations or the specification, so building the text issues
   * no queries and can be used in the log messages above.
   */
  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("ILPScenarioDefinition [active=");
    builder.append(active);
    builder.append(", type=");
    builder.append(type);
    builder.append(", modelContent=");
    builder.append(modelContent);
    builder.append(", playMode=");
    builder.append(playMode);
    builder.append(", playModeChangeable=");
    builder.append(playModeChangeable);
    builder.append(", rule=");
    builder.append(rule);
    builder.append(", editing=");
    builder.append(editing);
    builder.append(", maxDuration=");
    builder.append(maxDuration);
    builder.append(", annotatable=");
    builder.append(annotatable);
    builder.append("]");
    return builder.toString();
  }

}
