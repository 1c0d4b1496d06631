/*
 * Imports a scenario specification XML document into the book database for one lessons task. The
 * XML comes from raw bytes or from a file, and a file may be decrypted with a DES encrypter. The
 * flow is: parse the root, check that every required course or issue is fully loaded, then store
 * the specification under a task-scoped id. Unless the requirements failed and the specification
 * demands all elements, it also writes the definition, with its config, blocks and elements, in
 * one ORMLite transaction. Each element's model is resolved from its topic, exercise, asset,
 * user-asset or embedded-content reference. The only instance state is the lazily fetched
 * encrypter and the offline flag.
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
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPAssetDefinition;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioEmbeddedContent;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.book.scenario.ScenarioException;

import com.j256.ormlite.misc.TransactionManager;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * Relies on SyncImportBase for parseFile, getTopicByNodeId and getExercise. Between imports it
 * keeps only the encrypter and the offline flag, so one instance can import several specifications
 * in turn.
 */
public class ScenarioSpecificationImporter2 extends SyncImportBase {

	/**
	 * A single logger is shared by all instances; parse and lookup failures are logged here rather
	 * than thrown.
	 */
	private static ILogger				log				= ILPLogManager.getLogger(ScenarioSpecificationImporter2.class);

	private static final String			SPECIFICATION_TAG			= "specification";
	private static final String			ID_ATTR						= "id";
	private static final String			NAME_ATTR					= "name";
	private static final String			DESCRIPTION_TAG				= "description";
	private static final String			CREATION_DATE_ATTR			= "creationDate";
	private static final String			VERSION_ATTR				= "version";
	/**
	 * When true, a failed requirement check stops the import after the specification record itself
	 * is stored.
	 */
	private static final String			REQUIRE_ALL_ELEMENTS_ATTR	= "requireAllElements";

	/**
	 * An optional child of the specification element; when it is absent, only the specification
	 * record is written.
	 */
	private static final String			DEFINITION_TAG				= "definition";

	// <requirement type="COURSE" courseId="courseId" courseReference="courseReference"/>
	private static final String			REQUIREMENTS_TAG			= "requirements";
	/**
	 * Only requirement types COURSE and ISSUE are checked; any other type passes without a lookup.
	 */
	private static final String			REQUIREMENT_TAG				= "requirement";
	private static final String			TYPE_ATTR					= "type";
	private static final String			COURSE_ID_ATTR				= "courseId";
	private static final String			COURSE_REFERENCE_ATTR		= "courseReference";
	private static final String			ISSUE_ID_ATTR				= "issueId";
	private static final String			ISSUE_REFERENCE_ATTR		= "issueReference";

	// <element id="" maxPoints="">
	private static final String			ELEMENT_ID_ATTR				= "id";
	/**
	 * Read from the first exerciseRef, or from the element itself when it holds embedded content.
	 */
	private static final String			MAX_POINTS_ATTR				= "maxPoints";

	// attributes of the content references inside ScenarioElement tags
	private static final String			ELEMENT_TYPE_ATTR			= "type";
	/**
	 * These content-reference attributes default to null, unlike the requirement attributes, which
	 * default to an empty string.
	 */
	private static final String			ELEMENT_COURSE_ID_ATTR		= "courseId";
	private static final String			ELEMENT_COURSE_REFERENCE_ATTR	= "courseReference";
	private static final String			ELEMENT_ISSUE_ID_ATTR			= "issueId";
	private static final String			ELEMENT_ISSUE_REFERENCE_ATTR	= "issueReference";

	/**
	 * findElementModel checks these reference tags in declaration order, and a later match
	 * replaces an earlier one.
	 */
	private static final String			TOPIC_REF_TAG				= "topicRef";
	private static final String			EXERCISE_REF_TAG			= "exerciseRef";
	private static final String			ASSET_REF_TAG				= "assetRef";
	private static final String			USER_ASSET_REF_TAG			= "userAssetRef";
	private static final String			EMBEDDED_CONTENT_TAG			= "embeddedContent";
	private static final String			ATTACHMENTS_TAG				= "attachments";

	/**
	 * Its value is looked up as the file reference of an asset definition, not as a resource
	 * identifier.
	 */
	private static final String			ASSET_REFERENCE_ATTR		= "assetReference";

