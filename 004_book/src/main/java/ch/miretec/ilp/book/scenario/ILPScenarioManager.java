/*
 * Keeps a single process-wide manager that authors scenario definitions, which are ordered lists
 * of topic, exercise and resource elements. It turns them into playable scenarios with one result
 * row per element and drives playback through those rows. Four fields hold shared state: the
 * definition being edited, the current scenario, the active element result and the play settings;
 * they are reloaded from BookRepository on construction, on reset and after failed transactions.
 * Multi-table writes run in an ORMLite transaction while holding the connection source's monitor.
 * A separate export path builds temporary e-test definitions per exercise group, writes them as
 * XML plus a YAML map, then deletes them.
 */
package ch.miretec.ilp.book.scenario;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.ex.ILPBaseException;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.auth.LicenseAccessManager;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPIssueProduct;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenario.ScenarioStatus;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition.ScenarioModelContent;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition.ScenarioPlayMode;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition.ScenarioType;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioElement.ScenarioElementType;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPTopic.TopicType;
import ch.miretec.ilp.book.mo.ILPTransientAnswer;
import ch.miretec.ilp.book.mo.SharingModel.SharingType;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.search.ExerciseSearchFilter;
import ch.miretec.ilp.book.syn.export.ScenarioXmlExporter;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.misc.TransactionManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.DateTime;
import org.json.JSONObject;
import org.yaml.snakeyaml.Yaml;

/**
 * Singleton whose state mirrors flags stored in the database: one editing definition, one current
 * scenario and one current element result. Every setter that changes such a flag first clears it
 * in the database and then re-reads the field from BookRepository, so the field and the table stay
 * in step.
 */
public class ILPScenarioManager {

    private static ILogger logger = ILPLogManager.getLogger(ILPScenarioManager.class);
    /**
     * Created lazily by getInstance; reset() keeps this same object and only reloads its fields.
     */
    private static ILPScenarioManager instance = null;

    /**
     * Scenario flagged as current in the database. setScenarioAsCurrent re-reads it from the
     * repository, so it may be a different object from the one passed in. Annotation and
     * store-model checks return permissive defaults while it is null.
     */
    private ILPScenario currentScenario;
    /**
     * Definition flagged as editing in the database, or null. Title lookups and hasEditingScenario
     * read it, and failed create or delete operations re-fetch it because the in-memory value may
     * have been cleared before a rollback.
     */
    private ILPScenarioDefinition currentEditingScenarioDef;
    /**
     * Element result currently shown to the player. Navigation reads its order to find neighbours,
     * and the answer, rating and model helpers read or write it, so most of those calls need it to
     * be non-null.
     */
    private ILPScenarioElementResult activeElementResult;
    /**
     * Settings chosen from the scenario's play mode, or null when no scenario is being played or
     * reviewed. isScenarioRunning treats any non-null value as running, and most flag getters
     * below return false while it is null.
     */
    private ScenarioSettings playConfig;

    // ---------- SINGLETON INITIALISATION ----------------

    private ILPScenarioManager() {
        // Loads editing definition, current scenario and active element result from the database,
        // so a new instance resumes whatever state was persisted.
        initializeScenarioManager();
    }

    /**
     * Synchronized so two threads asking at the same time cannot each build an instance and run
     * the database loads twice.
     */
    public static synchronized ILPScenarioManager getInstance() {
        if (instance == null) {
            instance = new ILPScenarioManager();
        }

        return instance;
    }

    // ----------------------------------------------------------
    // APP HANDLING
    // ----------------------------------------------------------
    public static void reset() {
        // Does nothing before the first getInstance call; otherwise clears every field, including
        // the play settings, and reloads the three persisted ones.
        if (ILPScenarioManager.instance != null) {
            ILPScenarioManager.instance.setCurrentScenario(null);
            ILPScenarioManager.instance.setCurrentEditingScenarioDef(null);
            ILPScenarioManager.instance.setActiveElementResult(null);
            ILPScenarioManager.instance.setPlayConfiguration(null);
            ILPScenarioManager.instance.initializeScenarioManager();
        }
    }

    private void initializeScenarioManager() {
        // The order matters: fetchActiveElementResult looks up the current element of the current
        // scenario, so the scenario must be loaded first.
        fetchEditingScenarioDef();
        fetchCurrentScenario();
        fetchActiveElementResult();
    }


    // ----------------------------------------------------------
    // CURRENT SCENARIO, DEFINITION, ELEMENTRESULT HANDLING
    // ----------------------------------------------------------
    private void fetchCurrentScenario() {
        this.setCurrentScenario(BookRepository.getInstance().getCurrentScenario(true));
    }

    private void fetchEditingScenarioDef() {
        this.setCurrentEditingScenarioDef(BookRepository.getInstance().getEditingScenarioDefinition(true));
    }

    private void fetchActiveElementResult() {
        // Without a current scenario the field keeps whatever value it had; callers such as reset
        // clear it beforehand.
        if (this.getCurrentScenario() != null) {
            this.setActiveElementResult(BookRepository.getInstance().getCurrentElementResult(this.getCurrentScenario()));
        }
    }

    private void fetchFirstIncorrectElementResultAsActiveElement() {
        // Searches for the first incorrect result after order 0; result orders are numbered from 1
        // when rows are created here, so this starts at the beginning.
        this.setActiveElementResult(BookRepository.getInstance().getFollowingIncorrectElementResult(this.getCurrentScenario(), 0));
    }

    private void fetchFirstElementResultAsActiveElement() {
        // Order 1 is the first element result, because creation and copy code both number results
        // starting at 1.
        this.setActiveElementResult(BookRepository.getInstance().getCurrentElementResultByOrder(this.getCurrentScenario(), 1));
    }

    public void setCurrentEditingScenarioDef(ILPScenarioDefinition currentEditingScenarioDef) {
        this.currentEditingScenarioDef = currentEditingScenarioDef;
    }

    public ILPScenarioDefinition getCurrentEditingScenarioDef() {
        return currentEditingScenarioDef;
    }

    public void setCurrentScenario(ILPScenario currentScenario) {
        this.currentScenario = currentScenario;
    }

    public ILPScenario getCurrentScenario() {
        return currentScenario;
    }

    public void setActiveElementResult(ILPScenarioElementResult activeElementResult) {
        this.activeElementResult = activeElementResult;
    }

    public ILPScenarioElementResult getActiveElementResult() {
        return activeElementResult;
    }

    public boolean hasEditingScenario() {
        // True whenever a definition is flagged as editing; hasActiveElementResult below follows
        // the same pattern for the active result.
        if (this.getCurrentEditingScenarioDef() != null) {
            return true;
        }

        return false;
    }

    public boolean hasActiveElementResult() {
        if (this.getActiveElementResult() != null) {
            return true;
        }

        return false;
    }

    /**
     * Any failure is logged and turned into an empty list, so callers cannot tell "no running
     * e-tests" apart from a failed query.
     */
    public List<ILPScenario> getRunningETests() {
        try {
            return BookRepository.getInstance().findScenariosByModeAndStatus(ScenarioPlayMode.SCENARIO_PLAYMODE_ETEST, ScenarioStatus.SCENARIO_STATUS_RUNNING);
        } catch (Exception e) {
            logger.error("Could not get running eTests", e);
            return new ArrayList<>();
        }
    }

    private void resetCurrentScenario() throws SQLException {
        // Clears the current flag on all scenarios in the database first, so at most one scenario
        // ends up flagged after setScenarioAsCurrent.
        BookRepository.getInstance().resetCurrentScenarios();
        this.setCurrentScenario(null);
    }

    private void resetEditingScenarioDef() throws SQLException {
        // Clears the editing flag on every definition in the database, mirroring
        // resetCurrentScenario.
        BookRepository.getInstance().resetEditingDefinitions();
        this.setCurrentEditingScenarioDef(null);
    }

    public void setScenarioDefAsEditing(ILPScenarioDefinition definition) throws SQLException {
        // Clears all editing flags, flags and stores the given definition, then re-reads it. Run
        // outside a transaction, a failure between the reset and the store leaves no definition
        // flagged as editing. A null definition fails after the reset has already happened.
        this.resetEditingScenarioDef();

        definition.setEditing(true);
        definition.touchAndStore();

        this.fetchEditingScenarioDef();
    }

    public void setScenarioAsCurrent(ILPScenario scenario) throws SQLException {
        // Same reset, flag and reload sequence as setScenarioDefAsEditing, but persists through
        // the scenario DAO's update. Callers run it inside a transaction so the reset rolls back
        // if a later step fails.
        this.resetCurrentScenario();

        scenario.setCurrent(true);
        PersistenceManager.getInstance().getScenarioDao().update(scenario);

        this.fetchCurrentScenario();
    }


    // ----------------------------------------------------------
    // GENERAL METHODS
    // ----------------------------------------------------------
    public String createScenarioIdForTaskScenario(ILPScenarioSpecification specification) {
        // Appends a fixed suffix to the specification id; for id "spec42" this gives "spec42_1".
        return String.format("%s_%s", specification.getId(), "1");
    }

    public String getAbbreviatedTitleOfEditingScenarioDef(int maxWidth) {
        // Uses commons-lang3 abbreviation with "..." as marker; for example "Grammar Basics" with
        // maxWidth 10 becomes "Grammar...".
        return StringUtils.abbreviate(getTitleOfEditingScenarioDef(), maxWidth);
    }

    public String getTitleOfEditingScenarioDef() {
        try {
            // An empty string rather than null is returned when nothing is being edited, so
            // callers can display the result directly.
            if (!this.hasEditingScenario()) {
                return "";
            }

            return this.getCurrentEditingScenarioDef().getName();
        } catch (Exception e) {
            logger.error("Could not get title of editing scenarioDef: " + currentEditingScenarioDef, e);
            return "";
        }
    }

    /**
     * True only when the definition has at least one element not flagged as deleted; null input
     * and lookup failures both yield false.
     */
    public boolean hasScenarioDefReferencedElements(ILPScenarioDefinition definition) {
        try {
            if (definition == null) {
                return false;
            }

            Collection elements = definition.getScenarioElementsNotDeleted();
            if (elements == null || elements.isEmpty()) {
                return false;
            }

            return true;
        } catch (Exception e) {
            logger.error("Could not check if scenarioDef has elements. scenarioDef: " + definition, e);
            return false;
        }
    }

    /**
     * Collects definitions of static specifications that accept elements with the given model
     * content, as candidate targets when adding content.
     */
    public List<ILPScenarioDefinition> getStaticDefinitionsWithModelContent(ScenarioModelContent content) {
        try {
            List<ILPScenarioSpecification> specifications = BookRepository.getInstance().getStaticSpecifications();
            List<ILPScenarioDefinition> definitions = new ArrayList<>();

            if (CollectionUtils.isEmpty(specifications)) {
                return definitions;
            }

            for (ILPScenarioSpecification specification : specifications) {
                try {
                    if (specification == null) {
                        continue;
                    }

                    // Specifications shared with this user by someone else are skipped, so only
                    // own or outgoing definitions are offered as targets.
                    if (specification.getSharingTypeEnum() == SharingType.SHARING_TYPE_RECEIVED) {
                        continue;
                    }

                    ILPScenarioDefinition scenarioDefinition = specification.getScenarioDefinition();
                    if (scenarioDefinition == null) {
                        continue;
                    }

                    // The definition decides whether it accepts this content; for example a
                    // definition created by createStaticDefinition starts with UNDEFINED content.
                    if (scenarioDefinition.isAllowedToAddElementsWithModelContent(content)) {
                        definitions.add(scenarioDefinition);
                    }
                } catch (Exception e) {
                    // A failing specification is logged and skipped, so one broken entry does not
                    // empty the whole list.
                    logger.error("Could not check if specification is allowed to modelContent: " + content, e);
                    continue;
                }
            }

            return definitions;
        } catch (Exception e) {
            logger.error("Could not get static definition with modelContent: " + content, e);
            return new ArrayList<>();
        }
    }

    public boolean staticScenarioDefWithModelContentExists(ScenarioModelContent modelContent) {
        // Goes through getInstance, which returns this same singleton, and reports whether at
        // least one matching definition exists.
        if (!CollectionUtils.isEmpty(ILPScenarioManager.getInstance().getStaticDefinitionsWithModelContent(modelContent))) {
            return true;
        }

        return false;
    }

