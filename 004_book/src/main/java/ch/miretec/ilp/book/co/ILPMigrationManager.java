/*
 * Maps issues, topics and exercises from an older edition of a course product into a newer target
 * course product, using XML mapping files found in a directory for each target course. A single
 * shared instance loads these files on demand into mappingCache, keyed by target course product.
 * Each file is recorded in loadedMappingFiles under a key made of its path and modification date,
 * so a changed file is read again. Each public determine method loads the mappings for the target,
 * picks the elements whose source and target match, and asks them to translate the item; it
 * returns the source item when no translation is found. getMigratableCoursesTo lists the source
 * courses that qualify, and prepareFleetingCourseMigration installs and synchronizes a source
 * course before any migration runs.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.syn.EmptySynchListener;
import ch.miretec.ilp.book.syn.SyncManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class ILPMigrationManager {

	private static ILogger logger = ILPLogManager.getLogger(ILPMigrationManager.class);

	/**
	 * Created eagerly when the class loads; the constructor is private, so instance() is the only
	 * way to reach it.
	 */
	private static ILPMigrationManager instance = new ILPMigrationManager();

	/**
	 * The key is the target course product parsed from each file. Because MappingElement equality
	 * covers only the source and target pair, each set holds at most one element per source
	 * course.
	 */
	private Map<ILPCourseProduct, Set<MappingElement>> mappingCache = new HashMap<ILPCourseProduct, Set<MappingElement>>();

	/**
	 * Holds keys built by buildMappingFileKey. A file whose modification date changes gets a new
	 * key, so it counts as not loaded and is parsed again.
	 */
	private Set<String> loadedMappingFiles = new HashSet<String>();

	/**
	 * Links one parsed mapping document with the course products it maps from and to, and with the
	 * file it came from.
	 */
	private class MappingElement {
		private ILPCourseProduct targetCourse;
		private ILPCourseProduct sourceCourse;
		private XmlDocument document;
		private File mappingFile;

		/**
		 * Leaves out document and mappingFile, so two files mapping the same source to the same
		 * target hash and compare as equal.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// The outer instance is part of the hash because this is an inner class; all elements
			// share the single manager, so it does not tell them apart.
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ((sourceCourse == null) ? 0 : sourceCourse.hashCode());
			result = prime * result + ((targetCourse == null) ? 0 : targetCourse.hashCode());
			return result;
		}

		/**
		 * Matches hashCode: same outer instance, plus a null-safe comparison of sourceCourse and
		 * targetCourse.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			MappingElement other = (MappingElement) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (sourceCourse == null) {
				if (other.sourceCourse != null)
					return false;
			}
			else if (!sourceCourse.equals(other.sourceCourse))
				return false;
			if (targetCourse == null) {
				if (other.targetCourse != null)
					return false;
			}
			else if (!targetCourse.equals(other.targetCourse))
				return false;
			return true;
		}

		private ILPMigrationManager getOuterType() {
			return ILPMigrationManager.this;
		}
	}

	public static ILPMigrationManager instance() {
		return instance;
	}

	private ILPMigrationManager() {
		;
	}

	/**
	 * Returns an empty list when the target is null or has no cached mappings; otherwise returns
	 * the qualifying source courses sorted by ascending edition.
	 */
	public List<ILPCourseProduct> getMigratableCoursesTo(ILPCourseProduct targetCourse) {
		List<ILPCourseProduct> retCourses = new ArrayList<ILPCourseProduct>();
		if (targetCourse == null) {
			return retCourses;
		}
		// Loading first means that mapping files added to the directory since the last call are in
		// the cache before it is read.
		loadMigrationMappingsForCourse(targetCourse);
		Set<MappingElement> mappingElements = mappingCache.get(targetCourse);
		if (mappingElements == null) {
			return retCourses; // empty list here
		}
		for (MappingElement mappingElement : mappingElements) {
			ILPCourseProduct sourceCourse = mappingElement.sourceCourse;
			// loadMappingFile caches an element only after it has set both courses, so this skip
			// only matters for elements missing a source.
			if (sourceCourse == null) {
				logger.warn("Invalid mapping element, sourceCourse is null: " + mappingElement);
				continue;
			}
			if (isCourseMigratableTo(sourceCourse, targetCourse)) {
				retCourses.add(sourceCourse);
			}
		}
		// Subtracting editions orders by ascending edition. For example, editions 5 and 2 give 5 -
		// 2 = 3, which is positive, so 2 comes first.
		Collections.sort(retCourses, new Comparator<ILPCourseProduct>() {
			@Override
			public int compare(ILPCourseProduct first, ILPCourseProduct second) {
				return first.getEdition() - second.getEdition();
			}
		});
		return retCourses;
	}

	/**
	 * Drops the cached set for this target and removes each of its files' keys from
	 * loadedMappingFiles, so the next load parses those files again.
	 */
	public void removeMappingsForTargetCourse(ILPCourseProduct targetCourseProduct) {
		Set<MappingElement> mappingElements = mappingCache.get(targetCourseProduct);
		if (mappingElements == null) {
			return;
		}
		for (MappingElement mappingElement : mappingElements) {
			// Every element in the set was stored under its own targetCourse, so each pass removes
			// the same map entry; the loop keeps working on the set reference it already holds.
			mappingCache.remove(mappingElement.targetCourse);
			// The key is rebuilt from the file's current modification date. It matches the stored
			// key only if the file is unchanged since it was loaded.
			String mappingFileKey = buildMappingFileKey(mappingElement.mappingFile);
			loadedMappingFiles.remove(mappingFileKey);
		}
	}

	/**
	 * The checks run in order: an identical course is rejected, then a non-lower edition, then
	 * cloud data accepts before installation is checked, then an installed course needs sync data.
	 * Example: source edition 2 with cloud data against target edition 3 gives true, even if the
	 * source course is not installed.
	 */
	private boolean isCourseMigratableTo(ILPCourseProduct sourceCourse, ILPCourseProduct targetCourse) {
		if (sourceCourse.equals(targetCourse)) {
			return false; // if source course equals targetCourse, not migratable
		}
		// Equal editions are rejected too: for example, 3 against 3 returns false.
		if (sourceCourse.getEdition() >= targetCourse.getEdition()) {
			return false; // must be lower edition than targetCourse
		}
		if (sourceCourse.getHasCloudData()) {
			return true;
		}
		if (sourceCourse.getCourse() == null) {
			return false; // course not installed, so cannot be migrated
		}
		if (sourceCourse.getCourse().hasSyncData()) {
			return true;
		}
		return false; // course not online migratable
	}

	private String mappingsDirForCourse(ILPCourseProduct targetCourse) {
		return ILPBookSettingsHelper.instance().mappingsDirForCourse(targetCourse);
	}

	/**
	 * Adds files to the cache but never removes cached entries. Already loaded files are skipped
	 * by key, so repeated calls are cheap once everything is loaded.
	 */
	private void loadMigrationMappingsForCourse(ILPCourseProduct targetCourse) {
		File mappingBundleDir = new File(mappingsDirForCourse(targetCourse));
		// The filter tests only that the name ends in "xml", with no dot required.
		File[] mappingFiles = mappingBundleDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith("xml");
			}
		});
		// listFiles returns null when the directory is missing or cannot be read; that case and an
		// empty directory both mean nothing to load.
		if (mappingFiles == null || mappingFiles.length == 0) {
			return;
		}
		for (File mappingFile : mappingFiles) {
			if (isMappingFileLoaded(mappingFile)) {
				continue; // already loaded
			}
			loadMappingFile(mappingFile);
		}
	}

	private boolean isMappingFileLoaded(File mappingFile) {
		String mappingFileKey = buildMappingFileKey(mappingFile);
		return loadedMappingFiles.contains(mappingFileKey);
	}

	/**
	 * Joins the absolute path and the Date's string form. Date.toString has second resolution, so
	 * two changes within the same second give the same key.
	 */
	private String buildMappingFileKey(File mappingFile) {
		Date mFileDate = FileHelper.getFileModificationDate(mappingFile.getAbsolutePath());
		return mappingFile.getAbsolutePath() + "_" + mFileDate;
	}

	/**
	 * Parses the file, honors the delete flag, resolves both course products, then registers the
	 * element. Any exception is logged through Helper and leaves the file unregistered, so the
	 * next load tries it again.
	 */
	private void loadMappingFile(File mappingFile) {
		try {
			logger.info("Loading mapping file: " + mappingFile.getName());
			String mappingFileKey = buildMappingFileKey(mappingFile);
			MappingElement mappingElement = new MappingElement();
			DESEncrypter encryptor = AppDirectories.getDESEncrypter();

			XmlDocument mappingDocument;
			try {
				// The first attempt uses the application's encryptor from AppDirectories.
				mappingDocument = XmlDocument.parseFile(mappingFile, false, encryptor);
			}
			catch (Exception e) {
				logger.warn("Mapping file cannot be parsed, trying without encryption: " + mappingFile + ". Reason: " + e);
				// cannot read encryted file, so might be non encrypted
				mappingDocument = XmlDocument.parseFile(mappingFile, false, null);
				try {
					// Any failure of the encrypt call is swallowed, so a plain file that parsed
					// still loads.
					encryptor.encrypt(mappingFile); // ignore erros, might fail if all
																					// already encrypted
				}
				catch (Exception e2) {
					// ignore
				}
			}

			// The root attribute "delete" defaults to false. When it is true, the file is removed
			// from disk and nothing is cached, though elements cached earlier from this file stay
			// in mappingCache.
			boolean delete = mappingDocument.getRoot().getBooleanAttribute("delete", false);
			if (delete) {
				logger.info("Deleting mappingFile: " + mappingFile);
				FileUtils.deleteQuietly(mappingFile);
				loadedMappingFiles.remove(mappingFileKey);
				return;
			}
			// Each course element must occur exactly once anywhere in the document; otherwise
			// parseCourseOnDocument_elementName returns null.
			ILPCourseProduct targetCourseProduct = parseCourseOnDocument_elementName(mappingDocument, "//targetCourse");
			ILPCourseProduct sourceClourseProduct = parseCourseOnDocument_elementName(mappingDocument,
					"//sourceCourse");

			// The key is not recorded in this case, so the file is parsed again on every later
			// load until both products resolve.
			if (sourceClourseProduct == null || targetCourseProduct == null) {
				logger.warn("Source course product: " + sourceClourseProduct + ", or target course product: "
						+ targetCourseProduct + " not loaded, might not have a license. Aborting mapping file detection");
				return;
			}

			mappingElement.document = mappingDocument;
			mappingElement.targetCourse = targetCourseProduct;
			mappingElement.sourceCourse = sourceClourseProduct;
			mappingElement.mappingFile = mappingFile;

			// The key is recorded only after both products resolved, just before the element is
			// cached.
			loadedMappingFiles.add(mappingFileKey);
			Set<MappingElement> _mappingElements = mappingCache.get(targetCourseProduct);
			if (_mappingElements == null) {
				_mappingElements = new HashSet<MappingElement>();
				mappingCache.put(targetCourseProduct, _mappingElements);
			}
			// contains uses the source and target pair. A second file for an already cached pair
			// is not added, even though its key is now recorded as loaded.
			if (!_mappingElements.contains(mappingElement)) {
				_mappingElements.add(mappingElement);
			}
		}
		catch (Exception e) {
			Helper.logActionText_withException("Could not load mapping file: " + mappingFile, e);
		}
	}

	/**
	 * Reads the courseId and reference attributes of the single matching element and looks up the
	 * product in BookRepository. The edition attribute only triggers a warning: with edition="2"
	 * on a product of edition 3, the warning is logged and that product is still returned.
	 */
	private ILPCourseProduct parseCourseOnDocument_elementName(XmlDocument mappingDocument, String elementName) {
		// <targetCourse>
		// <courseId>mekrate</courseId>
		// <reference>V2</reference>
		// </targetCourse>
		ILPCourseProduct courseProduct = null;
		List<XmlElement> elementList = mappingDocument.selectNodesByXPath(elementName);
		// No match and several matches both log an error and return null.
		if (elementList.size() != 1) {
			logger.error("Could not find element with xpath: " + elementName + " in mapping file");
			return courseProduct;
		}
		XmlElement courseElement = elementList.get(0);
		String courseId = courseElement.getAttributeValue("courseId", null);
		String courseReference = courseElement.getAttributeValue("reference", null);
		Integer edition = courseElement.getIntegerAttribute("edition", (Integer) null); // can be null, actual edition is
																															// taken! maybe not wise?
		courseProduct = BookRepository.getInstance().findCourseProductByReference(courseId, courseReference);
		if (courseProduct == null) {
			logger.error("Could not find course with courseId: " + courseId + ", courseReference: " + courseReference);
			return courseProduct;
		}
		if (!courseProduct.getEdition().equals(edition)) {
			// if edition is missing or mismatches, log warning
			logger.warn("Invalid edition specified in mapping file on: " + elementName + ". Specified: " + edition
					+ ", but actually: " + courseProduct.getEdition());
		}
		return courseProduct;
	}

	/**
	 * A null target or null source returns the source unchanged, and so does a source already in
	 * the target course. Otherwise each mapping element for the source's course is tried, and the
	 * first non-null issue is returned.
	 */
	public ILPIssueDef determineIssueForImportIntoCourse(ILPCourseProduct targetCourseProduct,
			ILPIssueDef sourceIssue) {
		if (targetCourseProduct == null) {
			return sourceIssue; // cannot determine mappings, use source
		}
		if (sourceIssue == null) {
			return sourceIssue;
		}
		if (sourceIssue.getCourse().getCourseProduct().equals(targetCourseProduct)) {
			return sourceIssue; // already in target course, no mapping needed
		}
		List<MappingElement> mappingElements = getMappingElementsForTargetCourse_fromSourceCourse(targetCourseProduct,
				sourceIssue.getCourse().getCourseProduct());
		for (MappingElement mappingElement : mappingElements) {
			ILPIssueDef targetIssue = fetchTargetIssueFromSourceIssue_inTargetCourse_usingMappingElement(sourceIssue,
					targetCourseProduct,
					mappingElement);
			if (targetIssue != null) {
				return targetIssue;
			}
		}
		return sourceIssue; // nothing found, return source
	}

	private ILPIssueDef fetchTargetIssueFromSourceIssue_inTargetCourse_usingMappingElement(ILPIssueDef sourceIssue,
			ILPCourseProduct targetCourseProduct, MappingElement mappingElement) {
		try {
			// The XPath already filters by sourceIssueId. The loop keeps the last targetIssueId it
			// finds: two elements with A then B give B, and an element without the attribute
			// leaves the current value.
			String targetIssueId = sourceIssue.getIssueId(); // fallback is same issueId
			List<XmlElement> issueElements = fetchIssueElementsForSourceIssue_document(sourceIssue,
					mappingElement.document);

			for (XmlElement issueElement : issueElements) {
				String sourceIssueId = issueElement.getAttributeValue("sourceIssueId", null);
				if (!sourceIssue.getIssueId().equals(sourceIssueId)) {
					continue;
				}
				targetIssueId = issueElement.getAttributeValue("targetIssueId", targetIssueId);
			}

			// Looks up the issue in the target course by identifier and reference. A null result
			// makes determineIssueForImportIntoCourse try the next element.
			ILPIssueDef targetIssue = BookRepository.getInstance().findIssueById(targetIssueId,
					targetCourseProduct.getCourseIdentifier(), targetCourseProduct.getCourseReference());
			if (targetIssue == null) {
				logger.warn("No target issue found from mappings with issueId: " + sourceIssue.getIssueId());
			}
			return targetIssue;
		}
		catch (Exception e) {
			logger.error("Could not detect targetIssue for sourceIssue: " + sourceIssue, e);
			return sourceIssue;
		}
	}

	/**
	 * Same steps as the issue method, but the course product is reached through the topic's issue.
	 * A null from the fetch, for example for an excluded topic, makes this return the source
	 * topic.
	 */
	public ILPTopic determineTopicForImportIntoCourse(ILPCourseProduct targetCourseProduct, ILPTopic sourceTopic) {
		if (targetCourseProduct == null) {
			return sourceTopic; // cannot determine mappings, use source
		}
		if (sourceTopic == null) {
			return sourceTopic;
		}
		if (sourceTopic.getIssue().getCourse().getCourseProduct().equals(targetCourseProduct)) {
			return sourceTopic; // already in target course, no mapping needed
		}
		List<MappingElement> mappingElements = getMappingElementsForTargetCourse_fromSourceCourse(targetCourseProduct,
				sourceTopic.getIssue().getCourse().getCourseProduct());
		for (MappingElement mappingElement : mappingElements) {
			ILPTopic targetTopic = fetchTargetTopicFromSourceTopic_inTargetCourse_usingMappingElement(sourceTopic,
					targetCourseProduct, mappingElement);
			if (targetTopic != null) {
				return targetTopic;
			}
		}
		return sourceTopic; // nothing found, return source
	}

	/**
	 * Same steps as the topic method, applied to exercises through the exercise's issue.
	 */
	public ILPExercise determineExerciseForImportIntoCourse(ILPCourseProduct targetCourseProduct,
			ILPExercise sourceExercise) {
		if (targetCourseProduct == null) {
			return sourceExercise; // cannot determine mappings, use source
		}
		if (sourceExercise == null) {
			return sourceExercise;
		}
		if (sourceExercise.getIssue().getCourse().getCourseProduct().equals(targetCourseProduct)) {
			return sourceExercise; // already in target course, no mapping needed
		}
		List<MappingElement> mappingElements = getMappingElementsForTargetCourse_fromSourceCourse(targetCourseProduct,
				sourceExercise.getIssue().getCourse().getCourseProduct());
		for (MappingElement mappingElement : mappingElements) {
			ILPExercise targetExercise = fetchTargetExerciseFromSourceExercise_inTargetCourse_usingMappingElement(
					sourceExercise, targetCourseProduct, mappingElement);
			if (targetExercise != null) {
				return targetExercise;
			}
		}
		return sourceExercise; // nothing found, return source
	}

	/**
	 * Reloads the mappings for the target, then filters its cached set by source and target.
	 * Equality covers that pair, so the list holds at most one element.
	 */
	private List<MappingElement> getMappingElementsForTargetCourse_fromSourceCourse(
			ILPCourseProduct targetCourseProduct,
			ILPCourseProduct sourceCourseProduct) {
		loadMigrationMappingsForCourse(targetCourseProduct);
		List<MappingElement> mappingElements4sourceCourse = new ArrayList<MappingElement>();
		Set<MappingElement> mappingElements = mappingCache.get(targetCourseProduct); // what is in cache are
																																								// mapping
																																								// elements for
																																								// target
		if (mappingElements == null) {
			return mappingElements4sourceCourse; // none found
		}
		for (MappingElement mappingElement : mappingElements) {
			if (!mappingElement.sourceCourse.equals(sourceCourseProduct)) {
				continue;
			}
			if (!mappingElement.targetCourse.equals(targetCourseProduct)) {
				continue;
			}
			mappingElements4sourceCourse.add(mappingElement);
		}
		return mappingElements4sourceCourse;
	}

	/**
	 * For each issue element of the source issue: an element with no children applies topicIdShift
	 * to the source access path, while one with children is searched for a topic element by
	 * sourceTopicId, then by sourceTopicTitle. Afterwards the target topic is searched in the
	 * target issue by access path, then order, then title with level, then title alone.
	 */
	private ILPTopic fetchTargetTopicFromSourceTopic_inTargetCourse_usingMappingElement(ILPTopic sourceTopic,
			ILPCourseProduct targetCourseProduct, MappingElement mappingElement) {
		try {
			ILPTopic targetTopic = null;
			String targetIssueId = sourceTopic.getIssue().getIssueId(); // fallback is same issueId
			String targetTopicId = null; // no fallback
			String targetTopicTitle = null; // no fallback
			boolean exclude = false;
			int targetTopicOccurrence = 0;
			Integer targetTopicOrder = null;
			List<XmlElement> issueElements = fetchIssueElementsForSourceIssue_document(sourceTopic.getIssue(),
					mappingElement.document);

			for (XmlElement issueElement : issueElements) {
				// Unlike the issue method, each issue element replaces targetIssueId with its own
				// attribute or null. An element without the attribute therefore leads to the blank
				// check below and a null result.
				targetIssueId = issueElement.getAttributeValue("targetIssueId", null);
				List<XmlElement> topicElements = issueElement.getChildElements();
				if (topicElements.size() == 0) {
					// no topics found for this issue, compute shift if available
					int topicIdShift = 0;
					// Only used when the issue element lists no topics; 0 is passed as the default
					// for a string that does not convert.
					String topicIdShiftStr = issueElement.getAttributeValue("topicIdShift", null);
					if (StringUtils.isNotEmpty(topicIdShiftStr)) {
						topicIdShift = ConverterUtil.convertDecimalStringToInteger_defaultValue(topicIdShiftStr, 0);
					}
					// apply source topicId shift to target topicId
					targetTopicId = applyShift(sourceTopic.getAccessPath(), topicIdShift);
					exclude = issueElement.getBooleanAttribute("exclude", exclude);
				}
				else {
					// find topic by sourceTopicId or fallback to sourceTopicTitle
					List<XmlElement> topicElements4SourceTopic = null;
					if (StringUtils.isNotEmpty(sourceTopic.getAccessPath())) {
						String sourceTopicXPath = String.format("topic[@sourceTopicId='%s']", sourceTopic.getAccessPath());
						topicElements4SourceTopic = issueElement.selectElements(sourceTopicXPath);
					}
					// The title search also runs when the source topic has no access path, not
					// only when the id search finds nothing.
					if (topicElements4SourceTopic == null || topicElements4SourceTopic.size() == 0) {
						String sourceTopicXPath = String.format("topic[@sourceTopicTitle='%s']", sourceTopic.getTitle());
						topicElements4SourceTopic = issueElement.selectElements(sourceTopicXPath);
					}
					XmlElement topicElementFound = null;
					// When neither search matches, topicElementFound stays null, and the line
					// below forces exclude to false.
					if (topicElements4SourceTopic.size() >= 1) {
						// found at least one, now find by first with sourceTopicOrder that matches
						for (XmlElement topicElement4SourceTopic : topicElements4SourceTopic) {
							Integer sourceTopicOrder = topicElement4SourceTopic.getIntegerAttribute("sourceTopicOrder",
									(Integer) null);
							if (sourceTopicOrder == null) {
								continue;
							}
							if (sourceTopicOrder == sourceTopic.getOrder()) {
								topicElementFound = topicElement4SourceTopic;
								break;
							}
						}
						// Warns only when no candidate matched by sourceTopicOrder and there were
						// several; the first candidate is then taken.
						if (topicElementFound == null && topicElements4SourceTopic.size() > 1) {
							logger.warn("More than one topic element is matching the sourceTopic: " + sourceTopic
									+ ". Taking first");
						}
						if (topicElementFound == null) {
							topicElementFound = topicElements4SourceTopic.get(0);
						}
						// targetTopicTitle is read only when the element gives no targetTopicId,
						// so an id always takes precedence over a title.
						targetTopicId = topicElementFound.getAttributeValue("targetTopicId", targetTopicId);
						if (targetTopicId == null) {
							targetTopicTitle = topicElementFound.getAttributeValue("targetTopicTitle", targetTopicTitle);
						}
						// The file counts occurrences from 1 and the code indexes from 0. A
						// missing attribute gives 1 - 1 = 0; targetTopicOccurrence="3" gives index
						// 2.
						targetTopicOccurrence = topicElementFound.getIntegerAttribute("targetTopicOccurrence", 1) - 1; // user starts with
																																													// 1, we with 0
						Integer topicOrder = topicElementFound.getIntegerAttribute("targetTopicOrder", (Integer) null);
						targetTopicOrder = topicOrder;
					}
					exclude = topicElementFound != null ? topicElementFound.getBooleanAttribute("exclude", exclude) : false; // if
																																																 // topic
																																																 // element
																																																 // found
																																																 // for
																																																 // source,
																																																 // take
																																																 // new
																																																 // exclude
																																																 // value(
																																																 // could
																																																 // be
																																																 // true
																																																 // or
																																																 // false,
																																																 // if
																																																 // not
																																																 // found,
																																																 // take
																																																 // false)
				}
				// Stops at the first issue element that produced an id or a title. Without that,
				// later elements would overwrite targetIssueId and exclude.
				if (StringUtils.isNotBlank(targetTopicTitle) || StringUtils.isNotBlank(targetTopicId)) {
					break; // why break here? why not take the first target, but even that is better than source
				}
			}
			// Returning null for an excluded topic makes determineTopicForImportIntoCourse return
			// the source topic.
			if (exclude) {
				return null;
			}
			// When no issue element matched, this still holds the source issue id; it is blank
			// only when the last element processed had no targetIssueId.
			if (StringUtils.isBlank(targetIssueId)) {
				logger.warn("No targetIssueId defined or found with");
				return null;
			}

			// targetIssue may be null here, and it is passed to the repository lookups below as it
			// is.
			ILPIssueDef targetIssue = BookRepository.getInstance().findIssueById(targetIssueId,
					targetCourseProduct.getCourseIdentifier(), targetCourseProduct.getCourseReference());
			// Missing mapped values fall back to the source topic's access path and title, so an
			// unmapped topic is looked up under its own identity.
			if (StringUtils.isEmpty(targetTopicId)) {
				targetTopicId = sourceTopic.getAccessPath();
			}
			if (StringUtils.isEmpty(targetTopicTitle)) {
				targetTopicTitle = sourceTopic.getTitle();
			}

			if (StringUtils.isNotBlank(targetTopicId)) {
				targetTopic = BookRepository.getInstance().findTopicByAccessPath(targetTopicId, targetIssue);
			}
			if (targetTopic == null && targetTopicOrder != null) {
				targetTopic = BookRepository.getInstance().findTopicByOrder(targetTopicOrder, targetIssue);
			}
			if (targetTopic == null && StringUtils.isNotEmpty(targetTopicTitle)) {
				List<ILPTopic> targetTopics = BookRepository.getInstance().findTopicsByTitleAndLevel(targetTopicTitle,
						sourceTopic.getLevel(), targetIssue);
				// The index must be within range. With occurrence index 2 and two matches, nothing
				// is taken from this list.
				if (targetTopics.size() > targetTopicOccurrence) {
					targetTopic = targetTopics.get(targetTopicOccurrence);
				}

				if (targetTopic == null) {
					// only if none found try without level and limit
					targetTopics = BookRepository.getInstance().findTopicsByTitle(targetTopicTitle, targetIssue);
					if (targetTopics.size() > targetTopicOccurrence) {
						targetTopic = targetTopics.get(targetTopicOccurrence);
					}
				}
				// With several matches but an out-of-range occurrence index, the first topic is
				// taken. Example: index 3 with two matches gives the first.
				if (targetTopics.size() > 1) {
					logger.warn("More than one topic found with same title: " + targetTopicTitle + " and level: "
							+ sourceTopic.getLevel() + " for sourceTopic: " + sourceTopic + ". Taking first");
					if (targetTopic == null) {
						targetTopic = targetTopics.get(0);
					}
				}
			}

			if (targetTopic == null && (StringUtils.isNotEmpty(targetTopicTitle) || StringUtils.isNotEmpty(targetTopicId))) {
				// User topics are expected to have no counterpart in the target course, so no
				// warning is logged for them.
				if (sourceTopic.isUserTopic()) {
					; // do nothing, we migrate without user content
				}
				else {
					logger.warn("No topic found with same title: " + targetTopicTitle + " or topicId: " + targetTopicId
							+ " with level " + sourceTopic.getLevel() + " for sourceTopic: " + sourceTopic);
				}
			}
			return targetTopic;
		}
		catch (Exception e) {
			logger.error("Could not detect targetTopic for sourceTopic: " + sourceTopic, e);
			return sourceTopic;
		}
	}

	/**
	 * Handles issue elements like the topic method, using exerciseIdShift and exercise elements
	 * matched by sourceExerciseId or sourceExerciseReference. Group attributes can also reject the
	 * mapping or change the exercise group searched in the target.
	 */
	private ILPExercise fetchTargetExerciseFromSourceExercise_inTargetCourse_usingMappingElement(
			ILPExercise sourceExercise, ILPCourseProduct targetCourseProduct, MappingElement mappingElement) {
		try {
			ILPExercise targetExercise = null;
			String targetIssueId = sourceExercise.getIssue().getIssueId(); // fallback is same issueId
			String targetExerciseId = null; // no fallback, we must find explicitely
			String targetExerciseReference = null; // no fallback, we must find explicitely
			Integer _targetExerciseGroupCode = null;
			Integer _sourceExerciseGroupCode = null;
			Integer _targetExerciseGroupCode4SourceGroup = null;
			ExerciseGroup targetExerciseGroup = sourceExercise.getExerciseGroup(); // fallback is same group(all or
																																						 // free gap or user or
																																						 // exam)
			boolean exclude = false;
			List<XmlElement> issueElements = fetchIssueElementsForSourceIssue_document(sourceExercise.getIssue(),
					mappingElement.document);
			for (XmlElement issueElement : issueElements) {
				// Each issue element replaces targetIssueId with its own attribute or null, as in
				// the topic method.
				targetIssueId = issueElement.getAttributeValue("targetIssueId", null);
				List<XmlElement> exerciseElements = issueElement.getChildElements();
				if (exerciseElements.size() == 0) {
					// no exercises found for this issue, compute shift if available
					int exerciseIdShift = 0;
					String exerciseIdShiftStr = issueElement.getAttributeValue("exerciseIdShift", null);
					if (StringUtils.isNotEmpty(exerciseIdShiftStr)) {
						// get the sourceExerciseId shift
						exerciseIdShift = ConverterUtil.convertDecimalStringToInteger_defaultValue(exerciseIdShiftStr, 0);
					}
					// apply source exerciseId shift to target exerciseId
					targetExerciseId = applyShift(sourceExercise.getExerciseId(), exerciseIdShift);
					// At issue level the group attributes apply to every exercise of the issue
					// that lists no exercises.
					_targetExerciseGroupCode = issueElement.getIntegerAttribute("exerciseGroup", (Integer) null); // use this group if
																																											// specified instead of
																																											// target group
					_sourceExerciseGroupCode = issueElement.getIntegerAttribute("sourceExerciseGroup", (Integer) null); // works only if
																																														// source group
																																														// and target
																																														// group
																																														// set as well
					_targetExerciseGroupCode4SourceGroup = issueElement.getIntegerAttribute("targetExerciseGroup", (Integer) null);
					exclude = issueElement.getBooleanAttribute("exclude", exclude);
				}
				else {
					// find exercise by sourceExerciseId or fallback to sourceExerciseReference
					String sourceExerciseXPath = String.format("exercise[@sourceExerciseId='%s']",
							sourceExercise.getExerciseId());
					List<XmlElement> exerciseElements4SourceExercise = issueElement.selectElements(sourceExerciseXPath);
					if (exerciseElements4SourceExercise.size() == 0) {
						sourceExerciseXPath = String.format("exercise[@sourceExerciseReference='%s']",
								sourceExercise.getReference());
						exerciseElements4SourceExercise = issueElement.selectElements(sourceExerciseXPath);
					}
					XmlElement exerciseElementFound = null;
					// Several matches only log a warning; the first element is used.
					if (exerciseElements4SourceExercise.size() > 1) {
						logger.warn("More than one exercise element is matching the sourceExercise: " + sourceExercise
								+ ". Taking first");
					}
					if (exerciseElements4SourceExercise.size() >= 1) {
						exerciseElementFound = exerciseElements4SourceExercise.get(0);
						// targetExerciseReference is read only when no targetExerciseId is mapped.
						targetExerciseId = exerciseElementFound.getAttributeValue("targetExerciseId", targetExerciseId);
						if (targetExerciseId == null) {
							targetExerciseReference = exerciseElementFound.getAttributeValue("targetExerciseReference",
									targetExerciseReference);
						}
					}
					if (exerciseElementFound != null) {
						_targetExerciseGroupCode = exerciseElementFound.getIntegerAttribute("exerciseGroup", (Integer) null); // use this
																																																 // group
																																																 // if specified
																																																 // instead of
																																																 // target
																																																 // group
						_sourceExerciseGroupCode = exerciseElementFound.getIntegerAttribute("sourceExerciseGroup", (Integer) null); // works
																																																			// only if
																																																			// source
																																																			// group
																																																			// and
																																																			// target
																																																			// group
																																																			// set as
																																																			// well
						_targetExerciseGroupCode4SourceGroup = exerciseElementFound.getIntegerAttribute("targetExerciseGroup",
								(Integer) null);
						exclude = exerciseElementFound.getBooleanAttribute("exclude", exclude);
					}
				}
				// Also stops when a target group is mapped, even without an id, so later elements
				// cannot overwrite that group.
				if (StringUtils.isNotBlank(targetExerciseId) || _targetExerciseGroupCode4SourceGroup != null) {
					break;
				}
			}
			if (exclude) {
				return null;
			}
			// When exerciseGroup is given and differs from the source exercise's group code, the
			// source exercise is returned unchanged.
			if (_targetExerciseGroupCode != null) {
				if (_targetExerciseGroupCode != sourceExercise.getExerciseGroup().getCode()) {
					return sourceExercise; // do not take exercise from other group
				}
			}
			// When sourceExerciseGroup equals the source's group code, the lookups use
			// ExerciseGroup.get(targetExerciseGroup). Example: sourceExerciseGroup=1 and
			// targetExerciseGroup=2 on a group-1 exercise search group 2.
			if (_sourceExerciseGroupCode != null) {
				// otherwise keep target and source group the same
				if (_sourceExerciseGroupCode == sourceExercise.getExerciseGroup().getCode()) {
					targetExerciseGroup = ExerciseGroup.get(_targetExerciseGroupCode4SourceGroup);
				}
			}
			ILPIssueDef targetIssue = BookRepository.getInstance().findIssueById(targetIssueId,
					targetCourseProduct.getCourseIdentifier(), targetCourseProduct.getCourseReference());
			// Unless a target reference was mapped, the id falls back to the source exercise id, so
			// the id lookup below runs and its result replaces the one found by reference.
			if (StringUtils.isEmpty(targetExerciseId) && StringUtils.isEmpty(targetExerciseReference)) {
				targetExerciseId = sourceExercise.getExerciseId();
			}
			if (StringUtils.isEmpty(targetExerciseReference)) {
				targetExerciseReference = sourceExercise.getReference();
			}

			// fallback is same reference i.e defaultValue
			if (targetExercise == null && StringUtils.isNotEmpty(targetExerciseReference)) {
				targetExercise = BookRepository.getInstance().getExerciseByReference(targetExerciseReference,
						targetIssue, targetExerciseGroup);
			}
			if (StringUtils.isNotBlank(targetExerciseId)) {
				targetExercise = BookRepository.getInstance().getExerciseByExerciseId(targetExerciseId, targetIssue,
						targetExerciseGroup);
			}

			// When no exercise was found and either key is non-empty, this logs a warning and
			// returns null, so the caller tries the next mapping element.
			if (targetExercise == null) {
				if (StringUtils.isNotEmpty(targetExerciseReference) || StringUtils.isNotEmpty(targetExerciseId)) {
					logger.warn("No exercise found with same reference: " + targetExerciseReference + " or exerciseId: "
							+ targetExerciseId + " for " + " for sourceExercise: " + sourceExercise);
					return null; // not found, return null
				}
			}
			// A found exercise must have the same exercise type as the source; a different type
			// counts as no match and returns null.
			if (!targetExercise.getExerciseType().equals(sourceExercise.getExerciseType())) {
				logger.warn("Exercise with reference: " + targetExerciseReference + " or exerciseId: " + targetExerciseId
						+ " does not have the same exerciseType(" + targetExercise.getExerciseType()
						+ ") as sourceExercise: " + sourceExercise);
				return null;
			}
			return targetExercise;
		}
		catch (Exception e) {
			// On an exception the source exercise comes back, which ends the caller's loop.
			logger.error("Could not detect targetExercise for sourceExercise: " + sourceExercise, e);
			return sourceExercise;
		}
	}

	/**
	 * Shifts the numeric prefix from StringHelper.extractPrefixInteger and replaces the first
	 * occurrence of that prefix in the id. Example: if the prefix is "12" and shift is -2, "10"
	 * replaces the first "12". With no prefix, the id is returned unchanged.
	 */
	private String applyShift(String sourceExerciseId, int shift) {
		if (StringUtils.isEmpty(sourceExerciseId)) // return null or empty, depending on parameter
		{
			return sourceExerciseId;
		}
		if (shift == 0) {
			return sourceExerciseId; // no shift to apply
		}
		String prefix = StringHelper.extractPrefixInteger(sourceExerciseId);
		if (prefix.length() > 0) {
			int sourceExerciseIdInt = Integer.parseInt(prefix);
			sourceExerciseIdInt += shift;
			return StringHelper.replaceFirstOccurrenceOfString_withString_inString(prefix, "" + sourceExerciseIdInt,
					sourceExerciseId);
		}
		return sourceExerciseId; // return as given, cannot apply shift
	}

	/**
	 * Selects issue elements anywhere in the document whose sourceIssueId equals the issue's id.
	 */
	private List<XmlElement> fetchIssueElementsForSourceIssue_document(ILPIssueDef sourceIssue,
			XmlDocument mappingDocument) {
		String issueXPath = String.format("//issue[@sourceIssueId='%s']", sourceIssue.getIssueId());
		return mappingDocument.selectNodesByXPath(issueXPath);
	}

	/**
	 * Installs the source course when it is missing or its content is not fully loaded, then reads
	 * getCourse again. It returns null when the course is still missing; otherwise it synchronizes
	 * the course before returning it.
	 */
	public ILPCourseDef prepareFleetingCourseMigration(ILPCourseProduct migrateFrom) {
		ILPCourseDef migrateFromCourseDef = migrateFrom.getCourse();
		if (migrateFromCourseDef == null
				|| migrateFromCourseDef.getEProduct().getContentState()
						.intValue() != ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED.getType()) {
			// EmptySynchListener is passed as the listener for the install; the result is checked
			// only through getCourse on the next line.
			migrateFrom.getEProduct().install(new EmptySynchListener());
			migrateFromCourseDef = migrateFrom.getCourse();
			if (migrateFromCourseDef == null) {
				// could not install, report and do nothing
				logger.warn(String.format(Locale.ENGLISH,
						"Could not install migrateFromCourse for fleeting course migration. courseId: %s, courseReference: %s",
						migrateFrom.getCourseIdentifier(), migrateFrom.getCourseReference()));
				return migrateFromCourseDef;
			}
		}
		// before we can run any migration we must synchronize the course
		SyncManager.getInstance().synchronizeCourse(migrateFromCourseDef, true, false);
		return migrateFromCourseDef;
	}
}