	/**
	 * The userAssetRef attributes: fileReference and version together form the stored resource
	 * identifier.
	 */
	private static final String			FILE_REFERENCE_ATTR			= "fileReference";
	private static final String			VERSION_ATTR_2				= "version";
	private static final String			TITLE_ATTR					= "title";
	private static final String			MIME_TYPE_ATTR				= "mimeType";

	/**
	 * The scenario type and play mode are always set from these defaults; the XML has no attribute
	 * that overrides them.
	 */
	private static final ILPScenarioDefinition.ScenarioType		DEFAULT_SCENARIO_TYPE		= ILPScenarioDefinition.ScenarioType.SCENARIO_TYPE_STATIC;
	private static final ILPScenarioDefinition.ScenarioPlayMode	DEFAULT_PLAY_MODE			= ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYER_PLAYMODE;

	/**
	 * The storage location and annotation values recognised in the definition's config properties.
	 */
	private static final String			STORAGE_LOCATION_SCENARIO_VALUE = "STORAGE_LOCATION_SCENARIO";
	private static final String			STORAGE_LOCATION_BOOK_VALUE = "STORAGE_LOCATION_BOOK";
	private static final String			ANNOTATION_MODE_WRITE_VALUE	= "ANNOTATION_MODE_WRITE";
	private static final String			ANNOTATION_MODE_READ_VALUE	= "ANNOTATION_MODE_READ";
	private static final String			ANNOTATION_MODE_DISABLED_VALUE	= "ANNOTATION_MODE_DISABLED";
	private static final String			ENABLED_VALUE				= "ENABLED";
	private static final String			DISABLED_VALUE				= "DISABLED";

	/**
	 * Fetched lazily in loadRootElement and then kept, so later file loads reuse the same
	 * encrypter.
	 */
	private DESEncrypter				desEncrypter;
	/**
	 * When true, no cloud encrypter is fetched, and a null encrypter is passed to parseFile.
	 */
	private boolean						offline;

	public ScenarioSpecificationImporter2() {
	}

	/**
	 * Imports a scenarioSpecification xmlString into the book database:
	 * - check if required elements are imported
	 * ---> if not all are loaded and all elements are required, only the specification is stored
	 * ---> otherwise the definition and scenarioElements are imported as well
	 *
	 * @param specification byte[]
	 * @param task ILPLessonsTask
	 * @return ScenarioSpecification
	 * @throws SQLException
	 * @throws ScenarioException
	 */
	public ILPScenarioSpecification importFromBytes(byte[] specification, final ILPLessonsTask task) throws SQLException, ScenarioException {

		// Returns null for unparsable XML, which importFromRootElement turns into a
		// ScenarioException.
		XmlElement rootElement = parseRootElement(specification);

		return importFromRootElement(rootElement, task);
	}

	public ILPScenarioSpecification importFromFile(File scenarioSpecificationFilePath, final ILPLessonsTask task) throws SQLException, ScenarioException {

		// Returns null if the file is missing or cannot be parsed; the next call then throws.
		final XmlElement rootElement = loadRootElement(scenarioSpecificationFilePath);

		return importFromRootElement(rootElement, task);
	}

	/**
	 * A null root always ends in a ScenarioException, so callers of both import variants see one
	 * failure path.
	 */
	public ILPScenarioSpecification importFromRootElement(final XmlElement rootElement, final ILPLessonsTask task) throws SQLException, ScenarioException {

		if (rootElement == null) {
			throw new ScenarioException("Could not import scenarioSpecification. rootElement is null");
		}

		// The check runs before anything is stored, so its result is known when the
		// specification's requireAllElements flag is tested. The specification itself is written
		// either way.
		boolean requirementsLoaded = checkRequirements(rootElement);// check all requirements before createOrUpdateSpecification

		// Only the first specification element is used; any further ones are ignored.
		XmlElement specificationElement = rootElement.selectElements(SPECIFICATION_TAG).get(0);
		final ILPScenarioSpecification specification = createOrUpdateSpecification(specificationElement, task);

		// The components are skipped only when both conditions hold, so a specification with
		// requireAllElements=false is imported even when courses are missing.
		if (!requirementsLoaded && specification.isRequireAllElements()) {
			// not all requirements loaded -> don't import scenariComponents
			return specification;
		}

		XmlElement definitionElement = null;
		
		// Without a definition child, the import finishes with just the specification record.
		if (specificationElement.selectElements(DEFINITION_TAG).size() > 0) {
			definitionElement = specificationElement.selectElements(DEFINITION_TAG).get(0);
			// definition and scenarioElements are created in one transaction
			parseDefinitionAndElements(definitionElement, specification);
		}

		log.info("Successfully imported scenarioSpecification: " + specification);

		return specification;
	}

