/*
 * Turns scenario XML, read from raw bytes, from a file that may be encrypted, or from an unzipped
 * archive, into stored scenario specifications. Each stored specification carries its definition,
 * elements, scenarios, prolog and epilog links and element results. Every entry point first
 * resolves an XML root element. importSpecification then checks the listed course and issue
 * requirements, creates or updates the specification and, when auto-creation applies, walks the
 * definition element. Inside a definition, elements are stored before scenarios because prologs,
 * epilogs and results look up elements by id with that definition. The encrypter, user and course
 * definition fields are configuration that all calls on one instance share, so they must be set
 * before importing.
 */
package ch.miretec.ilp.book.syn.importer;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlException;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.UnZip;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPBookTypes.ContentState;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenario.ScenarioStatus;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition.ScenarioPlayMode;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition.ScenarioType;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioElement.ScenarioElementType;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification.ILPScenarioRequirement;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * Relies on SyncImportBase for file parsing and for topic and exercise lookup. An instance keeps
 * state between calls, including a user it caches from the current profile.
 */
public class ScenarioSpecificationImporter extends SyncImportBase {
    private static ILogger logger = ILPLogManager.getLogger(ScenarioSpecificationImporter.class);

    /**
     * Used to decrypt files in loadRootElement. It is filled from the cloud settings on the first
     * file load, unless it was set through setEncrypter or skipped through skipCloudEncrypter.
     */
    private DESEncrypter encrypter;
    /**
     * Owner of newly created specifications. It takes precedence over courseDef, and when both are
     * null it is filled from the current profile, so later imports on this instance reuse that
     * user.
     */
    private ILPUser user;
    /**
     * Alternative owner of new specifications, used only while user is null.
     */
    private ILPCourseDef courseDef;
    /**
     * When true and no encrypter has been set, files are parsed with a null encrypter instead of
     * the cloud one.
     */
    private boolean skipCloudEncrypter = false;

    /**
     * Wraps I/O, migration and SQL failures from importScenarioArchive. As a non-static inner
     * class, each instance is tied to an importer instance.
     */
    public class ImportException extends Exception {
        private static final long serialVersionUID = 1L;

        public ImportException(Exception e) {
            super(e);
        }
    }

    /**
     * Signals that a stored specification has a version other than 1, which createSpecification
     * refuses to overwrite. importSpecification logs it and returns null.
     */
    public class LegacyImportException extends Exception {
        private static final long serialVersionUID = 1L;

        public LegacyImportException(Exception e) {
            super(e);
        }

        public LegacyImportException(String message) {
            super(message);
        }
    }

    /**
     * Thrown by importScenarioArchive before anything is imported. It carries the parsed
     * requirement list so a caller can show what is missing.
     */
    public class MissingRequirementsException extends Exception {
        private static final long serialVersionUID = 1L;

        private List<ILPScenarioRequirement> requirements;

        public MissingRequirementsException(List<ILPScenarioRequirement> requirements) {
            super();
            this.requirements = requirements;
        }

        public List<ILPScenarioRequirement> getRequirements() {
            return requirements;
        }
    }

    /**
     * Parses the bytes as XML without the encrypter and imports them. forceImport lets the
     * definition be imported even when requirements are missing. A parse failure gives a null root
     * element and therefore a null result.
     */
    public ILPScenarioSpecification loadSpecification(byte[] data, boolean reactivateInactive, boolean forceImport) {
        XmlElement rootElement = parseRootElement(data);
        return importSpecification(rootElement, reactivateInactive, forceImport);
    }

    /**
     * Reads the file through loadRootElement, so it may be decrypted, and never forces an import
     * past missing requirements.
     */
    public ILPScenarioSpecification loadSpecification(File file, boolean reactivateInactive) {
        XmlElement rootElement = loadRootElement(file);
        return importSpecification(rootElement, reactivateInactive, false);
    }

    /**
     * Resolves the root element the same way as loadSpecification, then checks every listed
     * requirement against the installed content.
     */
    public boolean allRequirementsInstalled(File file) {
        return allRequirementsInstalled(loadRootElement(file));
    }

