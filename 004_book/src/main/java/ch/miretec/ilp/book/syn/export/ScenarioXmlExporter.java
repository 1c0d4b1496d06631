/*
 * Builds an XML tree from a scenario specification and its definition, and can write that tree to
 * a file or pack a definition with its user topics into a ".dat" zip archive. buildScenarioXml
 * puts a requirements element first, listing the courses or issues the definition relies on. A
 * specification element follows. Its definition child holds the scenario elements and, unless a
 * scenario export is requested, the recorded scenarios with their prolog, epilog and results.
 * Builders skip entries that lack a course, issue or model, or that throw, so one bad record does
 * not stop the rest of the tree. exportScenarioData stages topic files and the scenario file in a
 * temporary directory, zips that directory and then deletes it.
 */
package ch.miretec.ilp.book.syn.export;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.TextNode;
import ch.miretec.ilp.base.gdata.XmlQuery;
import ch.miretec.ilp.base.gdata.XmlAttribute;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.Zip;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookTypes;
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
import ch.miretec.ilp.book.mo.ILPSharing;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.ILPTopic;

import com.j256.ormlite.dao.CloseableIterator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ScenarioXmlExporter extends SyncExporter
{
  /**
   * Used by the builders to warn about skipped elements and missing sharings, and to log errors
   * for scenarios, prologs, epilogs and results that fail to export.
   */
  private static ILogger LOGGER = ILPLogManager.getLogger(ScenarioXmlExporter.class);

  // elements requirement type
  public static final String COURSE_TYPE                          = "COURSE";
  /**
   * These are the values of the requirement "type" attribute. COURSE marks a whole course-based
   * course. ISSUE marks one issue of a course that is not course based (see buildRequirements).
   */
  public static final String ISSUE_TYPE                           = "ISSUE";

  // Scenario root
  public static final String SCENARIO_ROOT_TAG                    = "scenario";
  // requirements element
  public static final String REQUIREMENTS_TAG                     = "requirements";
  public static final String REQUIREMENT_TAG                      = "requirement";
  /**
   * Several constants share the same attribute text, such as "type", "id", "active" and "deleted".
   * They are set on different elements, so editing one string renames the attribute on that
   * element only.
   */
  public static final String REQUIREMENT_TYPE                     = "type";
  // either course for course based or issue scenarios.
  public static final String MANDANT_IDENTIFIER                   = "mandantIdentifier";
  public static final String COURSE_TITLE                         = "courseTitle";
  public static final String COURSE_ID                            = "courseId";
  public static final String COURSE_REFERENCE                     = "courseReference";
  // available for elements
  public static final String ISSUE_ID                             = "issueId";
  public static final String ISSUE_REFERENCE                      = "issueReference";
  public static final String ISSUE_TITLE                          = "issueTitle";

  // scenario specification element
  public static final String SPECIFICATION_TAG                    = "specification";
  public static final String SPECIFICATION_ID                     = "id";
  public static final String SPECIFICATION_DELETED                = "deleted";
  public static final String SPECIFICATION_NAME                   = "name";
  public static final String DESCRIPTION                          = "description";
  public static final String AUTO_CREATE                          = "autoCreate";
  public static final String SPECIFICATION_ACTIVE                 = "active";
  public static final String SPECIFICATION_CREATION_DATE          = "creationDate";
  public static final String PROPERTY                             = "property";
  public static final String VERSION                              = "version";

  // scenario specification definition element
  public static final String DEFINITION_TAG                       = "definition";
  public static final String DEFINITION_ACTIVE                    = "active";
  public static final String DEFINITION_TYPE                      = "type";
  public static final String MODEL_CONTENT                        = "modelContent";
  public static final String PLAY_MODE                            = "playMode";
  public static final String PLAY_MODE_CHANGEABLE                 = "playModeChangeable";
  public static final String ANNOTATABLE                          = "annotatable";
  /**
   * Written only when the definition's flag is non-null, so a missing attribute means no value was
   * stored, not false.
   */
  public static final String LOAD_SAVE_ANSWERS                    = "loadsaveanswers";
  /**
   * Written as an empty string when the definition has no maximum duration.
   */
  public static final String MAX_DURATION                         = "maxDuration";
  public static final String RULE_TAG                             = "rule";
  public static final String ELEMENTS_TAG                         = "elements";
  public static final String ELEMENT_TAG                          = "element";
  public static final String MODEL_TYPE                           = "modelType";

  public static final String ELEMENT_ID                           = "id";
  public static final String ELEMENT_DELETED                      = "deleted";
  public static final String ELEMENT_TYPE                         = "type";
  public static final String CONFIGURATION                        = "configuration";
  public static final String ELEMENT_ORDER                        = "order";
  public static final String ELEMENT_COURSE_ID                    = "courseId";
  public static final String ELEMENT_COURSE_REFERENCE             = "courseReference";
  public static final String ELEMENT_ISSUE_ID                     = "issueId";
  public static final String ELEMENT_ISSUE_REFERENCE              = "issueReference";

  // topic for element
  public static final String TOPIC_REF_TAG                        = "topicRef";
  // exercise for element
  public static final String EXERCISE_REF_TAG                     = "exerciseRef";

  // resource for element
  public static final String RESOURCE_REF_TAG                     = "resourceRef";

  // refered model defs
  public static final String TOPIC_ACCESS_PATH                    = "topicAccessPath";
  public static final String TOPIC_REFERENCE                      = "topicReference";
  public static final String TOPIC_TITLE                          = "topicTitle";
  public static final String TOPIC_TAG                            = "topicTag";
  public static final String TOPIC_ORDER                          = "topicOrder";
  public static final String TOPIC_SUB_ORDER                      = "topicSubOrder";
  public static final String TOPIC_LEVEL                          = "topicLevel";

  public static final String EXERCISE_ID                          = "exerciseId";
  public static final String EXERCISE_REFERENCE                   = "exerciseReference";
  public static final String EXERCISE_GROUP                       = "exerciseGroup";

  public static final String HREF                                 = "href";
  public static final String RESOURCE_ID                          = "resourceId";

  // scenario exporting with data
  public static final String SCENARIOS_TAG                        = "scenarios";
  public static final String SCENARIO_TAG                         = "scenario";
  public static final String SCENARIO_ID                          = "id";
  public static final String SCENARIO_NAME                        = "name";
  public static final String START_DATE                           = "startDate";
  public static final String SCENARIO_CREATION_DATE               = "creationDate";
  public static final String COMPLETION_DATE                      = "completionDate";
  public static final String DURATION                             = "duration";
  public static final String SCENARIO_PLAY_MODE                   = "playMode";
  public static final String STATUS                               = "status";
  public static final String SCENARIO_LOAD_SAVE                   = "loadsaveanswers";

  // result for scenario
  public static final String RESULT_TAG                           = "result";
  public static final String RESULT_ID                            = "id";
  public static final String RESULT_ORDER                         = "order";
  public static final String CURRENT                              = "current";
  public static final String PROCESSED                            = "processed";
  public static final String RATING                               = "rating";
  public static final String ENTRY_TIME                           = "entryTime";
  public static final String SCENARIO_ELEMENT_ID                  = "scenarioElementId";
  /**
   * This exact text becomes the attribute name for result durations, so editing it changes the XML
   * produced for every result element.
   */
  public static final String DURATION_ATTR                        = "duaration";

  // prolog for scenario
  public static final String PROLOG_TAG                           = "prolog";

  // epilog for scenario
  public static final String EPILOG_TAG                           = "epilog";

	/**
	 * Writes the scenario specification into an XML file
	 */
	public void writeScenarioFile(ILPScenarioSpecification scenarioSpecification, File targetPath, boolean isScenarioExport)
	{
		// No transaction is passed here, so files written through this method never carry a
		// sharingId attribute on the specification.
		XmlDocument doc = new XmlDocument(buildScenarioXml(scenarioSpecification, null, isScenarioExport));
		// Hands the document and the absolute target path to the inherited writeFile.
		writeFile(targetPath.getAbsolutePath(), doc, "scenario");
	}

	/**
	 * Builds a new XML element with scenario root
	 */
  public XmlElement buildScenarioXml(ILPScenarioSpecification scenarioSpecification, ILPSharingTransaction trans, boolean isScenarioExport)
	{
    // Requirements are added before the specification, so they appear first under the scenario
    // root element.
    final List<XmlElement> contents = new ArrayList<XmlElement>();
    contents.add(buildRequirements(scenarioSpecification));
    contents.add(buildSpecificationXml(scenarioSpecification, trans, isScenarioExport));
		// Wraps both children under SCENARIO_ROOT_TAG using the inherited createContentElement.
		return createContentElement(SCENARIO_ROOT_TAG, contents);
	}

  /**
   * Exports the scenario definition into the given directory as zip
   */
  public boolean exportScenarioData(File targetDirectory, ILPScenarioDefinition scenarioDefinition) throws IOException
  {
    // create a temp folder for all the stuff to zip
    File tmpWorkDir = Files.createTempDirectory("~scenario-export").toFile();

    // Collect all user topics
    final ILPScenarioSpecification scenarioSpec = scenarioDefinition.getScenarioSpecification();
    // Declared outside the try block so the list is still in scope after the iterator is closed in
    // finally.
    List<ILPTopic> userTopics;
    CloseableIterator<ILPScenarioElement> it = null;
    try
    {
      // Elements are read from the definition that the specification points to, which is reached
      // through scenarioDefinition.getScenarioSpecification().
      it = scenarioSpec.getScenarioDefinition().getScenarioElements().closeableIterator();
      userTopics = new ArrayList<ILPTopic>();
      while(it.hasNext())
      {
        ILPScenarioElement element = it.next();
        ILPTopic topic = element.getTopic();
        // Only user topics are collected. A topic used by several elements is added once per
        // element, and each entry is exported to its own folder below.
        if(topic != null && topic.isUserTopic())
        {
          userTopics.add(topic);
        }
      }
    }
    finally
    {
      // The iterator is closed even when iteration throws. The null check covers a failure that
      // happens before the iterator is assigned.
      if(it != null)
      {
        it.closeQuietly();
      }
    }
    

    // export the topic with the same strategy as normal user topic export
    UserTopicExporter exporter = new UserTopicExporter();

    if(userTopics != null)
    {
      for(ILPTopic topic : userTopics)
      {
        // now we copy the topic and the stuff to the temp folder
        String userResourcePath = ILPBookHelper.pathFragmentForUserDataInIssue(topic.getIssue());

        // A random UUID gives each exported topic its own folder and XML file inside the temp
        // directory, e.g. userTopic_<uuid>/userTopic_<uuid>.xml.
        String workingDirName = "userTopic_" + UUID.randomUUID().toString();
        File workingDir = new File(tmpWorkDir + "/" + workingDirName);
        File targetFile = new File(workingDir, workingDirName + ".xml");
        // Resource files go under the issue-specific user data path inside the topic's folder, so
        // each topic keeps its files apart from other topics.
        File resourcePath = new File(workingDir, userResourcePath);
        // The topic XML is written before its resources are copied; the resource copy below does
        // not depend on it.
        exporter.exportUserTopic(topic, targetFile.getAbsolutePath());

        // if there are resources in topic copy it to the resource path
        CloseableIterator<ILPLink> linkIt = topic.getLinks().closeableIterator();
        try
        {
          while(linkIt.hasNext())
          {
            // The resource folder is created lazily on the first link. Topics without links get no
            // resource folder, but a topic with only non-image links still gets an empty one.
            if(!resourcePath.exists())
            {
              resourcePath.mkdirs();
            }
            ILPLink link = linkIt.next();
            // Only locally stored images are copied into the archive; other link types are not
            // copied.
            if(link.getLinkType() == ILPLink.LinkType.LINK_TYPE_IMAGE_LOCAL)
            {
              // copy this resource
              String resourceFileName = ILPBookTypes.decodeUserDataURLString(link.getUrl());
              FileHelper.copyItemAtPath_targetPath(resourceFileName, resourcePath.getAbsolutePath());
            }
          }
        }
        finally
        {
          if(linkIt != null)
          {
            linkIt.closeQuietly();
          }
        }
      }
    }

    // A separate exporter instance is used, so setEncrypterFixed(true) applies only to this write
    // and not to the instance running this method.
    ScenarioXmlExporter scenarioExporter = new ScenarioXmlExporter();
    scenarioExporter.setEncrypterFixed(true);
    // Passing true leaves out the recorded scenarios. The archive therefore holds the
    // specification, definition and elements but no scenarios or results.
    scenarioExporter.writeScenarioFile(scenarioSpec, new File(tmpWorkDir, scenarioSpec.getFileName()), true);

    Zip zip = new Zip();
    // The archive is named after the specification name with a ".dat" extension and placed in
    // targetDirectory. All topic and scenario files must already be in tmpWorkDir when this runs.
    zip.zipFolder(tmpWorkDir, new File(targetDirectory, scenarioSpec.getName() + ".dat"));

    // The staging folder is removed only after the zip has been written. The method then returns
    // true.
    FileHelper.deleteDirectory(tmpWorkDir);

    return true;
  }

  /**
   * Builds the requirements element. The refered scenario definitions with issue
   * or course references.
   */
  private XmlElement buildRequirements(ILPScenarioSpecification scenarioSpecification)
  {
    XmlElement requirements = new XmlElement(REQUIREMENTS_TAG);
    // Without a definition there is nothing to reference. An empty requirements element is still
    // returned, so the root always has this child.
    if(scenarioSpecification.getScenarioDefinition() == null)
    {
      return requirements;
    }

    for(ILPCourseDef course : scenarioSpecification.getScenarioDefinition().getReferencedCourses())
    {
      // A course-based course gets one COURSE entry. Any other course gets one ISSUE entry per
      // issue that its scenario elements use. Example: a course that is not course based, with
      // elements in two of its issues, yields two ISSUE requirements and no COURSE requirement.
      if(course.isCourseBased())
      {
        // add this course element
        XmlElement courseElement = buildRequirement(COURSE_TYPE, course, null);
        requirements.addElement(courseElement);
      }
      else
      {
        // MC Scenario of a course which is setup just in some issues, so add all
        // this
        // specific issues
        for(ILPIssueDef issue : scenarioSpecification.getScenarioDefinition().getRelatedIssuesOfElements(course))
        {
          XmlElement issueElement = buildRequirement(ISSUE_TYPE, course, issue);
          requirements.addElement(issueElement);
        }
      }
    }

    return requirements;
  }

  /**
   * Course attributes are always written. Issue attributes are added only when an issue is passed,
   * which buildRequirements does only for ISSUE requirements.
   */
  private XmlElement buildRequirement(String type, ILPCourseDef course, ILPIssueDef issue)
  {
    XmlElement element = new XmlElement(REQUIREMENT_TAG);
    element.setAttribute(XmlQuery.newAttribute(REQUIREMENT_TYPE, type));
    element.setAttribute(XmlQuery.newAttribute(MANDANT_IDENTIFIER, course.getMandantId()));
    element.setAttribute(XmlQuery.newAttribute(COURSE_ID, course.getCourseId()));
    element.setAttribute(XmlQuery.newAttribute(COURSE_REFERENCE, course.getReference()));
    element.setAttribute(XmlQuery.newAttribute(COURSE_TITLE, course.getTitle()));
    if(issue != null)
    {
      element.setAttribute(XmlQuery.newAttribute(ISSUE_ID, issue.getIssueId()));
      element.setAttribute(XmlQuery.newAttribute(ISSUE_REFERENCE, issue.getReference()));
      element.setAttribute(XmlQuery.newAttribute(ISSUE_TITLE, issue.getTitle()));
    }
    return element;
  }

	/**
	 * Builds the scenario specification with its definition.
	 */
  private XmlElement buildSpecificationXml(ILPScenarioSpecification scenarioSpecification, ILPSharingTransaction trans, boolean isScenarioExport)
	{
		XmlElement specificationElement = new XmlElement(SPECIFICATION_TAG);

		// Null fields get defaults so every attribute is present: autoCreate and active become
		// "false", description and property become "", and version becomes 1.
		String autoCreate = (scenarioSpecification.getAutoCreate() != null) ? scenarioSpecification.getAutoCreate().toString() : "false";
		// A task overrides any stored autoCreate value, even an explicit false.
		if(scenarioSpecification.getTask() != null)
		{
			// specifications with a task are always auto created
			autoCreate = "true";
		}
		String active = (scenarioSpecification.getActive() != null) ? scenarioSpecification.getActive().toString() : "false";
		String description = (scenarioSpecification.getDescription() != null) ? scenarioSpecification.getDescription() : "";
		String property = (scenarioSpecification.getProperty() != null) ? scenarioSpecification.getProperty() : "";
		int version = (scenarioSpecification.getVersion() != null) ? scenarioSpecification.getVersion() : 1;

		// first add scenario specification attributes
		specificationElement.setAttribute(XmlQuery.newAttribute(SPECIFICATION_ID, scenarioSpecification.getId()));
		specificationElement.setAttribute(XmlQuery.newAttribute(SPECIFICATION_DELETED, String.valueOf(scenarioSpecification.isDeleted())));
		specificationElement.setAttribute(XmlQuery.newAttribute(SPECIFICATION_NAME, scenarioSpecification.getName()));
		specificationElement.setAttribute(XmlQuery.newAttribute(DESCRIPTION, description));
		specificationElement.setAttribute(XmlQuery.newAttribute(AUTO_CREATE, autoCreate));
		specificationElement.setAttribute(XmlQuery.newAttribute(SPECIFICATION_ACTIVE, active));
		// Timestamps are written through ConverterUtil.formatISOTimestamp, as are all other dates
		// in this exporter.
		specificationElement.setAttribute(XmlQuery.newAttribute(SPECIFICATION_CREATION_DATE, ConverterUtil.formatISOTimestamp(scenarioSpecification.getCreationDate())));
		specificationElement.setAttribute(XmlQuery.newAttribute(PROPERTY, property));
		specificationElement.setAttribute(XmlQuery.newAttribute(VERSION, String.valueOf(version)));

		//if there is no definition return the specification element only
		ILPScenarioDefinition scenarioDef = scenarioSpecification.getScenarioDefinition();
		// Without a definition the specification carries only its attributes. The early return
		// also skips the sharing step, so no sharingId is added even when a transaction is given.
		if(scenarioDef == null)
		{
			return specificationElement;
		}

		// build the definition XML element
		XmlElement definition = XmlQuery.newElement(DEFINITION_TAG);

    definition.setAttribute(XmlQuery.newAttribute(DEFINITION_ACTIVE, Boolean.toString(scenarioDef.isActive())));
    // Type and play mode are stored by their numeric getCode value, not by name.
    definition.setAttribute(XmlQuery.newAttribute(DEFINITION_TYPE, String.valueOf(scenarioDef.getType().getCode())));
    definition.setAttribute(XmlQuery.newAttribute(MODEL_CONTENT, scenarioDef.getModelContent().toString()));
    definition.setAttribute(XmlQuery.newAttribute(PLAY_MODE, String.valueOf(scenarioDef.getPlayMode().getCode())));
    definition.setAttribute(XmlQuery.newAttribute(PLAY_MODE_CHANGEABLE, Boolean.toString(scenarioDef.isPlayModeChangeable())));
    definition.setAttribute(XmlQuery.newAttribute(ANNOTATABLE, Boolean.toString(scenarioDef.isAnnotatable())));

    // save that the max duration is not set
    Float maxDuration = scenarioDef.getMaxDuration();
    String maxDurationText = (maxDuration != null) ? maxDuration.toString() : "";
    definition.setAttribute(XmlQuery.newAttribute(MAX_DURATION, maxDurationText));

    // Omitted when the flag is null, so a missing attribute means no value was stored.
    if (scenarioDef.isLoadSaveAnswersOnScenario() != null) {
      definition.setAttribute(XmlQuery.newAttribute(LOAD_SAVE_ANSWERS, Boolean.toString(scenarioDef.isLoadSaveAnswersOnScenario())));
    }

    // dynamic scenarios require a ruleContent
    if(scenarioDef.isDynamicScenario())
    {
      // Dynamic definitions always get a rule child, with empty text when the rule is blank.
      // Non-dynamic definitions get no rule element, even if a rule is stored.
      XmlElement rule = XmlQuery.newElement(RULE_TAG);
      String ruleValue = StringHelper.isNotBlank(scenarioDef.getRule()) ? scenarioDef.getRule() : "";
      rule.addNode(new TextNode(ruleValue));
      definition.addElement(rule);
    }

    // now add all elements
    XmlElement elements = XmlQuery.newElement(ELEMENTS_TAG);

    // Elements that buildElementXml rejects (no course, issue or model) are dropped here without a
    // trace in the XML; the reason is logged inside that method.
    for(ILPScenarioElement element : scenarioDef.getScenarioElements())
    {
      XmlElement el = buildElementXml(element);
      if(el != null)
      {
        elements.addElement(el);
      }
    }

    definition.addElement(elements);
		specificationElement.addElement(definition);

    // scenarios are omitted on a scenario export
		if(!isScenarioExport)
    {
      // Scenarios become another child of the definition, after the elements list. This is the
      // only part of the output that isScenarioExport changes.
      definition.addElement(buildScenariosXml(scenarioDef));
    }
		
		//add sharing
		if(trans != null)
		{
			// With a transaction, the specification gets a sharingId from the sharing found in it.
			// A missing sharing only logs a warning, and the element is still returned.
			ILPSharing sharing = scenarioSpecification.sharingInTransaction(trans);
			if(sharing != null)
			{
				specificationElement.setAttribute(XmlQuery.newAttribute("sharingId", sharing.getSharingID()));
			}
			else
			{
				LOGGER.warn("Could not find any sharings for scenarioSpecification " + scenarioSpecification);
			}
		}

		return specificationElement;
	}

  /**
   * Builds an xml representation of the scenario definition its user scenarios.
   * Returns an empty element if there are not scenarios.
   */
  private XmlElement buildScenariosXml(ILPScenarioDefinition scenarioDef)
  {
    // Always returned; it has no children when the definition has no scenarios.
    XmlElement element = new XmlElement(SCENARIOS_TAG);

    CloseableIterator<ILPScenario> it = scenarioDef.getScenarios().closeableIterator();
    try
    {
      while(it.hasNext())
      {
        // Declared outside the inner try so the error log can name the scenario that failed. If
        // next() itself throws, the log shows null.
        ILPScenario scenario = null;
        // Each scenario is handled on its own: a failure is logged and that scenario is skipped.
        // The scenario element is added only at the end, so a partly built one never enters the
        // tree.
        try
        {
          scenario = it.next();
          XmlElement scenarioElement = new XmlElement(SCENARIO_TAG);
          scenarioElement.setAttribute(XmlQuery.newAttribute(SCENARIO_ID, scenario.getId()));
          scenarioElement.setAttribute(XmlQuery.newAttribute(SCENARIO_NAME, scenario.getName()));
          scenarioElement.setAttribute(XmlQuery.newAttribute(START_DATE, ConverterUtil.formatISOTimestamp(scenario.getStartDate())));
          scenarioElement.setAttribute(XmlQuery.newAttribute(SCENARIO_CREATION_DATE, ConverterUtil.formatISOTimestamp(scenario.getCreationDate())));
          scenarioElement.setAttribute(XmlQuery.newAttribute(COMPLETION_DATE, ConverterUtil.formatISOTimestamp(scenario.getCompletionDate())));

          // The duration attribute appears only when the scenario reports that it has one.
          if(scenario.hasDuration())
          {
            scenarioElement.setAttribute(XmlQuery.newAttribute(DURATION, String.valueOf(scenario.getDuration())));
          }

          // Status and play mode are written as numeric codes, like the definition's type.
          scenarioElement.setAttribute(XmlQuery.newAttribute(STATUS, String.valueOf(scenario.getStatusEnum().getCode())));
          scenarioElement.setAttribute(XmlQuery.newAttribute(PLAY_MODE, String.valueOf(scenario.getPlayMode().getCode())));

          if (scenario.isLoadSaveAnswersOnScenario() != null) {
            scenarioElement.setAttribute(XmlQuery.newAttribute(SCENARIO_LOAD_SAVE, Boolean.toString(scenario.isLoadSaveAnswersOnScenario())));
          }

          // add prolog and epilog and result elements
          if(scenario.hasPrologPage())
          {
            // Prolog and epilog elements come before the result elements inside each scenario
            // element.
            scenarioElement.addElement(buildPrologXml(scenario.getProlog()));
          }
          if(scenario.hasEpilogPage())
          {
            scenarioElement.addElement(buildEpilogXml(scenario.getEpilog()));
          }

          // Adds every result that buildResultElements built; results that failed are already left
          // out.
          scenarioElement.appendElements(buildResultElements(scenario));
          element.addElement(scenarioElement);
        }
        catch (Exception e)
        {
          LOGGER.error("Could not export scenario " + scenario + " of scenarioDefinition: " + scenarioDef, e);
        }
      }
    }
    finally
    {
      it.closeQuietly();
    }

    return element;
  }
  
  private XmlElement buildPrologXml(ILPScenarioElement prolog)
  {
    XmlElement prologElem = new XmlElement(PROLOG_TAG);
    try
    {
      // Only the prolog's id is written. If reading it throws, the error is logged and an element
      // without an id is still returned and attached.
      prologElem.setAttribute(XmlQuery.newAttribute(ELEMENT_ID, prolog.getId()));
    }
    catch (Exception e)
    {
      LOGGER.error("Could not create prolog xml element for prolog: " + prolog, e);
    }

    return prologElem;
  }

  private XmlElement buildEpilogXml(ILPScenarioElement epilog)
  {
    XmlElement epilogElem = new XmlElement(EPILOG_TAG);
    try
    {
      // Works like buildPrologXml, but uses the epilog tag.
      epilogElem.setAttribute(XmlQuery.newAttribute(ELEMENT_ID, epilog.getId()));
    }
    catch (Exception e)
    {
      LOGGER.error("Could not create epilog xml element for epilog: " + epilog, e);
    }

    return epilogElem;
  }

  private List<XmlElement> buildResultElements(ILPScenario scenario)
  {
    List<XmlElement> resultElements = new ArrayList<XmlElement>();

    // The iterator is closed in finally, even when reading a result fails.
    CloseableIterator<ILPScenarioElementResult> it = scenario.getScenarioElementResults().closeableIterator();
    try
    {
      while(it.hasNext())
      {
        ILPScenarioElementResult result = it.next();
        try
        {
          // A result that throws while being built is logged and left out; the other results are
          // still returned.
          resultElements.add(buildResultXml(result));
        }
        catch (Exception e)
        {
          LOGGER.error("Could not create an xml element from scenarioElementResult: " + result, e);
        }
      }
    }
    finally
    {
      it.closeQuietly();
    }

    return resultElements;
  }

  private XmlElement buildResultXml(ILPScenarioElementResult result)
  {
    XmlElement resultElement = XmlQuery.newElement(RESULT_TAG);
    String resultText = result.getResult();
    // A null or blank result text gives an element with attributes only and no text content.
    if(StringHelper.isNotBlank(resultText))
    {
      resultElement.addNode(new TextNode(resultText));
    }

    resultElement.setAttribute(XmlQuery.newAttribute(RESULT_ID, result.getId()));
    resultElement.setAttribute(XmlQuery.newAttribute(RESULT_ORDER, String.valueOf(result.getOrder())));
    resultElement.setAttribute(XmlQuery.newAttribute(CURRENT, String.valueOf(result.isCurrent())));
    resultElement.setAttribute(XmlQuery.newAttribute(PROCESSED, String.valueOf(result.isProcessed())));
    resultElement.setAttribute(XmlQuery.newAttribute(RATING, String.valueOf(result.getRating())));
    resultElement.setAttribute(XmlQuery.newAttribute(ENTRY_TIME, ConverterUtil.formatISOTimestamp(result.getEntryTime())));

    // The duration attribute is written only when the duration is non-null.
    if(result.getDuration() != null)
    {
      resultElement.setAttribute(XmlQuery.newAttribute(DURATION_ATTR, String.valueOf(result.getDuration())));
    }

    // set the elementId
    resultElement.setAttribute(XmlQuery.newAttribute(SCENARIO_ELEMENT_ID, result.getScenarioElement().getId()));
    return resultElement;
  }

	private XmlElement buildElementXml(ILPScenarioElement scenarioElement)
	{
		XmlElement element = XmlQuery.newElement(ELEMENT_TAG);

    // set the modelReference
		ILPCourseDef course = scenarioElement.getCourseOfModel();
		ILPIssueDef issue = scenarioElement.getIssue();

		// Both the course and the issue are needed for the reference attributes below. If either
		// is missing, the element is skipped by returning null.
		if (course == null || issue == null)
    {
		  // don't exprot anything if there is no course or issue
      LOGGER.warn("Skip scenario element. Element does not have a course or an issue.");
      return null;
    }
		else
    {
      // add course and issue model references
      element.setAttribute(XmlQuery.newAttribute(ELEMENT_ID, scenarioElement.getId()));
      element.setAttribute(XmlQuery.newAttribute(ELEMENT_DELETED, String.valueOf(scenarioElement.getDeleted())));
      element.setAttribute(XmlQuery.newAttribute(ELEMENT_TYPE, String.valueOf(scenarioElement.getType().getCode())));
      element.setAttribute(XmlQuery.newAttribute(CONFIGURATION, scenarioElement.getConfiguration()));
      element.setAttribute(XmlQuery.newAttribute(ELEMENT_ORDER, scenarioElement.getOrder().toString()));
      element.setAttribute(XmlQuery.newAttribute(ELEMENT_COURSE_ID, course.getCourseId()));
      element.setAttribute(XmlQuery.newAttribute(ELEMENT_COURSE_REFERENCE, course.getReference()));
      element.setAttribute(XmlQuery.newAttribute(ELEMENT_ISSUE_ID, issue.getIssueId()));
      element.setAttribute(XmlQuery.newAttribute(ELEMENT_ISSUE_REFERENCE, issue.getReference()));

      // now set the model defs on element
      if(scenarioElement.hasTopic())
      {
        element.addElement(buildTopicRefXml(scenarioElement));
      }
      else if(scenarioElement.hasExercise())
      {
        element.addElement(buildExerciseRefXml(scenarioElement));
      }
      else if(scenarioElement.hasResource())
      {
        element.addElement(buildResourceRefXml(scenarioElement));
      }
      else
      {
        LOGGER.warn("ScenarioElement has no model set: " + scenarioElement);
        return null;
      }
      
      // The configuration is written twice: once as the configuration attribute and once as the
      // element's text content.
      element.addNode(new TextNode(scenarioElement.getConfiguration()));
    }
		
		return element;
	}

	private XmlElement buildTopicRefXml(ILPScenarioElement scenarioElement)
  {
		XmlElement topicRef = XmlQuery.newElement(TOPIC_REF_TAG);
    ILPTopic topic = scenarioElement.getTopic();
    // Returns null when hasTopic was true but no topic object can be loaded.
    if(topic == null)
    {
      // not valid element
      LOGGER.warn("ScenarioElement has no topic set: " + scenarioElement);
      return null;
    }

    // this is an int value, save empty string for null
    Integer order= topic.getOrder();
    String orderString = (order != null) ? String.valueOf(order) : "";

    Integer subOrder = topic.getSubOrder();
    String subOrderString = (subOrder != null) ? String.valueOf(subOrder) : "";

    // The element's configuration is also copied as text into the topicRef element.
    topicRef.addNode(new TextNode(scenarioElement.getConfiguration()));
    topicRef.setAttribute(XmlQuery.newAttribute(TOPIC_ACCESS_PATH, topic.getAccessPath()));
    topicRef.setAttribute(XmlQuery.newAttribute(TOPIC_REFERENCE, topic.getReference()));
    topicRef.setAttribute(XmlQuery.newAttribute(TOPIC_TITLE, topic.getTitle()));
    topicRef.setAttribute(XmlQuery.newAttribute(TOPIC_TAG, topic.getTag()));
    topicRef.setAttribute(XmlQuery.newAttribute(TOPIC_ORDER, orderString));
    topicRef.setAttribute(XmlQuery.newAttribute(TOPIC_SUB_ORDER, subOrderString));
    // The level is converted with String.valueOf, so the attribute is always present.
    topicRef.setAttribute(XmlQuery.newAttribute(TOPIC_LEVEL, String.valueOf(topic.getLevel())));
    return topicRef;
	}

	private XmlElement buildExerciseRefXml(ILPScenarioElement scenarioElement)
  {
		XmlElement exerciseRef = XmlQuery.newElement(EXERCISE_REF_TAG);

    ILPExercise exercise = scenarioElement.getExercise();
    if(exercise == null)
    {
      // un valid model reference
      LOGGER.warn("ScenarioElement has no exercise set: " + scenarioElement);
      return null;
    }

    exerciseRef.setAttribute(XmlQuery.newAttribute(EXERCISE_ID, exercise.getExerciseId()));
    exerciseRef.setAttribute(XmlQuery.newAttribute(EXERCISE_REFERENCE, exercise.getReference()));
    // The exercise group is written with String.valueOf, so the attribute is always present.
    exerciseRef.setAttribute(XmlQuery.newAttribute(EXERCISE_GROUP, String.valueOf(exercise.getGroup())));
    return exerciseRef;
	}

  private XmlElement buildResourceRefXml(ILPScenarioElement scenarioElement)
  {
		XmlElement resourceRef = XmlQuery.newElement(RESOURCE_REF_TAG);

    ILPResource resource = scenarioElement.getResource();

    if(resource == null)
    {
      // un valid model reference
      LOGGER.warn("ScenarioElement has no resource set: " + scenarioElement);
      return null;
    }
    
    // A resource reference carries only the href and the identifier of the resource.
    resourceRef.setAttribute(XmlQuery.newAttribute(HREF, resource.getHref()));
    resourceRef.setAttribute(XmlQuery.newAttribute(RESOURCE_ID, resource.getIdentifier()));
    return resourceRef;
	}
}
