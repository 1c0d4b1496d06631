/*
 * Builds an XML migration mapping file that pairs the issues, topics and exercises of a source
 * course with their counterparts in a target course or, in template mode, lists only the source
 * course's topics and exercises with no targets. Each public generate method sets the
 * createTemplate flag, checks that the courses have content, loads ordered issues from the
 * BookRepository singleton, builds topic and exercise mappings and passes them to
 * writeMigrationMappingFile. Matching runs as a cascade of ever looser criteria, and each fallback
 * step records a warning status on the mapping. Mappings are grouped by source and target issue id
 * into issue elements under a mappings root. A running HTML report accumulates in a builder that
 * getHtmlResponse returns.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlAttribute;
import ch.miretec.ilp.base.gdata.XmlComment;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.gdata.TextNode;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPMigrationMapping.MappingStatus;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public class ILPMigrationFileGenerator {

	/**
	 * Names and values of the attributes and elements written into each issue element of the
	 * mapping file; the map attribute is always set to "all".
	 */
	private static final String MIGRATION_ATTRIBUTE_VALUE_MAP_ALL = "all";
	private static final String MIGRATION_ATTRIBUTE_NAME_MAP = "map";
	private static final String MIGRATION_ELEMENT_NAME_ISSUE = "issue";
	private static final String MIGRATION_ATTRIBUTE_NAME_TARGET_ISSUE_TITLE = "targetIssueTitle";
	private static final String MIGRATION_ATTRIBUTE_NAME_TARGET_ISSUE_ID = "targetIssueId";
	private static final String MIGRATION_ATTRIBUTE_NAME_SOURCE_ISSUE_TITLE = "sourceIssueTitle";
	private static final String MIGRATION_ATTRIBUTE_NAME_SOURCE_ISSUE_ID = "sourceIssueId";
	/**
	 * Text of the XML comment placed before an issue element that is written as a comment because
	 * it has no target issue id.
	 */
	private static final String ERROR_MSG_EMPTY_TARGET_ISSUE_ID = "E - EMTY TARGET ISSUE ID";
	private static ILogger logger = ILPLogManager.getLogger(ILPMigrationFileGenerator.class);
	/**
	 * Accumulates the HTML report for every generate call on this instance; it is never cleared,
	 * so a second run appends to the first run's output.
	 */
	private StringBuilder HTMLResponseBuilder = new StringBuilder();
	/**
	 * Template mode switch shared by the writing helpers; it is unset until a generate method or
	 * setCreateTemplate assigns it, so it must be set before writeMigrationMappingFile runs.
	 */
	private Boolean createTemplate;
	
	/**
	 * Generates a template migration mapping file for the given course.
	 */
	public void generateTemplateMappingFile(ILPCourseDef course, File targetDir) {
		// Set first, because the filename, the course attributes and the comment handling in
		// writeMigrationMappingFile all read this flag.
		setCreateTemplate(true);
		if (!courseHasTopicsOrExercises(course)) {
			String errorMsg = "Could not generate migration file. Source course is null or has no topics and exercises. Source course is: " + course;
			logger.error(errorMsg);
			HTMLResponseBuilder.append("<p>" + errorMsg + "</p>");
			return;
		}
		try {
			// Only the source side is loaded; null target issues and a null target course make
			// every mapping end with the no-matching-target status.
			List<ILPIssueDef> sourceIssues = BookRepository.getInstance().getOrderedIssuesByCourseId(course.getCourseId(),course.getReference());
			List<ILPMigrationMappingTopic> topicMappings = createTopicMappings(sourceIssues, null);
			List<ILPMigrationMappingExercise> exerciseMappings = createExerciseMappings(sourceIssues, null);
			
			List<ILPMigrationMapping> mappings = new ArrayList<>();
			mappings.addAll(topicMappings);
			mappings.addAll(exerciseMappings);
			File migrationFile = writeMigrationMappingFile(mappings, course, null, targetDir);
			HTMLResponseBuilder.append("<p>Output to: " + migrationFile + ".</p>");
			HTMLResponseBuilder.append("<p>Finished.</p>");
		} catch (MigrationException e) {
			String errorMsg = "Could not generate template migration mapping file for source course with reference '" + course.getReference() + "'. Probably problem fetching topics.";
			logger.error(errorMsg, e);
			HTMLResponseBuilder.append("<p>Finished with error(s): </p><p>" + errorMsg + "</p>");
		} catch (Exception e) {
			String errorMsg = "Could not generate migration mapping file for source course with reference '" + course.getReference() + "'.";
			logger.error(errorMsg, e);
			HTMLResponseBuilder.append("Finished with error(s): </p><p>" + errorMsg + "</p>");
		}
	}
	
	
	/**
	 * Generates a migration file for the given courses.
	 * 
	 * @param sourceCourse
	 * @param targetCourse
	 * @throws IOException
	 */
	public void generateMigrationFileForCourses(ILPCourseDef sourceCourse, ILPCourseDef targetCourse, File targetDir, String showDifferentOrder) throws IOException {
		// Set before anything else so that the later writing step produces a full mapping with
		// notifications and course attributes.
		setCreateTemplate(false);
		// The source is checked first, so a run where both courses are empty reports only the
		// source problem.
		if (!courseHasTopicsOrExercises(sourceCourse)) {
			String errorMsg = "Could not generate migration file. Source course is null or has no topics and exercises. Source course is: " + sourceCourse;
			logger.error(errorMsg);
			HTMLResponseBuilder.append("<p>" + errorMsg + "</p>");
			return;
		} else if (!courseHasTopicsOrExercises(targetCourse)) {
			String errorMsg = "Could not generate migration file. Target course is null or has no topics and exercises. Target course is: " + targetCourse;
			logger.error(errorMsg);
			HTMLResponseBuilder.append("<p>" + errorMsg + "</p>");
			return;
		}
		// The relevant-mapping switch lives on the shared MappingStatus constant, so it is reset
		// here on every run; otherwise the previous run's setting would leak in. Template runs do
		// not touch it and keep whatever the last run set.
		ILPMigrationMapping.MappingStatus.TOPIC_MAPPING_STATUS_WARNING_DIFFERENT_ORDER.setRelevantMapping(false);
		// Only the exact string "true" enables it; for example "TRUE" or "yes" leaves
		// different-order mappings out of the file.
		if (StringHelper.isNotBlank(showDifferentOrder) && showDifferentOrder.equals("true")) {
			logger.info("Different order is relevant mapping, will be shown in mapping file.");
			ILPMigrationMapping.MappingStatus.TOPIC_MAPPING_STATUS_WARNING_DIFFERENT_ORDER.setRelevantMapping(true);
		}
		try {
			// Both issue lists come back in repository order, and that order fixes the order of
			// mappings and therefore of issue elements in the file.
			List<ILPIssueDef> sourceIssues = BookRepository.getInstance().getOrderedIssuesByCourseId(sourceCourse.getCourseId(),sourceCourse.getReference());
			List<ILPIssueDef> targetIssues = BookRepository.getInstance().getOrderedIssuesByCourseId(targetCourse.getCourseId(),targetCourse.getReference());
			List<ILPMigrationMappingTopic> topicMappings = createTopicMappings(sourceIssues, targetIssues);
			List<ILPMigrationMappingExercise> exerciseMappings = createExerciseMappings(sourceIssues, targetIssues);
			
			List<ILPMigrationMapping> mappings = new ArrayList<>();
			mappings.addAll(topicMappings);
			mappings.addAll(exerciseMappings);
			File migrationFile = writeMigrationMappingFile(mappings, sourceCourse, targetCourse, targetDir);
			HTMLResponseBuilder.append("<p>Output to: " + migrationFile + ".</p>");
			HTMLResponseBuilder.append("<p>Finished.</p>");
		} catch (MigrationException e) {
			String errorMsg = "Could not generate migration mapping file for source course with reference '" + sourceCourse.getReference() + "' and target course with reference '" + targetCourse.getReference() + "'. Probably problem fetching topics.";
			logger.error(errorMsg, e);
			HTMLResponseBuilder.append("<p>Finished with error(s): </p><p>" + errorMsg + "</p>");
		} catch (Exception e) {
			String errorMsg = "Could not generate migration mapping file for source course with reference '" + sourceCourse.getReference() + "' and target course with reference '" + targetCourse.getReference() + "'.";
			logger.error(errorMsg, e);
			HTMLResponseBuilder.append("Finished with error(s): </p><p>" + errorMsg + "</p>");
		}
	}
	
	
	/**
	 * Returns false for a null course and also when a repository failure leaves both lists empty,
	 * because the fetch helpers swallow MigrationException and return what they collected.
	 */
	public boolean courseHasTopicsOrExercises(ILPCourseDef course) {
		if (course == null) {
			return false;
		}
		// Each helper reloads the course's issues and then queries per issue, so this check costs
		// several repository round trips before any mapping work starts.
		List<ILPTopic> topics = fetchAllTopicsOfCourse(course);
		List<ILPExercise> exercises = fetchAllExercisesOfCourse(course);
		if(course == null || (topics.isEmpty() && exercises.isEmpty())) {
			return false;
		} else {
			return true;
		}
	}
	
	
	/**
	 * Collects topics issue by issue in course order; on failure it logs and returns the topics
	 * gathered before the failing issue, which may be an empty list.
	 */
	private List<ILPTopic> fetchAllTopicsOfCourse(ILPCourseDef course) {
		List<ILPTopic> allTopics = new ArrayList<>();
		try {
			List<ILPIssueDef> issues = BookRepository.getInstance().getOrderedIssuesByCourseId(course.getCourseId(),course.getReference());
			for(ILPIssueDef issue : issues) {
				List<ILPTopic> issueTopics = BookRepository.getInstance().getAllTopicsOfIssue(issue);
				allTopics.addAll(issueTopics);
			}
			return allTopics;
		} catch (MigrationException e) {
			logger.error("Could not fetch all topics of course: " + course);
		}
		return allTopics;
	}


	/**
	 * Walks issue, then exercise group, then the sorted exercises of that group; as with topics, a
	 * repository failure yields a partial list instead of an exception.
	 */
	private List<ILPExercise> fetchAllExercisesOfCourse(ILPCourseDef course) {
		List<ILPExercise> allExercises = new ArrayList<>();
		try {
			List<ILPIssueDef> issues = BookRepository.getInstance().getOrderedIssuesByCourseId(course.getCourseId(),course.getReference());
			for(ILPIssueDef issue : issues) {
				List<ExerciseGroup> exeGroups = BookRepository.getInstance().findExerciseGroups(issue);
				for(ExerciseGroup exeGroup : exeGroups) {
					List<ILPExercise> exercises = BookRepository.getInstance().fetchExercisesSorted(issue, exeGroup);
					allExercises.addAll(exercises);
				}
			}
			return allExercises;
		} catch (MigrationException e) {
			logger.error("Could not fetch all exercises of course: " + course);
		}
		return allExercises;
	}
	
	
	/**
	 * Returns one mapping per source topic, in source issue order; the result size always equals
	 * the total number of source topics.
	 */
	private List<ILPMigrationMappingTopic> createTopicMappings(List<ILPIssueDef> sourceIssues, List<ILPIssueDef> targetIssues) throws MigrationException {
		// iterate over all issues
		// get all topics per issue
		// create mapping object
		// check if unique
		// check matching target topics
		List<ILPMigrationMappingTopic> mappings = new ArrayList<>();
		for (ILPIssueDef sourceIssue : sourceIssues) {
			List<ILPTopic> topics = BookRepository.getInstance().getAllTopicsOfIssue(sourceIssue);
			// A null target issue list, as in template mode, makes retrieveEquivalentIssue return
			// null, so every topic of the issue goes down the no-target branch.
			ILPIssueDef targetIssue = retrieveEquivalentIssue(sourceIssue, targetIssues);
			if (targetIssue == null) {

				for (ILPTopic topic : topics) {
					// The uniqueness flag is computed against the topic's own issue even when no
					// target exists, so templates still record duplicate titles or paths.
					ILPMigrationMappingTopic mapping = new ILPMigrationMappingTopic(topic, checkIfIsUnique(topic));					
					mapping.updateStatusOfMappingWith(MappingStatus.MAPPING_STATUS_ERROR_NO_MATCHING_TARGET, "");
					// The target issue is explicitly null so that these mappings group under a key
					// with a null target id.
					mapping.setTargetIssue(null);
					mappings.add(mapping);
				}				
			} else {
				for (ILPTopic sourceTopic : topics) {
					ILPMigrationMappingTopic mapping = determineAndAddTargetTopicForSourceTopicInIssues(sourceTopic, targetIssue);
					mappings.add(mapping);
				}
			}
		}
		return mappings;
	}
	
	
	/**
	 * Returns false when another topic in the same issue shares the title, as found by
	 * findTopicsByTitle, or the access path, as found by fetchTopicsWithAccessPath, and also when
	 * the repository lookup fails. Blank titles or paths are not checked, so a topic with both
	 * blank counts as unique.
	 */
	private boolean checkIfIsUnique(ILPTopic topic) {
		ILPIssueDef issue = topic.getIssue();
		try {
			String title = topic.getTitle();
			if(StringHelper.isNotBlank(title)) {
				List<ILPTopic> topicsWithTitle = BookRepository.getInstance().findTopicsByTitle(title, issue);
				// A count of exactly one is the topic itself; two or more means the title is
				// shared within the issue.
				if (topicsWithTitle != null & topicsWithTitle.size() > 1) {
					return false;
				}
			}
			String accessPath = topic.getAccessPath();
			if(StringHelper.isNotBlank(accessPath)) {
				List<ILPTopic> topicsWithAccessPath = fetchTopicsWithAccessPath(accessPath, issue);
				if (topicsWithAccessPath != null & topicsWithAccessPath.size() > 1) {
					return false;
				}
			}
			return true;
		} catch (MigrationException e) {
			logger.error("Could not determine if topic is unique.", e);
			return false;
		} 
	}


	/**
	 * Compares access paths with exact, case-sensitive equality and skips topics with blank paths;
	 * on a repository failure it logs a warning and returns an empty list.
	 */
	private List<ILPTopic> fetchTopicsWithAccessPath(String accessPath, ILPIssueDef issue) {
		List<ILPTopic> topicsWithPath = new ArrayList<>();
		try {
			List<ILPTopic> issueTopics = BookRepository.getInstance().getAllTopicsOfIssue(issue);
			for(ILPTopic topic : issueTopics) {
				String topicAccessPath = topic.getAccessPath();
				if(StringHelper.isNotBlank(topicAccessPath) && topicAccessPath.equals(accessPath)) {
					topicsWithPath.add(topic);
				}
			}
			return topicsWithPath;
		} catch (MigrationException e) {
			logger.warn("Could not fetch topics with access path: " + accessPath);
		}
		return topicsWithPath;
	}


	/**
	 * Unlike topics, exercises are matched only within the same exercise group of the equivalent
	 * target issue, so an exercise moved to another group is reported as having no target.
	 */
	private List<ILPMigrationMappingExercise> createExerciseMappings(List<ILPIssueDef> sourceIssues, List<ILPIssueDef> targetIssues) throws MigrationException {
		// iterate over all issues
		// get all exercises per exercise group of the issue
		// create mapping object
		// check matching target exercises
		List<ILPMigrationMappingExercise> mappings = new ArrayList<>();
		for (ILPIssueDef sourceIssue : sourceIssues) {
			// The target issue is resolved once per source issue, before its groups are read, and
			// is shared by all of its groups.
			ILPIssueDef targetIssue = retrieveEquivalentIssue(sourceIssue, targetIssues);
			List<ExerciseGroup> exerciseGroups = BookRepository.getInstance().findExerciseGroups(sourceIssue);
			for(ExerciseGroup exerciseGroup : exerciseGroups) {
				List<ILPExercise> sourceExerciseGroup = BookRepository.getInstance().fetchExercisesSorted(sourceIssue, exerciseGroup);
				if (targetIssue == null) {
					for (ILPExercise exercise : sourceExerciseGroup) {
						// No uniqueness check is made for exercises; the mapping keeps the group
						// it came from.
						ILPMigrationMappingExercise mapping = new ILPMigrationMappingExercise(exercise, exerciseGroup);
						mapping.setTargetIssue(null);
						mapping.updateStatusOfMappingWith(MappingStatus.MAPPING_STATUS_ERROR_NO_MATCHING_TARGET, "");
						mappings.add(mapping);
					}
				} else {
					for (ILPExercise sourceExercise : sourceExerciseGroup) {
						ILPMigrationMappingExercise mapping = determineAndAddTargetExerciseForSourceExerciseInIssues(sourceExercise, targetIssue, exerciseGroup);
						mappings.add(mapping);
					}
				}
			}
		}
		return mappings;
	}
	
	
	/**
	 * Writes the target and source course elements, then one issue element per source and target
	 * issue pair, then saves the document under targetDir and returns the file whether or not
	 * writing succeeded.
	 */
	private File writeMigrationMappingFile(List<ILPMigrationMapping> mappings, ILPCourseDef sourceCourse, ILPCourseDef targetCourse, File targetDir) {
		XmlElement mappingsElement = new XmlElement("mappings");
		// Add course elements to mappings element
		addMappingCourseElements(sourceCourse, targetCourse, mappingsElement);
		// for each source and target issue pair create an issue element with its mappings
		HTMLResponseBuilder.append("<p>Added mappings:</p>");
		// Insertion order is kept, so topic groups come before exercise groups for the same issue
		// pair only if that pair's first topic mapping preceded its first exercise mapping.
		LinkedHashMap<String, List<ILPMigrationMapping>> sortedMappings = sortMappingsBySourceAndTargetIssue(mappings);
		for (Entry<String, List<ILPMigrationMapping>> sortedMappingsMapEntry : sortedMappings.entrySet()) {
			
			XmlElement issueElement = createMappingIssueElement(sortedMappingsMapEntry);
			// Equivalence compares only the issue ids; a pair with a missing target has target id
			// "" and so counts as different unless the source id is also "".
			boolean sourceAndTargetIssueAreEquivalent = extractSourceIssueIdFromMapEntry(sortedMappingsMapEntry).equals(extractTargetIssueIdFromMapEntry(sortedMappingsMapEntry));
			boolean targetIssueIDIsEmpty = StringHelper.isBlank(extractTargetIssueIdFromMapEntry(sortedMappingsMapEntry));
			
			// Counts only relevant mappings; it is used for the report line and is not the number
			// of child elements.
			int i = 0;
			for(ILPMigrationMapping mapping : sortedMappingsMapEntry.getValue()) {
				if(!mapping.isRelevantMapping()) {
					// Add mapping only if it is a relevant mapping
					continue;
				}
				i++;
				// Add new line at the beginning
				issueElement.addNode(new TextNode("\n\t   \t\n"));
				XmlComment mappingNotifications = createNotificationComment(mapping);
				// Template files carry no notification comments, so the template lists bare
				// mapping elements.
				if(mappingNotifications != null && !getCreateTemplate()) {
					// If notifications exist add notification comment
					issueElement.addNodeWrapper(mappingNotifications);
				}
				XmlElement mappingElement = mapping.createMappingXMLElement();
				// In template mode the write-as-comment flag is ignored and the mapping is written
				// as a real element.
				if (mapping.isWriteAsComment() && !getCreateTemplate()) {
					// Do not write the mapping as comment for the template 
					// create comment and append to issueElement
					String mappingContentAsFormattedXML = mappingElement.toXmlString().replaceAll("--", "&#45&#45");
					if (mappingNotifications == null) {
						// If there is no notification comment for the mapping, simply append the mapping element content as xml comment
						if(!getCreateTemplate()) {
							issueElement.addNodeWrapper(new XmlComment(mappingContentAsFormattedXML));
						}
					} else {
						// If there is a notification comment for this mapping, append the mapping as string to it 
						// (this string is formatted as xml (see above))
						mappingNotifications.appendText("\n\t\t" + mappingContentAsFormattedXML + "\n\t");
					}					
				} else {
					// append mapping xml element to issue element
					issueElement.addElement(mappingElement);
				}
				
			}
			if (i != 0) {
				// The count is zero-padded to two digits, for example 7 relevant mappings are
				// shown as "07"; pairs with no relevant mapping get no report line.
				HTMLResponseBuilder.append("<p>Mappings: " + String.format(Locale.ENGLISH, "%02d",i) + " | Source issue: '" + extractSourceIssueIdFromMapEntry(sortedMappingsMapEntry) + "' | Target issue: '" + extractTargetIssueIdFromMapEntry(sortedMappingsMapEntry) + "'</p>");
			}
			// only add the issue elem if it has content or source and target issue differ
			if (issueElement.hasChildElements() || issueElement.getContentList().stream().anyMatch(content -> content instanceof org.jdom2.Comment) || !sourceAndTargetIssueAreEquivalent) {
				// an issue without target issue id is written as comment
				if(targetIssueIDIsEmpty && !getCreateTemplate()) {
					// A marker comment is added first, followed by the whole issue element
					// serialized into a second comment.
					mappingsElement.addNodeWrapper(new XmlComment(ERROR_MSG_EMPTY_TARGET_ISSUE_ID));
					// Nested comments are not allowed, so inner comment delimiters are replaced by
					// spaces of equal width, four for "<!--" and three for "-->", which keeps the
					// inner text aligned.
					String comment =  "\n\t" + issueElement.toXmlString().replaceAll("<!--", "    ").replaceAll("-->", "   ") + "\n";
					mappingsElement.addNodeWrapper(new XmlComment(comment));
				} else {
					mappingsElement.addElement(issueElement);
				}
				
			} 
		}
		XmlDocument mappingDoc = new XmlDocument(mappingsElement);
		
		File migrationMappingFile = new File(targetDir, createMigrationMappingFilename(sourceCourse, targetCourse));
		// A failed mkdirs is only logged; the write below is still attempted and reports its own
		// failure.
		if (!migrationMappingFile.getParentFile().exists() && !migrationMappingFile.getParentFile().mkdirs()) {
			logger.warn("Could not create dir: " + migrationMappingFile.getParentFile());
		}
		// An existing mapping file with the same name is replaced.
		boolean overwriteIfExists = true;
		if (!mappingDoc.writeFile(migrationMappingFile, overwriteIfExists)) {
			logger.error(String.format(Locale.ENGLISH, "Could not write %s", migrationMappingFile.getAbsolutePath()));
		} else {
			logger.info("Writing migration mapping file to :" + migrationMappingFile);
		}
		return migrationMappingFile;
	}


	/**
	 * Returns the source issue of the first mapping in the group that has one, or null if none
	 * does.
	 */
	private ILPIssueDef extractSourceIssueFromMapEntry(Entry<String, List<ILPMigrationMapping>> sortedMappingsMapEntry) {
		for(ILPMigrationMapping mapping : sortedMappingsMapEntry.getValue()) {
			if (mapping.getSourceIssue() != null) {
				return mapping.getSourceIssue();
			}
		}
		return null;
	}
	
	
	/**
	 * Returns the first non-null target issue in the group; for groups whose mappings have no
	 * target issue the result is null.
	 */
	private ILPIssueDef extractTargetIssueFromMapEntry(Entry<String, List<ILPMigrationMapping>> sortedMappingsMapEntry) {
		for(ILPMigrationMapping mapping : sortedMappingsMapEntry.getValue()) {
			if (mapping.getTargetIssue() != null) {
				return mapping.getTargetIssue();
			}
		}
		return null;
	}
	

	/**
	 * Joins the non-blank notifications with ", " after a leading space, for example ["x", "",
	 * "y"] gives " x, y". Returns null when nothing remains, which callers use to decide whether
	 * to emit a comment at all.
	 */
	private XmlComment createNotificationComment(ILPMigrationMapping mapping) {
		XmlComment assessmentComment = null;
		List<String> notifications = mapping.getNotifications();
		StringBuilder notificationString = new StringBuilder();
		for(String notification: notifications) {
			if(StringHelper.isNotBlank(notification)) {
				if(!notificationString.toString().isEmpty()) {
					notificationString.append(", ");
				} else {
					notificationString.append(" ");
				}
				notificationString.append(notification);
			}
		}
		if(StringHelper.isNotBlank(notificationString.toString())) {
			assessmentComment = new XmlComment(notificationString.toString());
		}
		return assessmentComment;
	}

	
	/**
	 * Reads the issues from the group's mappings, so the attribute values match the group key;
	 * missing target id or title are written as empty strings.
	 */
	private XmlElement createMappingIssueElement(Map.Entry<String, List<ILPMigrationMapping>> sortedMappingsMapEntry) {
		ILPIssueDef sourceIssue = extractSourceIssueFromMapEntry(sortedMappingsMapEntry);
		ILPIssueDef targetIssue = extractTargetIssueFromMapEntry(sortedMappingsMapEntry);
		XmlElement issueElement = new XmlElement(MIGRATION_ELEMENT_NAME_ISSUE);
		issueElement.setAttribute(new XmlAttribute(MIGRATION_ATTRIBUTE_NAME_SOURCE_ISSUE_ID, sourceIssue.getIssueId()));
		issueElement.setAttribute(new XmlAttribute(MIGRATION_ATTRIBUTE_NAME_SOURCE_ISSUE_TITLE, sourceIssue.getTitle()));
		issueElement.setAttribute(new XmlAttribute(MIGRATION_ATTRIBUTE_NAME_TARGET_ISSUE_ID, (targetIssue != null && targetIssue.getIssueId() != null) ? targetIssue.getIssueId() : ""));
		issueElement.setAttribute(new XmlAttribute(MIGRATION_ATTRIBUTE_NAME_TARGET_ISSUE_TITLE, (targetIssue != null && targetIssue.getTitle() != null) ? targetIssue.getTitle() : ""));
		issueElement.setAttribute(new XmlAttribute(MIGRATION_ATTRIBUTE_NAME_MAP, MIGRATION_ATTRIBUTE_VALUE_MAP_ALL));
		return issueElement;
	}


	/**
	 * The source issue is dereferenced directly, so every group is expected to hold at least one
	 * mapping with a source issue.
	 */
	private String extractSourceIssueIdFromMapEntry(Entry<String, List<ILPMigrationMapping>> sortedMappingsMapEntry) {
		return extractSourceIssueFromMapEntry(sortedMappingsMapEntry).getIssueId();
	}


	/**
	 * Returns "" instead of null so that callers can compare the id and test it for blankness.
	 */
	private String extractTargetIssueIdFromMapEntry(Entry<String, List<ILPMigrationMapping>> sortedMappingsMapEntry) {
		ILPIssueDef targetIssue = extractTargetIssueFromMapEntry(sortedMappingsMapEntry);
		return (targetIssue != null && targetIssue.getIssueId() != null) ? targetIssue.getIssueId() : "";
	}
	
	
	/**
	 * Groups the mappings by their source and target issue ids while keeping the order in which
	 * each key first appears; within a group the original mapping order is kept.
	 */
	private LinkedHashMap<String, List<ILPMigrationMapping>> sortMappingsBySourceAndTargetIssue(List<ILPMigrationMapping> mappings){
		LinkedHashMap<String, List<ILPMigrationMapping>> sortedMappings = new LinkedHashMap<>();
		for(ILPMigrationMapping mapping : mappings) {
			String key = createIssueMappingKey(mapping.getSourceIssueId(), mapping.getTargetIssueId());
			
			List<ILPMigrationMapping> sameIssueMappings = sortedMappings.get(key);
			if (sameIssueMappings == null) {
				sameIssueMappings = new ArrayList<>();
			}
			sameIssueMappings.add(mapping);
			sortedMappings.put(key, sameIssueMappings);
		}
		return sortedMappings;
	}

	
	private String createIssueMappingKey(String sourceIssueID,String targetIssueID) {
		// The key joins the ids with a hyphen, for example source "I1" and target "I7" give
		// "I1-I7", and a null target id is written as the text "null".
		return sourceIssueID + "-" + targetIssueID; 
	}
	
	@SuppressWarnings("unused")
	private String extractTargetIssueIdFromMapKey(String key) {
		return StringHelper.extractString_after(key, "-");
	}
	

	@SuppressWarnings("unused")
	private String extractSourceIssueIdFromMapKey(String key) {
		return StringHelper.extractStringFrom_until(key, "-");
	}


	/**
	 * Adds targetCourse before sourceCourse to the root and returns the same root element it was
	 * given.
	 */
	private XmlElement addMappingCourseElements(ILPCourseDef sourceCourse, ILPCourseDef targetCourse, XmlElement mappingsElement) {
		XmlElement targetCourseElement = new XmlElement("targetCourse");
		addCourseAttributesToElem(targetCourseElement, targetCourse);		
		mappingsElement.addElement(targetCourseElement);
		XmlElement sourceCourseElement = new XmlElement("sourceCourse");
		addCourseAttributesToElem(sourceCourseElement, sourceCourse);
		mappingsElement.addElement(sourceCourseElement);
		return mappingsElement;
	}
	

	/**
	 * A source and target with the same courseId gives, for example, course "c1", reference "r",
	 * target edition 3 and source edition 2, the name "mapping_c1_r_edition_3_from_2.xml".
	 * Different course ids give "mapping_<target id>_<target ref>_from_<source id>_<source
	 * ref>.xml". Template mode or a null target gives "mapping_c1_r_template.xml".
	 */
	private String createMigrationMappingFilename(ILPCourseDef sourceCourse, ILPCourseDef targetCourse) {
		String filename;
		if (!getCreateTemplate() && targetCourse != null) {
			if (sourceCourse.getCourseId().equals(targetCourse.getCourseId())) {
				filename = "mapping_" + targetCourse.getCourseId() + "_" +  targetCourse.getReference() + "_edition_" + targetCourse.getEdition() + "_from_" +  sourceCourse.getEdition() + ".xml";
			} else {
				filename = "mapping_" + targetCourse.getCourseId() + "_" +  targetCourse.getReference() + "_from_" +  sourceCourse.getCourseId() + "_" +  sourceCourse.getReference() + ".xml";
			}
		} else {
			filename = "mapping_" + sourceCourse.getCourseId() + "_" +  sourceCourse.getReference() + "_template" + ".xml";
		}
		return filename;
	}
	
	
	/**
	 * Every attribute is always written; in template mode all five are empty even when a course is
	 * given, so the template leaves the course details to be filled in.
	 */
	private void addCourseAttributesToElem(XmlElement courseElement, ILPCourseDef course) {
		String mandantId = "";
		String courseId = "";
		String reference = "";
		String language = "";
		String edition = "";
		if (course != null && !getCreateTemplate()) {
			mandantId = course.getMandantId();
			courseId = course.getCourseId();
			reference = course.getReference();
			language = course.getLanguageCode();
			// Concatenating with "" turns the edition into text whatever its type, and a null
			// edition becomes "null".
			edition = course.getEdition() + "";
		}
		courseElement.setAttribute(new XmlAttribute("mandantId", mandantId));
		courseElement.setAttribute(new XmlAttribute("courseId", courseId));
		courseElement.setAttribute(new XmlAttribute("reference", reference));
		courseElement.setAttribute(new XmlAttribute("language", language));
		courseElement.setAttribute(new XmlAttribute("edition", edition));
	}

	/**
	 * Tries four steps against all topics of the target issue: reference or exact title, access
	 * path and order, which gives a match; then title ignoring whitespace plus access path, which
	 * warns about different order; then title alone, which warns about order and id when they
	 * differ; otherwise no target. The first candidate of the step that succeeded becomes the
	 * target topic.
	 */
	private ILPMigrationMappingTopic determineAndAddTargetTopicForSourceTopicInIssues(ILPTopic sourceTopic, ILPIssueDef targetIssue) throws MigrationException {
		ILPTopic targetTopic = null;
		ILPMigrationMappingTopic mapping = new ILPMigrationMappingTopic(sourceTopic, checkIfIsUnique(sourceTopic));
		mapping.setTargetIssue(targetIssue);
		List<ILPTopic> topics = BookRepository.getInstance().getAllTopicsOfIssue(targetIssue);
		List<ILPTopic> matchedTopics = retrieveMatchingTopics(sourceTopic, topics);
		if(!matchedTopics.isEmpty()) {
			targetTopic = matchedTopics.get(0);
			mapping.updateStatusOfMappingWith(MappingStatus.MAPPING_STATUS_MATCH, "");			
		} else {
			// Reaching here means the strict step failed, so a title and path match is taken to
			// differ in order and the different-order status is set without comparing the orders.
			matchedTopics = retrieveTopicsWithTitleAndId(sourceTopic.getTitle(), sourceTopic.getAccessPath(), topics);
			if (!matchedTopics.isEmpty()) {
				targetTopic = matchedTopics.get(0);
				mapping.updateStatusOfMappingWith(MappingStatus.TOPIC_MAPPING_STATUS_WARNING_DIFFERENT_ORDER, "source: " + sourceTopic.getOrder() + " | target: " + targetTopic.getOrder());
			} else {
				matchedTopics = retrieveTopicsWithTitle(sourceTopic.getTitle(), topics);
				if (!matchedTopics.isEmpty()) {
					targetTopic = matchedTopics.get(0);
					// The order is compared with equals, so a null source order would throw here.
					if (!sourceTopic.getOrder().equals(targetTopic.getOrder())) {
						mapping.updateStatusOfMappingWith(MappingStatus.TOPIC_MAPPING_STATUS_WARNING_DIFFERENT_ORDER, "source: " + sourceTopic.getOrder() + " | target: " + targetTopic.getOrder());
					}
					if(!topicIdIsEquivalent(sourceTopic.getAccessPath(), targetTopic .getAccessPath())) {
						mapping.updateStatusOfMappingWith(MappingStatus.TOPIC_MAPPING_STATUS_WARNING_DIFFERENT_ID, "");
					}
				} else {
					mapping.updateStatusOfMappingWith(MappingStatus.MAPPING_STATUS_ERROR_NO_MATCHING_TARGET, "");
					// The early return leaves the target topic unset and skips the multiple-match
					// warning.
					return mapping;
				}
			}
		}
		// Several candidates add a second status listing each candidate's toString separated by ",
		// ", while the first candidate is still used.
		if (matchedTopics.size() > 1) {
			StringBuilder sb = new StringBuilder();
			for(ILPTopic topic : matchedTopics) {
				sb.append(topic.toString() + ", ");
			}
			mapping.updateStatusOfMappingWith(MappingStatus.MAPPING_STATUS_WARNING_MULTIPLE_MATCHING_TARGETS, sb.toString());
		} 
		mapping.setTargetTopic(targetTopic);
		return mapping;
	}
	
	
	/**
	 * Tries reference, id and whitespace-insensitive title, which gives a match; then reference
	 * and title, which warns about a different id; then id and exact title, which warns about a
	 * different reference; then exact title alone; otherwise the exercise has no target. Only
	 * exercises in the same group of the target issue are candidates.
	 */
	private ILPMigrationMappingExercise determineAndAddTargetExerciseForSourceExerciseInIssues(ILPExercise sourceExercise, ILPIssueDef targetIssue, ExerciseGroup exerciseGroup) throws MigrationException {
		ILPExercise targetExercise = null;
		ILPMigrationMappingExercise mapping = new ILPMigrationMappingExercise(sourceExercise, exerciseGroup);
		mapping.setTargetIssue(targetIssue);
		List<ILPExercise> exercises = BookRepository.getInstance().fetchExercisesSorted(targetIssue, exerciseGroup);
		List<ILPExercise> matchedExercises = retrieveExercisesWithReferenceIdAndTitle(sourceExercise.getReference(), sourceExercise.getExerciseId(), sourceExercise.getTitle(), exercises);
		if(!matchedExercises.isEmpty()) {
			targetExercise = matchedExercises.get(0);
			mapping.updateStatusOfMappingWith(MappingStatus.MAPPING_STATUS_MATCH, "");			
		} else {
			matchedExercises = retrieveExercisesWithReferenceAndTitle(sourceExercise.getReference(), sourceExercise.getTitle(), exercises);
			if(!matchedExercises.isEmpty()) {
				targetExercise = matchedExercises.get(0);
				mapping.updateStatusOfMappingWith(MappingStatus.EXERCISE_MAPPING_STATUS_WARNING_DIFFERENT_ID, "source: " + sourceExercise.getExerciseId() + " | target: " + targetExercise.getExerciseId());			
			} else {
				matchedExercises = retrieveExercisesWithIdAndTitle(sourceExercise.getExerciseId(), sourceExercise.getTitle(), exercises);
				if(!matchedExercises.isEmpty()) {
					targetExercise = matchedExercises.get(0);
					mapping.updateStatusOfMappingWith(MappingStatus.EXERCISE_MAPPING_STATUS_WARNING_DIFFERENT_REFERENCE, "source: " + sourceExercise.getReference() + " | target: " + targetExercise.getReference());			
				} else {
					matchedExercises = retrieveExercisesWithTitle(sourceExercise.getTitle(), exercises);
					if (!matchedExercises.isEmpty()) {
						targetExercise = matchedExercises.get(0);
						mapping.updateStatusOfMappingWith(MappingStatus.EXERCISE_MAPPING_STATUS_WARNING_MATCHING_TITLE_BUT_DIFFERENT_REFERENCE_AND_OR_ID, "source reference: " + sourceExercise.getReference() + " | target reference: " + targetExercise.getReference());
					} else {
						mapping.updateStatusOfMappingWith(MappingStatus.MAPPING_STATUS_ERROR_NO_MATCHING_TARGET, "");
						return mapping;
					}
				}
			}
		}
		if(matchedExercises.size() > 1) {
			StringBuilder sb = new StringBuilder();
			for(ILPExercise exercise : matchedExercises) {
				// Candidate ids are concatenated with no separator, so candidates "E1" and "E2"
				// produce "E1E2".
				sb.append(exercise.getExerciseId());
			}
			mapping.updateStatusOfMappingWith(MappingStatus.MAPPING_STATUS_WARNING_MULTIPLE_MATCHING_TARGETS, sb.toString());
		}
		targetExercise = matchedExercises.get(0);
		mapping.setTargetExercise(targetExercise);
		// The first step compares titles ignoring whitespace, so a match such as "Task 1" against
		// "Task  1" still gets the different-title warning here.
		if(!sourceExercise.getTitle().equals(targetExercise.getTitle())) {
			mapping.updateStatusOfMappingWith(MappingStatus.EXERCISE_MAPPING_STATUS_WARNING_DIFFERENT_TITLE, "source: " + sourceExercise.getTitle() + " | target: " + targetExercise.getTitle());
		}
		return mapping;
	}

	
	/**
	 * Tries exact id with a whitespace-insensitive title, then title alone, then titles after
	 * StringHelper.removePrefixNumber; the first non-empty step wins and its first issue is
	 * returned. A null list, as in template mode, returns null at once.
	 */
	private ILPIssueDef retrieveEquivalentIssue(ILPIssueDef sourceIssue, List<ILPIssueDef> targetIssues) {
		if (targetIssues == null) {
			return null;
		}
		// check is exact same ids and exact same title			
		List<ILPIssueDef> matchingIssues = retrieveIssuesWithIdAndTitle(sourceIssue.getIssueId(), sourceIssue.getTitle(), targetIssues);
		if (matchingIssues.isEmpty()) {
			// check if only same titles
			matchingIssues = retrieveIssuesWithTitle(sourceIssue.getTitle(), targetIssues);
		}
		if (matchingIssues.isEmpty()) {
			// check if issues have leading numbers in titles and these leading numbers are missing in one of the titles
			matchingIssues = retrieveIssuesWithTitleWithoutLeadingNumber(sourceIssue.getTitle(), targetIssues);
		}
		if (!matchingIssues.isEmpty()) {
			// Ambiguity is only logged; the first issue in the target list order is taken.
			if (matchingIssues.size() > 1) {
				logger.error("Multiple equivalent target issues found. Returning first.");
			}
			return matchingIssues.get(0);
		}
		logger.error("No equivalent target issue found.");
		return null;
	}


	/**
	 * Both titles go through StringHelper.removePrefixNumber and then lose all whitespace before
	 * the exact comparison.
	 */
	private List<ILPIssueDef> retrieveIssuesWithTitleWithoutLeadingNumber(String title, List<ILPIssueDef> targetIssues) {
		String prunedTitle = StringHelper.removePrefixNumber(title);
		List<ILPIssueDef> equivalentIssues = new ArrayList<>();
		for(ILPIssueDef targetIssue : targetIssues) {
			String targetIssueTitle = StringHelper.removePrefixNumber(targetIssue.getTitle());
			if(pruneSpaces(targetIssueTitle).equals(pruneSpaces(prunedTitle))) {
				equivalentIssues.add(targetIssue);
			}
		}
		return equivalentIssues;
	}


	/**
	 * Filters the title matches by exact issue id, so an id match alone is not enough.
	 */
	private List<ILPIssueDef> retrieveIssuesWithIdAndTitle(String sourceIssueId, String title, List<ILPIssueDef> targetIssues) {
		List<ILPIssueDef> equivalentIssues = new ArrayList<>();
		List<ILPIssueDef> issuesWithTitle = retrieveIssuesWithTitle(title, targetIssues);
		for(ILPIssueDef targetIssue : issuesWithTitle) {
			if(targetIssue.getIssueId().equals(sourceIssueId)) {
				equivalentIssues.add(targetIssue);
			}
		}
		return equivalentIssues;
	}
	
	/**
	 * Equality after removing all whitespace and newlines, so "Unit 1" matches "Unit1" but letter
	 * case still has to agree.
	 */
	private List<ILPIssueDef> retrieveIssuesWithTitle(String title, List<ILPIssueDef> targetIssues) {
		List<ILPIssueDef> equivalentIssues = new ArrayList<>();
		for(ILPIssueDef targetIssue : targetIssues) {
			if(pruneSpaces(targetIssue.getTitle()).equals(pruneSpaces(title))) {
				equivalentIssues.add(targetIssue);
			}
		}
		return equivalentIssues;
	}
	
	/**
	 * Target exercises with a null reference, id or title are skipped rather than compared.
	 */
	private List<ILPExercise> retrieveExercisesWithReferenceIdAndTitle(String reference, String exerciseId, String title, List<ILPExercise> targetExercises) {
		List<ILPExercise> equivalentExercises = new ArrayList<>();
		for(ILPExercise targetExercise : targetExercises) {
			if(targetExercise.getReference() != null && targetExercise.getReference().equals(reference)) {
				if(targetExercise.getExerciseId() != null && targetExercise.getExerciseId().equals(exerciseId)) {
					if(targetExercise.getTitle() != null && pruneSpaces(targetExercise.getTitle()).equals(pruneSpaces(title))) {
						equivalentExercises.add(targetExercise);
					}
				}
			}
		}
		return equivalentExercises;
	}
	
	private List<ILPExercise> retrieveExercisesWithReferenceAndTitle(String reference, String title, List<ILPExercise> targetExercises) {
		List<ILPExercise> equivalentExercises = new ArrayList<>();
		for(ILPExercise targetExercise : targetExercises) {
			if(targetExercise.getReference() != null && targetExercise.getReference().equals(reference)) {
				if(targetExercise.getTitle() != null && pruneSpaces(targetExercise.getTitle()).equals(pruneSpaces(title))) {
					equivalentExercises.add(targetExercise);
				}
			}
		}
		return equivalentExercises;
	}
	
	/**
	 * The title is compared exactly here, unlike the reference and title step above, which ignores
	 * whitespace.
	 */
	private List<ILPExercise> retrieveExercisesWithIdAndTitle(String exerciseId, String title, List<ILPExercise> targetExercises) {
		List<ILPExercise> equivalentExercises = new ArrayList<>();
		for(ILPExercise targetExercise : targetExercises) {
			if(targetExercise.getExerciseId() != null && targetExercise.getExerciseId().equals(exerciseId)) {
				if(targetExercise.getTitle() != null && targetExercise.getTitle().equals(title)) {
					equivalentExercises.add(targetExercise);
				}
			}
		}
		return equivalentExercises;
	}
	
	/**
	 * Exact title equality; titles differing only in whitespace are already caught by the earlier
	 * steps.
	 */
	private List<ILPExercise> retrieveExercisesWithTitle(String title, List<ILPExercise> targetExercises) {
		List<ILPExercise> equivalentExercises = new ArrayList<>();
		for(ILPExercise targetExercise : targetExercises) {
			if(targetExercise.getTitle() != null && targetExercise.getTitle().equals(title)) {
				equivalentExercises.add(targetExercise);
			}
			
		}
		return equivalentExercises;
	}

	
	/**
	 * A non-blank reference that finds no target topic also falls through to the title, access
	 * path and order check, which requires an exact title and equal order.
	 */
	private List<ILPTopic> retrieveMatchingTopics(ILPTopic sourceTopic, List<ILPTopic> topics) {
		// retrieve a matching topic. this method matches only topics by unique ids
		// retrieve toppic by ILPTopicDef reference
		String reference = sourceTopic.getReference();
		List<ILPTopic> equivalentTopics = retrieveTopicsWithReference(reference, topics);
		if (equivalentTopics == null || equivalentTopics.isEmpty()) {
			return retrieveTopicsWithTitleIdAndOrder(sourceTopic.getTitle(), sourceTopic.getAccessPath(), sourceTopic.getOrder(), topics);
		}
		return equivalentTopics;
	}


	/**
	 * Returns null for a blank reference so the caller falls back; for a non-blank reference it
	 * returns the topics whose reference equals it exactly.
	 */
	private List<ILPTopic> retrieveTopicsWithReference(String reference, List<ILPTopic> targetTopics) {
		// retrieve toppic by ILPTopicDef reference
		if (StringHelper.isBlank(reference)) {
			return null;
		}
		List<ILPTopic> topicsWithReference = new ArrayList<>();
		for(ILPTopic targetTopic : targetTopics) {
			if(topicIdIsEquivalent(targetTopic.getReference(), reference)) {
				topicsWithReference.add(targetTopic);
			}
		}
		return topicsWithReference;
	}
	
	
	/**
	 * All three must agree: access path with null equal to null, exact title, and order via equals
	 * on a non-null target order.
	 */
	private List<ILPTopic> retrieveTopicsWithTitleIdAndOrder(String title, String id, Integer order, List<ILPTopic> targetTopics) {
		List<ILPTopic> topicsWithTitle = new ArrayList<>();
		for(ILPTopic targetTopic : targetTopics) {
			if(topicIdIsEquivalent(targetTopic.getAccessPath(), id)) {
				if(targetTopic.getTitle() != null && targetTopic.getTitle().equals(title)) {
					if(targetTopic.getOrder() != null && targetTopic.getOrder().equals(order)) {
						topicsWithTitle.add(targetTopic);
					}
				}
			}
		}
		return topicsWithTitle;
	}
	
	
	/**
	 * The access path must match by topicIdIsEquivalent and the title must match ignoring
	 * whitespace; the order is not checked.
	 */
	private List<ILPTopic> retrieveTopicsWithTitleAndId(String title, String id, List<ILPTopic> targetTopics) {
		List<ILPTopic> topicsWithTitle = new ArrayList<>();
		for(ILPTopic targetTopic : targetTopics) {
			if(topicIdIsEquivalent(targetTopic.getAccessPath(), id)) {
				if(targetTopic.getTitle() != null && pruneSpaces(targetTopic.getTitle()).equals(pruneSpaces(title))) {
					topicsWithTitle.add(targetTopic);
				}
			}
		}
		return topicsWithTitle;
	}
	
	
	private List<ILPTopic> retrieveTopicsWithTitle(String title, List<ILPTopic> targetTopics) {
		List<ILPTopic> topicsWithTitle = new ArrayList<>();
		for(ILPTopic targetTopic : targetTopics) {
			if(targetTopic.getTitle() != null && pruneSpaces(targetTopic.getTitle()).equals(pruneSpaces(title))) {
				topicsWithTitle.add(targetTopic);
			}
		}
		return topicsWithTitle;
	}
	

	/**
	 * Two nulls are equal, one null is unequal to anything, and otherwise String.equals decides,
	 * so "a" against null is false and null against null is true.
	 */
	private boolean topicIdIsEquivalent(String targetTopicId, String sourceTopicId) {
		if(targetTopicId == null) {
			if(sourceTopicId == null) {
				return true;
			}
			return false;
		}
		if(sourceTopicId == null) {
			if(targetTopicId == null) {
				return true;
			}
			return false;
		}
		return targetTopicId.equals(sourceTopicId);
	}
	
	/**
	 * Used by every title comparison that should ignore spacing, so changing it changes which
	 * issues, topics and exercises count as matches.
	 */
	private String pruneSpaces(String string) {
		return StringHelper.removeAllWhitespaceAndNewlines(string);
	}


	/**
	 * Returns everything appended since this instance was created, across all generate calls.
	 */
	public String getHtmlResponse() {
		return HTMLResponseBuilder.toString();
	}

	
	public Boolean getCreateTemplate() {
		return createTemplate;
	}


	/**
	 * Takes a Boolean; leaving it null makes the helpers that test it fail when they unbox the
	 * value.
	 */
	public void setCreateTemplate(Boolean createTemplate) {
		this.createTemplate = createTemplate;
	}
}
