/*
 * Maps one step of a scenario definition to a database row through ORMLite. The row holds its
 * order, an integer type code, a configuration string, an optional points override and optional
 * references to a topic, exercise, resource or embedded content. Every model accessor checks those
 * references in the same order (topic, exercise, resource, then embedded content where it
 * applies), so when several are set the first non-null one wins. getElementStrategy builds a
 * handler for the winning model on first use and caches it, asking the registry's authorization
 * manager before handling a topic or exercise. The nested enum turns stored type codes into named
 * types.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.auth.LicenseAccessManager;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.scenario.EmbeddedContentItem;
import ch.miretec.ilp.book.scenario.ExerciseItem;
import ch.miretec.ilp.book.scenario.EmptyItem;
import ch.miretec.ilp.book.scenario.ResourceItem;
import ch.miretec.ilp.book.scenario.ScenarioElementHandler;
import ch.miretec.ilp.book.scenario.TopicItem;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@DatabaseTable(tableName = ILPScenarioElement.TABLE_NAME)
public class ILPScenarioElement extends AbstractCoreDataModel {
	/**
	 * Static, so the nested enum also uses it to log unresolved type codes.
	 */
	private static ILogger logger = ILPLogManager.getLogger(ILPScenarioElement.class);

	public static final String TABLE_NAME = "ZILPSCENARIOELEMENT";
	public static final String ID_FIELD_NAME = "ZID";
	public static final String ORDER_FIELD_NAME = "ZORDER";
	public static final String TYPE_FIELD_NAME = "ZTYPE";
	public static final String CONFIGURATION_FIELD_NAME = "ZCONFIGURATION";
	public static final String LEARNING_ANALYTICS_FIELD_NAME = "ZLEARNINGANALYTICS";
	public static final String MAX_POINTS = "ZMAXPOINTS";

	public static final String SCENARIO_DEFINITION_FK_FIELD_NAME = "ZSCENARIODEFINITION";
	public static final String TOPIC_FK_FIELD_NAME = "ZTOPIC";
	public static final String EXERCISE_FK_FIELD_NAME = "ZEXERCISE";
	public static final String RESOURCE_FK_FIELD_NAME = "ZRESOURCE";
	public static final String EMBEDDED_FK_FIELD_NAME = "ZEMBEDDED";

	public static final String DELETED_FIELD_NAME = "ZDELETED";

	/**
	 * An application-level UUID string, set by the constructors rather than by the database, and
	 * indexed for lookups.
	 */
	@DatabaseField(columnName = ID_FIELD_NAME, canBeNull = false, index = true)
	private String id;
	@DatabaseField(columnName = ORDER_FIELD_NAME, canBeNull = false, index = true)
	private Integer order;
	@DatabaseField(columnName = TYPE_FIELD_NAME, canBeNull = false)
	private Integer type;
	@DatabaseField(columnName = CONFIGURATION_FIELD_NAME, canBeNull = false)
	private String configuration;
	@DatabaseField(columnName = LEARNING_ANALYTICS_FIELD_NAME)
	private Boolean learningAnalytics;
	/**
	 * When non-null, ILPScenarioElementResult.getReachedPoints uses it instead of the exercise's
	 * own max points.
	 */
	@DatabaseField(columnName = MAX_POINTS, canBeNull = true)
	private Float maxPoints;

	/**
	 * With foreignAutoRefresh, ORMLite loads the referenced object whenever this row is read,
	 * following nested references at most three levels deep.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = SCENARIO_DEFINITION_FK_FIELD_NAME, canBeNull = false, index = true)
	private ILPScenarioDefinition scenarioDefinition;
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = TOPIC_FK_FIELD_NAME, index = true)
	private ILPTopic topic;
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = EXERCISE_FK_FIELD_NAME, index = true)
	private ILPExercise exercise;
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = RESOURCE_FK_FIELD_NAME, index = true)
	private ILPResource resource;
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = EMBEDDED_FK_FIELD_NAME, index = true)
	private ILPScenarioEmbeddedContent embeddedContent;

	/**
	 * Starts as false, so a newly created element is written as not deleted.
	 */
	@DatabaseField(columnName = DELETED_FIELD_NAME)
	private Boolean deleted = false;

	/**
	 * These codes are what the type column stores, so renumbering a constant changes the meaning
	 * of rows already saved.
	 */
	public enum ScenarioElementType {
		SCENARIO_ELEMENT_TYPE_UNDEFINED(0),

		SCENARIO_ELEMENT_TYPE_MODEL(1), // any type of model
		SCENARIO_ELEMENT_TYPE_TEMPLATE(2), // scenario template

		SCENARIO_ELEMENT_TYPE_DECISION(3), // question select
		SCENARIO_ELEMENT_TYPE_INPUT(4),

		SCENARIO_ELEMENT_TYPE_PROLOG(5),
		SCENARIO_ELEMENT_TYPE_EPILOG(6);

		private int code;
		/**
		 * Built once by the static block below; if two constants shared a code, the later one
		 * would replace the earlier.
		 */
		private static final Map<Integer, ScenarioElementType> lookup = new HashMap<Integer, ScenarioElementType>();

		static {
			for (ScenarioElementType type : EnumSet.allOf(ScenarioElementType.class))
				lookup.put(type.getCode(), type);
		}

		private ScenarioElementType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Tries to get the ScenarioElementType for the given code. Defaults to
		 * ScenarioElementType.SCENARIO_ELEMENT_TYPE_UNDEFINED if it cannot
		 * resolve the given code to an existing type.
		 * 
		 * @param code
		 *            the code to look for
		 * @return the type whose code corresponds to <code>code</code> or
		 *         ScenarioElementType.SCENARIO_ELEMENT_TYPE_UNDEFINED if no
		 *         such type can be found.
		 */
		public static ScenarioElementType get(int code) {
			// An unknown code, for example 9, gives null from the map and falls through to the
			// logged default below.
			try {
				ScenarioElementType type = lookup.get(code);
				if (type != null) {
					return type;
				}
			} catch (Exception e) {
				// falls through to the default below
			}
			logger.error("Undefined ScenarioElementType code: " + code + ", defaulting to " + SCENARIO_ELEMENT_TYPE_UNDEFINED.name());
			return SCENARIO_ELEMENT_TYPE_UNDEFINED;
		}

		/**
		 * Tries to get the ScenarioElementType using the value as Integer code.
		 * 
		 * @return the resolved ScenarioElementType or null if no type has
		 *         that code.
		 */
		public static ScenarioElementType get(String value) {
			// Non-numeric text throws NumberFormatException. Unlike get(int), an unknown code
			// returns null and is not logged: "3" gives DECISION, while "9" gives null.
			int code = Integer.parseInt(value);
			return lookup.get(code);
		}
	}

	public ILPScenarioElement() {
		super();
		// A new element gets a fresh random UUID. The String constructor below keeps an id the
		// caller already has.
		this.id = UUID.randomUUID().toString();
	}

	public ILPScenarioElement(String id) {
		super();
		this.id = id;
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

	public ScenarioElementType getType() {
		// A null column maps to UNDEFINED without logging; only a non-null code that is not known
		// goes through the logging path in get(int).
		if (this.type != null) {
			return ScenarioElementType.get(this.type.intValue());
		}
		return ScenarioElementType.SCENARIO_ELEMENT_TYPE_UNDEFINED;
	}

	public void setType(ScenarioElementType type) {
		// The enum's code is stored, not its name. A null argument throws NullPointerException.
		this.type = type.getCode();
	}

	public String getConfiguration() {
		return configuration;
	}

	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}

	public Boolean isLearningAnalyticsEnabled() {
		// May return null. Callers have to treat null as disabled, as
		// ILPScenarioElementResult.unpackInto does.
		return learningAnalytics;
	}

	public void setLearningAnalyticsEnabled(Boolean learningAnalytics) {
		this.learningAnalytics = learningAnalytics;
	}

	public Float getMaxPoints() {
		return maxPoints;
	}

	public void setMaxPoints(Float maxPoints) {
		this.maxPoints = maxPoints;
	}

	public ILPScenarioDefinition getScenarioDefinition() {
		return scenarioDefinition;
	}

	public void setScenarioDefinition(ILPScenarioDefinition scenarioDefinition) {
		this.scenarioDefinition = scenarioDefinition;
	}

	/**
	 * Not a database field, so it is never saved. setModel and resetModel leave it alone, so once
	 * built it keeps the handler chosen at that moment.
	 */
	private ScenarioElementHandler elementStrategy = null;

	/**
	 * Returns the element strategy for the attached model, creating it on
	 * first access. Topics and exercises are only handled if the
	 * authorization manager grants access to them; otherwise an EmptyItem is
	 * used as a substitute for the real element.
	 */
	public ScenarioElementHandler getElementStrategy() {
		if (elementStrategy == null) {
			elementStrategy = createElementStrategy();
		}
		return elementStrategy;
	}

	/**
	 * Topics and exercises reach their course through their issue, while a resource holds it
	 * directly. Embedded content, or no model at all, gives null.
	 */
	public ILPCourseDef getCourseOfModel() {
		if (hasTopic()) {
			return getTopic().getIssue().getCourse();
		} else if (hasExercise()) {
			return getExercise().getIssue().getCourse();
		} else if (hasResource()) {
			return getResource().getCourse();
		}
		return null;
	}

	/**
	 * Discriminates on the type of model attached to this scenario element and
	 * returns the appropriate ScenarioElementHandler. Topics and exercises are
	 * checked for access through the authorization manager. For resources and
	 * embedded content no check is necessary.
	 * 
	 * @return <code>TopicItem</code>, <code>ExerciseItem</code>,
	 *         <code>ResourceItem</code> or <code>EmbeddedContentItem</code>,
	 *         or <code>EmptyItem</code> if no model is attached or access is
	 *         not granted.
	 */
	private ScenarioElementHandler createElementStrategy() {
		if (hasTopic()) {
			// If the registry has no authorization manager, or it refuses the topic, control skips
			// the remaining branches and falls to EmptyItem. This holds even if a resource is also
			// set, because the branches are chained with else-if.
			LicenseAccessManager licenseAccessManager = ILPBookRegistry.instance().authorizationManager();
			if (licenseAccessManager != null && licenseAccessManager.canAccessTopic(topic)) {
				return new TopicItem(this);
			}
		} else if (hasExercise()) {
			LicenseAccessManager licenseAccessManager = ILPBookRegistry.instance().authorizationManager();
			if (licenseAccessManager != null && licenseAccessManager.canAccessExercise(exercise)) {
				return new ExerciseItem(this);
			}
		} else if (hasResource()) {
			// Resources and embedded content get a handler without any access check.
			return new ResourceItem(this);
		} else if (hasEmbeddedContent()) {
			return new EmbeddedContentItem(this);
		}

		return new EmptyItem(this);
	}

	/**
	 * Embedded content has no issue here, so an element holding only embedded content returns
	 * null.
	 */
	public ILPIssueDef getIssue() {
		if (hasTopic()) {
			return topic.getIssue();
		}
		if (hasExercise()) {
			return exercise.getIssue();
		}
		if (hasResource()) {
			return resource.getIssue();
		}
		return null;
	}

	public Object getModel() {
		if (hasTopic()) {
			return getTopic();
		}
		if (hasExercise()) {
			return getExercise();
		}
		if (hasResource()) {
			return getResource();
		}
		if (hasEmbeddedContent()) {
			return getEmbeddedContent();
		}

		return null;
	}

	/**
	 * Accepts ILPTopic, ILPExercise, ILPResource or ILPScenarioEmbeddedContent.
	 * If other type is encountered an IllegalArgumentException is raised.
	 */
	public void setModel(Object model) {
		// Sets one reference without clearing the others. Setting an exercise on an element that
		// already has a topic leaves the topic in place, and getModel still returns the topic. A
		// null model fails every instanceof test and throws.
		if (model instanceof ILPTopic) {
			setTopic((ILPTopic) model);
		} else if (model instanceof ILPExercise) {
			setExercise((ILPExercise) model);
		} else if (model instanceof ILPResource) {
			setResource((ILPResource) model);
		} else if (model instanceof ILPScenarioEmbeddedContent) {
			setEmbeddedContent((ILPScenarioEmbeddedContent) model);
		} else {
			throw new IllegalArgumentException("Could not map model object: " + model + " to ILPTopic/ILPExercise/ILPResource");
		}
	}

	/**
	 * Clears the attached topic, exercise and resource.
	 */
	public void resetModel() {
		// The embedded content reference is left as it is, so getModel can still return it after
		// this call.
		setTopic(null);
		setExercise(null);
		setResource(null);
	}

	/* Model */
	public boolean hasTopic() {
		if (topic != null) {
			return true;
		}
		return false;
	}

	public ILPTopic getTopic() {
		return topic;
	}

	public void setTopic(ILPTopic topic) {
		this.topic = topic;
	}

	public boolean hasExercise() {
		if (exercise != null) {
			return true;
		}
		return false;
	}

	public ILPExercise getExercise() {
		return exercise;
	}

	public void setExercise(ILPExercise exercise) {
		this.exercise = exercise;
	}

	public boolean hasResource() {
		if (resource != null) {
			return true;
		}
		return false;
	}

	public ILPResource getResource() {
		return resource;
	}

	public void setResource(ILPResource resource) {
		this.resource = resource;
	}

	public boolean hasEmbeddedContent() {
		if (embeddedContent != null) {
			return true;
		}
		return false;
	}

	public ILPScenarioEmbeddedContent getEmbeddedContent() {
		return embeddedContent;
	}

	public void setEmbeddedContent(ILPScenarioEmbeddedContent embeddedContent) {
		this.embeddedContent = embeddedContent;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	@Override
	public String toString() {
		// Calls toString on the scenario definition, the linked models and the cached handler, so
		// its output depends on theirs.
		return "ILPScenarioElement [id=" + id + ", order=" + order + ", type=" + type + ", configuration=" + configuration + ", learningAnalytics=" + learningAnalytics
				+ ", scenarioDefinition=" + scenarioDefinition + ", topic=" + topic + ", exercise=" + exercise + ", resource=" + resource + ", deleted=" + deleted + ", elementStrategy="
				+ elementStrategy + "]";
	}

}