    public boolean allRequirementsInstalled(byte[] data) {
        return allRequirementsInstalled(parseRootElement(data));
    }

    /**
     * Returns every requirement listed in the file, whether it is installed or not.
     * importScenarioArchive uses it to fill MissingRequirementsException.
     */
    public List<ILPScenarioRequirement> readRequirements(File file) {
        return parseRequirements(loadRootElement(file));
    }

    public List<ILPScenarioRequirement> readRequirements(byte[] data) {
        return parseRequirements(parseRootElement(data));
    }

    /**
     * Returns null for a null element, a specification that cannot be parsed or is legacy, or a
     * database failure while importing the definition. Otherwise it returns the stored
     * specification, even when the definition was skipped.
     */
    public ILPScenarioSpecification importSpecification(XmlElement element, boolean reactivateInactive, boolean forceImport) {
        if (element == null) {
            return null;
        }

        // Requirements are checked before the specification is written. The result only gates the
        // definition import; the specification itself is stored either way.
        boolean requirementsAreMissing = !allRequirementsInstalled(element);
        XmlElement specificationElement = null;
        ILPScenarioSpecification result = null;
        try {
            // Only the first specification child is used. A missing one raises an exception that
            // the generic catch below turns into a null result.
            specificationElement = element.selectElements("specification").get(0);
            result = createSpecification(specificationElement, reactivateInactive);
        } catch (LegacyImportException lie) {
            logger.error("Could not import scenario specification");
            return null;
        } catch (Exception e) {
            logger.error("Could not create ScenarioSpecification from element: " + specificationElement, e);
            return null;
        }

        // Stops after the specification when it is deleted, or when requirements are missing and
        // forceImport is false. For example, a missing course with forceImport false stores the
        // specification but no definition.
        if (result == null || (requirementsAreMissing && !forceImport) || result.isDeleted()) {
            return result;
        }

        // autoCreate defaults to true in the XML, and it is forced to true when an inactive
        // specification is reactivated.
        if (result.getAutoCreate()) {
            XmlElement definitionElement = null;

            try {
                // A specification without a definition child is returned as is. Only the first
                // definition child is imported.
                if (specificationElement.selectElements("definition").size() > 0) {
                    definitionElement = specificationElement.selectElements("definition").get(0);
                    importDefinition(definitionElement, result);
                }
            } catch (SQLException e) {
                logger.error("Could not create scenario definition for element: " + definitionElement, e);
                return null;
            }
        }

        return result;
    }

    /**
     * Unpacks the archive into a new temporary directory and checks the requirements of the
     * scenario file. It then copies each user topic's UserData into the user data directory,
     * imports the topic, and finally loads the scenario with reactivateInactive set.
     */
    public ILPScenarioSpecification importScenarioArchive(File file) throws MissingRequirementsException, ImportException {
        try {
            File tempPath = Files.createTempDirectory("~scenario-import").toFile();
            UnZip.unzip(file, tempPath);

            File scenarioFile = null;
            List<File> userTopicPaths = new ArrayList<File>();
            for (String name : tempPath.list()) {
                // If several entries start with scenario_, the last one listed wins, and File.list
                // gives no fixed order.
                if (name.startsWith("scenario_")) {
                    scenarioFile = new File(tempPath, name);
                } else if (name.startsWith("userTopic_")) {
                    File path = new File(tempPath, name);
                    userTopicPaths.add(path);
                } else {
                    logger.warn("File to import currently not supported: " + name);
                }
            }

            // Checked before any user topic is imported, so a missing requirement stops the call
            // before it writes anything.
            if (!allRequirementsInstalled(scenarioFile)) {
                List<ILPScenarioRequirement> requirements = readRequirements(scenarioFile);
                logger.warn("User has not all required ebooks for the scenario installed. Skip installation.");
                throw new MissingRequirementsException(requirements);
            }
            UserTopicImporter userTopicImporter = new UserTopicImporter();
            for (File path : userTopicPaths) {
                // Each userTopic_ directory holds an XML file named after itself; for example,
                // userTopic_42 contains userTopic_42.xml.
                File userTopicFile = new File(path, path.getName() + ".xml");

                File userDataDir = new File(path, "UserData");
                if (userDataDir.exists()) {
                    // UserData is copied before the topic XML is imported.
                    FileHelper.copyItemAtPath_targetPath(userDataDir.getAbsolutePath(), AppDirectories.getUserDataDirectory().getAbsolutePath());
                }
                userTopicImporter.importUserTopic(userTopicFile.getAbsolutePath());
            }
            // reactivateInactive is true here, so a previously deactivated specification becomes
            // active again with autoCreate on.
            return loadSpecification(scenarioFile, true);
        } catch (IOException | MigrationException | SQLException e) {
            throw new ImportException(e);
        }
    }

