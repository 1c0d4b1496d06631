/*
 * Parses a scenario XML file into its root element, checks that the courses and issues named in
 * its requirements are fully loaded, and writes the specification, its definition, elements,
 * scenarios, element results and links to the book database. Data flows top down:
 * importSpecification saves the specification, importDefinition saves the definition and then runs
 * importElements before importScenarios, and importScenarios calls importResults, which calls
 * importLinks. Each record is first looked up by its key, updated in place when found, otherwise
 * created, and then saved with createOrUpdate. The encrypter is fetched lazily on the first file
 * load and kept for later files unless setEncrypter or setSkipCloudEncrypter(true) is called
 * first.
 */
package ch.miretec.ilp.book.syn.importer;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * Imports ScenarioSpecifications from files.
 */
public class ScenarioSpecificationImporter3 extends SyncImportBase {

	private static ILogger logger = ILPLogManager.getLogger(ScenarioSpecificationImporter3.class);

	/**
	 * Passed to parseFile for every load; once set here or by setEncrypter, loadRootElement never
	 * fetches the cloud encrypter again.
	 */
	private DESEncrypter encrypter;
	/**
	 * Owner for newly created specifications; createSpecification overwrites it with the current
	 * profile's user whenever no stored specification matches the id, so a value from setUser does
	 * not survive that case.
	 */
	private ILPUser user;
	/**
	 * When true and no encrypter was set, loadRootElement passes a null encrypter to parseFile
	 * instead of fetching the cloud one.
	 */
	private boolean skipCloudEncrypter = false;
	
	/**
	 * Returns null when the file is missing or cannot be parsed, because loadRootElement then
	 * yields null and the element overload stops at its null check.
	 */
	public ILPScenarioSpecification importSpecification(File file) {
		XmlElement scenarioRootElement = loadRootElement(file);
		return importSpecification(scenarioRootElement);
	}
	
	/**
	 * Unlike importSpecification, this passes a null root straight to checkRequirementsLoaded, so
	 * it needs an existing, parseable file.
	 */
	public boolean areRequirementsLoaded(File file) {
		XmlElement root = loadRootElement(file);
		return checkRequirementsLoaded(root);
	}

	/**
	 * Builds requirement objects without checking anything in the database; use
	 * areRequirementsLoaded for that.
	 */
	public List<ILPScenarioSpecification.ILPScenarioRequirement> readRequirements(File file) {
		XmlElement root = loadRootElement(file);
		return parseRequirements(root);
	}
	
	/**
	 * Returns the saved specification, or null when the root is null, the specification cannot be
	 * built, or saving the definition throws SQLException. In that last case the specification row
	 * has already been persisted.
	 */
	public ILPScenarioSpecification importSpecification(XmlElement scenarioRootElement) {
		
		if (scenarioRootElement == null) {
			return null;
		}

		// Only the requirements element is read here; a root without a requirements child makes
		// getRequirementElements throw outside the try block below, so the exception reaches the
		// caller.
		checkRequirementsLoaded(scenarioRootElement);
		
		XmlElement specificationElement = null;
		ILPScenarioSpecification scenarioSpecification = null;
		try {
			// Only the first specification child is used; a root without one throws here and is
			// logged and turned into null.
			specificationElement = scenarioRootElement.selectElements("specification").get(0);
			scenarioSpecification = createSpecification(specificationElement);
		} catch (Exception ex) {
			logger.error("Could not create ScenarioSpecification from element: " + specificationElement, ex);
			return null;
		}
		
		// createSpecification returns null when the id or name is blank.
		if (scenarioSpecification == null) {
			return null;
		}
		
		//that's all, if deleted
		if (scenarioSpecification.isDeleted()) {
			// The deleted flag has already been saved, so the definition and everything below it
			// are left untouched in the database.
			return scenarioSpecification;
		}

		//import the definition
		XmlElement definitionElement = null;
		try {
			// A specification without a definition child is still returned as a success.
			if (specificationElement.selectElements("definition").size() > 0) {
				definitionElement = specificationElement.selectElements("definition").get(0);
				importDefinition(definitionElement, scenarioSpecification);
			} 
			// Only SQLException is caught below; runtime exceptions from the definition import
			// propagate to the caller.
			return scenarioSpecification;
		} catch (SQLException ex) {
			logger.error("Could not create scenario definition for element: " + definitionElement, ex);
		}
		return null;
	}
	