	/**
	 * The bytes are turned into a String with the platform default charset before being handed to
	 * XmlDocument.
	 */
	private XmlElement parseRootElement(byte[] specification) {
		XmlElement rootElement;
		try {
			rootElement = new XmlDocument(new String(specification)).getRoot();
		} catch (XmlException e) {
			log.error("Could not load root elemenet for scenarioSpecification from data: ", e);
			return null;
		}
		return rootElement;
	}

	/**
	 * Returns null for a null or missing file, or when parseFile yields no document; callers treat
	 * null as a failed load.
	 */
	private XmlElement loadRootElement(File scenarioSpecificationFilePath) {

		if (scenarioSpecificationFilePath == null || !scenarioSpecificationFilePath.exists()) {
			log.warn("Load scenarioRootElement failed. FilePath is null or file does not exist. ");
			return null;
		}

		// The encrypter is fetched only once per instance and only when online. Setting offline
		// after the first fetch does not clear it.
		if (desEncrypter == null && !offline) {
			desEncrypter = ILPBookSettingsHelper.instance().cloudDESEncrypter();
		}

		final XmlDocument document = super.parseFile(scenarioSpecificationFilePath.getAbsolutePath(), desEncrypter);
		if (document == null) {
			return null;
		}

		return document.getRoot();
	}

	/**
	 * A public pre-check on a file that stores nothing; it returns false when the file cannot be
	 * loaded.
	 */
	public boolean checkRequirementsFile(File scenarioSpecificationFilePath) {

		final XmlElement rootElement = loadRootElement(scenarioSpecificationFilePath);

		return checkRequirements(rootElement);
	}

	/**
	 * The same check for in-memory bytes; unparsable XML gives false.
	 */
	public boolean checkRequirementsBytes(byte[] specification) {

		final XmlElement rootElement = parseRootElement(specification);

		return checkRequirements(rootElement);
	}