    private XmlElement parseRootElement(byte[] data) {
        try {
            // Decodes the bytes with the platform default charset; no decryption is applied on
            // this path.
            return new XmlDocument(new String(data)).getRoot();
        } catch (XmlException e) {
            logger.error("Could not load root elemenet for scenarioSpecification from data: ", e);
            return null;
        }
    }

    private XmlElement loadRootElement(File file) {
        // A null or missing file gives null, which callers pass on as a null root element.
        if (file == null || !file.exists()) {
            logger.warn("Load scenarioRootElement failed. FilePath is null or file does not exist. ");
            return null;
        }

        if (encrypter == null && !skipCloudEncrypter) {
            encrypter = ILPBookSettingsHelper.instance().cloudDESEncrypter();
        }

        // A null document from parseFile is passed on as a null root element.
        XmlDocument doc = super.parseFile(file.getAbsolutePath(), encrypter);
        if (doc == null) {
            return null;
        }

        return doc.getRoot();
    }

    /**
     * Reads requirement entries from the first requirements child only.
     */
    private List<XmlElement> getRequirementElements(XmlElement element) {
        return element.selectElements("requirements").get(0).selectElements("requirement");
    }

    /**
     * Each absent attribute is read as an empty string rather than null.
     */
    private List<ILPScenarioRequirement> parseRequirements(XmlElement element) {
        List<XmlElement> requirementsElements = getRequirementElements(element);
        List<ILPScenarioRequirement> requirements = new ArrayList<ILPScenarioRequirement>();
        for (XmlElement requirementsElement : requirementsElements) {
            String type = requirementsElement.getAttributeValue("type", "");
            String mandantId = requirementsElement.getAttributeValue("mandantIdentifier", "");

            String courseId = requirementsElement.getAttributeValue("courseId", "");
            String courseTitle = requirementsElement.getAttributeValue("courseTitle", "");
            String courseReference = requirementsElement.getAttributeValue("courseReference", "");

            String issueId = requirementsElement.getAttributeValue("issueId", "");
            String issueReference = requirementsElement.getAttributeValue("issueReference", "");
            String issueTitle = requirementsElement.getAttributeValue("issueTitle", "");

            ILPScenarioRequirement req = new ILPScenarioRequirement(type, mandantId, courseId, courseReference, courseTitle, issueId, issueReference,
                issueTitle);
            requirements.add(req);
        }
        return requirements;
    }