	/**
	 * Returns null for a null or missing file and when parseFile returns no document.
	 */
	private XmlElement loadRootElement(File file) {

		// check the file
		if (file == null || !file.exists()) {
			logger.warn("Load scenarioRootElement failed. FilePath is null or file does not exist. ");
			return null;
		}

		// get the encrypter
		if (this.encrypter == null && !this.skipCloudEncrypter) {
			// Fetched only on the first load and then reused for later files read by this same
			// importer.
			this.encrypter = ILPBookSettingsHelper.instance().cloudDESEncrypter();
		}

		// parse the file
		XmlDocument doc = super.parseFile(file.getAbsolutePath(), this.encrypter);
		
		if (doc == null) {
			return null;
		}
		
		return doc.getRoot();
	}
	
	/**
	 * Only the first requirements element is read; its absence makes get(0) throw, and an empty
	 * one yields an empty list.
	 */
	private List<XmlElement> getRequirementElements(XmlElement scenarioRootElement) {
		XmlElement requirementsElement = scenarioRootElement.selectElements("requirements").get(0);
		return requirementsElement.selectElements("requirement");
	}
	
	private List<ILPScenarioSpecification.ILPScenarioRequirement> parseRequirements(XmlElement scenarioRootElement) {
		List<XmlElement> requirementElements = getRequirementElements(scenarioRootElement);
		List<ILPScenarioSpecification.ILPScenarioRequirement> requirements = new ArrayList<>();
		for (XmlElement requirementElement : requirementElements) {
			// Missing attributes default to the empty string, so no requirement field is ever
			// null.
			String type = requirementElement.getAttributeValue("type", "");
			String mandantIdentifier = requirementElement.getAttributeValue("mandantIdentifier", "");
			String courseId = requirementElement.getAttributeValue("courseId", "");
			String courseTitle = requirementElement.getAttributeValue("courseTitle", "");
			String courseReference = requirementElement.getAttributeValue("courseReference", "");
			String issueId = requirementElement.getAttributeValue("issueId", "");
			String issueReference = requirementElement.getAttributeValue("issueReference", "");
			String issueTitle = requirementElement.getAttributeValue("issueTitle", "");
			ILPScenarioSpecification.ILPScenarioRequirement requirement = new ILPScenarioSpecification.ILPScenarioRequirement(type, mandantIdentifier, courseId, courseReference, courseTitle, issueId, issueReference, issueTitle);
			requirements.add(requirement);
		}
		return requirements;
	}