    /**
     * Resolves the definition by primary key and delegates. Every error, including a null key, is
     * logged and shown to the user as a warning instead of being thrown.
     */
    public void addModelsArrayToScenarioDef(Integer definitionPk, Object[] models) {
        try {
            if (definitionPk == null) {
                throw new ScenarioException("Could not add models to scenarioDef. DefinitonPk is null");
            }

            addModelsArrayToScenarioDef(BookRepository.getInstance().getScenarioDefinitionByPk(definitionPk.intValue()), models);
        } catch (Exception e) {
            logger.error("Could not add models to definition with pk: " + definitionPk + ". models: " + ArrayUtils.toString(models), e);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.addModels.error");
        }
    }

    /**
     * Appends the allowed models to the end of the definition and stores the new elements in one
     * batch. Failures never propagate; they become a user warning. When all models are filtered
     * out, nothing is written and no notice is shown.
     */
    public void addModelsArrayToScenarioDef(ILPScenarioDefinition definition, Object[] models) {
        try {
            if (models == null) {
                throw new ScenarioException("Could not add models to scenarioDef. models are null");
            }

            int length = models.length;

            logger.info("Adding " + length + " element(s) to editing scenario definition");

            if (definition == null) {
                throw new ScenarioException("Could not add models to scenarioDef. scenarioDef is null");
            }

            // Starting order comes from the repository, so new elements continue after the
            // definition's existing ones.
            Integer order = BookRepository.getInstance().getNextElementOrder(definition);

            List<ILPScenarioElement> elements = new ArrayList<>();
            // The helper fills the list in place; its returned next order is not needed here.
            createScenarioElementListFromModels(models, definition, order, elements);

            if (CollectionUtils.isNotEmpty(elements)) {
                // Elements are persisted only here; createScenarioElement builds them without
                // saving.
                PersistenceManager.getInstance().getScenarioElementDao().create(elements);
                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.scenario.addModels.success", elements.size(), definition.getName());
            }
        } catch (Exception e) {
            logger.error("Could not add models to scenarioDefinition: " + definition + ". models: " + models, e);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.addModels.error");
        }
    }

    /**
     * Recursive method where scenario elements and its hidden topics are created.
     */
    private int createScenarioElementListFromModels(Object[] models, ILPScenarioDefinition definition, int order,
                                                    List<ILPScenarioElement> elements) {
        for (int i = 0; i < models.length; i++) {
            Object model = models[i];

            try {
                // Only topics, exercises and resources become elements; other objects are skipped
                // silently without consuming an order.
                if (!isModelAllowedForScenario(model)) {
                    continue;
                }

                // The duplicate check compares only against the last element: the last stored one
                // while nothing has been collected yet, otherwise the last collected one. Adding
                // [A, A] therefore creates A once, while [A, B, A] creates all three.
                boolean alreadyExistsAtEnd = false;
                
                if(CollectionUtils.isEmpty(elements)) {
                	ILPScenarioElement lastElement = BookRepository.getInstance().getLastScenarioElement(definition);
                	
                	if(lastElement != null && lastElement.getModel().equals(model)) {
                		alreadyExistsAtEnd = true;
                	}
                } else if (elements.size() > 0 && elements.get(elements.size() - 1).getModel().equals(model)) {
                    alreadyExistsAtEnd = true;
                }
                
                if (alreadyExistsAtEnd) {
                    // A duplicate is reported to the user but does not stop the remaining models
                    // from being processed.
                    AppConfig.getInstance().getViewHelper().displayWarning(LocalizedStrings.localize("message.scenario.addModels.alreadyExists"));
                } else {
                	boolean isTopic = (model instanceof ILPTopic);
                	
                	if(isTopic) {
                		ILPTopic topic = (ILPTopic) model;
                		
                		// User-created link topics are rejected with a warning and consume no
                		// order number.
                		if(topic.isUserTopic() && topic.getTopicType() == TopicType.TOPIC_TYPE_LINK) {
                			AppConfig.getInstance().getViewHelper().displayWarning(LocalizedStrings.localize("message.scenario.addModels.userTopicLink"));
                			continue;
                		}
                	}
                	
                    // The order is incremented only after an element is actually created, so
                    // skipped models leave no gaps.
                    elements.add(createScenarioElement(model, order, definition));
                    order++;

                    if (isTopic) {
                        // Hidden child topics of an added topic are added directly after it,
                        // recursively, so nested hidden topics also follow their parent.
                        List<ILPTopic> hiddenTopics = BookRepository.getInstance().getHiddenChildTopics((ILPTopic) model);

                        if (CollectionUtils.isNotEmpty(hiddenTopics)) {
                            logger.info("Adding " + hiddenTopics.size() + " hidden topic(s) as scenarioElements from parentTopic: " + (ILPTopic) model);
                            order = createScenarioElementListFromModels(hiddenTopics.toArray(), definition, order, elements);
                        }
                    }
                }
            } catch (Exception e) {
                // A failing model is logged and skipped; elements already collected are still
                // stored by the caller.
                logger.error("Could not add model as element to scenarioDef", e);
                continue;
            }
        }

        return order;
    }

    /**
     * A model is allowed when it is an ILPTopic, ILPExercise or ILPResource instance; null fails
     * every instanceof test and is rejected.
     */
    private boolean isModelAllowedForScenario(Object model) {
        if ((model instanceof ILPTopic) || (model instanceof ILPExercise) || (model instanceof ILPResource)) {
            return true;
        }

        return false;
    }