	/**
	 * Returns false on the first course or issue that is not fully loaded. An empty requirements
	 * list gives true.
	 */
	private boolean checkRequirements(final XmlElement rootElement) {

		if (rootElement == null) {
			return false;
		}

		List<XmlElement> requirementElements = getRequirementElements(rootElement);

		// if all requirements exist, ilp can be imported
		for (XmlElement requirement : requirementElements) {

			// An empty-string default lets a missing attribute be compared with equals without a
			// null check.
			String type = requirement.getAttributeValue(TYPE_ATTR, "");
			String courseId = requirement.getAttributeValue(COURSE_ID_ATTR, "");
			String courseReference = requirement.getAttributeValue(COURSE_REFERENCE_ATTR, "");
			String issueId = requirement.getAttributeValue(ISSUE_ID_ATTR, "");
			String issueReference = requirement.getAttributeValue(ISSUE_REFERENCE_ATTR, "");

			if (type.equals("COURSE")) {
				if (!isCourseLoaded(courseId, courseReference)) {
					return false;
				}
			}
			else if (type.equals("ISSUE")) {
				if (!isIssueLoaded(courseId, courseReference, issueId, issueReference)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The XPath searches the whole document and takes the first element with the given id. Only
	 * topicRef, exerciseRef and assetRef are checked, in that order, and the first found decides
	 * the course. Any exception is logged and yields null.
	 */
	public ILPCourseProduct findCourseForElement(File scenarioSpecificationFilePath, String missingRequirementElementId) {

		try {
			final XmlElement rootElement = loadRootElement(scenarioSpecificationFilePath);
			// For example, id "e1" becomes the expression //element[@id="e1"].
			List<XmlElement> scenarioElementList = rootElement.selectElements(String.format("//element[@id=\"%s\"]", missingRequirementElementId));

			if (scenarioElementList == null || scenarioElementList.isEmpty()) {
				return null;
			}

			XmlElement scenarioElement = scenarioElementList.get(0);

			// check for each type of node/model
			List<XmlElement> topicRefList = scenarioElement.selectElements(TOPIC_REF_TAG);

			if (topicRefList != null && !topicRefList.isEmpty()) {
				return findCourseProduct(topicRefList.get(0));
			}

			List<XmlElement> exerciseRefList = scenarioElement.selectElements(EXERCISE_REF_TAG);

			if (exerciseRefList != null && !exerciseRefList.isEmpty()) {
				return findCourseProduct(exerciseRefList.get(0));
			}

			List<XmlElement> assetRefList = scenarioElement.selectElements(ASSET_REF_TAG);

			if (assetRefList != null && !assetRefList.isEmpty()) {
				return findCourseProduct(assetRefList.get(0));
			}
			
			return null;
		}
		catch (Exception e) {
			log.error("Could not fetch missing courseRequirement for scenarioElement with id: " + missingRequirementElementId, e);
		}

		return null;

	}

	/**
	 * Missing course attributes are passed to the repository lookup as empty strings.
	 */
	private ILPCourseProduct findCourseProduct(XmlElement contentRef) {
		
		String courseId = contentRef.getAttributeValue(COURSE_ID_ATTR, "");
		String courseReference = contentRef.getAttributeValue(COURSE_REFERENCE_ATTR, "");
		
		return BookRepository.getInstance().findCourseProductByReference(courseId, courseReference);
	}

	/**
	 * Only the first requirements element is read, and its direct requirement children are
	 * returned.
	 */
	private List<XmlElement> getRequirementElements(XmlElement rootElement) {
		XmlElement requirementsElement = rootElement.selectElements(REQUIREMENTS_TAG).get(0);
		return requirementsElement.selectElements(REQUIREMENT_TAG);
	}

	/**
	 * A course counts as loaded only if it exists and its product is in the fully loaded state; a
	 * course that is present but partly loaded fails the check.
	 */
	private boolean isCourseLoaded(String courseId, String courseRef) {
		ILPCourseProduct course = BookRepository.getInstance().findCourseProductByReference(courseId, courseRef);
		if (course != null && course.getEProduct().getContentStateEnum() == ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED) {
			return true;
		}
		return false;
	}

	/**
	 * Uses the same fully-loaded rule as isCourseLoaded, applied to the issue's product.
	 */
	private boolean isIssueLoaded(String courseId, String courseRef, String issueId, String issueRef) {
		ILPIssueDef issue = findIssue(courseId, courseRef, issueId, issueRef);
		if (issue != null && issue.getEProduct().getContentStateEnum() == ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED) {
			return true;
		}
		return false;
	}

	/**
	 * A MigrationException from the repository is logged and turned into null, which callers read
	 * as "not loaded".
	 */
	private ILPIssueDef findIssue(String courseId, String courseRef, String issueId, String issueRef) {

		try {
			return BookRepository.getInstance().getIssueByIssueIdAndReference(issueId, issueRef, courseId, courseRef);
		}
		catch (MigrationException e) {
			log.error("Coudl not fetch issue by courseId: " + courseId + ", courseReference: " + courseRef + ", issueId: " + issueId +
					", and issueReference: "
					+ issueRef, e);
		}
		return null;
	}

	/**
	 * Validates the id and name, refreshes the task, and reuses any existing specification stored
	 * under the combined id. It overwrites that specification's fields and persists it.
	 */
	private ILPScenarioSpecification createOrUpdateSpecification(final XmlElement specificationElement, final ILPLessonsTask task) throws SQLException, ScenarioException {

		String id = specificationElement.getAttributeValue(ID_ATTR, null);
		String name = specificationElement.getAttributeValue(NAME_ATTR, null);
		String desc = specificationElement.getAttributeValue(DESCRIPTION_TAG, null);
		// The creation date stays null when the attribute is missing or cannot be parsed as a
		// date.
		Date creationDate = specificationElement.getDateAttribute(CREATION_DATE_ATTR, (Date)null);
		boolean requireAllElements = specificationElement.getBooleanAttribute(REQUIRE_ALL_ELEMENTS_ATTR, false);
		specificationElement.getIntegerAttribute(VERSION_ATTR, null);
		
		// The id and name are both mandatory, because the id forms part of the stored key.
		if (StringHelper.isBlank(id) || StringHelper.isBlank(name)) {
			throw new ScenarioException("Could not create scenarioSpecification id or name empty. id: " + id + ", name: " + name);
		}

		// Reloads the task's fields from the database; a failed refresh is only logged, and the
		// checks below still run.
		try {
			PersistenceManager.getInstance().getLessonsTaskDao().refresh(task);
		}
		catch (SQLException e) {
			log.error("Could not refresh task: " + task, e);
		}

		if (task == null || StringHelper.isBlank(task.getId())) {
			throw new ScenarioException("Could not create scenarioSpecification, task is null or taskId not set");
		}
		
		// the stored specification id combines the taskId with the specification id of the xml
		String specificationId = buildSpecificationId(task, id);

		// Looking up by the combined id makes re-importing the same XML for the same task update
		// one record instead of adding another.
		ILPScenarioSpecification specification = BookRepository.getInstance().getScenarioSpecificationById(specificationId);
		if (specification == null) {
			specification = new ILPScenarioSpecification();
		}

		specification.setId(specificationId);
		specification.setName(name);
		specification.setDescription(desc);
		specification.setCreationDate(creationDate);
		// Each import reactivates the specification: it clears the deleted flag, activates it and
		// disables auto-create, whatever the stored values were.
		specification.setDeleted(false);
		specification.setActive(true);
		specification.setAutoCreate(false);
		specification.setRequireAllElements(requireAllElements);
		// The version comes from the model's own setter, not from the version attribute of the
		// XML.
		specification.setSpecificationVersionForTaskScenario();
		
		specification.setTouchDate(new DateTime());

		PersistenceManager.getInstance().getScenarioSpecificationDao().createOrUpdate(specification);

		return specification;
	}

	/**
	 * For example, task id "t7" and XML id "spec1" give "t7_spec1".
	 */
	private String buildSpecificationId(ILPLessonsTask task, String id) {
		return task.getId() + "_" + id;
	}

	/**
	 * Writes the config, the definition and every block's elements inside one transaction, so a
	 * failure rolls back all of them together.
	 */
	private void parseDefinitionAndElements(final XmlElement rootElement, final ILPScenarioSpecification specification)
			throws SQLException,
			ScenarioException {

		try {
			// Synchronizing on the connection source serializes this transaction with any other
			// code that locks the same object.
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				// the definition and the elements are written in one transaction

				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws Exception {

						// ------------- config ------------//
						XmlElement configElement = rootElement.selectElements("config").get(0);

						// Defaults used when a property is missing: annotations on, no time limit,
						// answers stored on the scenario.
						boolean isAnnotatable = true;
						Integer timeLimitSeconds = null;
						String storageLocation = STORAGE_LOCATION_SCENARIO_VALUE;

						// A property that throws is logged and skipped, so one bad property does
						// not abort the import.
						for (XmlElement property : configElement.selectElements("property")) {
							try {
								String name = property.getAttributeValue("name", null);

								if (StringUtils.isBlank(name)) {
									continue;
								}

								if (name.equals("annotations")) {
									String value = property.getAttributeValue("value", null);
									if (value != null) {
										// Unrecognised annotation values leave the previous
										// setting unchanged.
										if (value.equals(ANNOTATION_MODE_READ_VALUE) || value.equals(ANNOTATION_MODE_WRITE_VALUE) || value.equals(ENABLED_VALUE)) {
											isAnnotatable = true;
										}
										else if (value.equals(ANNOTATION_MODE_DISABLED_VALUE) || value.equals(DISABLED_VALUE)) {
											isAnnotatable = false;
										}
									}
								}
								else if (name.equals("timeLimitSeconds")) {
									timeLimitSeconds = property.getIntegerAttribute("value", null);
								}
								else if (name.equals("storageLocation")) {
									// A storageLocation property without a value falls back to the
									// scenario location.
									storageLocation = property.getAttributeValue("value", STORAGE_LOCATION_SCENARIO_VALUE);
								}
							}
							catch (Exception e) {
								log.error("Could not parse property from definition -> config, property: " + property, e);
							}
						}

						// ------------- definition ------------//

						ILPScenarioDefinition definition = specification.getScenarioDefinition();
						// An existing definition is updated in place, so its id and its links to
						// elements stay the same.
						if (definition == null) {
							definition = new ILPScenarioDefinition();
						}

						ILPScenarioDefinition.ScenarioType type = DEFAULT_SCENARIO_TYPE;
						ILPScenarioDefinition.ScenarioPlayMode playMode = DEFAULT_PLAY_MODE;

						definition.setActive(true);
						definition.setType(type);
						definition.setModelContent(3);
						definition.setPlayMode(playMode);
						definition.setPlayModeChangeable(false);
						definition.setAnnotatable(isAnnotatable);
						// A missing limit stores 0; for example, timeLimitSeconds="900" stores
						// 900.0.
						definition.setMaxDuration(timeLimitSeconds != null ? timeLimitSeconds.intValue() : 0f);
						// Only the exact book-location value turns saving answers on the scenario
						// off; any other value, including an unknown one, turns it on.
						if (storageLocation != null && storageLocation.equals(STORAGE_LOCATION_BOOK_VALUE)) {
							definition.setLoadSaveAnswersOnScenario(false);
						}
						else {
							definition.setLoadSaveAnswersOnScenario(true);
						}
						definition.setEditing(false);
						// The definition is saved before it is linked, so it has its id when the
						// specification is updated.
						PersistenceManager.getInstance().getScenarioDefinitionDao().createOrUpdate(definition);

						specification.setScenarioDefinition(definition);
						PersistenceManager.getInstance().getScenarioSpecificationDao().update(specification);

						// ------------- blocks ------------//
						parseBlocks(rootElement, definition);

						// rebuild dependentRelations
						ILPScenarioManager.getInstance().rebuildDependentRelation(definition);

						// Returning null satisfies Callable<Void>; a normal return commits the
						// transaction.
						return null;
					}
				});
			}

		}
		catch (Exception e) {
			// Every failure inside the transaction, including a ScenarioException from an element,
			// is wrapped after callInTransaction has rolled back.
			throw new ScenarioException("Could not parseDefinitionAndElements for specification: " + specification, e);
		}

	}

	/**
	 * Each block's learningAnalyticsEnabled property applies to all of that block's elements. A
	 * block without the property gets false.
	 */
	private void parseBlocks(XmlElement rootElement, ILPScenarioDefinition definition) throws ScenarioException {

		List<XmlElement> blocks = rootElement.selectElements("block");

		for (XmlElement block : blocks) {

			boolean learningAnalyticsEnabled = false;

			List<XmlElement> properties = block.selectElements("property");

			if (properties != null && !properties.isEmpty()) {
				
				for (XmlElement property : properties) {
					try {
						String name = property.getAttributeValue("name", null);

						if (StringUtils.isBlank(name)) {
							continue;
						}

						if (name.equals("learningAnalyticsEnabled")) {
							// Repeated properties with this name overwrite each other, so the last
							// one wins.
							learningAnalyticsEnabled = property.getBooleanAttribute("value", false);
						}
					}
					catch (Exception e) {
						log.error("Could not parse property from block, property: " + property, e);
					}
				}
			}

			List<XmlElement> elements = block.selectElements("element");
			// parseElements is called once per block, so the element order restarts at 1 in each
			// block.
			parseElements(definition, elements, learningAnalyticsEnabled);

		}
	}

	/**
	 * Creates or updates one scenario element per XML element, numbering them from 1 in document
	 * order.
	 */
	private void parseElements(ILPScenarioDefinition definition, List<XmlElement> elements, boolean learningAnalyticsEnabled) throws ScenarioException {
		
		if (elements != null && elements.isEmpty()) {
			return;
		}

		// For example, blocks with 3 and 2 elements give the orders 1, 2, 3 and then 1, 2.
		int counter = 1;

		for (XmlElement element : elements) {

			try {

				// <element id="" maxPoints="">
				String id = element.getAttributeValue(ELEMENT_ID_ATTR, null);
				// maxPoints may be null, and a null is stored as is.
				Float maxPoints = findMaxPoints(element);

				// findElementModel returns null when no reference resolves; in that case an
				// existing element keeps its previous model.
				Object model = findElementModel(element, id);

				// The lookup is scoped to this definition, so the same element id in another
				// definition is a separate record.
				ILPScenarioElement scenarioElement = BookRepository.getInstance().getScenarioElementById(id, definition);
				if (scenarioElement == null) {
					scenarioElement = new ILPScenarioElement(id);
				}
				if (model != null) {
					scenarioElement.setModel(model);
				}
				scenarioElement.setMaxPoints(maxPoints);
				scenarioElement.setDeleted(false);
				// The configuration is reset to an empty string on every import.
				scenarioElement.setConfiguration("");
				scenarioElement.setOrder(counter);
				scenarioElement.setType(ILPScenarioElement.ScenarioElementType.SCENARIO_ELEMENT_TYPE_MODEL);
				scenarioElement.setLearningAnalyticsEnabled(learningAnalyticsEnabled);
				scenarioElement.setScenarioDefinition(definition);

				PersistenceManager.getInstance().getScenarioElementDao().createOrUpdate(scenarioElement);

				counter++; // counts the imported ScenarioElements

			}
			catch (Exception e) {
				// The first element that fails aborts the whole block loop; the exception then
				// rolls back the transaction.
				throw new ScenarioException("Could not parse scenarioElement: " + element, e);
			}
		}

	}

	/**
	 * The exerciseRef value takes precedence over the element's own attribute. Without an
	 * exerciseRef or embedded content, the result is null. Parse errors are logged and also give
	 * null.
	 */
	private Float findMaxPoints(XmlElement scenarioElement) {
		try {

			List<XmlElement> exerciseRefList = scenarioElement.selectElements(EXERCISE_REF_TAG);

			if (exerciseRefList != null && !exerciseRefList.isEmpty()) {
				// Only the first exerciseRef is read.
				return exerciseRefList.get(0).getFloatAttribute(MAX_POINTS_ATTR, (Float)null);
			}

			List<XmlElement> embeddedContent = scenarioElement.selectElements(EMBEDDED_CONTENT_TAG);

			if (embeddedContent == null || embeddedContent.isEmpty()) {
				return null;
			}
			// for embedded content the maxPoints attr is also set at element-level
			return scenarioElement.getFloatAttribute(MAX_POINTS_ATTR, (Float)null);
		}
		catch (Exception e) {
			log.error("Could not get maxPoints from element exerciseRef: " + scenarioElement, e);
		}
		return null;
	}

	/**
	 * All five reference kinds are checked in turn, and each hit replaces the model found before
	 * it. For example, an element with both an exerciseRef and embeddedContent ends up with the
	 * embedded content. If an exception occurs, the model found so far is returned.
	 */
	private Object findElementModel(final XmlElement scenarioElement, final String elementId) {
		AbstractCoreDataModel model = null;
		try {

			// check for each type of node/model
			List<XmlElement> topicRefList = scenarioElement.selectElements(TOPIC_REF_TAG);

			if (topicRefList != null && !topicRefList.isEmpty()) {
				ILPIssueDef issue = findIssueByElement(topicRefList.get(0));
				if (issue != null) {
					// The topic is resolved through the base class within the referenced issue; an
					// issue that is not found leaves the model unchanged.
					model = super.getTopicByNodeId(topicRefList.get(0), issue);
				}
			}
			List<XmlElement> exerciseRefList = scenarioElement.selectElements(EXERCISE_REF_TAG);

			if (exerciseRefList != null && !exerciseRefList.isEmpty()) {
				ILPIssueDef issue = findIssueByElement(exerciseRefList.get(0));
				if (issue != null) {
					model = super.getExercise(exerciseRefList.get(0), issue);
				}
			}
			List<XmlElement> assetRefList = scenarioElement.selectElements(ASSET_REF_TAG);

			if (assetRefList != null && !assetRefList.isEmpty()) {
				ILPIssueDef issue = findIssueByElement(assetRefList.get(0));
				if (issue != null) {
					model = findResource(assetRefList.get(0), issue);
				}
			}
			List<XmlElement> userAssetRefList = scenarioElement.selectElements(USER_ASSET_REF_TAG);

			if (userAssetRefList != null && !userAssetRefList.isEmpty()) {
				// User assets need no issue lookup; they are created or updated as standalone
				// resources.
				model = createResource(userAssetRefList.get(0));
			}

			List<XmlElement> embeddedContentList = scenarioElement.selectElements(EMBEDDED_CONTENT_TAG);

			if (embeddedContentList != null && !embeddedContentList.isEmpty()) {
				// Attachments are direct children of the element, not of embeddedContent. Each one
				// is read like a userAssetRef.
				List<XmlElement> attachmentList = scenarioElement.selectElements(ATTACHMENTS_TAG);
				model = createEmbeddedContent(scenarioElement, embeddedContentList.get(0), attachmentList, elementId);
			}
			
		}
		catch (Exception e) {
			log.error("Could not fetch model for element: " + scenarioElement, e);
		}
		return model;
	}

	/**
	 * Any attribute that is missing reaches the repository as null; a MigrationException is logged
	 * and gives null.
	 */
	private ILPIssueDef findIssueByElement(XmlElement contentRef) {
		try {
			String courseId = contentRef.getAttributeValue(ELEMENT_COURSE_ID_ATTR, null);
			String courseReference = contentRef.getAttributeValue(ELEMENT_COURSE_REFERENCE_ATTR, null);
			String issueId = contentRef.getAttributeValue(ELEMENT_ISSUE_ID_ATTR, null);
			String issueReference = contentRef.getAttributeValue(ELEMENT_ISSUE_REFERENCE_ATTR, null);

			return BookRepository.getInstance().getIssueByIssueIdAndReference(issueId, issueReference, courseId, courseReference);
		}
		catch (MigrationException e) {
			log.error("Could not fetch issue by element: " + contentRef, e);
		}
		return null;
	}

	/**
	 * Maps the asset reference to an asset definition, then to the resource with that definition's
	 * identifier in the given issue. If no definition exists, it logs and returns null.
	 */
	private ILPResource findResource(XmlElement assetRef, ILPIssueDef issue) throws MigrationException {

		String fileReference = assetRef.getAttributeValue(ASSET_REFERENCE_ATTR, null);

		ILPAssetDefinition assetDefinition = BookRepository.getInstance().findAssetDefinitionByFileReference(fileReference);
		if (assetDefinition == null) {
			log.error("Could not create ScenarioElement with Resource. Could not find AssetDefinition with fileReference: " + fileReference);
			return null;
		}

		ILPResource resource = BookRepository.getInstance().getResourceByIdentifierInIssue(assetDefinition.getIdentifier(), issue);

		return resource;
	}

	/**
	 * Creates a resource for a user file or attachment, or updates the existing one. The
	 * identifier is built as "fileReference_version".
	 */
	private ILPResource createResource(XmlElement userAssetRef) throws SQLException, IOException {

		String fileReference = userAssetRef.getAttributeValue(FILE_REFERENCE_ATTR, null);
		Long version = userAssetRef.getLongAttribute(VERSION_ATTR_2, (Long)null);
		String title = userAssetRef.getAttributeValue(TITLE_ATTR, null);
		String mimeType = userAssetRef.getAttributeValue(MIME_TYPE_ATTR, null);
		if (mimeType != null) {
			// The mime type and title are stored percent-decoded.
			mimeType = StringHelper.decodeFromPercentEscapeString(mimeType);
		}
		if (StringUtils.isEmpty(title)) {
			// An empty or missing title falls back to "File".
			title = "File";
		}
		else {
			title = StringHelper.decodeFromPercentEscapeString(title);
		}

		// For example, reference "abc" with version 3 gives "abc_3"; a missing version gives
		// "abc_null".
		String identifier = String.format("%s_%s", fileReference, String.valueOf(version));

		ILPResource resource = null;

		try {
			resource = BookRepository.getInstance().getResourceByIdentifier(identifier);
		}
		catch (MigrationException e) {
			log.error("Could not fetch resource with identifier: " + identifier, e);
		}
		
		// The location, reference kind and media type are set only on a new resource, while the
		// title is refreshed on every import.
		if (resource == null) {
			resource = new ILPResource(ILPResource.ResourceLocation.RESOURCE_LOCATION_UCS_SERVER);
			resource.setIdentifier(identifier);
			resource.setResourceReference(ILPResource.ResourceReference.RESOURCE_REFERENCE_LESSONS_TASK);
			resource.setMediaType(mimeType);
		}
		
		resource.setTitle(title);

		PersistenceManager.getInstance().getResourceDao().createOrUpdate(resource);

		return resource;
	}

	/**
	 * The element id doubles as the embedded content id, so re-importing replaces the same content
	 * row. The title comes from the element and the text from the embeddedContent body.
	 */
	private ILPScenarioEmbeddedContent createEmbeddedContent(final XmlElement scenarioElement, final XmlElement embeddedContent,
			final List<XmlElement> attachmentList,
			final String id)
			throws SQLException {

		String title = scenarioElement.getAttributeValue(TITLE_ATTR, null);
		String text = embeddedContent.getText();

		ILPScenarioEmbeddedContent content = BookRepository.getInstance().findEmbeddedContentById(id);

		if (content == null) {
			content = new ILPScenarioEmbeddedContent();
		}
		content.setId(id);
		content.setTitle(title);
		content.setText(text);

		PersistenceManager.getInstance().getScenarioEmbeddedContentDao().createOrUpdate(content);

		// Each attachment is stored through createResource; a failing one is logged and skipped
		// without affecting the content.
		if (attachmentList != null && !attachmentList.isEmpty()) {
			for (XmlElement attachment : attachmentList) {
				try {
					createResource(attachment);
				}
				catch (Exception e) {
					log.error("Could not download embeddedContent attachment: " + attachment, e);
				}
			}
		}

		return content;
	}

	/**
	 * Takes effect only if called before the first file load, because loadRootElement fetches the
	 * encrypter once and keeps it.
	 */
	public void setOffline(boolean offline) {
		this.offline = offline;
	}

}