	/**
	 * Create the scenario specification. If specification with same id is
	 * available, we update the values. Otherwise, a fresh one is created.
	 * The specification is persisted in both cases.
	 * 
	 * @throws SQLException
	 */
	private ILPScenarioSpecification createSpecification(XmlElement specificationElement) throws SQLException {
		// The id is the lookup key; a file with an id already in the database updates that
		// specification instead of creating a second one.
		String id = specificationElement.getAttributeValue("id", null);
		boolean deleted = specificationElement.getBooleanAttribute("deleted", false);
		String name = specificationElement.getAttributeValue("name", null);
		String description = specificationElement.getAttributeValue("description", null);
		String property = specificationElement.getAttributeValue("property", null);

		// Checked before any database access, so a blank id or name writes nothing.
		if (StringHelper.isBlank(id) || StringHelper.isBlank(name)) {
			logger.error("Could not create scenarioSpecification id or name empty.");
			return null;
		}

		// Defaults apply when the attribute is missing: autoCreate and active true,
		// requireAllElements false, version 2.
		boolean autoCreate = specificationElement.getBooleanAttribute("autoCreate", true);
		boolean active = specificationElement.getBooleanAttribute("active", true);
		// A missing creationDate yields null and overwrites any date already stored on an existing
		// specification.
		Date creationDate = specificationElement.getDateAttribute("creationDate", null);
		boolean requireAllElements = specificationElement.getBooleanAttribute("requireAllElements", false);
		int version = specificationElement.getIntegerAttribute("version", 2);
		String taskId = specificationElement.getAttributeValue("taskId", null);
		
		// either modify or create
		ILPScenarioSpecification scenarioSpecification = BookRepository.getInstance().getScenarioSpecificationById(id);
		if (scenarioSpecification == null) {
			// Only new specifications get an owner; updated ones keep theirs.
			this.user = ILPProfileManager.instance().getCurrentProfile().getCurrentUser();
			scenarioSpecification = new ILPScenarioSpecification(id, this.user);
		}

		scenarioSpecification.setDeleted(deleted);
		scenarioSpecification.setName(name);
		scenarioSpecification.setDescription(description);
		scenarioSpecification.setAutoCreate(autoCreate);
		scenarioSpecification.setActive(active);
		scenarioSpecification.setCreationDate(creationDate);
		scenarioSpecification.setProperty(property);
		scenarioSpecification.setRequireAllElements(requireAllElements);
		scenarioSpecification.setVersion(version);
		
		//the lessons task, if provided
		if (StringUtils.isNotBlank(taskId)) {
			// A task id with no matching task leaves the current task unchanged instead of
			// clearing it.
			ILPLessonsTask task = BookRepository.getInstance().findTaskById(taskId);
			if (task != null) {
				scenarioSpecification.setTask(task);
			}
		}

		// Stamped on every import, whether the specification was created or updated.
		scenarioSpecification.setLastSync(new DateTime());
		
		// Saved before the definition is imported, so the specification exists even if the
		// definition import fails.
		PersistenceManager.getInstance().getScenarioSpecificationDao().createOrUpdate(scenarioSpecification);

		return scenarioSpecification;
	}

	/**
	 * Create the definition, add relationship, add the elements to it. Rebuild
	 * the dependent list.
	 * 
	 * @throws SQLException
	 */
	private void importDefinition(XmlElement definitionElement, ILPScenarioSpecification scenarioSpecification) throws SQLException {
		// The "modelContent" attribute is read into modeContent; type and playMode fall back to
		// the UNDEFINED codes when missing.
		Boolean active = definitionElement.getBooleanAttribute("active", true);
		Integer type = definitionElement.getIntegerAttribute("type", ILPScenarioDefinition.ScenarioType.SCENARIO_TYPE_UNDEFINED.getCode());
		Integer modeContent = definitionElement.getIntegerAttribute("modelContent", 0);
		Integer playMode = definitionElement.getIntegerAttribute("playMode", ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYMODE_UNDEFINED.getCode());
		boolean playModeChangeable = definitionElement.getBooleanAttribute("playModeChangeable", true);
		Float maxDuration = definitionElement.getFloatAttribute("maxDuration", null);
		boolean annotatable = definitionElement.getBooleanAttribute("annotatable", false);
		boolean loadSaveAnswers = definitionElement.getBooleanAttribute("loadsaveanswers", true);
		
		// either modify or create
		ILPScenarioDefinition scenarioDefinition = scenarioSpecification.getScenarioDefinition();
		// An existing definition is reused so its id, and thus its elements and scenarios, stay
		// linked.
		if (scenarioDefinition == null) {
			scenarioDefinition = new ILPScenarioDefinition();
		}

		// Integer codes are turned into enum values with get; for example a missing playMode gives
		// SCENARIO_PLAYMODE_UNDEFINED's code, which maps back to that constant.
		ILPScenarioDefinition.ScenarioType scenarioType = ILPScenarioDefinition.ScenarioType.get(type);
		ILPScenarioDefinition.ScenarioPlayMode scenarioPlayMode = ILPScenarioDefinition.ScenarioPlayMode.get(playMode);
		scenarioDefinition.setActive(active);
		scenarioDefinition.setType(scenarioType);
		scenarioDefinition.setModelContent(modeContent);
		scenarioDefinition.setPlayMode(scenarioPlayMode);
		scenarioDefinition.setPlayModeChangeable(playModeChangeable);
		scenarioDefinition.setMaxDuration(maxDuration);
		scenarioDefinition.setAnnotatable(annotatable);
		scenarioDefinition.setLoadSaveAnswersOnScenario(loadSaveAnswers);

		//save the definition first
		PersistenceManager.getInstance().getScenarioDefinitionDao().createOrUpdate(scenarioDefinition);
		
		//flush the changes
		scenarioSpecification.setScenarioDefinition(scenarioDefinition);
		// The specification is updated after the definition is saved so it points at a persisted
		// definition.
		PersistenceManager.getInstance().getScenarioSpecificationDao().update(scenarioSpecification);
		
		//import the elements
		importElements(definitionElement, scenarioDefinition);
		
		//import scenarios, if provided
		importScenarios(definitionElement, scenarioDefinition);

		//rebuild the dependent links
		ILPScenarioManager.getInstance().rebuildDependentRelation(scenarioDefinition);
	}
	
