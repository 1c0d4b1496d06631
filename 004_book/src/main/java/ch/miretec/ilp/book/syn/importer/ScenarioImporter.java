/*
 * Reads scenario result data from XML, given as raw bytes or as a file read through the base class
 * with an optional DES encrypter, and writes each result to the book database. Both loadScenario
 * variants turn their input into a root element and pass it to scenarioFromElement. That method
 * takes the first scenario element, looks up its specification and hands both to importResults,
 * which creates or updates one stored element result per result element. The only instance state
 * is the cached encrypter and the flag that keeps it from being fetched.
 */
package ch.miretec.ilp.book.syn.importer;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlException;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ScenarioImporter extends SyncImportBase {

    private static ILogger logger = ILPLogManager.getLogger(ScenarioImporter.class);

    /**
     * Fetched lazily on the first file load and then reused for every later file; it stays null
     * while encryption is disabled.
     */
    private DESEncrypter encrypter;

    /**
     * Only checked while the encrypter is still null, so it must be set before the first file load
     * to have any effect.
     */
    private boolean encryptionDisabled = false;

    public ILPScenario loadScenario(byte[] data) {
        XmlElement rootElement = parseRootElement(data);
        return scenarioFromElement(rootElement);
    }

    public ILPScenario loadScenario(File filePath) {
        XmlElement rootElement = loadRootElement(filePath);
        return scenarioFromElement(rootElement);
    }

    private XmlElement parseRootElement(byte[] data) {
        try {
            // The bytes are decoded with the platform default charset, so input in another
            // encoding may be misread.
            String xmlString = new String(data);
            XmlDocument xmlDoc = new XmlDocument(xmlString);
            return xmlDoc.getRoot();
        }
        catch (XmlException e) {
            logger.error("Could not load root elemenet for scenario from data: ", e);
            // Parse failures are logged and become null, which scenarioFromElement treats as
            // nothing to import.
            return null;
        }
    }

    private XmlElement loadRootElement(File filePath) {

        // validating parameter
        if (filePath == null || !filePath.exists()) {
            logger.warn("Load scenarioRootElement failed. FilePath is null or file does not exist. ");
            return null;
        }

        // The settings helper is asked only once per importer; if encryption is disabled, the null
        // encrypter is passed on to parseFile unchanged.
        if (encrypter == null && !encryptionDisabled) {
            encrypter = ILPBookSettingsHelper.instance().cloudDESEncrypter();
        }


        XmlDocument xmlDocument = super.parseFile(filePath.getAbsolutePath(), encrypter);
        if (xmlDocument == null) {
            return null;
        }
        return xmlDocument.getRoot();
    }

    /**
     * Results are imported as a side effect; an absent scenario element or a null root stops the
     * import before any database write.
     */
    public ILPScenario scenarioFromElement(XmlElement rootElement) {

        // validating parameter
        if (rootElement == null) {
            return null;
        }

        XmlElement scenarioElement = null;
        ILPScenarioSpecification scenarioSpecification = null;
        try {
            // With no scenario child, get(0) throws, the catch logs it and scenarioElement stays
            // null, so the method returns early. If only the specification lookup fails,
            // scenarioElement is already set and the import still runs with a null specification.
            scenarioElement = rootElement.selectElements("scenario").get(0);
            scenarioSpecification = findSpecification(scenarioElement);
        }
        catch (Exception e) {
            logger.error("Could not fetch scenarioSpecification from element: " + scenarioElement, e);
        }
        ;

        if (scenarioElement == null) {
            return null;
        }
        importResults(scenarioElement, scenarioSpecification);
        return null;
    }

    /**
     * Returns null when the specificationId attribute is blank; a database failure surfaces as
     * SQLException for the caller's catch.
     */
    private ILPScenarioSpecification findSpecification(XmlElement scenarioElement) throws SQLException {
        String scenarioSpecificationId = scenarioElement.getAttributeValue("specificationId", null);
        if (StringHelper.isBlank(scenarioSpecificationId)) {
            logger.error("Could not get scenarioSpecification id.");
            return null;
        }
        return BookRepository.getInstance().getScenarioSpecificationById(scenarioSpecificationId);
    }

    /**
     * Each result element is handled on its own: a blank id or scenarioElementId skips it, and an
     * SQLException is logged without stopping the loop.
     */
    private void importResults(XmlElement scenarioElement, ILPScenarioSpecification scenarioSpecification) {
        List<XmlElement> elementResultElements = scenarioElement.selectElements("result");
        if (elementResultElements == null || elementResultElements.isEmpty()) {
            return;
        }

        for (XmlElement elementResultElement : elementResultElements) {
            try {
                // reading values from xmlElement
                String id = elementResultElement.getAttributeValue("id", null);
                if (StringHelper.isBlank(id)) {
                    logger.warn("ScenarioElement result does not have an id. " + scenarioElement);
                    continue;
                }
                String resultString = elementResultElement.getText();
                // Empty text is stored as null rather than as an empty string.
                if (StringUtils.isEmpty(resultString)) {
                    resultString = null;
                }
                // Absent attributes fall back to defaults: order, entryTime and duration to null,
                // current and processed to false.
                Integer order = elementResultElement.getIntegerAttribute("order", (Integer) null);
                Boolean current = elementResultElement.getBooleanAttribute("current", Boolean.valueOf(false));
                Boolean processed = elementResultElement.getBooleanAttribute("processed", Boolean.valueOf(false));
                Date entryTime = elementResultElement.getDateAttribute("entryTime", (Date) null);
                Float duration = elementResultElement.getFloatAttribute("duaration", (Float) null);
                String scenarioElementId = elementResultElement.getAttributeValue("scenarioElementId", null);
                if (StringHelper.isBlank(scenarioElementId)) {
                    logger.warn("ScenarioELementResult does not have a scenarioElement id specified: " + scenarioElement);
                    continue;
                }

                // retrieving or creating scenarioElementResult
                ILPScenarioElementResult scenarioElementResult = BookRepository.getInstance().getElementResultById(id);
                if (scenarioElementResult == null) {
                    scenarioElementResult = new ILPScenarioElementResult(id);
                }

                // finding relation to scenario/scenarioElement
                if (scenarioSpecification != null && scenarioSpecification.getScenarioDefinition() != null) {

                    // making relation to scenarioElement
                    ILPScenarioDefinition scDef = scenarioSpecification.getScenarioDefinition();
                    ILPScenarioElement scenarioElem = BookRepository.getInstance().getScenarioElementById(scenarioElementId, scDef);
                    // The lookup failure is only logged; the null element is still set on the next
                    // line, removing any earlier relation.
                    if (scenarioElem == null) {
                        logger.warn("Coudld not create realtion between scenarioElement and scenarioElementResult. " + "Could not find a scenarioElement with id: "
                                + scenarioElementId);
                    }
                    scenarioElementResult.setScenarioElement(scenarioElem);

                    // making relation to latest scenario
                    ILPScenario scenario = ILPScenarioManager.getInstance().getLatestScenario(scDef);
                    if (scenario != null) {
                        scenarioElementResult.setScenario(scenario);
                    }
                    else {
                        scenarioElementResult.setScenario(null); // removing relation
                    }
                }
                else {
                    // removing relations
                    scenarioElementResult.setScenario(null);
                    scenarioElementResult.setScenarioElement(null);
                }

                scenarioElementResult.setResult(resultString);
                scenarioElementResult.setOrder(order);
                scenarioElementResult.setCurrent(current);
                scenarioElementResult.setProcessed(processed);
                scenarioElementResult.setEntryTime(entryTime);
                scenarioElementResult.setDuration(duration);
                // Saved one by one, so results before a failing element stay stored even if a
                // later one fails.
                PersistenceManager.getInstance().getScenarioElementResultDao().createOrUpdate(scenarioElementResult);

            }
            catch (SQLException e) {
                logger.error("Could not create ScenarioElementResult from xmlElement: " + elementResultElement, e);
            }
        }
    }

    /**
     * Call before loading a file, since an encrypter already cached is kept regardless of this
     * flag.
     */
    public void setEncryptionDisabled(boolean encryptionDisabled) {
        this.encryptionDisabled = encryptionDisabled;
    }
}
