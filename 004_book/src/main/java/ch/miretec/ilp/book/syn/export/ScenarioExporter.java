/*
 * Turns a scenario specification and everything recorded under it into an XML tree, and can write
 * that tree to a file through the inherited writeFile. buildXml puts a requirements section first
 * and a specification section second. The specification nests its definition, the definition's
 * elements, and the recorded scenarios with their per-element results and the links of each
 * result. Scenarios, results and links are read through ORMLite closeable iterators that are
 * closed in finally blocks. A failure on one item is logged and that item is left out, so the rest
 * of the export still completes.
 */
package ch.miretec.ilp.book.syn.export;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.TextNode;
import ch.miretec.ilp.base.gdata.XmlQuery;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;

import com.j256.ormlite.dao.CloseableIterator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScenarioExporter extends SyncExporter {

    /**
     * Shared by all instances; receives the error entries for items skipped during export and the
     * warnings for elements without a model.
     */
    private static ILogger LOGGER = ILPLogManager.getLogger(ScenarioExporter.class);

    /**
     * Written as the text of a requirement's type child. A course-based course yields one COURSE
     * requirement; any other referenced course yields one ISSUE requirement per related issue.
     */
    public static final String COURSE_TYPE = "COURSE";
    public static final String ISSUE_TYPE = "ISSUE";

    /**
     * Used as the root element name and as the name passed to writeFile. It has the same text as
     * SCENARIO_TAG, which names each recorded scenario inside the scenarios section.
     */
    public static final String SCENARIO = "scenario";
    public static final String REQUIREMENTS = "requirements";
    public static final String REQUIREMENT_TAG = "requirement";
    public static final String TYPE_KEY = "type";
    public static final String MANDANT_IDENTIFIER = "mandantIdentifier";
    public static final String COURSE_TITLE = "courseTitle";
    public static final String COURSE_ID = "courseId";
    public static final String COURSE_REFERENCE = "courseReference";
    public static final String ISSUE_ID = "issueId";
    public static final String ISSUE_REFERENCE = "issueReference";
    public static final String ISSUE_TITLE = "issueTitle";
    public static final String SPECIFICATION = "specification";
    /**
     * Several tag constants share the same text ("id", "deleted", "type", "name", "active",
     * "order", "duration", "version", "creationDate"). They differ only in the parent element they
     * are written under, so changing one constant renames the tag for that single use.
     */
    public static final String SPECIFICATION_ID = "id";
    public static final String SPECIFICATION_DELETED = "deleted";
    public static final String SPECIFICATION_NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String AUTO_CREATE = "autoCreate";
    public static final String SPECIFICATION_ACTIVE = "active";
    public static final String SPECIFICATION_CREATION_DATE = "creationDate";
    public static final String PROPERTY = "property";
    public static final String SPECIFICATION_VERSION = "version";
    public static final String REQUIRE_ALL_ELEMENTS = "requireAllElements";
    public static final String TASK_ID = "taskId";

    public static final String DEFINITION = "definition";
    public static final String DEFINITION_ACTIVE = "active";
    public static final String DEFINITION_TYPE = "type";
    public static final String MODEL_CONTENT = "modelContent";
    public static final String DEFINITION_PLAY_MODE = "playMode";
    public static final String PLAY_MODE_CHANGEABLE = "playModeChangeable";
    public static final String ANNOTATABLE = "annotatable";
    public static final String DEFINITION_LOADSAVE_ANSWERS = "loadsaveanswers";
    public static final String MAX_DURATION = "maxDuration";
    public static final String RULE = "rule";

    public static final String ELEMENTS = "elements";

    public static final String ELEMENT = "element";
    public static final String MODEL_TYPE = "modelType";
    public static final String ELEMENT_ID = "id";
    public static final String MAX_POINTS = "maxPoints";
    public static final String ELEMENT_DELETED = "deleted";
    public static final String ELEMENT_TYPE = "type";
    public static final String CONFIGURATION = "configuration";
    public static final String ELEMENT_ORDER = "order";
    public static final String LEARNING_ANALYTICS = "learningAnalytics";
    public static final String ELEMENT_COURSE_ID = "courseId";
    public static final String ELEMENT_COURSE_REFERENCE = "courseReference";
    public static final String ELEMENT_ISSUE_ID = "issueId";
    public static final String ELEMENT_ISSUE_REFERENCE = "issueReference";

    /**
     * Each exported element carries at most one of these three references; buildElement picks them
     * in the order topic, exercise, resource.
     */
    public static final String TOPIC_REF = "topicRef";
    public static final String EXERCISE_REF = "exerciseRef";
    public static final String RESOURCE_REF = "resourceRef";

    public static final String TOPIC_ACCESS_PATH = "topicAccessPath";
    public static final String TOPIC_REFERENCE = "topicReference";
    public static final String TOPIC_TITLE = "topicTitle";
    public static final String TOPIC_TAG = "topicTag";
    public static final String TOPIC_ORDER = "topicOrder";
    public static final String TOPIC_SUB_ORDER = "topicSubOrder";
    public static final String TOPIC_LEVEL = "topicLevel";

    public static final String EXERCISE_ID = "exerciseId";
    public static final String EXERCISE_REFERENCE = "exerciseReference";
    public static final String EXERCISE_GROUP = "exerciseGroup";

    public static final String HREF = "href";
    public static final String RESOURCE_ID = "resourceId";

    public static final String SCENARIOS = "scenarios";
    public static final String SCENARIO_TAG = "scenario";

    public static final String SCENARIO_ID = "id";
    public static final String SCENARIO_NAME = "name";
    public static final String START_DATE = "startDate";
    public static final String SCENARIO_CREATION_DATE = "creationDate";
    public static final String COMPLETION_DATE = "completionDate";
    public static final String SCENARIO_DURATION = "duration";
    public static final String SCENARIO_PLAY_MODE = "playMode";
    public static final String STATUS = "status";
    public static final String SCENARIO_LOADSAVE_ANSWERS = "loadsaveanswers";

    /**
     * Names a single scenario element result; RESULT_DATA carries the raw result string as a text
     * node rather than as an escaped child value.
     */
    public static final String RESULT = "result";
    public static final String RESULT_ID = "id";
    public static final String RESULT_ORDER = "order";
    public static final String CURRENT = "current";
    public static final String PROCESSED = "processed";
    public static final String RATING = "rating";
    public static final String ENTRY_TIME = "entryTime";
    public static final String SCENARIO_ELEMENT_ID = "scenarioElementId";
    public static final String RESULT_DURATION = "duration";
    public static final String RESULT_DATA = "resultData";

    public static final String LINKS = "links";

    /**
     * Tags of one exported link. The URL constant is not written by buildLink, which exports the
     * local store item key as nodeId instead.
     */
    public static final String LINK = "link";
    public static final String FILE_REFERENCE = "fileReference";
    public static final String LINK_NAME = "name";
    public static final String URL = "url";
    public static final String LINK_TYPE = "type";
    public static final String NODE_ID = "nodeId";
    public static final String MIME_TYPE = "mimeType";
    public static final String LINK_VERSION = "version";
    public static final String LINK_DELETED = "deleted";

    private static final String AUTO_CREATE_FLAG = "true";    // yes current default value
    private static final String ACTIVE_FLAG = "true";    // yes current default value

    public ScenarioExporter() {
    }

    /**
     * Wraps the tree from buildXml in a document and hands the absolute path and the SCENARIO root
     * name to the inherited writer.
     */
    public void exportToFile(ILPScenarioSpecification scenarioSpecification, File targetFile) {
        XmlDocument document = new XmlDocument(buildXml(scenarioSpecification));
        writeFile(targetFile.getAbsolutePath(), document, SCENARIO);
    }

    /**
     * The order of the list fixes the output order: requirements always come before the
     * specification, and both are present even when there is no definition.
     */
    public XmlElement buildXml(ILPScenarioSpecification scenarioSpecification) {
        List<XmlElement> sectionElements = new ArrayList<XmlElement>();
        sectionElements.add(buildRequirements(scenarioSpecification));
        sectionElements.add(buildSpecification(scenarioSpecification));
        return createContentElement(SCENARIO, sectionElements);
    }

    /**
     * Collects what an importer needs to have available: one requirement per course-based course,
     * or one per related issue for other courses.
     */
    private XmlElement buildRequirements(ILPScenarioSpecification scenarioSpecification) {
        XmlElement requirements = new XmlElement(REQUIREMENTS);
        // The requirements element is still returned empty, so the section always exists in the
        // output.
        if (scenarioSpecification.getScenarioDefinition() == null) {
            return requirements;  // no scenariodefinition, no courses, no requirements
        }

        List<ILPCourseDef> courseDefinitions = scenarioSpecification.getScenarioDefinition().getReferencedCourses();
        // Example: the definition references course A, which is course-based, and course B, which
        // is not and has three related issues. This produces 1 + 3 = 4 requirement entries. A
        // non-course-based course with no related issues contributes nothing.
        for (ILPCourseDef courseDef : courseDefinitions) {
            if (courseDef.isCourseBased()) {
                XmlElement requirement = buildRequirement(COURSE_TYPE, courseDef, null);
                requirements.addElement(requirement);
            } else {
                // The issue list is derived per course from the definition's elements, so only
                // issues that some element actually uses are listed.
                List<ILPIssueDef> issueDefs = scenarioSpecification.getScenarioDefinition().getRelatedIssuesOfElements(courseDef);
                for (ILPIssueDef issueDef : issueDefs) {
                    XmlElement requirement = buildRequirement(ISSUE_TYPE, courseDef, issueDef);
                    requirements.addElement(requirement);
                }
            }
        }
        return requirements;
    }

    /**
     * Writes type, mandant identifier, course id, course reference and course title every time.
     * The three issue fields are added only when an issue is passed; COURSE requirements always
     * pass null.
     */
    private XmlElement buildRequirement(String type, ILPCourseDef courseDef, ILPIssueDef issueDef) {
        XmlElement requirement = new XmlElement(REQUIREMENT_TAG);
        XmlElement typeElement = XmlQuery.newTextElement(TYPE_KEY, type);
        requirement.addElement(typeElement);

        XmlElement mandantIdentifierElement = XmlQuery.newTextElement(MANDANT_IDENTIFIER, courseDef.getMandantId());
        requirement.addElement(mandantIdentifierElement);

        XmlElement courseIdElement = XmlQuery.newTextElement(COURSE_ID, courseDef.getCourseId());
        requirement.addElement(courseIdElement);

        XmlElement courseReferenceElement = XmlQuery.newTextElement(COURSE_REFERENCE, courseDef.getReference());
        requirement.addElement(courseReferenceElement);

        XmlElement courseTitleElement = XmlQuery.newTextElement(COURSE_TITLE, courseDef.getTitle());
        requirement.addElement(courseTitleElement);

        if (issueDef != null) {
            XmlElement issueIdElement = XmlQuery.newTextElement(ISSUE_ID, issueDef.getIssueId());
            requirement.addElement(issueIdElement);

            XmlElement issueReferenceElement = XmlQuery.newTextElement(ISSUE_REFERENCE, issueDef.getReference());
            requirement.addElement(issueReferenceElement);

            XmlElement issueTitleElement = XmlQuery.newTextElement(ISSUE_TITLE, issueDef.getTitle());
            requirement.addElement(issueTitleElement);
        }
        return requirement;
    }

    private XmlElement buildSpecification(ILPScenarioSpecification scenarioSpecification) {
        XmlElement specification = new XmlElement(SPECIFICATION);

        boolean autoCreate = true;
        boolean active = true;

        // Null description and property become empty strings, so both elements are always written.
        // The Boolean requireAllElements is read as false when null, giving the text "false".
        String specificationDescription = "";
        if (scenarioSpecification.getDescription() != null) {
            specificationDescription = scenarioSpecification.getDescription();
        }
        String specificationProperty = "";
        if (scenarioSpecification.getProperty() != null) {
            specificationProperty = scenarioSpecification.getProperty();
        }
        boolean requireAllElements = false;
        if (scenarioSpecification.isRequireAllElements() != null) {
            requireAllElements = scenarioSpecification.isRequireAllElements();
        }

        // The child order follows the addElement calls: id, deleted, name, description,
        // autoCreate, active, creationDate, property, version, requireAllElements, then the
        // optional taskId and definition.
        XmlElement idElement = XmlQuery.newTextElement(SPECIFICATION_ID, scenarioSpecification.getId());
        specification.addElement(idElement);

        XmlElement deletedElement = XmlQuery.newTextElement(SPECIFICATION_DELETED, String.valueOf(scenarioSpecification.isDeleted()));
        specification.addElement(deletedElement);

        XmlElement nameElement = XmlQuery.newTextElement(SPECIFICATION_NAME, scenarioSpecification.getName());
        specification.addElement(nameElement);

        XmlElement descriptionElement = XmlQuery.newTextElement(DESCRIPTION, specificationDescription);
        specification.addElement(descriptionElement);

        XmlElement autoCreateElement = XmlQuery.newTextElement(AUTO_CREATE, String.valueOf(autoCreate)); // fixed value 'true'
        specification.addElement(autoCreateElement);

        XmlElement activeElement = XmlQuery.newTextElement(SPECIFICATION_ACTIVE, String.valueOf(active)); // fixed value 'true'
        specification.addElement(activeElement);

        // The creation date is written in ISO timestamp form through ConverterUtil, the same
        // formatter used for the scenario and result dates.
        String creationDateString = ConverterUtil.formatISOTimestamp(scenarioSpecification.getCreationDate());
        XmlElement creationDateElement = XmlQuery.newTextElement(SPECIFICATION_CREATION_DATE, creationDateString);
        specification.addElement(creationDateElement);

        XmlElement propertyElement = XmlQuery.newTextElement(PROPERTY, specificationProperty);
        specification.addElement(propertyElement);

        XmlElement versionElement = XmlQuery.newTextElement(SPECIFICATION_VERSION, String.valueOf(scenarioSpecification.getVersion()));
        specification.addElement(versionElement);

        XmlElement requireAllElementsElement = XmlQuery.newTextElement(REQUIRE_ALL_ELEMENTS, String.valueOf(requireAllElements));
        specification.addElement(requireAllElementsElement);

        // taskId is written only when a lessons task is linked, and it holds that task's id.
        ILPLessonsTask task = scenarioSpecification.getTask();
        if (task != null) {
            XmlElement taskSyncedConnectionIdElement = XmlQuery.newTextElement(TASK_ID, String.valueOf(task.getId()));
            specification.addElement(taskSyncedConnectionIdElement);
        }

        // definition (if any)
        ILPScenarioDefinition definition = scenarioSpecification.getScenarioDefinition();
        // Without a definition, the specification ends after the task field, with no definition,
        // elements or scenarios. This matches the empty requirements section built for the same
        // case.
        if (definition == null) {
            return specification;
        }

        XmlElement definitionElement = XmlQuery.newElement(DEFINITION);
        XmlElement definitionActiveElement = XmlQuery.newTextElement(DEFINITION_ACTIVE, Boolean.toString(definition.isActive()));
        definitionElement.addElement(definitionActiveElement);

        // Type and play mode are exported as their numeric or enum codes, not as names. getType(),
        // getModelContent() and getPlayMode() must be non-null, since each is dereferenced
        // directly.
        XmlElement typeElement = XmlQuery.newTextElement(DEFINITION_TYPE, String.valueOf(definition.getType().getCode()));
        definitionElement.addElement(typeElement);

        XmlElement modelContentElement = XmlQuery.newTextElement(MODEL_CONTENT, definition.getModelContent().toString());
        definitionElement.addElement(modelContentElement);

        XmlElement playModeElement = XmlQuery.newTextElement(DEFINITION_PLAY_MODE, String.valueOf(definition.getPlayMode().getCode()));
        definitionElement.addElement(playModeElement);

        XmlElement playModeChangeableElement = XmlQuery.newTextElement(PLAY_MODE_CHANGEABLE, Boolean.toString(definition.isPlayModeChangeable()));
        definitionElement.addElement(playModeChangeableElement);

        XmlElement annotatableElement = XmlQuery.newTextElement(ANNOTATABLE, Boolean.toString(definition.isAnnotatable()));
        definitionElement.addElement(annotatableElement);

        Float maxDuration = definition.getMaxDuration();
        // A missing maximum duration still produces the element, with empty text. In contrast,
        // loadsaveanswers below is omitted entirely when the flag is null.
        String maxDurationString = maxDuration != null ? maxDuration.toString() : "";
        XmlElement maxDurationElement = XmlQuery.newTextElement(MAX_DURATION, maxDurationString); // can be null
        definitionElement.addElement(maxDurationElement);

        if (definition.isLoadSaveAnswersOnScenario() != null) {
            XmlElement loadSaveAnswersElement = XmlQuery.newTextElement(DEFINITION_LOADSAVE_ANSWERS,
                    Boolean.toString(definition.isLoadSaveAnswersOnScenario()));
            definitionElement.addElement(loadSaveAnswersElement);
        }

        XmlElement elementsElement = XmlQuery.newElement(ELEMENTS);
        // Each scenario element of the definition becomes one element child, in the order the
        // definition returns them.
        for (ILPScenarioElement scenarioElement : definition.getScenarioElements()) {
            XmlElement element = buildElement(scenarioElement);
            if (element != null) {
                elementsElement.addElement(element);
            }
        }
        definitionElement.addElement(elementsElement);

        // The definition is attached to the specification before the scenarios are built. The
        // scenarios element is then added to the same definition object, so it follows the
        // elements section inside the definition.
        specification.addElement(definitionElement);

        XmlElement scenariosElement = buildScenarios(definition);
        definitionElement.addElement(scenariosElement);

        return specification;
    }

    /**
     * Walks the definition's scenario collection with a closeable iterator. Each scenario is built
     * inside its own try block, so a failure drops only that scenario. The finally block closes
     * the iterator even when hasNext itself throws, and in that case the exception still leaves
     * this method.
     */
    private XmlElement buildScenarios(ILPScenarioDefinition definition) {
        XmlElement scenariosElement = new XmlElement(SCENARIOS);

        CloseableIterator<ILPScenario> scenarioIterator = definition.getScenarios().closeableIterator();
        try {
            while (scenarioIterator.hasNext()) {
                // Declared outside the try so the catch can name the scenario in the log. It stays
                // null there if next() itself failed.
                ILPScenario scenario = null;
                try {
                    scenario = scenarioIterator.next();
                    XmlElement scenarioElement = new XmlElement(SCENARIO_TAG);
                    XmlElement scenarioIdElement = XmlQuery.newTextElement(SCENARIO_ID, scenario.getId());
                    scenarioElement.addElement(scenarioIdElement);

                    XmlElement scenarioNameElement = XmlQuery.newTextElement(SCENARIO_NAME, scenario.getName());
                    scenarioElement.addElement(scenarioNameElement);

                    // The start, creation and completion dates are all passed through the ISO
                    // formatter, whatever their values.
                    XmlElement startDateElement = XmlQuery.newTextElement(START_DATE,
                            ConverterUtil.formatISOTimestamp(scenario.getStartDate()));
                    scenarioElement.addElement(startDateElement);

                    XmlElement creationDateElement = XmlQuery.newTextElement(SCENARIO_CREATION_DATE,
                            ConverterUtil.formatISOTimestamp(scenario.getCreationDate()));
                    scenarioElement.addElement(creationDateElement);

                    XmlElement completionDateElement = XmlQuery.newTextElement(COMPLETION_DATE,
                            ConverterUtil.formatISOTimestamp(scenario.getCompletionDate()));
                    scenarioElement.addElement(completionDateElement);

                    // Duration is written only when the scenario reports one; otherwise the tag is
                    // absent rather than empty.
                    if (scenario.hasDuration()) {
                        XmlElement durationElement = XmlQuery.newTextElement(SCENARIO_DURATION, String.valueOf(scenario.getDuration()));
                        scenarioElement.addElement(durationElement);
                    }

                    // The status is exported as the code of its enum, and the play mode as its own
                    // code, in the same way as on the definition.
                    XmlElement statusElement = XmlQuery.newTextElement(STATUS, String.valueOf(scenario.getStatusEnum().getCode()));
                    scenarioElement.addElement(statusElement);

                    XmlElement playModeElement = XmlQuery.newTextElement(SCENARIO_PLAY_MODE, String.valueOf(scenario.getPlayMode().getCode()));
                    scenarioElement.addElement(playModeElement);

                    if (scenario.isLoadSaveAnswersOnScenario() != null) {
                        XmlElement loadSaveAnswersElement = XmlQuery.newTextElement(SCENARIO_LOADSAVE_ANSWERS,
                                Boolean.toString(scenario.isLoadSaveAnswersOnScenario()));
                        scenarioElement.addElement(loadSaveAnswersElement);
                    }

                    // The results are added directly as siblings inside the scenario element, with
                    // no wrapping container. Links, by contrast, get their own links element.
                    List<XmlElement> scenarioResults = buildScenarioResults(scenario);
                    scenarioElement.appendElements(scenarioResults);

                    // The scenario element is attached only after all of its children were built.
                    // An exception part way through discards the partly built element.
                    scenariosElement.addElement(scenarioElement);
                } catch (Exception e) {
                    LOGGER.error("Could not export scenario " + scenario + " of scenarioDefinition: " + definition, e);
                }
            }
        } finally {
            scenarioIterator.closeQuietly();
        }
        return scenariosElement;
    }

    /**
     * Returns one result element per scenario element result; the list can be empty. A result
     * whose build fails is logged and left out. Because next() is outside the inner try, a failure
     * there leaves the method after the iterator is closed. buildScenarios then catches it and
     * drops the whole scenario.
     */
    private List<XmlElement> buildScenarioResults(ILPScenario scenario) {
        List<XmlElement> results = new ArrayList<>();
        CloseableIterator<ILPScenarioElementResult> resultIterator = scenario.getScenarioElementResults()
                .closeableIterator();
        try {
            while (resultIterator.hasNext()) {
                ILPScenarioElementResult result = resultIterator.next();
                try {
                    XmlElement resultElement = buildResult(result);
                    results.add(resultElement);
                } catch (Exception e) {
                    LOGGER.error("Could not create an xml element from scenarioElementResult: " + result, e);
                }
            }
            return results;
        } finally {
            resultIterator.closeQuietly();
        }
    }

    private XmlElement buildResult(ILPScenarioElementResult scenarioElementResult) {
        XmlElement resultElement = XmlQuery.newElement(RESULT);

        // The result data comes first and only when StringHelper.isNotBlank accepts it. It is
        // added as a raw text node inside resultData.
        String result = scenarioElementResult.getResult();
        if (StringHelper.isNotBlank(result)) {
            XmlElement resultDataElement = XmlQuery.newElement(RESULT_DATA);
            resultDataElement.addNode(new TextNode(result));
            resultElement.addElement(resultDataElement);
        }
        XmlElement resultIdElement = XmlQuery.newTextElement(RESULT_ID, scenarioElementResult.getId());
        resultElement.addElement(resultIdElement);

        // Order, current, processed and rating go through String.valueOf, so each is always
        // written, even when the getter returns null.
        XmlElement resultOrderElement = XmlQuery.newTextElement(RESULT_ORDER, String.valueOf(scenarioElementResult.getOrder()));
        resultElement.addElement(resultOrderElement);

        XmlElement currentElement = XmlQuery.newTextElement(CURRENT, String.valueOf(scenarioElementResult.isCurrent()));
        resultElement.addElement(currentElement);

        XmlElement processedElement = XmlQuery.newTextElement(PROCESSED, String.valueOf(scenarioElementResult.isProcessed()));
        resultElement.addElement(processedElement);

        XmlElement ratingElement = XmlQuery.newTextElement(RATING, String.valueOf(scenarioElementResult.getRating()));
        resultElement.addElement(ratingElement);

        XmlElement entryTimeElement = XmlQuery.newTextElement(ENTRY_TIME,
                ConverterUtil.formatISOTimestamp(scenarioElementResult.getEntryTime()));
        resultElement.addElement(entryTimeElement);

        // Duration is omitted when null, unlike rating, which is always written.
        if (scenarioElementResult.getDuration() != null) {
            XmlElement durationElement = XmlQuery.newTextElement(RESULT_DURATION,
                    String.valueOf(scenarioElementResult.getDuration()));
            resultElement.addElement(durationElement);
        }

        // The element is linked back by its scenario element's id. A result without a scenario
        // element throws here, and buildScenarioResults catches it and skips the result.
        XmlElement scenarioElementIdElement = XmlQuery.newTextElement(SCENARIO_ELEMENT_ID,
                scenarioElementResult.getScenarioElement().getId());
        resultElement.addElement(scenarioElementIdElement);

        // A failure while building links is logged and the result is kept without a links element,
        // so link problems never drop the result itself.
        try {
            XmlElement linksElement = buildLinks(scenarioElementResult);
            resultElement.addElement(linksElement);
        } catch (Exception e) {
            LOGGER.error("Could not add links to scenarioElementResult: " + scenarioElementResult, e);
        }

        return resultElement;
    }

    /**
     * Two catch levels are used. The inner one skips a single bad link. The outer one catches
     * failures of hasNext and returns whatever links were already collected. The
     * closeableIterator() call itself is outside the try, so a failure there goes back to
     * buildResult's catch.
     */
    private XmlElement buildLinks(ILPScenarioElementResult scenarioElementResult) {
        XmlElement linksElement = XmlQuery.newElement(LINKS);
        CloseableIterator<ILPLink> linkIterator = scenarioElementResult.getLinks().closeableIterator();
        try {
            while (linkIterator.hasNext()) {
                // Declared outside the try so a failed link can be named in the log; it stays null
                // when next() itself threw.
                ILPLink link = null;
                try {
                    link = linkIterator.next();
                    XmlElement linkElement = buildLink(link, scenarioElementResult);
                    linksElement.addElement(linkElement);
                } catch (Exception e) {
                    LOGGER.error("Could not export link for scenarioElementResult, link: " + link, e);
                }
            }
        } catch (Exception e) {
            LOGGER.error("Could not export links for scenarioElementResult: " + scenarioElementResult, e);
        } finally {
            linkIterator.closeQuietly();
        }
        return linksElement;
    }

    /**
     * Writes the file reference, name, type code, local store key as nodeId, mime type, version
     * and deleted flag, in that order.
     */
    private XmlElement buildLink(ILPLink link, ILPScenarioElementResult scenarioElementResult) {
        XmlElement linkElement = XmlQuery.newElement(LINK);

        XmlElement fileReferenceElement = XmlQuery.newTextElement(FILE_REFERENCE, link.getFileReference());
        linkElement.addElement(fileReferenceElement);

        XmlElement nameElement = XmlQuery.newTextElement(LINK_NAME, link.getName());
        linkElement.addElement(nameElement);

        // no url used nor exported

        XmlElement typeElement = XmlQuery.newTextElement(LINK_TYPE, String.valueOf(link.getTypeCode()));
        linkElement.addElement(typeElement);

        XmlElement nodeIdElement = XmlQuery.newTextElement(NODE_ID, link.getLocalStoreItemKey());
        linkElement.addElement(nodeIdElement);

        XmlElement mimeTypeElement = XmlQuery.newTextElement(MIME_TYPE, link.getMimeType());
        linkElement.addElement(mimeTypeElement);

        XmlElement versionElement = XmlQuery.newTextElement(LINK_VERSION, String.valueOf(link.getVersion()));
        linkElement.addElement(versionElement);

        XmlElement deletedElement = XmlQuery.newTextElement(LINK_DELETED, String.valueOf(link.isDeleted()));
        linkElement.addElement(deletedElement);

        return linkElement;
    }

    /**
     * Common fields are written first: id, deleted, type, configuration, order, learningAnalytics
     * and the optional maxPoints. At most one model reference follows. For example, an element
     * reporting both a topic and an exercise is exported with only a topicRef. In each branch, the
     * course and issue refs are added before the model reference.
     */
    private XmlElement buildElement(ILPScenarioElement scenarioElement) {
        XmlElement element = XmlQuery.newElement(ELEMENT);
        XmlElement idElement = XmlQuery.newTextElement(ELEMENT_ID, scenarioElement.getId());
        element.addElement(idElement);

        XmlElement deletedElement = XmlQuery.newTextElement(ELEMENT_DELETED, String.valueOf(scenarioElement.getDeleted()));
        element.addElement(deletedElement);

        XmlElement typeElement = XmlQuery.newTextElement(ELEMENT_TYPE, String.valueOf(scenarioElement.getType().getCode()));
        element.addElement(typeElement);

        XmlElement configurationElement = XmlQuery.newTextElement(CONFIGURATION, scenarioElement.getConfiguration());
        element.addElement(configurationElement);

        // getOrder() must be non-null, since toString() is called on it directly.
        XmlElement elementOrderElement = XmlQuery.newTextElement(ELEMENT_ORDER, scenarioElement.getOrder().toString());
        element.addElement(elementOrderElement);

        XmlElement learningAnalyticsElement = XmlQuery.newTextElement(LEARNING_ANALYTICS,
                String.valueOf(scenarioElement.isLearningAnalyticsEnabled()));
        element.addElement(learningAnalyticsElement);

        // maxPoints is written only when set, so importers must accept its absence.
        if (scenarioElement.getMaxPoints() != null) {
            XmlElement maxPointsElement = XmlQuery.newTextElement(MAX_POINTS,
                    String.valueOf(scenarioElement.getMaxPoints()));
            element.addElement(maxPointsElement);
        }

        if (scenarioElement.hasTopic()) {
            addCourseAndIssueRefs(scenarioElement, element);
            XmlElement topicRefElement = buildTopicRef(scenarioElement);
            element.addElement(topicRefElement);
        } else if (scenarioElement.hasExercise()) {
            addCourseAndIssueRefs(scenarioElement, element);
            XmlElement exerciseRefElement = buildExerciseRef(scenarioElement);
            element.addElement(exerciseRefElement);
        } else if (scenarioElement.hasResource()) {
            addCourseAndIssueRefs(scenarioElement, element);
            XmlElement resourceElement = buildResourceRef(scenarioElement);
            element.addElement(resourceElement);
        } else {
            // An element without a model is still exported with its common fields and
            // configuration, but without course, issue or model references.
            LOGGER.warn("ScenarioElement has no model set: " + scenarioElement);
        }

        // The configuration is also appended as a trailing text node of the element itself, in
        // addition to the configuration child written above.
        element.addNode(new TextNode(scenarioElement.getConfiguration()));
        return element;
    }

    /**
     * Adds the course id and reference only when the element's model has a course, and the issue
     * id and reference only when the element has an issue. Either pair can appear alone.
     */
    private void addCourseAndIssueRefs(ILPScenarioElement scenarioElement, XmlElement element) {
        ILPCourseDef courseDef = scenarioElement.getCourseOfModel();
        ILPIssueDef issueDef = scenarioElement.getIssue();
        if (courseDef != null) {
            XmlElement courseIdElement = XmlQuery.newTextElement(ELEMENT_COURSE_ID, courseDef.getCourseId());
            element.addElement(courseIdElement);

            XmlElement elementCourseReferenceElement = XmlQuery.newTextElement(ELEMENT_COURSE_REFERENCE, courseDef.getReference());
            element.addElement(elementCourseReferenceElement);
        }

        if (issueDef != null) {
            XmlElement issueIdElement = XmlQuery.newTextElement(ELEMENT_ISSUE_ID, issueDef.getIssueId());
            element.addElement(issueIdElement);

            XmlElement elementIssueReferenceElement = XmlQuery.newTextElement(ELEMENT_ISSUE_REFERENCE, issueDef.getReference());
            element.addElement(elementIssueReferenceElement);
        }
    }

    /**
     * Returns null with a warning when the element has no topic. Otherwise it returns a topicRef
     * that starts with the configuration as a text node, followed by the access path, reference,
     * title, tag, order, sub-order and level.
     */
    private XmlElement buildTopicRef(ILPScenarioElement scenarioElement) {
        XmlElement topicRefElement = XmlQuery.newElement(TOPIC_REF);

        ILPTopic topic = scenarioElement.getTopic();
        if (topic == null) {
            LOGGER.warn("ScenarioElement has no topic set: " + scenarioElement);
            return null;
        }
        // Missing order values become empty text instead of "null"; for example, order 3 with a
        // null sub-order gives "3" and "". The level still goes through String.valueOf.
        Integer order = topic.getOrder();
        String orderString = order != null ? String.valueOf(order) : "";
        Integer subOrder = topic.getSubOrder();
        String subOrderString = subOrder != null ? String.valueOf(subOrder) : "";

        topicRefElement.addNode(new TextNode(scenarioElement.getConfiguration()));

        XmlElement topicAccessPathElement = XmlQuery.newTextElement(TOPIC_ACCESS_PATH, topic.getAccessPath());
        topicRefElement.addElement(topicAccessPathElement);

        XmlElement topicReferenceElement = XmlQuery.newTextElement(TOPIC_REFERENCE, topic.getReference());
        topicRefElement.addElement(topicReferenceElement);

        XmlElement topicTitleElement = XmlQuery.newTextElement(TOPIC_TITLE, topic.getTitle());
        topicRefElement.addElement(topicTitleElement);

        XmlElement topicTagElement = XmlQuery.newTextElement(TOPIC_TAG, topic.getTag());
        topicRefElement.addElement(topicTagElement);

        XmlElement topicOrderElement = XmlQuery.newTextElement(TOPIC_ORDER, orderString);
        topicRefElement.addElement(topicOrderElement);

        XmlElement topicSubOrderElement = XmlQuery.newTextElement(TOPIC_SUB_ORDER, subOrderString);
        topicRefElement.addElement(topicSubOrderElement);

        XmlElement topicLevelElement = XmlQuery.newTextElement(TOPIC_LEVEL, String.valueOf(topic.getLevel()));
        topicRefElement.addElement(topicLevelElement);

        return topicRefElement;
    }

    /**
     * Returns null with a warning when no exercise is set. Otherwise it returns the exercise id,
     * reference and group, with the group converted through String.valueOf.
     */
    private XmlElement buildExerciseRef(ILPScenarioElement scenarioElement) {
        XmlElement exerciseRefElement = XmlQuery.newElement(EXERCISE_REF);

        ILPExercise exercise = scenarioElement.getExercise();
        if (exercise == null) {
            LOGGER.warn("ScenarioElement has no exercise set: " + scenarioElement);
            return null;
        }

        XmlElement exerciseIdElement = XmlQuery.newTextElement(EXERCISE_ID, exercise.getExerciseId());
        exerciseRefElement.addElement(exerciseIdElement);

        XmlElement exerciseReferenceElement = XmlQuery.newTextElement(EXERCISE_REFERENCE, exercise.getReference());
        exerciseRefElement.addElement(exerciseReferenceElement);

        XmlElement exerciseGroupElement = XmlQuery.newTextElement(EXERCISE_GROUP, String.valueOf(exercise.getGroup()));
        exerciseRefElement.addElement(exerciseGroupElement);

        return exerciseRefElement;
    }

    /**
     * Returns null with a warning when no resource is set. Otherwise it returns the resource's
     * href and identifier.
     */
    private XmlElement buildResourceRef(ILPScenarioElement scenarioElement) {
        XmlElement resourceRefElement = XmlQuery.newElement(RESOURCE_REF);

        ILPResource resource = scenarioElement.getResource();
        if (resource == null) {
            LOGGER.warn("ScenarioElement has no resource set: " + scenarioElement);
            return null;
        }

        XmlElement hrefElement = XmlQuery.newTextElement(HREF, resource.getHref());
        resourceRefElement.addElement(hrefElement);

        XmlElement resourceIdElement = XmlQuery.newTextElement(RESOURCE_ID, resource.getIdentifier());
        resourceRefElement.addElement(resourceIdElement);

        return resourceRefElement;
    }

}