	/**
	 * Import the scenarios of the definition, if provided.
	 */
	private void importScenarios(XmlElement definitionElement, ILPScenarioDefinition scenarioDefinition) {
		
		// Scenario elements sit directly under the definition element.
		List<XmlElement> scenarioElements = definitionElement.selectElements("scenario");
		if (scenarioElements == null || scenarioElements.isEmpty()) {
			//nothing to import
			return;
		}
		
		for (XmlElement scenarioElement : scenarioElements ) {
			// Each scenario has its own try, so one failing scenario is logged and the rest are
			// still imported.
			try {
				String id = scenarioElement.getAttributeValue("id", null);
				if (StringHelper.isBlank(id)) {
					// Scenarios without an id are skipped silently.
					continue;
				}
				
				String name = scenarioElement.getAttributeValue("name", "");
				Date startDate = scenarioElement.getDateAttribute("startDate", null);
				Date creationDate = scenarioElement.getDateAttribute("creationDate", null);
				Date completionDate = scenarioElement.getDateAttribute("completionDate", null);
				Float duration = scenarioElement.getFloatAttribute("duration", null);
				// Missing playMode and status default to code 0 before conversion with get.
				Integer playMode = scenarioElement.getIntegerAttribute("playMode", 0);
				Integer status = scenarioElement.getIntegerAttribute("status", 0);
				// Read from the definition element, not the scenario element, so every scenario
				// receives the definition's loadsaveanswers value.
				boolean loadSaveAnswers = definitionElement.getBooleanAttribute("loadsaveanswers", true);
				
				// Looked up by id so a reimport updates the stored scenario.
				ILPScenario scenario = BookRepository.getInstance().getScenarioById(id);
				if (scenario == null) {
					scenario = new ILPScenario(id);
				}
				scenario.setName(name);
				scenario.setStartDate(startDate);
				scenario.setCreationDate(creationDate);
				scenario.setCompletionDate(completionDate);
				scenario.setDuration(duration);
				scenario.setPlayMode(ILPScenarioDefinition.ScenarioPlayMode.get(playMode));
				scenario.setStatus(ILPScenario.ScenarioStatus.get(status));
				scenario.setLoadSaveAnswersOnScenario(loadSaveAnswers);
				scenario.setScenarioDefinition(scenarioDefinition);
				
				//finally save the scenario
				PersistenceManager.getInstance().getScenarioDao().createOrUpdate(scenario);
				
				//check the results for this scenario
				importResults(scenarioElement, scenario);
				
			} catch (Exception e) {
				logger.error("Could not create scenario from scenarioElement: " + scenarioElement, e);
			}
		}
	}
	