    /**
     * Returns null when id or name is blank. It returns the existing specification unchanged when
     * that specification is inactive and reactivateInactive is false. Otherwise it returns the
     * created or updated specification after saving it.
     */
    private ILPScenarioSpecification createSpecification(XmlElement element, boolean reactivateInactive) throws SQLException, LegacyImportException {
        String id = element.getAttributeValue("id", null);
        boolean deleted = element.getBooleanAttribute("deleted", false);
        String name = element.getAttributeValue("name", null);
        String description = element.getAttributeValue("description", null);
        String property = element.getAttributeValue("property", null);
        if (StringHelper.isBlank(id) || StringHelper.isBlank(name)) {
            logger.error("Could not create scenarioSpecification id or name empty.");
            return null;
        }

        // Defaults when attributes are absent: autoCreate and active are true, version is 1 and
        // the creation date is null.
        boolean autoCreate = element.getBooleanAttribute("autoCreate", true);
        boolean active = element.getBooleanAttribute("active", true);
        Date creationDate = element.getDateAttribute("creationDate", (Date) null);
        int version = element.getIntegerAttribute("version", 1);

        // An existing specification with this id is updated in place; otherwise a new one is
        // created for the configured owner.
        ILPScenarioSpecification result = BookRepository.getInstance().getScenarioSpecificationById(id);
        if (result == null) {
            if (user != null) {
                result = new ILPScenarioSpecification(id, user);
            } else if (courseDef != null) {
                result = new ILPScenarioSpecification(id, courseDef);
            } else {
                // The current profile's user is stored in the field, so it is reused for every
                // later import on this instance.
                user = ILPProfileManager.instance().getCurrentProfile().getCurrentUser();
                result = new ILPScenarioSpecification(id, user);
            }
        } else {
            // Only a stored specification with version 1 or no version may be overwritten. For
            // example, a stored version 2 throws LegacyImportException.
            if (result.getVersion() != null && result.getVersion() != 1) {
                throw new LegacyImportException("Could not import scenarioSpecification with legacy importer, specification");
            }

            // With reactivateInactive set, the XML's active and autoCreate values are overridden.
            // For example, XML with active=false still yields an active specification.
            if (!result.getActive()) {
                if (reactivateInactive) {
                    autoCreate = true;
                    active = true;
                } else {
                    // Nothing is written or synced for an inactive specification that is not
                    // reactivated.
                    return result;
                }
            }
        }
        result.setDeleted(deleted);
        result.setName(name);
        result.setDescription(description);
        result.setAutoCreate(autoCreate);
        result.setActive(active);
        result.setCreationDate(creationDate);
        result.setProperty(property);
        result.setVersion(version);
        // lastSync records the time of this import.
        result.setLastSync(new DateTime());

        PersistenceManager.getInstance().getScenarioSpecificationDao().createOrUpdate(result);
        return result;
    }

    /**
     * Writes the definition first, links it to the specification, then imports the rule, elements
     * and scenarios and rebuilds dependent relations. Elements must exist before scenarios because
     * the prolog, epilog and result lookups search for elements by id and definition.
     */
    private void importDefinition(XmlElement element, ILPScenarioSpecification spec) throws SQLException {
        Boolean active = element.getBooleanAttribute("active", true);
        // Missing type and playMode attributes fall back to the UNDEFINED codes; modelContent
        // defaults to 0.
        Integer type = element.getIntegerAttribute("type", ILPScenarioDefinition.ScenarioType.SCENARIO_TYPE_UNDEFINED.getCode());
        Integer modelContent = element.getIntegerAttribute("modelContent", 0);
        Integer playMode = element.getIntegerAttribute("playMode", ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYMODE_UNDEFINED.getCode());
        boolean playModeChangeable = element.getBooleanAttribute("playModeChangeable", true);
        Float maxDuration = element.getFloatAttribute("maxDuration", (Float) null);
        boolean annotatable = element.getBooleanAttribute("annotatable", false);
        boolean loadSaveAnswerOnScenario = element.getBooleanAttribute("loadsaveanswers", true);

        // The specification's existing definition is reused, so a re-import updates it instead of
        // adding a second one.
        ILPScenarioDefinition def = spec.getScenarioDefinition();
        if (def == null) {
            def = new ILPScenarioDefinition();
        }
        ScenarioType sType = ScenarioType.get(type);
        ScenarioPlayMode sPlayMode = ScenarioPlayMode.get(playMode);

        def.setActive(active);
        def.setType(sType);
        def.setModelContent(modelContent);
        def.setPlayMode(sPlayMode);
        def.setPlayModeChangeable(playModeChangeable);
        def.setMaxDuration(maxDuration);
        def.setAnnotatable(annotatable);
        def.setLoadSaveAnswersOnScenario(loadSaveAnswerOnScenario);

        // Saved before it is set on the specification, so the update below stores a reference to a
        // persisted definition.
        PersistenceManager.getInstance().getScenarioDefinitionDao().createOrUpdate(def);

        spec.setScenarioDefinition(def);
        PersistenceManager.getInstance().getScenarioSpecificationDao().update(spec);

        // Only dynamic definitions read a rule element; for any other type, a rule in the XML is
        // ignored.
        if (sType == ScenarioType.SCENARIO_TYPE_DYNAMIC) {
            importRule(element, def);
        }
        importElements(element, def);
        importScenarios(element, def);

        // Runs after all elements and scenarios of this definition have been stored.
        ILPScenarioManager.getInstance().rebuildDependentRelation(def);
    }