    // ----------------------------------------------------------
    // SCENARIO DEFINITION, SCENARIO ELEMENT HANDLING
    // ----------------------------------------------------------
    public void createDynamicDefinition(String name, String description, boolean playModeChangeable,
                                        String durationText, String playMode, boolean annotatable, List<ILPExercise> exercises, String rule)
            throws ScenarioException {
        // Creates a dynamic exercise-only definition with its specification and elements, and
        // makes it the editing definition, all in one transaction. Any failure is rethrown as
        // ScenarioException after the editing field is re-read.
        try {
            logger.info("Creating dynamic scenario definition");

            // The definition is fully typed before the transaction: dynamic type, exercise content
            // and the search rule that buildDynamicScenarioElements later parses as an
            // ExerciseSearchFilter.
            final ILPScenarioDefinition definition = new ILPScenarioDefinition();
            definition.setType(ScenarioType.SCENARIO_TYPE_DYNAMIC);
            definition.addModelContent(ScenarioModelContent.SCENARIO_MODELCONTENT_EXERCISE);
            definition.setRule(rule);

            // Every transactional method here locks the same connection source object, so these
            // multi-step writes from different threads run one after another.
            synchronized (PersistenceManager.getInstance().getConnectionSource()) {
                TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return runInTransaction();
                    }

                    public Void runInTransaction() throws Exception {
                        try {
                            // loadSave is passed as true, so answers of dynamic definitions are
                            // always loaded and saved on the scenario.
                            createNewDefinition(definition, name, description, playModeChangeable, durationText,
                                    playMode, annotatable, true);

                            // The definition must be stored before its elements, since each
                            // element references it.
                            createScenarioElementsForDynamicDefinition(definition, exercises);

                            // Runs last so the editing flag is only switched once the definition
                            // and its elements exist.
                            setScenarioDefAsEditing(definition);

                            return null;
                        } catch (Exception ex) {
                            logger.error("Could not create dynamic definition in db", ex);
                            throw ex;
                        }

                    }
                });
            }
        } catch (Exception e) {
            String message = String.format(Locale.ENGLISH,
                    "Could not create dynamic scenario definition with provided attributes. name %s. description %s. playModeChangeable %b. duration %s. playMode %s",
                    name, description, playModeChangeable, durationText, playMode);

            // setScenarioDefAsEditing may have nulled the field before the rollback, so the field
            // is re-read to match the database again.
            this.fetchEditingScenarioDef();
            throw new ScenarioException(message, e);
        }
    }

    private void createScenarioElementsForDynamicDefinition(ILPScenarioDefinition definition, List<ILPExercise> elements)
            throws SQLException {
        // Orders start at 1 and follow the list order; for exercises [E1, E2, E3] the orders are
        // 1, 2 and 3.
        int order = 1;

        List<ILPScenarioElement> list = new ArrayList<ILPScenarioElement>();

        for (ILPExercise element : elements) {
            list.add(createScenarioElement(element, order, definition));
            order++;
        }

        // Saves all elements in one DAO batch call.
        PersistenceManager.getInstance().getScenarioElementDao().create(list);
    }

    /**
     * Replaces all elements of a dynamic definition with the given exercises and updates its
     * attributes in one transaction. Unlike the creation path, the editing field is not re-read on
     * failure.
     */
    public void updateDynamicScenario(ILPScenarioDefinition definition, String name, String description, boolean playModeChangeable,
                                      String durationText, String playMode, boolean annotatable, List<ILPExercise> elements, String rule)
            throws ScenarioException {
        try {
            if (definition == null) {
                throw new ScenarioException("Could not update dynamic scenarioDef. given scenarioDef is null");
            }

            logger.info("Update dynamic scenario definition: " + definition);

            synchronized (PersistenceManager.getInstance().getConnectionSource()) {
                TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return runInTransaction();
                            }

                            public Void runInTransaction() throws Exception {
                                try {
                                    // delete old scenarioElements
                                    BookRepository.getInstance().deleteScenarioElements(definition);

                                    // refresh scenario definition
                                    PersistenceManager.getInstance().getScenarioDefinitionDao().refresh(definition);

                                    // Always stores loadSave as true, like
                                    // createDynamicDefinition.
                                    updateDefinition(definition, name, description, playModeChangeable,
                                            durationText, playMode, annotatable, rule, true);

                                    // create scenario elements
                                    createScenarioElementsForDynamicDefinitionAndRebuildDependentRelations(definition, elements);

                                    return null;
                                } catch (Exception ex) {
                                    logger.error("Could not update definition and elements in db", ex);
                                    throw ex;
                                }

                            }
                        });
            }
        } catch (Exception e) {
            String message = "Could not update dynamic scenarioDefinition: " + definition
                    + ". with name: " + name
                    + ". description: " + description
                    + ". playMode: " + playMode
                    + ". elements: " + ArrayUtils.toString(elements);

            throw new ScenarioException(message, e);
        }
    }

    public void updateDynamicScenarioExercises(ILPScenarioDefinition definition, List<ILPExercise> exercises) throws ScenarioException {
        try {
            if (definition == null) {
                throw new ScenarioException("Could not update exercises of dynamic scenarioDef. given scenarioDef is null");
            }

            // Re-submits the definition's own settings so only the exercises change. The stored
            // max duration is divided by 60 here and multiplied by 60 again in
            // convertDurationFromString; for example 900 becomes "15.0" and then 900 again.
            // Without a max duration null is passed, which stores 0.
            updateDynamicScenario(definition, definition.getName(), definition.getDescription(),
                    definition.isPlayModeChangeable(), definition.hasMaxDuration() ? String.valueOf(definition.getMaxDuration() / 60f) : null,
                    String.valueOf(definition.getPlayMode().getCode()), definition.isAnnotatable(), exercises, definition.getRule());

        } catch (Exception e) {
            String message = "Could not update exercises of dynamic scenarioDefinition: " + definition;

            // Errors from updateDynamicScenario are wrapped a second time, so the original cause
            // sits two levels deep.
            throw new ScenarioException(message, e);
        }
    }

    public void buildDynamicScenarioElements(ILPScenarioSpecification specification) {
        try {
            // Returns early when the specification is not loaded yet.
            if (!specification.isLoaded()) {
                // ignore if specification is not yet loaded
                return;
            }

            ILPScenarioDefinition definition = specification.getScenarioDefinition();

            ExerciseSearchFilter filter = new ExerciseSearchFilter();
            // The definition's rule is JSON describing the exercise search; an empty search result
            // leaves the definition untouched.
            filter.fromJson(definition.getRule());

            List<ILPExercise> exercises = BookRepository.getInstance().searchExercisesAcrossIssues(filter);

            if (exercises == null || exercises.isEmpty()) {
                return;
            }

            // Elements are created numbered from 1 and course relations rebuilt; the existing
            // elements are not deleted here.
            ILPScenarioManager.getInstance().createScenarioElementsForDynamicDefinitionAndRebuildDependentRelations(definition, exercises);
        } catch (Exception e) {
            logger.error("Could not buily dynamic scenario elements for scenarioSpecification: " + specification);
        }
    }

    public void createScenarioElementsForDynamicDefinitionAndRebuildDependentRelations(
            ILPScenarioDefinition definition, List<ILPExercise> exercises) throws SQLException {
        // Creates the elements, refreshes the definition so its element collection includes them,
        // then rebuilds course relations from that refreshed collection; the refresh must come
        // before the rebuild.
        createScenarioElementsForDynamicDefinition(definition, exercises);

        PersistenceManager.getInstance().getScenarioDefinitionDao().refresh(definition);

        // rebuild course references
        rebuildDependentRelation(definition);
    }

    // ----------------------------------------------------------
    // STATIC SCENARIO DEFINITION: Create, Change, Delete
    // ----------------------------------------------------------

    public void createStaticDefinition(String name, String description, boolean playModeChangeable,
                                       String durationText, String playMode, boolean annotatable, boolean loadSave) throws ScenarioException {
        // Creates a static definition with its specification and makes it the editing definition
        // in one transaction. It starts with UNDEFINED content, which
        // getStaticDefinitionsWithModelContent checks when offering targets.
        try {
            logger.info("Creating static scenario definition. name: " + name +
                    ". playMode: " + playMode +
                    ". annotatable: " + annotatable);

            final ILPScenarioDefinition definition = new ILPScenarioDefinition();
            definition.setType(ScenarioType.SCENARIO_TYPE_STATIC);

            // add model content as unknown
            definition.addModelContent(ScenarioModelContent.SCENARIO_MODELCONTENT_UNDEFINED);

            synchronized (PersistenceManager.getInstance().getConnectionSource()) {
                TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return runInTransaction();
                    }

                    public Void runInTransaction() throws Exception {
                        try {
                            createNewDefinition(definition, name, description, playModeChangeable,
                                    durationText, playMode, annotatable, loadSave);

                            setScenarioDefAsEditing(definition);

                            return null;
                        } catch (Exception ex) {
                            logger.error("Could not create scenario: " + definition, ex);
                            throw ex;
                        }

                    }
                });
            }
        } catch (Exception e) {
            String message = String.format(Locale.ENGLISH,
                    "Could not create static scenario definition with provided attributes. name %s. description %s. playModeChangeable %b. duration %s. playMode %s",
                    name, description, playModeChangeable, durationText, playMode);

            // Re-reads the editing field because setScenarioDefAsEditing may have cleared it
            // before the rollback.
            this.fetchEditingScenarioDef();
            throw new ScenarioException(message, e);
        }
    }

    private void createNewDefinition(ILPScenarioDefinition definition, String name, String description,
                                     boolean playModeChangeable, String durationText, String playMode,
                                     boolean annotatable, boolean loadSave) throws Exception {

        // The play mode arrives as a string code and is mapped with ScenarioPlayMode.get.
        definition.setPlayMode(ScenarioPlayMode.get(playMode));

        definition.setPlayModeChangeable(playModeChangeable);

        // The duration text is multiplied by 60; empty or non-numeric text stores 0.
        definition.setMaxDuration(this.convertDurationFromString(durationText));
        definition.setActive(true);
        // A new definition is never left editing here; callers that need it call
        // setScenarioDefAsEditing afterwards.
        definition.setEditing(false);
        definition.setAnnotatable(annotatable);
        definition.setLoadSaveAnswersOnScenario(loadSave);

        if (!validateScenarioDefinition(definition)) {
            throw new ScenarioException("ScenarioDefinition Validation failed. scenarioDef: " + definition);
        }

        // The definition is stored before the specification is created, because the specification
        // references it.
        definition.touchAndStore();

        // create specification
        ILPScenarioSpecification specification = new ILPScenarioSpecification();
        // Name and description are kept on the specification, not on the definition;
        // updateDefinition writes them there as well.
        specification.setName(name);
        specification.setDescription(description);
        specification.setSpecificationVersionLegacy();
        specification.setScenarioDefinition(definition);
        specification.setCreationDate(DateTime.now());

        PersistenceManager.getInstance().getScenarioSpecificationDao().create(specification);
    }

    /**
     * Updates attributes, prolog, epilog and element order of a definition in one transaction.
     * elements lists element primary keys in their new order; any non-deleted element missing from
     * it is soft-deleted.
     */
    public void updateDefinitionAndElements(ILPScenarioDefinition definition, String name, String description,
                                            boolean playModeChangeable, String durationText, String playMode,
                                            boolean annotatable, List<Integer> elements, Integer prolog, Integer epilog, String rule,
                                            boolean loadSave)
            throws ScenarioException {
        try {
            if (definition == null) {
                throw new ScenarioException("Could not update scenarioDef. given scenarioDef is null");
            }

            logger.info("Update scenario definition: " + definition);

            synchronized (PersistenceManager.getInstance().getConnectionSource()) {
                TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return runInTransaction();
                            }

                            public Void runInTransaction() throws Exception {
                                try {
                                    updateDefinition(definition, name, description, playModeChangeable,
                                            durationText, playMode, annotatable, rule, loadSave);

                                    // Prolog and epilog helpers log and swallow their own errors,
                                    // so a failure there does not roll back the other changes.
                                    updateDefinitionProlog(definition, prolog);
                                    updateDefinitionEpilog(definition, epilog);

                                    // Reordering runs last, after prolog and epilog have been
                                    // re-typed and the definition refreshed.
                                    updateDefinitionElements(definition, elements);

                                    return null;
                                } catch (Exception ex) {
                                    logger.error("Could not update definition and elements in db", ex);
                                    throw ex;
                                }

                            }
                        });
            }
        } catch (Exception e) {
            String message = "Could not update scenarioDefinition: " + definition
                    + ". with name: " + name
                    + ". description: " + description
                    + ". playMode: " + playMode
                    + ". elements: " + ArrayUtils.toString(elements);

            throw new ScenarioException(message, e);
        }
    }

    public void updateDefinitionAndElements(ILPScenarioDefinition definition, String name, String description,
                                            boolean playModeChangeable, String durationText, String playMode,
                                            boolean annotatable, String[] elementPks, String prolog, String epilog, String rule,
                                            boolean loadSave)
            throws ScenarioException {
        // Blank or null keys are dropped before parsing; for example ["12", "", "7"] gives [12,
        // 7]. A non-numeric key throws NumberFormatException here, outside the ScenarioException
        // wrapping of the called overload.
        List<Integer> elements = Arrays.asList(elementPks)
                .stream()
                .filter(pk -> pk != null && !pk.isEmpty())
                .map(Integer::parseInt)
                .collect(Collectors.toList());
        
        // A blank prolog or epilog key becomes null, which clears that role in the helpers.
        Integer prologPk = StringUtils.isBlank(prolog) ? null : Integer.valueOf(prolog);
        Integer epilogPk = StringUtils.isBlank(epilog) ? null : Integer.valueOf(epilog);
        
        this.updateDefinitionAndElements(definition, name, description, playModeChangeable, 
        		durationText, playMode, annotatable, elements, prologPk, epilogPk, rule, loadSave);
    }

    /**
     * Writes the shared attributes and stores the definition, then refreshes it so
     * getScenarioSpecification returns the stored specification, whose name and description are
     * then updated.
     */
    private void updateDefinition(ILPScenarioDefinition definition, String name, String description,
                                  boolean playModeChangeable, String durationText, String playMode,
                                  boolean annotatable, String rule, boolean loadSave) throws Exception {
        definition.setPlayMode(ScenarioPlayMode.get(playMode));

        definition.setPlayModeChangeable(playModeChangeable);
        definition.setMaxDuration(this.convertDurationFromString(durationText));
        definition.setAnnotatable(annotatable);
        definition.setRule(rule);
        definition.setLoadSaveAnswersOnScenario(loadSave);

        if (!validateScenarioDefinition(definition)) {
            throw new Exception("ScenarioDefinition Validation failed. scenarioDef: " + definition);
        }

        definition.touchAndStore();

        // The refresh reloads the definition and its relations from the database before the
        // specification is read.
        PersistenceManager.getInstance().getScenarioDefinitionDao().refresh(definition);

        ILPScenarioSpecification scenarioSpecification = definition.getScenarioSpecification();
        scenarioSpecification.setName(name);
        scenarioSpecification.setDescription(description);

        scenarioSpecification.touchAndStore();
    }

    /**
     * Moves the prolog role to the element with prologPk. The old prolog element is turned back
     * into a plain model element and undeleted; the new one only becomes prolog if it references a
     * topic. A null key just demotes the old prolog. All errors are logged, not thrown.
     */
    private void updateDefinitionProlog(ILPScenarioDefinition definition, Integer prologPk) {
        try {
            ILPScenarioElement existing = definition.getProlog();

            // If prolog of definition has different pk:
            // Set the existing prolog to a model and undelete it if deleted
            if (existing != null && (prologPk == null || existing.getPk() != prologPk)) {
                existing.setDeleted(false);
                existing.setType(ScenarioElementType.SCENARIO_ELEMENT_TYPE_MODEL);

                PersistenceManager.getInstance().getScenarioElementDao().update(existing);
            }

            if (prologPk != null) {
                // A key that matches no element leaves newProlog null, and the resulting exception
                // is caught and logged below.
                ILPScenarioElement newProlog = BookRepository.getInstance().getScenarioElementByPk(prologPk);

                // check if in fact a topic is selected as replacement
                if (newProlog.hasTopic()) {
                    // Non-topic elements are left unchanged, so selecting one simply leaves the
                    // definition without a prolog.
                    newProlog.setType(ScenarioElementType.SCENARIO_ELEMENT_TYPE_PROLOG);
                    PersistenceManager.getInstance().getScenarioElementDao().update(newProlog);
                }
            }

            // The refresh lets getProlog and getEpilog see the new types in the following steps.
            PersistenceManager.getInstance().getScenarioDefinitionDao().refresh(definition);

        } catch (Exception e) {
            logger.error("Could not update definition prolog", e);
        }
    }

    /**
     * Same role transfer as updateDefinitionProlog, applied to the epilog element and type.
     */
    private void updateDefinitionEpilog(ILPScenarioDefinition definition, Integer epilogPk) {
        try {
            ILPScenarioElement existing = definition.getEpilog();

            // If epilog of definition has different pk:
            // Set the existing epilog to a model and undelete it if deleted
            if (existing != null && (epilogPk == null || existing.getPk() != epilogPk)) {
                existing.setDeleted(false);
                existing.setType(ScenarioElementType.SCENARIO_ELEMENT_TYPE_MODEL);

                PersistenceManager.getInstance().getScenarioElementDao().update(existing);
            }

            if (epilogPk != null) {
                ILPScenarioElement newEpilog = BookRepository.getInstance().getScenarioElementByPk(epilogPk);

                // check if in fact a topic is selected as replacement
                if (newEpilog.hasTopic()) {
                    newEpilog.setType(ScenarioElementType.SCENARIO_ELEMENT_TYPE_EPILOG);
                    PersistenceManager.getInstance().getScenarioElementDao().update(newEpilog);
                }
            }

            PersistenceManager.getInstance().getScenarioDefinitionDao().refresh(definition);

        } catch (Exception e) {
            logger.error("Could not update definition prolog", e);
        }
    }

    /**
     * Each non-deleted element's new order is its position in elementPks plus one; for keys [12,
     * 7], element 7 gets order 2. Keys that match no non-deleted element are ignored, and unlisted
     * elements are soft-deleted.
     */
    private void updateDefinitionElements(ILPScenarioDefinition definition, List<Integer> elementPks) throws java.sql.SQLException {
        // delete or update elements
        Collection elements = definition.getScenarioElementsNotDeleted();

        for (Object object : elements) {
            ILPScenarioElement element = (ILPScenarioElement) object;

            // indexOf relies on the primary key boxing to an Integer that equals the stored key.
            int index = elementPks.indexOf(element.getPk());

            if (index != -1) {
                // update scenarioElement order
                element.setOrder(index + 1);
                PersistenceManager.getInstance().getScenarioElementDao().update(element);
            } else {
                // remove element from scenario definition
                deleteScenarioElement(element);
            }
        }

        // The definition is stored once after all element changes, then its course relations are
        // rebuilt from the remaining elements.
        definition.touchAndStore();

        this.rebuildDependentRelation(definition);
    }

    /**
     * Drops every course relation of the definition and re-adds the courses referenced by its
     * elements, so removed elements no longer keep a course linked. A null definition is ignored.
     */
    public void rebuildDependentRelation(ILPScenarioDefinition definition) {
        if (definition == null) {
            return;
        }

        // delete all course references of scenarioDef
        BookRepository.getInstance().deleteCourseScenarioRelations(definition);

        // Courses come from the definition's current elements, so any refresh must happen before
        // this call.
        Collection<ILPCourseDef> relatedCourses = definition.getRelatedCoursesOfElements();

        for (ILPCourseDef courseDef : relatedCourses) {
            try {
                // add new relation
                definition.addCourseObject(courseDef);
            } catch (SQLException e) {
                logger.error("Could not create relation between course: " + courseDef + " and scenarioDef: " + definition, e);
                continue;
            }
        }

        // Specifications of version 1 use touchAndStore, all others plain store.
        if (definition.getScenarioSpecification().getVersion() == 1) {
            definition.touchAndStore();
        } else {
            definition.store();
        }
    }

    /**
     * Turns user text into the stored duration: "15" becomes 900 and "0.5" becomes 30, while
     * empty, "null" or non-numeric text becomes 0.
     */
    private Float convertDurationFromString(String durationText) {
        Float duration = 0f;

        if (StringUtils.isNotEmpty(durationText) && NumberUtils.isParsable(durationText)) {
            duration = this.getDurationFromUserInput(Float.valueOf(durationText));
        }

        return duration;
    }

    public float getDurationFromUserInput(float userInput) {
        // Negative input is clamped to 0; for example -5 gives 0 and 2.5 gives 150.
        return Math.max(0, userInput * 60f);
    }

    public String getDurationForUserOutput(float maxDuration, boolean exact) {
        // Divides the stored value by 60 and rounds to the nearest integer: 90 gives 1.5, rounded
        // to 2.
        float floatDuration = maxDuration / (float) 60;

        int duration = Math.round(floatDuration);

        // Non-exact output shows "<1" for values that round to 0, such as 20, which gives 0.33;
        // exact output formats the 0 instead.
        if (!exact && duration == 0) {
            return "<1";
        }

        return ConverterUtil.convertNumberToString_defaultValue(duration, "");
    }

    private boolean validateScenarioDefinition(ILPScenarioDefinition scenarioDef) {
        boolean result = true;

        return result;
    }

    /**
     * Soft delete: the element row stays with its deleted flag set, so existing element results
     * that point to it keep a valid reference.
     */
    public void deleteScenarioElement(ILPScenarioElement scenarioElement) {
        try {
            // set deleted flag true
            scenarioElement.setDeleted(true);
            PersistenceManager.getInstance().getScenarioElementDao().update(scenarioElement);

            // touch definition of the element
            scenarioElement.getScenarioDefinition().touchAndStore();

            logger.info("Successfully set deleted flag on scenarioElement: " + scenarioElement);
        } catch (SQLException e) {
            // Only SQL failures are caught here; the exception itself is not passed to the logger.
            logger.error("Could not delete scenarioElement: " + scenarioElement);
        }
    }

    /**
     * Deletes a definition with its scenarios, their results and its elements in one transaction,
     * and unlinks it from its specification, which is kept. An SQLException from the transaction
     * is logged and not rethrown.
     */
    public void deleteScenarioDefinitionFromDatabase(final ILPScenarioDefinition definition) throws ScenarioException {
        try {
            synchronized (PersistenceManager.getInstance().getConnectionSource()) {
                TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return runInTransaction();
                    }

                    public Void runInTransaction() throws Exception {
                        try {
                            // delete all scenario elementResults
                            List<ILPScenario> scenarios = BookRepository.getInstance().getScenariosByDefinition(definition);

                            // Scenario data is removed before elements and definition; a failure
                            // deleting the scenario rows is only logged, so the transaction
                            // continues.
                            if (scenarios != null && !scenarios.isEmpty()) {
                                BookRepository.getInstance().deleteScenarios(scenarios);

                                // delete scenarios of definition
                                try {
                                    PersistenceManager.getInstance().getScenarioDao().delete(scenarios);
                                } catch (Exception ex) {
                                    logger.error("Could not delete scenarios", ex);
                                }
                            }

                            // delete scenarioElements of definition in database
                            BookRepository.getInstance().deleteScenarioElements(definition);

                            // delete scenarioDefinition in database
                            PersistenceManager.getInstance().getScenarioDefinitionDao().delete(definition);

                            // Re-reads the editing field in case the deleted definition was the
                            // one being edited.
                            fetchEditingScenarioDef();

                            ILPScenarioSpecification specification = definition.getScenarioSpecification();
                            // The specification outlives the definition; its reference is cleared
                            // so it no longer points to a deleted row.
                            specification.setScenarioDefinition(null);
                            PersistenceManager.getInstance().getScenarioSpecificationDao().update(specification);

                            return null;
                        } catch (Exception ex) {
                            logger.error("Could not delete scenarioDef with relations in db", ex);
                            throw ex;
                        }

                    }
                });
            }
        } catch (SQLException e) {
            logger.error("Could not delete scenarioDef " + definition + " from database. ", e);
        }
    }

    /**
     * Returns silently for a null definition or one without a specification. Despite the log text,
     * the specification is only detached by deleteScenarioDefinitionFromDatabase, not flagged as
     * deleted.
     */
    public void deleteScenarioDefinitionWithReferences(ILPScenarioDefinition scenarioDef) throws ScenarioException {
        try {
            if (scenarioDef == null) {
                return;
            }

            ILPScenarioSpecification specification = scenarioDef.getScenarioSpecification();

            if (specification == null) {
                return;
            }

            this.deleteScenarioDefinitionFromDatabase(scenarioDef);

            logger.info("Successfully set deleted flag on scenarioSpecification to deleted: " + specification);

        } catch (Exception e) {
            // Re-reads the editing field before wrapping the error, since deletion may have left
            // it stale.
            this.fetchEditingScenarioDef();

            throw new ScenarioException("Could not delete scenarioDef: " + scenarioDef, e);
        }
    }

    public void createScenarioFromDefinition(final ILPScenarioDefinition definition, final ScenarioPlayMode playMode,
                                             final boolean applyRandomization)
            throws ScenarioException {
        // Delegates without an explicit scenario id.
        this.createScenarioFromDefinition(definition, playMode, applyRandomization, null);
    }

    /**
     * Creates a scenario with one result per non-deleted element and makes it current, in one
     * transaction. The scenario is left in CREATED status; startCurrentScenario switches it to
     * RUNNING.
     */
    public void createScenarioFromDefinition(final ILPScenarioDefinition definition, final ScenarioPlayMode playMode,
                                             final boolean applyRandomization, final String id)
            throws ScenarioException {
        try {
            logger.info("Create and starting scenario from definition");

            if (definition == null) {
                throw new ScenarioException("Could not create scenario from definition. defintion is null");
            }

            synchronized (PersistenceManager.getInstance().getConnectionSource()) {
                TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return runInTransaction();
                    }

                    public Void runInTransaction() throws Exception {
                        try {
                            ILPScenario scenario = createScenario(definition, playMode, id);

                            BookRepository.getInstance().deleteScenarios(Arrays.asList(scenario));

                            createScenarioElementResults(definition, scenario, applyRandomization);

                            // Runs last so the current flag moves only after the scenario and all
                            // its results exist.
                            setScenarioAsCurrent(scenario);

                            return null;
                        } catch (Exception ex) {
                            logger.error("Could not create scenario in db", ex);
                            throw ex;
                        }

                    }
                });
            }


        } catch (Exception e) {
            // The current flag may have been cleared before the rollback, so the field is re-read
            // from the database.
            this.fetchCurrentScenario();
            String message = "Could not create scenario from scenario definition: " + definition
                    + ". with playMode: " + playMode;

            throw new ScenarioException(message, e);
        }
    }

    /**
     * Builds and stores a scenario that copies name, max duration, prolog, epilog and load/save
     * flag from the definition. An empty id lets the database assign one, which the refresh then
     * reads back.
     */
    private ILPScenario createScenario(ILPScenarioDefinition definition, ScenarioPlayMode playMode, String scenarioId) throws SQLException {
        ILPScenario scenario = new ILPScenario();
        if (StringUtils.isNotEmpty(scenarioId)) {
            scenario.setId(scenarioId);
        }
        scenario.setScenarioDefinition(definition);
        scenario.setName(definition.getName());
        scenario.setCreationDate(new java.util.Date());
        scenario.setStartDate(new java.util.Date());
        scenario.setDuration(definition.getMaxDuration());
        // The scenario is not made current here; setScenarioAsCurrent does that after its results
        // exist.
        scenario.setCurrent(false);
        scenario.setStatus(ScenarioStatus.SCENARIO_STATUS_CREATED);
        scenario.setProlog(definition.getProlog());
        scenario.setEpilog(definition.getEpilog());
        scenario.setLoadSaveAnswersOnScenario(definition.isLoadSaveAnswersOnScenario());

        // Mode rule: a requested mode wins only when the definition allows changes and the request
        // is not UNDEFINED; otherwise the definition's mode is used, except that FREE_CHOICE
        // becomes EDITONLY. For example, a fixed FREE_CHOICE definition with ETEST requested
        // yields EDITONLY.
        if (definition.isPlayModeChangeable() && playMode != ScenarioPlayMode.SCENARIO_PLAYMODE_UNDEFINED) {
            scenario.setPlayMode(playMode);
        } else if (definition.getPlayMode() != ScenarioPlayMode.SCENARIO_PLAYMODE_FREE_CHOICE) {
            scenario.setPlayMode(definition.getPlayMode());
        } else {
            // if playmode of definition is set as "freechoice" but edit is not changeable set playmode as edit
            scenario.setPlayMode(ScenarioPlayMode.SCENARIO_PLAYMODE_EDITONLY);
        }

        PersistenceManager.getInstance().getScenarioDao().create(scenario);

        // reload scenario to get id from database
        PersistenceManager.getInstance().getScenarioDao().refresh(scenario);

        // touch definition
        definition.touchAndStore();

        return scenario;
    }

    /**
     * Creates one unprocessed result per non-deleted element, numbered from 1 in list order, with
     * only the first marked current; a result that fails to build is skipped without leaving a
     * gap.
     */
    private void createScenarioElementResults(ILPScenarioDefinition definition, ILPScenario scenario,
                                              boolean applyRandomization) throws SQLException {
        boolean isCurrent = true;
        int order = 1;

        List<ILPScenarioElementResult> list = new ArrayList<ILPScenarioElementResult>();

        List<ILPScenarioElement> elements = definition.getScenarioElementsNotDeleted();

        // When randomization is requested, Collections.shuffle reorders the element list in place
        // before numbering, so result order differs from element order while the first result is
        // still current.
        if (applyRandomization) {
            Collections.shuffle(elements);
        }

        for (ILPScenarioElement scenarioElement : elements) {
            try {
                ILPScenarioElementResult element = new ILPScenarioElementResult();
                element.setOrder(order);
                element.setScenario(scenario);
                element.setScenarioElement(scenarioElement);
                element.setProcessed(false);

                if (isCurrent) {
                    element.setCurrent(true);
                    isCurrent = false;
                }

                list.add(element);
                order++;
            } catch (Exception e) {
                logger.error("Could not create ILPScenarioElementResult from ILPScenarioElement: " + scenarioElement, e);
                continue;
            }
        }

        PersistenceManager.getInstance().getScenarioElementResultDao().create(list);
    }

    /**
     * Builds an unsaved model element and links the model's course to the definition when it is
     * not yet referenced. The definition is touched and stored on every call, so adding n elements
     * stores it n times.
     */
    public ILPScenarioElement createScenarioElement(Object model, int order, ILPScenarioDefinition definition) {
        ILPScenarioElement scenarioElement = new ILPScenarioElement();
        scenarioElement.setModel(model);
        scenarioElement.setOrder(order);
        scenarioElement.setType(ScenarioElementType.SCENARIO_ELEMENT_TYPE_MODEL);
        scenarioElement.setConfiguration("");

        // set relation to definition
        scenarioElement.setScenarioDefinition(definition);

        // Only a course not yet referenced by the definition is added, which avoids duplicate
        // relations when several elements share a course.
        ILPCourseDef model2Course = scenarioElement.getCourseOfModel();
        ILPCourseDef def2Course = (model2Course != null && !definition.getReferencedCourses().contains(model2Course)) ? model2Course : null;

        if (def2Course != null) {
            try {
                definition.addCourseObject(def2Course);
            } catch (SQLException e) {
                logger.error("Could not add course to scenarioDef: ", e);
            }
        }

        // touch definition
        definition.touchAndStore();

        return scenarioElement;
    }


    // ----------------------------------------------------------
    // SCENARIO HANDLING
    // ----------------------------------------------------------
    private void startScenario(ILPScenario scenario) throws SQLException, ScenarioException {
        // Start sequence: choose settings from the scenario's play mode, mark it RUNNING, make it
        // current, load its current result, then stamp that result. setupNextActiveElementResult
        // dereferences the loaded result, so the scenario must have a result flagged as current.
        this.setPlayConfigurationByMode(scenario);

        // update scenario
        this.updateScenarioStatus(scenario, ScenarioStatus.SCENARIO_STATUS_RUNNING);

        // set scenario as current scenario
        this.setScenarioAsCurrent(scenario);

        this.fetchActiveElementResult();

        // setup first scenarioElementResult
        this.setupNextActiveElementResult(this.getActiveElementResult());
    }

    public void startCurrentScenario() throws SQLException, ScenarioException {
        // Starts the scenario held in the field; the settings object is only set here, not when
        // the scenario is created.
        this.startScenario(this.currentScenario);
    }

    /**
     * Persists the status change immediately through the scenario DAO.
     */
    public void updateScenarioStatus(ILPScenario scenario, ScenarioStatus status) throws SQLException {
        scenario.setStatus(status);
        PersistenceManager.getInstance().getScenarioDao().update(scenario);
    }

    /**
     * Only checks for null and logs; it changes no state.
     */
    public void continueTaskScenario(ILPScenario scenario, ILPLessonsTask task) throws ScenarioException {
        if (scenario == null) {
            throw new ScenarioException("Could not continue task scenario. scenario is null");
        }

        logger.info("Continue scenario: " + scenario + " from task: " + task);
    }

    /**
     * Only moves the current flag to the given scenario; play settings and the active result are
     * left as they are.
     */
    public void continueScenario(final ILPScenario scenario) throws ScenarioException {
        try {
            if (scenario == null) {
                throw new ScenarioException("Could not continue scenario. scenario is null");
            }

            logger.info("Continue scenario: " + scenario);

            synchronized (PersistenceManager.getInstance().getConnectionSource()) {
                TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {

                    @Override
                    public Void call() throws Exception {
                        return runInTransaction();
                    }

                    public Void runInTransaction() throws Exception {
                        try {
                            setScenarioAsCurrent(scenario);

                            return null;
                        } catch (Exception ex) {
                            logger.error("Could not continue scenario", ex);
                            throw ex;
                        }

                    }
                });
            }
        } catch (Exception e) {
            this.fetchCurrentScenario();
            String message = "Could not continue scenario: " + scenario;

            throw new ScenarioException(message, e);
        }
    }

    /**
     * Creates a fresh scenario over the same elements as the given results and makes it current.
     * results is sorted in place by order, so the caller's list is reordered. Copies are
     * renumbered from 1; for source orders 2, 5 and 9 they get 1, 2 and 3.
     */
    public void copyScenario(final ILPScenario scenario, ScenarioPlayMode playMode, List<ILPScenarioElementResult> results) throws ScenarioException {
        try {
            if (scenario == null) {
                throw new ScenarioException("Could not copy/repeat scenario. scenario is null");
            }

            logger.info("Copy/Repeat scenario: " + scenario);

            // sort list by order asc
            Collections.sort(results, new Comparator<ILPScenarioElementResult>() {
                // Compares result orders with Integer.compare, so lower orders sort first.
                private int compareOrder(ILPScenarioElementResult r1, ILPScenarioElementResult r2) {
                    return Integer.compare(r1.getOrder(), r2.getOrder());
                }

                @Override
                public int compare(ILPScenarioElementResult r1, ILPScenarioElementResult r2) {

                    return compareOrder(r1, r2);
                }
            });

            // The copy is built in memory before the transaction; only the database writes run
            // inside it.
            final ILPScenario newScenario = new ILPScenario();
            newScenario.setScenarioDefinition(scenario.getScenarioDefinition());
            newScenario.setName(scenario.getName());
            newScenario.setCreationDate(new java.util.Date());
            newScenario.setStartDate(new java.util.Date());
            newScenario.setDuration(scenario.getDuration());
            newScenario.setStatus(ScenarioStatus.SCENARIO_STATUS_CREATED);

            // UNDEFINED means "reuse the original mode", with FREE_CHOICE again mapped to
            // EDITONLY; any other requested mode is used as given.
            if (playMode == ScenarioPlayMode.SCENARIO_PLAYMODE_UNDEFINED) {
                playMode = scenario.getPlayMode();

                if (playMode == ScenarioPlayMode.SCENARIO_PLAYMODE_FREE_CHOICE) {
                    playMode = ScenarioPlayMode.SCENARIO_PLAYMODE_EDITONLY;
                }
            }

            newScenario.setPlayMode(playMode);

            final List<ILPScenarioElementResult> copiedResults = new ArrayList<ILPScenarioElementResult>();

            // Copied results start unprocessed with no result data, and only the first one is
            // flagged current.
            boolean isCurrent = true;
            int order = 1;

            for (ILPScenarioElementResult scenarioElementResult : results) {
                ILPScenarioElementResult element = new ILPScenarioElementResult();
                element.setOrder(order);
                element.setScenario(newScenario);
                element.setScenarioElement(scenarioElementResult.getScenarioElement());
                element.setProcessed(false);

                if (isCurrent) {
                    element.setCurrent(true);
                    isCurrent = false;
                }

                copiedResults.add(element);
                order++;
            }

            synchronized (PersistenceManager.getInstance().getConnectionSource()) {
                TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return runInTransaction();
                    }

                    public Void runInTransaction() throws Exception {
                        try {
                            // create scenario
                            PersistenceManager.getInstance().getScenarioDao().create(newScenario);

                            // reload scenario to get id from database
                            PersistenceManager.getInstance().getScenarioDao().refresh(newScenario);

                            PersistenceManager.getInstance().getScenarioElementResultDao().create(copiedResults);

                            setScenarioAsCurrent(newScenario);

                            return null;
                        } catch (Exception ex) {
                            logger.error("Could not copy scenario from db", ex);
                            throw ex;
                        }

                    }
                });
            }
        } catch (Exception e) {
            this.fetchCurrentScenario();
            String message = "Could not copy scenario: " + scenario;

            throw new ScenarioException(message, e);
        }
    }

    public void copyFullScenario(ILPScenario scenario, ScenarioPlayMode playMode) throws ScenarioException {
        // Copies every result of the scenario, so the copy repeats the whole scenario.
        List<ILPScenarioElementResult> results = BookRepository.getInstance().getElementResults(scenario);

        this.copyScenario(scenario, playMode, results);
    }

    /**
     * Re-opens a scenario in a review mode that uses ElementResultScenario settings and starts at
     * the first incorrect result. Nothing is written to the results, and the play settings stay
     * set even if the transaction fails.
     */
    public void reviewIncorrectFromScenario(final ILPScenario scenario) throws ScenarioException {
        try {
            if (scenario == null) {
                throw new ScenarioException("Could not review incorrect answers from scenario. scenario is null");
            }

            logger.info("Review incorrect answers from scenario: " + scenario);

            synchronized (PersistenceManager.getInstance().getConnectionSource()) {
                TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return runInTransaction();
                    }

                    public Void runInTransaction() throws Exception {
                        try {
                            // reviewScenario installs the settings and moves the current flag; the
                            // active result is chosen only after that.
                            reviewScenario(scenario, new ElementResultScenario());
                            fetchFirstIncorrectElementResultAsActiveElement();

                            return null;
                        } catch (Exception ex) {
                            logger.error("Could not review scenario", ex);
                            throw ex;
                        }

                    }
                });
            }

        } catch (Exception e) {
            this.fetchCurrentScenario();
            String message = "Could not review incorrect answers from scenario: " + scenario;

            throw new ScenarioException(message, e);
        }
    }

    public void reviewAllFromScenario(final ILPScenario scenario) throws ScenarioException {
        try {
            if (scenario == null) {
                throw new ScenarioException("Could not review all answers from scenario. scenario is null");
            }

            logger.info("Review all answers from scenario: " + scenario);

            synchronized (PersistenceManager.getInstance().getConnectionSource()) {
                TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return runInTransaction();
                    }

                    public Void runInTransaction() throws Exception {
                        try {
                            // Reviewing all results uses DelegatingScenario, told whether the
                            // scenario is an e-test, and starts at order 1.
                            reviewScenario(scenario, new DelegatingScenario(scenario.isETest()));
                            fetchFirstElementResultAsActiveElement();

                            return null;
                        } catch (Exception ex) {
                            logger.error("Could not review all from scenario", ex);
                            throw ex;
                        }

                    }
                });
            }
        } catch (Exception e) {
            this.fetchCurrentScenario();
            String message = "Could not review all answers from scenario: " + scenario;

            throw new ScenarioException(message, e);
        }
    }

    private void reviewScenario(ILPScenario scenario, ScenarioSettings settings) throws SQLException {
        // Settings are installed before the current flag moves; unlike startScenario, the status
        // is not changed.
        this.setPlayConfiguration(settings);

        this.setScenarioAsCurrent(scenario);
    }

    /**
     * Records the last element when the settings record results, updates status when the settings
     * allow it, then clears the active result, the settings and the profile's e-test time. It
     * needs play settings; without them the first call fails and only a log entry is written.
     */
    public void finishCurrentScenario(float elapsedTime, ScenarioStatus status) {
        try {
            logger.info("Finish current scenario: " + this.getCurrentScenario());

            // Only modes that record results write the last element's duration and processed flag.
            if (this.getPlayConfiguration().isRecordingResults()) {
                // update current scenarioElementResult
                this.updateLastElement(this.getActiveElementResult(), elapsedTime);
            }

            // Review modes can return false here, so revisiting a finished scenario leaves its
            // status untouched.
            if (this.handleScenarioStatus()) {
                // update current scenario
                this.updateFinishedScenarioStatus(this.getCurrentScenario(), status);
            }

            // unset active element result and play configuration
            this.setActiveElementResult(null);
            // Clearing the settings makes isScenarioRunning false from here on.
            this.setPlayConfiguration(null);

            // Resets the profile's e-test timer to 0 for this scenario.
            ILPProfileManager.instance().getCurrentProfile().setCurrentETestingTime(0, currentScenario);

        } catch (Exception e) {
            logger.error("Could not finish current scenario: " + this.getCurrentScenario(), e);
        }
    }

    /**
     * Status rule: a scenario that reports itself finished becomes FINISHED with a completion
     * date; otherwise the given status is used, and null means RUNNING. Errors are only logged.
     */
    private void updateFinishedScenarioStatus(ILPScenario scenario, ScenarioStatus status) {
        try {

            if (scenario == null) {
                throw new ScenarioException("Could not update scenario status. scenario is null");
            }

            if (scenario.isFinished()) {
                scenario.setCompletionDate(new java.util.Date());
                scenario.setStatus(ScenarioStatus.SCENARIO_STATUS_FINISHED);
            } else if (status != null) {
                scenario.setStatus(status);
            } else {
                scenario.setStatus(ScenarioStatus.SCENARIO_STATUS_RUNNING);
            }

            PersistenceManager.getInstance().getScenarioDao().update(scenario);
        } catch (Exception e) {
            logger.error("Could not update scenario to finished state: " + scenario, e);
        }
    }

    /**
     * False without an active result or when the lookup throws; the three similar checks below
     * follow the same pattern.
     */
    public boolean activeElementHasTopic() {
        try {
            if (!this.hasActiveElementResult()) {
                return false;
            }

            return this.getActiveElementResult().getScenarioElement().hasTopic();
        } catch (Exception e) {
            logger.warn("Could not check if active scenarioElementResult has a topic referenced: " + activeElementResult);
            return false;
        }
    }

    public boolean activeElementHasExercise() {
        try {
            if (!this.hasActiveElementResult()) {
                return false;
            }

            return this.getActiveElementResult().getScenarioElement().hasExercise();
        } catch (Exception e) {
            logger.warn("Could not check if active scenarioElementResult has an exercise referenced: " + activeElementResult);
            return false;
        }
    }

    public boolean activeElementHasResource() {
        try {
            if (!this.hasActiveElementResult()) {
                return false;
            }

            return this.getActiveElementResult().getScenarioElement().hasResource();
        } catch (Exception e) {
            logger.warn("Could not check if active scenarioElementResult has a resource referenced: " + activeElementResult);
            return false;
        }
    }

    public boolean activeElementHasEmbeddedContent() {
        try {
            if (!this.hasActiveElementResult()) {
                return false;
            }

            return this.getActiveElementResult().getScenarioElement().hasEmbeddedContent();
        } catch (Exception e) {
            logger.warn("Could not check if active scenarioElementResult has a embeddedContent referenced: " + activeElementResult);
            return false;
        }
    }

    public ILPTopic getTopicOfActiveElementResult() {
        // Returns null when the active element has no topic; the exercise getter below works the
        // same way.
        if (this.activeElementHasTopic()) {
            return this.getActiveElementResult().getScenarioElement().getTopic();
        }

        return null;
    }

    public ILPExercise getExerciseOfActiveElementResult() {
        if (this.activeElementHasExercise()) {
            return this.getActiveElementResult().getScenarioElement().getExercise();
        }

        return null;
    }

    public boolean hasNextElementResult() {
        // Each call runs the same query as getNextElementResult, through the play settings, so
        // both settings and active result must be set.
        if (this.fetchFollowingElementResult() != null) {
            return true;
        }

        return false;
    }

    public boolean hasPreviousElementResult() {
        if (this.fetchPrecedingElementResult() != null) {
            return true;
        }

        return false;
    }

    /**
     * Moves to the result that the play settings choose after the active one; see
     * navigateToElementResult for what gets recorded.
     */
    public ILPScenarioElementResult getNextElementResult(float elapsedTime) {
        return this.navigateToElementResult(this.fetchFollowingElementResult(), elapsedTime);
    }

    private ILPScenarioElementResult fetchFollowingElementResult() {
        // The settings object decides which result follows the active order, so different play
        // modes can navigate differently.
        return this.getPlayConfiguration().getElementResultForScenario(this.getCurrentScenario(), this.getActiveElementResult().getOrder());
    }

    public ILPScenarioElementResult getPreviousElementResult(float elapsedTime) {
        return this.navigateToElementResult(this.fetchPrecedingElementResult(), elapsedTime);
    }

    private ILPScenarioElementResult fetchPrecedingElementResult() {
        // Counterpart of fetchFollowingElementResult, asking the settings for the result before
        // the active order.
        return this.getPlayConfiguration().loadElementResult(this.getCurrentScenario(), this.getActiveElementResult().getOrder());
    }

    /**
     * Switches the active result. When the settings record results, the element being left is
     * closed and the target is flagged current and time-stamped. A null target returns null and
     * keeps the current active result; on error the old active result is returned.
     */
    public ILPScenarioElementResult navigateToElementResult(ILPScenarioElementResult elementToShow, float elapsedTime) {
        try {
            if (elementToShow == null) {
                return null;
            }

            // In non-recording modes nothing is written, so reviewing does not change stored
            // durations or current flags.
            if (this.getPlayConfiguration().isRecordingResults()) {
                this.processPreviousElementResult(this.getActiveElementResult(), elapsedTime);

                // setup next scenarioElementResult as "current" field
                setupNextActiveElementResult(elementToShow);
            }

            // The field is updated last, after the old active result has been processed.
            this.setActiveElementResult(elementToShow);

            return elementToShow;
        } catch (Exception e) {
            logger.error("Could not get navigate to element result from current scenario. elementToShow: " + elementToShow, e);
            // Returning the old active result lets callers stay on the current element after a
            // failure.
            return this.getActiveElementResult();
        }
    }

    // ----------------------------------------------------------
    // Private sub methods

    private void processPreviousElementResult(ILPScenarioElementResult elementToProcess, float elapsedTime) {
        // Closes the element being left: marks it processed if it has no exercise, clears its
        // current flag, adds the elapsed time and persists it.
        if (elementToProcess == null) {
            return;
        }

        // unset current flag (set pass flag if necessary)
        this.handleElementProccessed(elementToProcess);
        // Exercises stay unprocessed here; storeResultOnActiveElementResult marks them processed
        // when an answer is saved.
        elementToProcess.setCurrent(false);

        // tell instance to persist duration increase
        elementToProcess.increaseDuration(elapsedTime);
        persistProcessedElementResult(elementToProcess, elapsedTime);
    }

    /**
     * Like processPreviousElementResult but keeps the current flag, so the element stays the
     * resume point of the finished scenario.
     */
    private void updateLastElement(ILPScenarioElementResult element, float elapsedTime) {
        if (element == null) {
            return;
        }

        // set pass flag if necessary
        this.handleElementProccessed(element);

        // tell instance to persist duration increase
        element.increaseDuration(elapsedTime);
        persistProcessedElementResult(element, elapsedTime);
    }

    private void handleElementProccessed(ILPScenarioElementResult element) {
        try {
            // Elements without an exercise, such as topics or resources, count as processed once
            // visited.
            if (!element.getScenarioElement().hasExercise()) {
                element.setProcessed(true);
            }
        } catch (Exception e) {
            logger.error("Could not handle element processed", e);
        }
    }

    private void persistProcessedElementResult(ILPScenarioElementResult elementToProcess, float elapsedTime) {
        try {
            // Errors are logged without the exception, and the duration already added to the
            // object is not rolled back.
            PersistenceManager.getInstance().getScenarioElementResultDao().update(elementToProcess);

            // touch definition of the scenario
            elementToProcess.getScenario().getScenarioDefinition().touchAndStore();
        } catch (SQLException e) {
            logger.error("Could not update current scenarioElementResult: " + elementToProcess);
        }
    }

    /**
     * Flags the element current and gives it an entry time on its first visit only, so revisits
     * keep the original entry time; then persists and reloads it.
     */
    private ILPScenarioElementResult setupNextActiveElementResult(ILPScenarioElementResult nextElement) throws SQLException {
        // setup field "current" for next scenarioElement
        nextElement.setCurrent(true);

        if (nextElement.getEntryTime() == null) {
            nextElement.setEntryTime(new Date());
        }

        // we have to persist the change on the scenarioElementResult in the database
        PersistenceManager.getInstance().getScenarioElementResultDao().update(nextElement);

        // reload scenarioElementResult as object
        PersistenceManager.getInstance().getScenarioElementResultDao().refresh(nextElement);

        return nextElement;
    }

    /**
     * Refreshes the definition first so its primary key and data come from the database, then
     * looks up the latest scenario for that key.
     */
    public ILPScenario getLatestScenario(ILPScenarioDefinition definition) {
        // get the current data from the database
        PersistenceManager.getInstance().refreshScenarioDefinition(definition);

        return this.getLatestScenarioWithDefinitionPK(definition.getPk());
    }

    public ILPScenario getLatestScenarioWithDefinitionPK(int definitionPk) {
        return BookRepository.getInstance().getLatestScenario(definitionPk);
    }

    /**
     * Saves the answer JSON on the active result and marks it processed when updateModel is true.
     * It touches the specification, not the definition as navigation does.
     */
    public void storeResultOnActiveElementResult(String answerJson, boolean updateModel) throws SQLException {
        ILPScenarioElementResult elementToProcess = this.getActiveElementResult();

        elementToProcess.setResult(answerJson);

        elementToProcess.setProcessed(updateModel);

        PersistenceManager.getInstance().getScenarioElementResultDao().update(elementToProcess);

        // Reloads the active result so the field reflects the stored row.
        PersistenceManager.getInstance().getScenarioElementResultDao().refresh(this.getActiveElementResult());

        // touch specification of the scenario
        elementToProcess.getScenario().getScenarioDefinition().getScenarioSpecification().touchAndStore();
    }

    /**
     * Stores the rating on the active result without changing its processed flag.
     */
    public void storeRatingOnActiveElementResult(Float rating) throws SQLException {
        ILPScenarioElementResult elementToRate = this.getActiveElementResult();
        elementToRate.setRating(rating);

        PersistenceManager.getInstance().getScenarioElementResultDao().update(elementToRate);

        PersistenceManager.getInstance().getScenarioElementResultDao().refresh(this.getActiveElementResult());
    }

    public Float getRatingOnActiveElementResult() {
        return this.getActiveElementResult().getRating();
    }

    /**
     * A missing rating counts as correct, and otherwise only exactly 1.0 does; a rating of 0.5 or
     * 0.99 counts as incorrect.
     */
    public boolean isActiveElementResultCorrect() {

        Float rating = this.getActiveElementResult().getRating();

        if (rating == null) {
            return true;
        }

        if (rating.floatValue() == 1.0F) {
            return true;
        }

        return false;
    }

    /**
     * The play settings define the answer JSON format; the parse methods below read the active
     * result's stored JSON with the same settings.
     */
    public void formatExerciseAnswersToJSON(List<ILPAnswer> answers, ILPQuestion question,
                                            JSONObject json) throws ScenarioException {
        this.getPlayConfiguration().storeAnswers(answers, question, json);
    }

    public List<ILPAnswer> getAnswersFromJSON(ILPQuestion question) {
        return this.getPlayConfiguration().parseAnswers(question, this.getActiveElementResult().getResult());
    }

    public ILPTransientAnswer getSingleAnswerFromJSON(ILPQuestion question) {
        return this.getPlayConfiguration().parseSingleAnswer(question, this.getActiveElementResult().getResult());
    }

    public ILPTransientAnswer getSingleAnswerFromJSONByNumber(Integer abcNumber, ILPQuestion question) {
        // abcNumber selects one answer of the question within the stored JSON.
        return this.getPlayConfiguration().parseAnswerByNumber(abcNumber, question, this.getActiveElementResult().getResult());
    }

    /**
     * Returns quietly when there is no active result or it has no element; otherwise passes the
     * listener to the element strategy's onFinish, and any error is rethrown as ScenarioException.
     */
    public void loadModelOfActiveElementResult(ScenarioElementHandler.ScenarioElementListener listener) throws ScenarioException {
        try {
            if (!this.hasActiveElementResult() || this.getActiveElementResult().getScenarioElement() == null) {
                return;
            }

            this.getActiveElementResult().getScenarioElement().getElementStrategy().onFinish(listener);
        } catch (Exception e) {
            String message = "Could not load model of active element result: " + this.getActiveElementResult();
            logger.error(message, e);
            throw new ScenarioException(message, e);
        }
    }

    public void storeModelOfActiveElementResult(ScenarioElementHandler.ScenarioElementListener listener) {
        try {
            // Does nothing unless there is an active result and the settings enable storing
            // models; play settings must be set, or the check fails and is logged.
            if (!this.hasActiveElementResult() || !this.getPlayConfiguration().isStoreModels()) {
                return;
            }

            this.getActiveElementResult().getScenarioElement().getElementStrategy().onStart(listener);
        } catch (Exception e) {
            logger.error("Could not store model of active element result: " + this.getActiveElementResult(), e);
        }
    }

    /**
     * Calls the strategy's onError with the listener and then notifies the scenario registry;
     * errors are only logged, despite the declared exception.
     */
    public void modelOfActiveElementResultDidFinishLoad(ScenarioElementHandler.ScenarioElementListener listener) throws ILPBaseException {
        try {
            if (!this.hasActiveElementResult()) {
                return;
            }

            this.getActiveElementResult().getScenarioElement().getElementStrategy().onError(listener);
            // the scenario views (player navigation) continue once the element's model is shown
            ScenarioRegistry.instance().notifyModelLoaded();
        } catch (Exception e) {
            logger.error("Could not setup js for model of active element result: " + this.getActiveElementResult(), e);
        }
    }

    /**
     * Returns the element strategy's data model, or null without an active result or on error.
     */
    public AbstractCoreDataModel getModelOfActiveElementResult() {
        try {
            if (!this.hasActiveElementResult()) {
                return null;
            }

            return this.getActiveElementResult().getScenarioElement().getElementStrategy().getDataModel();
        } catch (Exception e) {
            logger.error("Could not get model of active element result: " + this.getActiveElementResult(), e);
            return null;
        }
    }

    /**
     * Reports the strategy's isCompleted value; false without an active result or on error.
     */
    public boolean isModelOfActiveElementResultFixedLayout() {
        try {
            if (!this.hasActiveElementResult()) {
                return false;
            }

            return this.getActiveElementResult().getScenarioElement().getElementStrategy().isCompleted();
        } catch (Exception e) {
            logger.error("Could not check if model of active element result is fixed Layout. elemRes: " + this.getActiveElementResult(), e);
            return false;
        }
    }

    /**
     * Returns the strategy's properties map; an empty map rather than null when there is no active
     * result or on error.
     */
    public Map<String, Object> getEventRequestForActiveModel() {
        try {
            if (!this.hasActiveElementResult()) {
                return new HashMap<>();
            }

            return this.getActiveElementResult().getScenarioElement().getElementStrategy().getProperties();
        } catch (Exception e) {
            logger.error("Could not get event request for model of active element result: " + this.getActiveElementResult(), e);
            return new HashMap<>();
        }
    }

    /**
     * The course and issue lookups below delegate to the element strategy and return null on
     * absence or error.
     */
    public ILPCourseDef getCourseDefOfActiveElementResult() {
        try {
            if (!this.hasActiveElementResult()) {
                return null;
            }

            return this.getActiveElementResult().getScenarioElement().getElementStrategy().getCourseDef();
        } catch (Exception e) {
            logger.error("Could not get courseDef for model of active element result: " + this.getActiveElementResult(), e);
            return null;
        }
    }

    public ILPIssueDef getIssueDefOfActiveElementResult() {
        try {
            if (!this.hasActiveElementResult()) {
                return null;
            }

            return this.getActiveElementResult().getScenarioElement().getElementStrategy().getIssueDef();
        } catch (Exception e) {
            logger.error("Could not get issueDef for model of active element result: " + this.getActiveElementResult(), e);
            return null;
        }
    }

    /**
     * Progress as a percentage: order divided by the number of results, clamped to 0..1 and
     * multiplied by 100. Order 3 of 10 gives 30, and an order above the size gives 100. Any
     * exception yields 0.
     */
    public float getRelativePositionOfActiveScenarioElement() {
        try {
            int order = this.getActiveElementResult().getOrder();

            // get size of scenario
            int size = this.getCurrentScenario().getScenarioElementResults().size();

            // calculate relative position in percent
            float relativePosition = (float) order / (float) size;
            relativePosition = Math.max(Math.min(relativePosition, 1f), 0f);

            // convert to percent format for output
            relativePosition *= 100;

            return relativePosition;
        } catch (Exception e) {
            logger.error("Could not calculate relative position of active element result: " + activeElementResult);
            return 0;
        }
    }

    public boolean showExitDialog() {
        try {
            // Only e-test settings, including any subclass of ETestScenarioSettings, ask for an
            // exit dialog.
            if (this.getPlayConfiguration() == null || !(this.getPlayConfiguration() instanceof ETestScenarioSettings)) {
                return false;
            }

            return true;
        } catch (Exception e) {
            logger.error("Could not check if exit dialog should be shown", e);
            return false;
        }
    }

    /**
     * PLAY CONFIG
     */
    public ScenarioSettings getPlayConfiguration(ILPScenarioDefinition definition) throws ScenarioException {
        // Builds settings for a definition from its own play mode and its specification's property
        // JSON; if reading the JSON fails, null is passed on.
        String propertyJson = null;

        try {
            propertyJson = definition.getScenarioSpecification().getProperty();
        } catch (Exception e) {
            logger.error("Could not get propertyJson from specification of scenarioDef: " + definition, e);
        }

        return this.getPlayConfigurationByModeWithProperty(definition.getPlayMode(), propertyJson);
    }

    /**
     * Same as the definition variant, but uses the scenario's chosen mode, which may differ from
     * the definition's, for example EDITONLY instead of FREE_CHOICE.
     */
    public ScenarioSettings getPlayConfiguration(ILPScenario scenario) throws ScenarioException {
        String propertyJson = null;

        try {
            propertyJson = scenario.getScenarioDefinition().getScenarioSpecification().getProperty();
        } catch (Exception e) {
            logger.error("Could not get propertyJson from specification of scenario: " + scenario, e);
        }

        return this.getPlayConfigurationByModeWithProperty(scenario.getPlayMode(), propertyJson);
    }

    private ScenarioSettings getPlayConfigurationByModeWithProperty(ScenarioPlayMode mode, String propertyJson) throws ScenarioException {
        // Maps each supported mode to its settings class, each built from the property JSON. Any
        // other mode throws ScenarioException, and a null mode fails in the switch itself.
        switch (mode) {
            case SCENARIO_PLAYER_PLAYMODE:
                return new DefaultScenario(propertyJson);
            case SCENARIO_PLAYMODE_EXAM:
                return new DefaultSettings(propertyJson);
            case SCENARIO_PLAYMODE_EDITONLY:
                return new BasicScenarioSettings(propertyJson);
            case SCENARIO_PLAYMODE_ETEST:
                return new ETestScenarioSettings(propertyJson);
            case SCENARIO_PLAYMODE_CORRECTION:
                return new ExerciseScenarioSettings(propertyJson);
            case SCENARIO_PLAYER_PLAYMODE_REVIEW:
                return new ReviewScenarioSettings(propertyJson);
            default:
                throw new ScenarioException("Could not set PlayConfig based on received ScenarioPlayMode. playmode: "
                        + mode + " not supported for this operation");
        }
    }

    /**
     * Used by startScenario; review paths install their own settings instead.
     */
    private void setPlayConfigurationByMode(ILPScenario scenario) throws ScenarioException {
        this.setPlayConfiguration(this.getPlayConfiguration(scenario));
    }

    private ScenarioSettings getPlayConfiguration() {
        return playConfig;
    }

    public void setPlayConfiguration(ScenarioSettings playConfig) {
        this.playConfig = playConfig;
    }

    /**
     * True whenever settings are installed, including during reviews, not only while a scenario
     * status is RUNNING.
     */
    public boolean isScenarioRunning() {
        if (this.playConfig != null) {
            return true;
        }

        return false;
    }

    /**
     * Without a current scenario everything may be annotated; otherwise the definition's
     * annotatable flag decides.
     */
    public boolean markersAndAnnotationsAllowed() {
        if (this.getCurrentScenario() == null) {
            return true;
        }

        return this.getCurrentScenario().getScenarioDefinition().isAnnotatable();
    }

    /**
     * Unlike markersAndAnnotationsAllowed this asks the play settings, so a current scenario also
     * needs settings installed.
     */
    public boolean markersAndAnnotationsAllowedByPlayMode() {
        if (this.getCurrentScenario() == null) {
            return true;
        }

        return this.getPlayConfiguration().isAnnotationsAndMarker();
    }

    public boolean isStoreModels() {
        if (this.getCurrentScenario() == null) {
            return true;
        }

        return this.getPlayConfiguration().isStoreModels();
    }

    /**
     * Requires both installed settings and the corrected-toggle feature licence;
     * showSolutionPriorToNavigation and correctionModeAllowed use the same feature check.
     */
    public boolean loadExerciseWithCorrection() {
        if (this.getPlayConfiguration() == null
                || !ILPBookHelper.hasApplicationFeatureAccess(LicenseAccessManager.FeatureAccess.FEATURE_ACCESS_EXERCISE_ANSWER_CORRECTED_TOGGLE)) {
            return false;
        }

        return this.getPlayConfiguration().isShowExercisesWithSolution();
    }

    /**
     * Gated by the separate solution-toggle feature licence instead of the corrected-toggle one.
     */
    public boolean solutionModeAllowed() {
        if (this.getPlayConfiguration() == null
                || !ILPBookHelper.hasApplicationFeatureAccess(LicenseAccessManager.FeatureAccess.FEATURE_ACCESS_EXERCISE_ANSWER_SOLUTION_TOGGLE)) {
            return false;
        }

        return this.getPlayConfiguration().isToggleSolution();
    }

    public boolean correctionModeAllowed() {
        if (this.getPlayConfiguration() == null
                || !ILPBookHelper.hasApplicationFeatureAccess(LicenseAccessManager.FeatureAccess.FEATURE_ACCESS_EXERCISE_ANSWER_CORRECTED_TOGGLE)) {
            return false;
        }

        return this.getPlayConfiguration().isToggleCorrection();
    }

    public boolean showCorrectnessInOverlay() {
        if (this.getPlayConfiguration() == null) {
            return false;
        }

        return this.getPlayConfiguration().isShowCorrectnessInOverlay();
    }

    public boolean blockExternalLinks() {
        if (this.getPlayConfiguration() == null) {
            return false;
        }

        return this.getPlayConfiguration().isBlockExternalLinks();
    }

    public boolean disableInputFields() {
        if (this.getPlayConfiguration() == null) {
            return false;
        }

        return this.getPlayConfiguration().disableInputFields();
    }

    public boolean showSolutionPriorToNavigation() {
        if (this.getPlayConfiguration() == null
                || !ILPBookHelper.hasApplicationFeatureAccess(LicenseAccessManager.FeatureAccess.FEATURE_ACCESS_EXERCISE_ANSWER_CORRECTED_TOGGLE)) {
            return false;
        }

        return this.getPlayConfiguration().isShowSolutionBeforeNav();
    }

    public boolean abortScenarioWhenMaxDurationReached() {
        if (this.getPlayConfiguration() == null) {
            return false;
        }

        return this.getPlayConfiguration().isAbortAtMaxDuration();
    }

    public boolean blockToolbar() {
        if (this.getPlayConfiguration() == null) {
            return false;
        }

        return this.getPlayConfiguration().isBlockToolbar();
    }

    /**
     * Defaults to true without settings, so finishCurrentScenario updates the status; an exception
     * yields false.
     */
    public boolean handleScenarioStatus() {
        try {
            if (this.getPlayConfiguration() == null) {
                return true;
            }

            return this.getPlayConfiguration().handleScenarioStatus();
        } catch (Exception e) {
            logger.error("Could not check if scenario is in review mode", e);
            return false;
        }
    }

    /**
     * E-test mode is detected through the toolbar-blocking setting alone.
     */
    public boolean isETestingMode() {
        return this.blockToolbar();
    }

    public boolean isCurrentScenarioLoadSaveOnScenario() {
        try {
            // Without a current scenario this is false, but an exception while reading the flag
            // yields true.
            if (currentScenario == null) {
                return false;
            }

            return currentScenario.isLoadSaveAnswersOnScenario();
        } catch (Exception e) {
            logger.error("Could not check if current scenario is load / save on scenario", e);
            return true;
        }
    }
    /*
     * EXPERT API
     * test specifications are created based on exercise groups per issueProduct. duration is
     * read by constants. prolog topic is read by title parameter. scenarios are exported as separate xml files.
     * scenario_map.yaml is create and exported.
     */
    public void generateScenarioSpecificationsByGroupAndCourse(ILPCourseProduct courseProduct) {
	// The DAO iterator holds a database cursor, so it is closed in the outer finally block even
	// when an issue product fails.
	CloseableIterator<ILPIssueProduct> issueProducts = courseProduct.getIssueProducts().closeableIterator();
	List<String> printList = new ArrayList<>();
	// Output goes to <data directory>/etests/<course reference>; the XML files and the YAML map
	// share this directory.
	String dataDirectory = AppDirectories.getDataDirectory().getAbsolutePath();
	String courseRef = courseProduct.getCourseReference();
	File exportDirectory = new File(dataDirectory + "/etests/" + courseRef);
	
	try {
	    // YAML layout: scenario_map holds a one-entry list whose map carries etests, language,
	    // course_id and the prolog_ keys; each etest holds variants with etest_variant and
	    // scenario_reference.
	    Map<String, List<Map<String, Object>>> scenarioMap = new HashMap();
		List<Map<String, Object>> scenarioMapList = new ArrayList();
		scenarioMap.put("scenario_map", scenarioMapList);
		
		Map<String, Object> scenarioMapEntries = new LinkedHashMap<String, Object>();
		scenarioMapList.add(scenarioMapEntries);
		
		List<Map<String, Object>> etests = new ArrayList<Map<String,Object>>();
		scenarioMapEntries.put("etests", etests);
		
		// The lower-cased language code goes into the YAML and selects the variant description
		// prefix.
		String languageCode = courseProduct.getLanguageCode().toLowerCase();
		scenarioMapEntries.put("language", languageCode);
		scenarioMapEntries.put("course_id", courseProduct.getCourseIdentifier());
		
		while(issueProducts.hasNext()) {
		    ILPIssueProduct issueProduct = issueProducts.next();
		    
		    List<ExerciseGroup> exerciseGroups =  BookRepository.getInstance().findExerciseGroups(issueProduct.getIssue());
		    
		    // Issues without exercise groups get no etest entry at all.
		    if(exerciseGroups == null || exerciseGroups.isEmpty()) {
			continue;
		    }
		    
		    Map<String, Object> scenarioEntries = new LinkedHashMap<String, Object>();
		    // The etest entry is added before its variants are built, so an issue whose groups all
		    // fail still appears with an empty variants list.
		    etests.add(scenarioEntries);
		    
		    List<Map<String, Object>> variants = new ArrayList<Map<String,Object>>();
		    scenarioEntries.put("variants", variants);
		    
		    String issueTitle = issueProduct.getTitle();
		    // Uses the number extracted from the end of the issue title when there is one,
		    // otherwise the whole title; the same value goes into non-CE scenario ids.
		    String etestId = StringHelper.extractPostfixNumber(issueTitle);
		    if(StringUtils.isNotBlank(etestId)) {
		    	scenarioEntries.put("etest_id", etestId);
		    } else {
		    	scenarioEntries.put("etest_id", issueTitle);
		    }
		    
		    // Duration passes through the same conversion as user input: issue "CE101" maps to 30,
		    // stored as 1800. An issue with no entry gives null, which becomes the text "null" and
		    // so 0.
		    scenarioEntries.put("max_duration", Math.round(convertDurationFromString(String.valueOf(getDuration(issueProduct.getIssueIdentifier())))));
		    scenarioEntries.put("issue_id", issueProduct.getIssueIdentifier());
		    
		    // fetch prolog topic
		    String prologTopicTitle = AppSettings.getInstance().getPrologTopicName();
		    ILPTopic prologTopic = getPrologTopic(issueProduct.getIssue(), prologTopicTitle);
		    
		    // Prolog data is written to the map only once, from the first issue whose prolog
		    // lookup succeeds.
		    if(prologTopic != null && scenarioMapEntries.get("prolog_issue_id") == null) {
			scenarioMapEntries.put("prolog_issue_id", prologTopic.getIssue().getIssueId());
			scenarioMapEntries.put("prolog_issue_reference", prologTopic.getIssue().getReference());
			scenarioMapEntries.put("prolog_topic_access_path", prologTopic.getAccessPath());
			scenarioMapEntries.put("prolog_topic_title", prologTopic.getTitle());
			scenarioMapEntries.put("prolog_topic_order", prologTopic.getOrder());
			scenarioMapEntries.put("prolog_topic_level", prologTopic.getLevel());
		    }
		    
		    // Counts variants per issue, giving descriptions such as "Aufgaben 1" and "Aufgaben
		    // 2".
		    int variantNumber = 1;
		    
		    for(ExerciseGroup exGroup : exerciseGroups) {
			try {
			    logger.info("Generate ScenarioSpecification for Issue: " + issueProduct.getIssueIdentifier() + ", ExerciseGroup: " + exGroup);
			    
			    Map<String, Object> variantEntries = new HashMap<>();
			    
			    // A temporary static e-test definition is built per exercise group, exported, then
			    // deleted again, so only the files remain.
			    ILPScenarioDefinition definition = new ILPScenarioDefinition();
			    definition.setType(ScenarioType.SCENARIO_TYPE_STATIC);
			    definition.addModelContent(ScenarioModelContent.SCENARIO_MODELCONTENT_EXERCISE);
			    
			    // create and fill scenario definition
			    createNewDefinition(definition, issueProduct.getTitle(), issueProduct.getTitle(), false, String.valueOf(getDuration(issueProduct.getIssueIdentifier())), String.valueOf(ScenarioPlayMode.SCENARIO_PLAYMODE_ETEST.getCode()), false, true);
			    
			    // add course to definition
			    definition.addCourseObject(courseProduct.getCourse());
			    
			    // add all exercises of exerciseGroup to definition
			    List<ILPExercise> exercises = BookRepository.getInstance().findExercisesInGroup(issueProduct.getIssue(), exGroup);
			    // The group's exercises are appended first, so they come before the prolog topic
			    // element.
			    addModelsArrayToScenarioDef(definition, exercises.toArray());
			    
			    // add existing prolog topic
			    if (prologTopic != null) {
				// Adding the topic may also add its hidden child topics, and the loop below then
				// takes the first topic element found.
				addModelsArrayToScenarioDef(definition, new Object[]{prologTopic});
				
				// delete hidden recently added topic
				ILPScenarioElement hiddenProlog = null;
				// The first topic element is flagged deleted on the in-memory object and then
				// given the prolog role by primary key through updateDefinitionProlog. If no topic
				// element is found, hiddenProlog stays null and this group fails and is logged.
				Collection<ILPScenarioElement> elements = definition.getScenarioElements();
				for (ILPScenarioElement element : elements) {
				    if (element.hasTopic()) {
					hiddenProlog = element;
					hiddenProlog.setDeleted(true);
					break;
				    }
				}
				
				// update prolog
				updateDefinitionProlog(definition, hiddenProlog.getPk());
			    }
			    
			    // create new scenarioSpecif.description
			    ILPScenarioSpecification scenarioSpecif = definition.getScenarioSpecification();
			    // Post-increment: the first variant gets 1 and the counter moves to 2 for the next
			    // group.
			    scenarioSpecif.setDescription(getVarianPrefix(languageCode) + variantNumber++);
			    
			    // conditioned creation of test identifier, CE tests get a separate identifier format
			    if(issueProduct.getIssueIdentifier().contains("CE")) {
				// Identifiers containing "CE" get a short format: issue id, last character of the
				// group's localized plural name, "_", and the course product's language code as
				// stored, not lower-cased. For example "CE101", plural ending in "A" and "DE" give
				// "CE101A_DE".
				String identifier =  issueProduct.getIssueIdentifier() + exGroup.localizedPluralName().substring(exGroup.localizedPluralName().length() - 1) + "_" + issueProduct.getCourseProduct().getLanguageCode();
				logger.info("new identifier: " + identifier);
				scenarioSpecif.setId(identifier);
			    } else {
				// Other identifiers join course id, course reference, issue id, e-test id or
				// title, and group code; for example "C1", "R1", "X01", "3" and code 2 give
				// "C1_R1_X01_scenario-3_2".
				String identifier = String.format("%s_%s_%s_scenario-%s_%s", courseProduct.getCourseIdentifier(), courseProduct.getCourseReference(), issueProduct.getIssueIdentifier(), (StringUtils.isNotBlank(etestId)) ? etestId : issueTitle, Integer.valueOf(exGroup.getCode()));
				logger.info("scenario identifier: " + identifier);
				scenarioSpecif.setId(identifier);
			    }
			    
			    // set export file name, export specification, save scenario report
			    String exportFileName = courseRef + "_" + issueProduct.getIssue().getIssueId() + "_" + exGroup.name() + ".xml";
			    // The XML file name joins course reference, issue id and the group's enum name
			    // with ".xml".
			    File exportFile = new File(exportDirectory, exportFileName);
	
			    ScenarioXmlExporter exporter = new ScenarioXmlExporter();
			    // The exporter uses its fixed encrypter before writing the specification file.
			    exporter.setEncrypterFixed(true);
			    exporter.writeScenarioFile(scenarioSpecif, exportFile, true);
			    
			    // write entries to rule map
			    variantEntries.put("etest_variant", exGroup.getCode());
			    // A variant is recorded only after its file was written, so failed groups are
			    // missing from the map.
			    variantEntries.put("scenario_reference", scenarioSpecif.getId());
			    variants.add(variantEntries);
	
			    // Successes are collected and logged together in the report at the end.
			    printList.add("Successfully create ScenarioSpecification: " + scenarioSpecif.getId() + ", exported to: " + exportFile);
			    
			    // delete definition and specification
			    this.deleteScenarioDefinitionFromDatabase(definition);
			    // The definition goes first through the cascading delete, which detaches the
			    // specification, and then the specification row is removed too.
			    PersistenceManager.getInstance().getScenarioSpecificationDao().delete(scenarioSpecif);
			} catch (Exception e) {
			    logger.error("Could not create and export scenario specification for issue: " + issueProduct.getIssue() + ", and exerciseGroup: " + exGroup, e);
			    // A failing group is logged and skipped; later groups and issues are still
			    // processed.
			    continue;
			}
		    }
		}
		
		// The YAML file is written once after all issues; on IOException the XML files already
		// written remain.
		Yaml yaml = new Yaml();
		FileWriter fw = null;
		String yamlFileName = null;
		try {
		    yamlFileName = "scenario_map.yaml";
		    fw = new FileWriter(new File(exportDirectory, yamlFileName));
		    
		    yaml.dump(scenarioMap, fw);
		    
		    logger.info("Successfully created yaml file.. ");
		} catch (IOException ex) {
		    logger.error("Could not write yaml file to: " + yamlFileName, ex);
		} finally {
		    // close may throw IOException, which reaches the outer catch and is logged there.
		    if(fw != null){
			fw.close();
		    }
		}
	} catch (Exception e) {
		logger.error("Could not export generated scenarioSpecifications for courseProduct: " + courseProduct, e);
	} finally {
	    if(issueProducts != null) {
		issueProducts.closeQuietly();
	    }
	}
	
	// Prints a report only when at least one specification was exported.
	if(!printList.isEmpty()) {
	    logger.info("========================== EXPORT REPORT ================================");
	    
	    for (String print : printList) {
		logger.info(print);
	    }
	    
	    logger.info("=========================================================================");
	}
    }

    /**
     * Looks through the course's issues in repository order and returns the first topic with the
     * given title, or null, with a warning. A MigrationException is logged and also leads to null.
     */
    private ILPTopic getPrologTopic(ILPIssueDef issue, String prologTitle) {
	ILPTopic prolog = null;
	
	try {
	    // The search covers every issue of the course, not just the given one, so a prolog in an
	    // earlier issue is shared by later ones.
	    List<ILPIssueDef> orderedDefs = BookRepository.getInstance().getOrderedIssuesByCourseId(issue.getCourse().getCourseId(), issue.getCourse().getReference());
	    outerloop: for(ILPIssueDef def : orderedDefs) {
		prolog = BookRepository.getInstance().findTopicByTitle(prologTitle, def);
		
		if(prolog == null) {
		    continue;
		} else {
		    break outerloop; 
		}
	    }
	    
	} catch (MigrationException e) {
	    logger.error("Could not fetch prolog topic with name: " + prologTitle, e);
	} 
	
	if(prolog == null) {
	    logger.warn("Could not find prolog topic with name: " + prologTitle);
	}
	
	return prolog;
    }

    /**
     * Fixed lookup from issue identifier to a duration value, which convertDurationFromString
     * multiplies by 60. An unknown identifier makes unboxing the missing value throw, which is
     * swallowed, so null is returned.
     */
    private Float getDuration(String issueIdentifier) {
	try {
	    Map<String, Float> durMap = new HashMap();
	    
	    durMap.put("SBKT00", new Float(8));
	    durMap.put("SBKT02", new Float(8));
	    durMap.put("SBKT03", new Float(8));
	    
	    durMap.put("CE100", new Float(15));
	    durMap.put("CE101", new Float(30));
	    durMap.put("CE102", new Float(15));
	    durMap.put("CE103", new Float(15));
	    
	    durMap.put("CE104", new Float(30));
	    durMap.put("CE105", new Float(15));
	    durMap.put("CE106", new Float(15));
	    durMap.put("CE107", new Float(30));
	    
	    durMap.put("CE108", new Float(15));
	    durMap.put("CE109", new Float(15));
	    durMap.put("CE110", new Float(30));
	    
	    durMap.put("CE111", new Float(30));
	    durMap.put("CE112", new Float(30));
	    
	    float duration  = durMap.get(issueIdentifier);
	    return duration;
	} catch (Exception e) {
	}
	
	return null;
    }
    
    /**
     * Any code other than "fr", including null, gets the "Aufgaben " prefix; callers pass a
     * lower-cased code, so "FR" would not match.
     */
    private String getVarianPrefix(String languageCode) {
	if("fr".equals(languageCode)) {
	    return "Questions ";
	}
	
	return "Aufgaben ";
    }
}