	/**
	 * Import scenario element results if provided
	 */
	private void importResults(XmlElement scenarioElement, ILPScenario scenario) {
		
		// Results are direct children of the scenario element.
		List<XmlElement> scenarioElementResults = scenarioElement.selectElements("result");
		if (scenarioElementResults == null || scenarioElementResults.isEmpty()) {
			//nothing to import
			return;
		}
		
		for (XmlElement resultElement : scenarioElementResults) {
			// Only SQLException is caught per result; any other exception ends this loop and is
			// caught by importScenarios, so the remaining results of that scenario are skipped.
			try {
				String id = resultElement.getAttributeValue("id", null);
				if (StringHelper.isBlank(id)) {
					logger.warn("ScenarioElement result does not have an id. " + scenarioElement);
					continue;
				}

				String result = null;
				// The result text comes from the first resultData descendant; without one the
				// stored result is set to null.
				XmlElement resultDataElement = resultElement.findFirstDescendant("resultData", null);
				if (resultDataElement != null) {
					result = resultDataElement.getText();
				}
				
				Integer order = resultElement.getIntegerAttribute("order", null);
				Boolean current = resultElement.getBooleanAttribute("current", false);
				Boolean processed = resultElement.getBooleanAttribute("processed", false);
				Date entryTime = resultElement.getDateAttribute("entryTime", null);
				Float duration = resultElement.getFloatAttribute("duration", null);
				String scenarioElementId = resultElement.getAttributeValue("scenarioElementId", null);
				
				if (StringHelper.isBlank(scenarioElementId)) {
					logger.warn("ScenarioELementResult does not have a scenarioElement id specified: " + scenarioElement);
					continue;
				}
				
				// Elements are resolved within the scenario's definition, which importElements has
				// already filled.
				ILPScenarioElement linkedScenarioElement = BookRepository.getInstance().getScenarioElementById(scenarioElementId, scenario.getScenarioDefinition());
				if (linkedScenarioElement == null) {
					logger.warn("Coudld not create realtion between scenarioElement and scenarioElementResult. Could not find a scenarioElement with id: " + scenarioElementId);
					continue;
				}
				
				// An existing result is matched by scenario and element, not by id, so the file's
				// id is used only when a new result is created.
				ILPScenarioElementResult scenarioElementResult = BookRepository.getInstance().getElementResultByScenarioAndElement(scenario, linkedScenarioElement);
				if (scenarioElementResult == null) {
					scenarioElementResult = new ILPScenarioElementResult(id);
				}
				
				scenarioElementResult.setScenarioElement(linkedScenarioElement);
				scenarioElementResult.setScenario(scenario);
				scenarioElementResult.setResult(result);
				scenarioElementResult.setOrder(order);
				scenarioElementResult.setCurrent(current);
				scenarioElementResult.setProcessed(processed);
				scenarioElementResult.setEntryTime(entryTime);
				scenarioElementResult.setDuration(duration);
				
				//save
				PersistenceManager.getInstance().getScenarioElementResultDao().createOrUpdate(scenarioElementResult);
				
				
				//create the links if provided
				XmlElement linksElement = resultElement.findFirstDescendant("links", null);
				if (linksElement != null) {
					importLinks(linksElement, scenarioElementResult);
				}

			} catch (SQLException e) {
				logger.error("Could not create ScenarioElementResult from xmlElement: " + resultElement, e);
			}
		}

	}
	
	/**
	 * Import the links for this scenario element result.
	 */
	private void importLinks(XmlElement linksElement, ILPScenarioElementResult result) {
		
		// The outer catch covers selecting link elements; the inner one keeps a bad link from
		// stopping the others.
		try {
			List<XmlElement> linkElements = linksElement.selectElements("link");
			if (linkElements == null || linkElements.isEmpty()) {
				return;
			}
			
			for (XmlElement linkElement : linkElements) {
				try {
					String fileReference = linkElement.getAttributeValue("fileReference", null);
					String name = linkElement.getAttributeValue("name", null);
					Integer type = linkElement.getIntegerAttribute("type", null);
					String nodeId = linkElement.getAttributeValue("nodeId", null);
					String mimeType = linkElement.getAttributeValue("mimeType", null);
					Integer version = linkElement.getIntegerAttribute("version", null);
					boolean deleted = linkElement.getBooleanAttribute("deleted", false);
					
					// A link needs all four strings non-blank plus a type and version; any gap
					// skips only that link.
					if (StringUtils.isAnyBlank(fileReference, name, nodeId, mimeType)
							|| type == null || version == null) {
						logger.error("Could not parse linkElement from scenarioElementResult. LinkElement is incomplete: " + linkElement);
						continue;
					}
					
					//check if we have this link already, do not duplicate
					ILPLink link = BookRepository.getInstance().findLinkByFileReferenceVersionAndType(fileReference, version, ILPLink.LinkType.get(type));
					if (link == null) {
						link = new ILPLink();
					}
					
					link.setFileReference(fileReference);
					link.setName(name);
					link.setLinkType(ILPLink.LinkType.get(type));
					// The nodeId attribute is stored as the local store item key.
					link.setLocalStoreItemKey(nodeId);
					link.setMimeType(mimeType);
					link.setVersion(version);
					link.setDeleted(deleted);
					// Reassigns the link to this result even if it was found under another one.
					link.setScenarioElementResult(result);
					
					//save
					PersistenceManager.getInstance().getLinkDao().createOrUpdate(link);
					
				} catch (Exception e) {
					logger.error("Could not parse linkElement for scenarioElementResult, linkElement: " + linkElement, e);
				}
			}
		} catch (Exception e) {
			logger.error("Could not parse linksElement for scenarioElementResult, linksElement: " + linksElement, e);
		}
	}