    /**
     * Each scenario is handled in its own try block, so a failing scenario is logged and the
     * remaining ones still import.
     */
    private void importScenarios(XmlElement definitionElement, ILPScenarioDefinition def) {
        List<XmlElement> scenarioElements = definitionElement.selectElements("scenario");
        if (scenarioElements == null || scenarioElements.isEmpty()) {
            return;
        }

        for (XmlElement scenarioXMLElement : scenarioElements) {
            try {
                String id = scenarioXMLElement.getAttributeValue("id", null);
                if (StringHelper.isBlank(id)) {
                    continue;
                }
                String name = scenarioXMLElement.getAttributeValue("name", "");
                Date startDate = scenarioXMLElement.getDateAttribute("startDate", (Date) null);
                Date creationDate = scenarioXMLElement.getDateAttribute("creationDate", (Date) null);
                Date completionDate = scenarioXMLElement.getDateAttribute("completionDate", (Date) null);
                Float duration = scenarioXMLElement.getFloatAttribute("duration", (Float) null);
                // Unlike the definition, missing playMode and status here default to code 0.
                Integer playMode = scenarioXMLElement.getIntegerAttribute("playMode", 0);
                Integer status = scenarioXMLElement.getIntegerAttribute("status", 0);
                // Read from the definition element, not from the scenario, so every scenario of
                // one definition gets the same value.
                boolean loadSaveAnswerOnScenario = definitionElement.getBooleanAttribute("loadsaveanswers", true);

                // Existing scenarios are matched by id and updated.
                ILPScenario scenario = BookRepository.getInstance().getScenarioById(id);
                if (scenario == null) {
                    scenario = new ILPScenario(id);
                }

                scenario.setName(name);
                scenario.setStartDate(startDate);
                scenario.setCreationDate(creationDate);
                scenario.setCompletionDate(completionDate);
                scenario.setDuration(duration);
                scenario.setPlayMode(ScenarioPlayMode.get(playMode));
                scenario.setStatus(ScenarioStatus.get(status));
                scenario.setLoadSaveAnswersOnScenario(loadSaveAnswerOnScenario);
                scenario.setScenarioDefinition(def);

                // The scenario is saved before its prolog, epilog and results are imported,
                // because those steps update it or refer to it.
                PersistenceManager.getInstance().getScenarioDao().createOrUpdate(scenario);
                importProlog(scenarioXMLElement, scenario);
                importEpilog(scenarioXMLElement, scenario);
                importResults(scenarioXMLElement, scenario);
            } catch (Exception e) {
                logger.error("Could not create scenario from scenarioElement: " + scenarioXMLElement, e);
            }
        }
    }