	/**
	 * Import the elements. Verify that the model content is around.
	 */
	private void importElements(XmlElement definitionElement, ILPScenarioDefinition scenarioDefinition) {
		// The path selects element children of an elements child of the definition.
		List<XmlElement> elements = definitionElement.selectElements("elements/element");
		// An empty list means nothing to import.
		if (elements != null && elements.isEmpty()) {
			//nothing to import
			return;
		}
		
		for (XmlElement element : elements) {
			
			// Each element has its own try, so a failure is logged and the loop continues with the
			// next element.
			try {
				
				String id = element.getAttributeValue("id", null);
				boolean deleted = element.getBooleanAttribute("deleted", false);
				Float maxPoints =element.getFloatAttribute("maxPoints", null);
				// A missing type falls back to the UNDEFINED element type code; a missing order
				// becomes 0.
				Integer type =element.getIntegerAttribute("type", ILPScenarioElement.ScenarioElementType.SCENARIO_ELEMENT_TYPE_UNDEFINED.getCode());
				String configuration = element.getAttributeValue("configuration", "");
				Integer order = element.getIntegerAttribute("order", 0);
				String courseId = element.getAttributeValue("courseId", null);
				String courseReference = element.getAttributeValue("courseReference", null);
				String issueId = element.getAttributeValue("issueId", null);
				String issueReference = element.getAttributeValue("issueReference", null);
				
				// the model, verify that it is there.
				ILPIssueDef issue = null;
				Object model = null;
				
				// The issue lookup runs only when all four course and issue attributes are
				// non-empty; otherwise issue stays null and a warning is logged.
				if (StringUtils.isNotEmpty(courseId) && StringUtils.isNotEmpty(courseReference) 
						&& StringUtils.isNotEmpty(issueId) && StringUtils.isNotEmpty(issueReference)) {
					issue = findIssue(courseId, courseReference, issueId, issueReference);
				}
				
				if (issue == null) {
					logger.warn("Target issue for scenarioElement not found: " + element);
				} else {
					model = resolveModel(element, issue);
				}
				
				// either modify or create
				ILPScenarioElement scenarioElement = BookRepository.getInstance().getScenarioElementById(id, scenarioDefinition);
				if (scenarioElement == null) {
					scenarioElement = new ILPScenarioElement(id);
				}
				
				scenarioElement.setDeleted(deleted);
				// A null model leaves any model already on an existing element in place.
				if (model != null) {
					scenarioElement.setModel(model);
				}
				scenarioElement.setMaxPoints(maxPoints);
				scenarioElement.setConfiguration(configuration);
				scenarioElement.setOrder(order);
				scenarioElement.setType(ILPScenarioElement.ScenarioElementType.get(type));
				scenarioElement.setScenarioDefinition(scenarioDefinition);
			
				PersistenceManager.getInstance().getScenarioElementDao().createOrUpdate(scenarioElement);
				
			} catch (Exception ex) {
				logger.error("Could not parse scenarioElement: " + element, ex);
			}
		}
	}

	/**
	 * Try to resolve the references with topics, exercises and resources.
	 */
	private Object resolveModel(XmlElement element, ILPIssueDef issue) {
		
		// The last reference found wins: resourceRef overrides exerciseRef, which overrides
		// topicRef, and only the first element of each kind is read.
		AbstractCoreDataModel model = null;
		try {
			List<XmlElement> topicRefs = element.selectElements("topicRef");
			if (topicRefs != null && !topicRefs.isEmpty()) {
				model = getTopic(topicRefs.get(0), issue);
			} 
			
			List<XmlElement> exerciseRefs = element.selectElements("exerciseRef");
			if (exerciseRefs != null && !exerciseRefs.isEmpty()) {
				model = getExercise(exerciseRefs.get(0), issue);
			}
			
			List<XmlElement> resourceRefs = element.selectElements("resourceRef");
			if (resourceRefs != null && !resourceRefs.isEmpty()) {
				model = resolveResource(resourceRefs.get(0), issue);
			}
			
		} catch (Exception ex) {
			// On failure the method returns whatever model was assigned before the exception, or
			// null.
			logger.error("Could not fetch model for element: " + element, ex);
		}
		return model;
	}
	
	/**
	 * Resolve a resource by the href in the XmlElement and the issue.
	 */
	private ILPResource resolveResource(XmlElement resourceElement, ILPIssueDef issue) throws MigrationException {
		// The href is passed on unchanged, including null when the attribute is missing.
		String href = resourceElement.getAttributeValue("href", null);
		return BookRepository.getInstance().findResourceByEscapedHref(href, issue);
	}

	/**
	 * Check if the requiremnts are loaded and available.
	 */
	private boolean checkRequirementsLoaded(XmlElement scenarioRootElement) {
		
		// Returns true for an empty requirements list and false on the first requirement not
		// loaded.
		List<XmlElement> requirementElements = getRequirementElements(scenarioRootElement);
		for (XmlElement requirementElement : requirementElements) {
			
			String type = requirementElement.getAttributeValue("type", "");
			String courseId = requirementElement.getAttributeValue("courseId", "");
			String courseReference = requirementElement.getAttributeValue("courseReference", "");
			String issueId = requirementElement.getAttributeValue("issueId", "");
			String issueReference = requirementElement.getAttributeValue("issueReference", "");
			
			// Type matching is exact and case sensitive; requirements of any other type are not
			// checked.
			if (type.equals("COURSE")) {
				if (!isCourseLoaded(courseId, courseReference)) {
					return false;
				}
				continue;
			}
			
			if (type.equals("ISSUE")) {
				if (!isIssueLoaded(courseId, courseReference, issueId, issueReference)) {
					return false;
				}
			}
		}

		return true;
	}
	
	private boolean isCourseLoaded(String courseId, String courseReference) {
		ILPCourseProduct course = BookRepository.getInstance().findCourseProductByReference(courseId, courseReference);
		// A course counts as loaded only when its product's content state is
		// CONTENT_STATE_FULLY_LOADED; a course not found gives false.
		if (course != null && course.getEProduct().getContentStateEnum() == ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED) {
			//everything is fine
			return true;
		}
		
		return false;
	}
	
	private boolean isIssueLoaded(String courseId, String courseReference, String issueId, String issueReference) {
		ILPIssueDef issue = findIssue(courseId, courseReference, issueId, issueReference);
		// Same rule as for courses, applied to the issue's product.
		if (issue != null && issue.getEProduct().getContentStateEnum() == ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED) {
			//everything is fine
			return true;
		}
		
		return false;
	}
	
	private ILPIssueDef findIssue(String courseId, String courseReference, String issueId, String issueReference) {
		try {
			// The repository takes the issue id and reference before the course id and reference,
			// unlike this method's parameters.
			return BookRepository.getInstance().getIssueByIssueIdAndReference(issueId, issueReference, courseId, courseReference);
		} catch (Exception ex) {
			// Any exception is logged and turned into null, so callers treat a failed lookup like
			// a missing issue.
			logger.error("Coudl not fetch issue by courseId: " + courseId + ", courseReference: " + courseReference + ", issueId: " + issueId + ", and issueReference: " + issueReference, ex);
		}
		return null;
	}
	
	/**
	 * Calling this before the first load keeps loadRootElement from fetching the cloud encrypter.
	 */
	public void setEncrypter(DESEncrypter encrypter) {
		this.encrypter = encrypter;
	}
	/**
	 * Overwritten by createSpecification whenever it creates a new specification.
	 */
	public void setUser(ILPUser user) {
		this.user = user;
	}
	/**
	 * Has effect only while no encrypter is set; a later setEncrypter still supplies one.
	 */
	public void setSkipCloudEncrypter(boolean skipCloudEncrypter) {
		this.skipCloudEncrypter = skipCloudEncrypter;
	}
}