    /**
     * Links the scenario to an element, looked up by id and the scenario's definition, as its
     * prolog. Only the first prolog child counts; extra ones are only logged.
     */
    private void importProlog(XmlElement scenarioXMLElement, ILPScenario scenario) {
        List<XmlElement> prologElements = scenarioXMLElement.selectElements("prolog");
        if (prologElements == null || prologElements.isEmpty()) {
            return;
        }

        if (prologElements.size() > 1) {
            logger.warn("More than 1 prolog element found for scenario: " + scenario + ". scenarioXMLElement: " + scenarioXMLElement);
        }
        try {
            XmlElement prologXMLElement = prologElements.get(0);
            String id = prologXMLElement.getAttributeValue("id", null);
            if (StringUtils.isBlank(id)) {
                logger.warn("Prolog scenario element does not have an id: " + prologXMLElement);
                return;
            }

            ILPScenarioElement scenarioElement = BookRepository.getInstance().getScenarioElementById(id, scenario.getScenarioDefinition());

            scenario.setProlog(scenarioElement);
            // Saves the scenario again to store the prolog link.
            PersistenceManager.getInstance().getScenarioDao().update(scenario);
        } catch (Exception e) {
            logger.error("Could not parse prolog ScenarioElement from xmlElement: " + scenarioXMLElement, e);
        }
    }

    /**
     * Follows the same steps as importProlog, but for the epilog link.
     */
    private void importEpilog(XmlElement scenarioXMLElement, ILPScenario scenario) {
        List<XmlElement> epilogElements = scenarioXMLElement.selectElements("epilog");
        if (epilogElements == null || epilogElements.isEmpty()) {
            return;
        }

        if (epilogElements.size() > 1) {
            logger.warn("More than 1 epilog element found for scenario: " + scenario + ". scenarioXMLElement: " + scenarioXMLElement);
        }

        try {
            XmlElement epilogXMLElement = epilogElements.get(0);
            String id = epilogXMLElement.getAttributeValue("id", null);
            if (StringUtils.isBlank(id)) {
                logger.warn("Epilog scenario element does not have an id: " + epilogXMLElement);
                return;
            }

            ILPScenarioElement scenarioElement = BookRepository.getInstance().getScenarioElementById(id, scenario.getScenarioDefinition());

            scenario.setEpilog(scenarioElement);
            PersistenceManager.getInstance().getScenarioDao().update(scenario);
        } catch (Exception e) {
            logger.error("Could not parse epilog ScenarioElement from xmlElement: " + scenarioXMLElement, e);
        }
    }

    /**
     * Creates or updates one result per result child, each tied to this scenario and to an element
     * found by id and definition. Children without an id, without a scenarioElementId, or whose
     * element is not found are skipped with a warning.
     */
    private void importResults(XmlElement scenarioXMLElement, ILPScenario scenario) {
        List<XmlElement> resultElements = scenarioXMLElement.selectElements("result");
        if (resultElements == null || resultElements.isEmpty()) {
            return;
        }

        for (XmlElement xmlElement : resultElements) {
            try {
                String id = xmlElement.getAttributeValue("id", null);
                if (StringHelper.isBlank(id)) {
                    logger.warn("ScenarioElement result does not have an id. " + scenarioXMLElement);
                    continue;
                }
                // The element's text is stored as the result value.
                String result = xmlElement.getText();
                Integer order = xmlElement.getIntegerAttribute("order", (Integer) null);
                Boolean current = xmlElement.getBooleanAttribute("current", false);
                Boolean processed = xmlElement.getBooleanAttribute("processed", false);
                Date entryTime = xmlElement.getDateAttribute("entryTime", (Date) null);
                // The duration is read from the attribute spelled duaration.
                Float duration = xmlElement.getFloatAttribute("duaration", (Float) null);

                String scenarioElementId = xmlElement.getAttributeValue("scenarioElementId", null);
                if (StringHelper.isBlank(scenarioElementId)) {
                    logger.warn("ScenarioELementResult does not have a scenarioElement id specified: " + scenarioXMLElement);
                    continue;
                }

                ILPScenarioElement scenarioElement = BookRepository.getInstance().getScenarioElementById(scenarioElementId, scenario.getScenarioDefinition());
                if (scenarioElement == null) {
                    logger.warn("Coudld not create realtion between scenarioElement and scenarioElementResult. "
                        + "Could not find a scenarioElement with id: " + scenarioElementId);
                    continue;
                }
                // Existing results are matched by id and updated.
                ILPScenarioElementResult resultElement = BookRepository.getInstance().getElementResultById(id);
                if (resultElement == null) {
                    resultElement = new ILPScenarioElementResult(id);
                }
                resultElement.setScenarioElement(scenarioElement);
                resultElement.setScenario(scenario);
                resultElement.setResult(result);
                resultElement.setOrder(order);
                resultElement.setCurrent(current);
                resultElement.setProcessed(processed);
                resultElement.setEntryTime(entryTime);
                resultElement.setDuration(duration);

                PersistenceManager.getInstance().getScenarioElementResultDao().createOrUpdate(resultElement);

            } catch (SQLException e) {
                logger.error("Could not create ScenarioElementResult from xmlElement: " + xmlElement, e);
            }
        }
    }

    /**
     * Sets the first rule child, serialized back to an XML string, on the definition; any further
     * rule children are ignored.
     */
    private void importRule(XmlElement element, ILPScenarioDefinition def) {
        List<XmlElement> rules = element.selectElements("rule");
        if (rules == null || rules.isEmpty()) {
            logger.warn("ScenarioDefinition element does not have a rule.");
            return;
        }

        def.setRule(rules.get(0).toXmlString());
    }

    /**
     * Reads element children under elements, resolves each one's issue and target model, and
     * creates or updates a scenario element bound to the definition. Entries whose issue or target
     * cannot be found are skipped with a warning.
     */
    private void importElements(XmlElement element, ILPScenarioDefinition def) {
        List<XmlElement> elements = element.selectElements("elements/element");
        if (elements == null || elements.isEmpty()) {
            return;
        }
        List<XmlElement> importedElements = new ArrayList<XmlElement>();
        for (XmlElement el : elements) {
            try {
                String id = el.getAttributeValue("id", null);
                boolean deleted = el.getBooleanAttribute("deleted", false);
                Integer type = el.getIntegerAttribute("type", ScenarioElementType.SCENARIO_ELEMENT_TYPE_UNDEFINED.getCode());
                String configuration = el.getAttributeValue("configuration", "");
                Integer order = el.getIntegerAttribute("order", 0);

                String courseId = el.getAttributeValue("courseId", null);
                String courseReference = el.getAttributeValue("courseReference", null);
                String issueId = el.getAttributeValue("issueId", null);
                String issueReference = el.getAttributeValue("issueReference", null);
                // A failed issue lookup also returns null from findIssue, so it skips the element
                // the same way.
                ILPIssueDef issueDef = findIssue(courseId, courseReference, issueId, issueReference);
                if (issueDef == null) {
                    logger.warn("Target issue for scenarioElement not found: " + el);
                    continue;
                }
                // a later reference type overrides an earlier one
                AbstractCoreDataModel targetModel = null;
                List<XmlElement> topicElements = el.selectElements("topicRef");
                if (topicElements != null && !topicElements.isEmpty()) {
                    targetModel = super.getTopic(topicElements.get(0), issueDef);
                }
                List<XmlElement> exerciseElements = el.selectElements("exerciseRef");
                if (exerciseElements != null && !exerciseElements.isEmpty()) {
                    targetModel = super.getExercise(exerciseElements.get(0), issueDef);
                }
                // For example, an element with both a topicRef and a resourceRef targets the
                // resource, and one with topicRef and exerciseRef targets the exercise.
                List<XmlElement> resourceElements = el.selectElements("resourceRef");
                if (resourceElements != null && !resourceElements.isEmpty()) {
                    targetModel = findResource(resourceElements.get(0), issueDef);
                }

                if (targetModel == null) {
                    logger.warn("Target model for scenarioElement not found: " + el);
                    continue;
                }

                // Existing elements are looked up by id and definition and updated.
                ILPScenarioElement scenarioElement = BookRepository.getInstance().getScenarioElementById(id, def);

                if (scenarioElement == null) {
                    scenarioElement = new ILPScenarioElement(id);
                }
                scenarioElement.setDeleted(deleted);
                scenarioElement.setModel(targetModel);
                scenarioElement.setConfiguration(configuration);
                scenarioElement.setOrder(order);
                scenarioElement.setType(ScenarioElementType.get(type));
                scenarioElement.setScenarioDefinition(def);
                PersistenceManager.getInstance().getScenarioElementDao().createOrUpdate(scenarioElement);
            } catch (Exception e) {
                logger.error("Could not parse scenarioElement: " + importedElements, e);
            }
        }
    }

    /**
     * Resolves a resourceRef by its href attribute within the given issue.
     */
    private ILPResource findResource(XmlElement element, ILPIssueDef issueDef) throws MigrationException {
        String href = element.getAttributeValue("href", null);

        return BookRepository.getInstance().getResourceByHref(href, issueDef);
    }

    /**
     * Returns true only if every COURSE and ISSUE requirement is installed and fully loaded.
     * Requirements of any other type are not checked, and an empty list gives true.
     */
    private boolean allRequirementsInstalled(XmlElement element) {
        List<XmlElement> requirementsElements = getRequirementElements(element);
        for (XmlElement requirementsElement : requirementsElements) {
            String type = requirementsElement.getAttributeValue("type", "");

            String courseId = requirementsElement.getAttributeValue("courseId", "");
            String courseReference = requirementsElement.getAttributeValue("courseReference", "");

            String issueId = requirementsElement.getAttributeValue("issueId", "");
            String issueReference = requirementsElement.getAttributeValue("issueReference", "");

            // The ISSUE case is last, so it needs no break.
            switch (type) {
            case "COURSE":
                if (!isCourseInstalled(courseId, courseReference)) {
                    return false;
                }
                break;
            case "ISSUE":
                if (!isIssueInstalled(courseId, courseReference, issueId, issueReference)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A course counts as installed only when it is found and its product content is fully loaded;
     * a partly loaded course fails the check.
     */
    private boolean isCourseInstalled(String courseId, String courseReference) {
        ILPCourseProduct course = BookRepository.getInstance().findCourseProductByReference(courseId, courseReference);

        if (course != null && course.getEProduct().getContentStateEnum() == ContentState.CONTENT_STATE_FULLY_LOADED) {
            return true;
        }
        return false;
    }

    /**
     * Applies the same fully loaded rule as isCourseInstalled, but to the issue found by
     * findIssue.
     */
    private boolean isIssueInstalled(String courseId, String courseReference, String issueId, String issueReference) {
        ILPIssueDef issueDef = findIssue(courseId, courseReference, issueId, issueReference);
        if (issueDef != null && issueDef.getEProduct().getContentStateEnum() == ContentState.CONTENT_STATE_FULLY_LOADED) {
            return true;
        }
        return false;
    }

    /**
     * A MigrationException is logged and reported as null, so callers handle it like any issue
     * they did not get back.
     */
    private ILPIssueDef findIssue(String courseId, String courseReference, String issueId, String issueReference) {
        ILPIssueDef issueDef = null;
        try {
            issueDef = BookRepository.getInstance().getIssueByIssueIdAndReference(issueId, issueReference, courseId, courseReference);
        } catch (MigrationException e) {
            logger.error("Coudl not fetch issue by courseId: " + courseId + ", courseReference: " + courseReference + ", issueId: "
                + issueId + ", and issueReference: " + issueReference, e);
            return null;
        }
        return issueDef;
    }

    /**
     * Set before loading files to use this encrypter instead of the cloud one.
     */
    public void setEncrypter(DESEncrypter encrypter) {
        this.encrypter = encrypter;
    }

    /**
     * Takes precedence over setCourseDef when new specifications are created.
     */
    public void setUser(ILPUser user) {
        this.user = user;
    }

    public void setCourseDef(ILPCourseDef courseDef) {
        this.courseDef = courseDef;
    }

    /**
     * Has effect only while no encrypter has been fetched or set, because loadRootElement fetches
     * the cloud encrypter once and keeps it.
     */
    public void setSkipCloudEncrypter(boolean skipCloudEncrypter) {
        this.skipCloudEncrypter = skipCloudEncrypter;
    }
}
