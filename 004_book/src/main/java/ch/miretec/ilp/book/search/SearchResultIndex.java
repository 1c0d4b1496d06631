/*
 * Turns a flat list of search hits into the lists a search view shows. indexResults groups hits by
 * normalized text, in order of growing Levenshtein distance. indexResultsByPk then takes the group
 * whose key equals the criteria label and files it under the primary key of the owning topic or
 * exercise. buildTopicList and buildExerciseList walk the repository's issues and mix issues,
 * classifications, topics or exercises and their hits into one list, using that key map to choose
 * what stays. The single criteria field holds one filter kind at a time, so callers must set
 * criteria before indexing by key.
 */
package ch.miretec.ilp.book.search;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPClassification.ClassificationType;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.search.SearchResult.SearchResultLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SearchResultIndex {

	private static ILogger logger = ILPLogManager.getLogger(SearchResultIndex.class);

	/**
	 * Insertion-ordered: each key sits at the position of its closest hit. For example, hits "foo"
	 * 0.1, "bar" 0.3 and "foo" 0.5 give keys foo then bar, with foo holding [0.1, 0.5].
	 */
	private Map<String, List<SearchResult>> resultsByNormalizedText;

	private Map<Integer, List<SearchResult>> resultsByPk;

	private BaseSearchFilter criteria;

	private Map<String, List<ILPClassification>> classificationsByKey = new HashMap<>();

	private Map<ILPIssueDef, List<ILPClassification>> aspectClassifications = new HashMap<>();

	private Map<ILPIssueDef, List<ILPClassification>> filterClassifications = new HashMap<>();

	private List<ILPClassification> courseClassifications;

	public void indexResults(List<SearchResult> results) {
		resultsByNormalizedText = new LinkedHashMap<>();

		// Sorting a copy leaves the caller's list in its original order.
		List<SearchResult> sortedResults = new ArrayList<>(results);
		// Ascending distance; getDistance recomputes Levenshtein on every comparison.
		// Collections.sort is stable, so hits with equal distance keep their input order.
		Collections.sort(sortedResults, new Comparator<SearchResult>() {

			public int compareDistances(SearchResult o1, SearchResult o2) {
				float d1 = o1.getDistance();
				float d2 = o2.getDistance();
				return Float.compare(d1, d2);
			}

			@Override
			public int compare(SearchResult r1, SearchResult r2) {
				return compareDistances(r1, r2);
			}

		});

		for (SearchResult res : sortedResults) {
			String normalizedText = res.getNormalizedText();
			if (resultsByNormalizedText.containsKey(normalizedText)) {
				resultsByNormalizedText.get(normalizedText).add(res);
			} else {
				List<SearchResult> list = new ArrayList<>();
				list.add(res);
				resultsByNormalizedText.put(normalizedText, list);
			}
		}
	}

	public List<String> getNormalizedTexts() {
		if (resultsByNormalizedText != null) {
			// A copy, so callers cannot change the map's keys; it is empty before indexResults and
			// after clearResults.
			return new ArrayList<>(resultsByNormalizedText.keySet());
		} else {
			return new ArrayList<>();
		}
	}

	public void indexResultsByPk() {
		// The map is reset even on the early returns below, so the has* checks then answer false
		// rather than reading stale entries.
		resultsByPk = new HashMap<>();
		// Needs criteria to be non-null already; one of the criteria getters must have run before
		// this.
		if (StringUtils.isEmpty(criteria.getLabel())) {
			return;
		}
		if (resultsByNormalizedText == null) {
			return;
		}

		List<SearchResult> list = resultsByNormalizedText.get(criteria.getLabel());
		if (list == null) {
			logger.info(new StringBuilder().append("No search results found for selected word: ").append(criteria.getLabel()).toString());
			return;
		}
		for (SearchResult res : list) {
			// Only topic, exercise and answer hits are filed; note hits and undefined locations
			// are dropped here.
			if (res.getLocation() == SearchResultLocation.SearchResultLocationTopicText) {
				addResultByPk(res, res.getPrimaryKey());
			}
			if (res.getLocation() == SearchResultLocation.SearchResultLocationExerciseText) {
				addResultByPk(res, res.getPrimaryKey());
			}
			// Answer hits are keyed by their exercise's pk, so they appear under that exercise in
			// buildExerciseList.
			if (res.getLocation() == SearchResultLocation.SearchResultLocationAnswerSharedText
					|| res.getLocation() == SearchResultLocation.SearchResultLocationAnswerUserText) {
				ILPAnswer answer = (ILPAnswer) res.getModel();
				addResultByPk(res, answer.getQuestion().getExercise().getPk());
			}
		}
	}

	/**
	 * Builds the list in this order: issue header (whole-course mode only), then category,
	 * exercise, that exercise's hits, and its children depth-first. A final pass drops exercises
	 * that fail the name search or filter, but headers, categories and hits stay. If an exception
	 * occurs, the part built so far is returned.
	 */
	public List<Object> buildExerciseList(ILPIssueDef issue) {
		List<Object> items = new ArrayList<>();
		boolean wholeCourse = getExerciseCriteria().isEnabled();
		boolean hasName = getExerciseCriteria().hasName();
		// The same sort field name goes to the category query and the plain exercise query, so
		// both orders match.
		String exerciseCategoryField = ILPExercise.sortFieldForIssue_exerciseGroup(issue, getExerciseCriteria().getExerciseGroup());
		ExerciseGroup selectedExGroup = getExerciseCriteria().getExerciseGroup();
		try {
			List<ILPIssueDef> allIssues = new ArrayList<>();
			if (wholeCourse) {
				allIssues.addAll(BookRepository.getInstance().getOrderedIssuesByCourseId(issue.getCourse().getCourseId(),
						issue.getCourse().getReference()));
			} else {
				allIssues.add(issue);
			}
			List<ILPIssueDef> selectedIssues;
			// A name search picks issues through this index's hits; otherwise the exercise filter
			// picks them.
			if (hasName) {
				selectedIssues = BookRepository.getInstance().selectIssuesBySearch(allIssues, this);
			} else {
				selectedIssues = BookRepository.getInstance().selectIssuesByFilter(allIssues, getExerciseCriteria());
			}
			ILPClassification catClassification = null;
			for (ILPIssueDef task : selectedIssues) {
				if (wholeCourse) {
					items.add(task);
				}
				List<ILPClassification> selectedCategories;
				// The candidate categories come from the registry's current course or issue, not
				// from task; task narrows them only in the selectClassifications calls.
				if (wholeCourse) {
					selectedCategories = BookRepository.getInstance().findExerciseClassificationsOfCourse(ClassificationType.CLASSIFICATION_TYPE_EXERCISE_CATEGORY, ILPBookRegistry.instance().getCurrentCourse(),
							selectedExGroup);
				} else {
					selectedCategories = BookRepository.getInstance().findExerciseClassificationsOfIssue(ClassificationType.CLASSIFICATION_TYPE_EXERCISE_CATEGORY, ILPBookRegistry.instance().getCurrentIssue(), selectedExGroup);
				}
				if (selectedCategories.size() > 0) {
					List<ILPClassification> categories;
					if (hasName) {
						categories = BookRepository.getInstance().selectClassificationsBySearch(selectedCategories, this, task);
					} else {
						categories = BookRepository.getInstance().selectClassificationsByFilter(selectedCategories, getExerciseCriteria(), selectedExGroup, task);
					}
					for (ILPClassification cat : categories) {
						items.add(cat);
						catClassification = cat;
						for (ILPExercise ex : catClassification.getRelatedExercises(ILPExercise.sqlFieldForName(exerciseCategoryField), selectedExGroup, task)) {
							items.add(ex);
							if (hasResultsForExercise(ex)) {
								items.addAll(getResultsForExercise(ex));
							}
							addChildExercises(ex, items, hasName);
						}
					}
				} else {
					List<ILPExercise> exercises = BookRepository.getInstance().getExercisesForIssue(task, selectedExGroup, null, exerciseCategoryField);
					for (ILPExercise ex : exercises) {
						items.add(ex);
						if (hasResultsForExercise(ex)) {
							items.addAll(getResultsForExercise(ex));
						}
						addChildExercises(ex, items, hasName);
					}
				}
			}
			// Filtering runs after the whole list is built because child exercises are added
			// unconditionally above. The iterator's remove avoids a
			// ConcurrentModificationException.
			final Iterator<Object> each = items.iterator();
			while (each.hasNext()) {
				Object item = each.next();
				if (!(item instanceof ILPExercise)) {
					continue;
				}
				boolean matched = true;
				ILPExercise exercise = (ILPExercise) item;
				if (hasName) {
					matched = hasResultsForExercise(exercise);
				} else {
					matched = BookRepository.getInstance().matchesFilter(exercise, getExerciseCriteria());
				}
				if (!matched) {
					each.remove();
				}
			}
			return items;
		} catch (Exception e) {
			logger.error("Could not build exercise list with search items: ", e);
			return items;
		}
	}

	/**
	 * Pre-order recursion: each child comes right after its parent's hits, followed by the child's
	 * own subtree.
	 */
	private void addChildExercises(ILPExercise exercise, List<Object> items, boolean hasName) {
		for (ILPExercise ex : exercise.getChildren()) {
			items.add(ex);
			if (hasResultsForExercise(ex)) {
				items.addAll(getResultsForExercise(ex));
			}
			addChildExercises(ex, items, hasName);
		}
	}

	/**
	 * Issue headers appear only when the whole course is searched. A header is added when its
	 * issue has filtered topics and removed again if none of those topics is kept.
	 */
	public List<Object> buildTopicList(ILPIssueDef issue) {
		List<Object> items = new ArrayList<>();
		try {
			final boolean wholeCourse = getTopicCriteria().isEnabled();
			List<ILPIssueDef> allIssues = new ArrayList<>();
			if (wholeCourse) {
				allIssues.addAll(BookRepository.getInstance().getOrderedIssuesByCourseId(issue.getCourse().getCourseId(),
						issue.getCourse().getReference()));
			} else {
				allIssues.add(issue);
			}
			for (ILPIssueDef task : allIssues) {
				List<ILPTopic> topics = BookRepository.getInstance().getFilteredTopics(task, getTopicCriteria());
				if (wholeCourse && !topics.isEmpty()) {
					items.add(task);
				}
				boolean nothingFound = true;
				for (ILPTopic topic : topics) {
					// With both name and label set, only topics with indexed hits are kept, each
					// followed by its hits. Otherwise every filtered topic is listed without hits.
					if (getTopicCriteria().hasName() && getTopicCriteria().hasLabel()) {
						if (hasResultsForTopic(topic)) {
							items.add(topic);
							items.addAll(getResultsForTopic(topic));
							nothingFound = false;
						}
					} else {
						items.add(topic);
						nothingFound = false;
					}
				}
				if (nothingFound) {
					// Without whole-course mode the task was never added, so this remove changes
					// nothing.
					items.remove(task);
				}
			}
			return items;
		} catch (Exception e) {
			logger.error("Could not build topic list with search items: ", e);
			return items;
		}
	}

	/**
	 * Despite the parameter name, this receives exercise pks too.
	 */
	private void addResultByPk(SearchResult res, Integer topicPk) {
		if (resultsByPk.containsKey(topicPk)) {
			resultsByPk.get(topicPk).add(res);
		} else {
			List<SearchResult> list = new ArrayList<>();
			list.add(res);
			resultsByPk.put(topicPk, list);
		}
	}

	public List<SearchResult> getResultsForTopic(ILPTopic topic) {
		// Returns null when the topic has no hits. It needs indexResultsByPk to have run,
		// otherwise resultsByPk is null.
		return resultsByPk.get(topic.getPk());
	}

	public List<SearchResult> getResultsForExercise(ILPExercise ex) {
		return resultsByPk.get(ex.getPk());
	}

	public boolean hasResultsForTopic(ILPTopic topic) {
		if (resultsByPk != null) {
			return resultsByPk.containsKey(topic.getPk());
		} else {
			return false;
		}
	}

	/**
	 * Same lookup as getResultsForExercise.
	 */
	public List<SearchResult> findResultsForExercise(ILPExercise ex) {
		return resultsByPk.get(ex.getPk());
	}

	public boolean hasResultsForExercise(ILPExercise ex) {
		if (resultsByPk != null) {
			return resultsByPk.containsKey(ex.getPk());
		} else {
			return false;
		}
	}

	public Map<Integer, List<SearchResult>> getResultsByPk() {
		return resultsByPk;
	}

	public List<ILPClassification> getClassifications(ILPIssueDef issue, ClassificationType type) {
		// Cache key is issue pk, type code and exercise group joined by underscores, so a change
		// of group queries again.
		String cacheKey = new StringBuilder().append(issue.getPk()).append("_").append(type.getCode()).append("_")
				.append(getExerciseCriteria().getExerciseGroup()).toString();
		if (classificationsByKey.containsKey(cacheKey)) {
			return classificationsByKey.get(cacheKey);
		} else {
			List<ILPClassification> classifications;
			try {
				classifications = BookRepository.getInstance().findExerciseClassificationsOfIssue(type, issue, getExerciseCriteria().getExerciseGroup());
				classificationsByKey.put(cacheKey, classifications);
			} catch (MigrationException e) {
				// Nothing is cached on failure, so the result is null and the next call retries
				// the query.
				logger.error(new StringBuilder().append("Could not build classification list for issue: ").append(issue).toString(), e);
			}
		}
		return classificationsByKey.get(cacheKey);
	}

	public List<ILPClassification> getCourseClassifications(ILPCourseDef course, ClassificationType type) {
		try {
			// Not cached: it queries every time. On failure it returns whatever the shared field
			// held from the previous call.
			courseClassifications = BookRepository.getInstance().findExerciseClassificationsOfCourse(type, course, getExerciseCriteria().getExerciseGroup());
		} catch (Exception e) {
			logger.error(new StringBuilder().append("Could not build classification list for course: ").append(course).toString(), e);
		}
		return courseClassifications;
	}

	public boolean hasCourseClassifications(ILPCourseDef course, ClassificationType type) {
		return !getCourseClassifications(course, type).isEmpty();
	}

	/**
	 * Cached per issue for the lifetime of this index; the map lookup relies on ILPIssueDef's
	 * equals and hashCode.
	 */
	public List<ILPClassification> getAspectClassifications(ILPIssueDef issue) {
		if (aspectClassifications.containsKey(issue)) {
			return aspectClassifications.get(issue);
		} else {
			List<ILPClassification> classifications;
			try {
				// On MigrationException nothing is stored, so null is returned and the next call
				// queries again.
				classifications = BookRepository.getInstance().findTopicClassificationsOfIssue(ClassificationType.CLASSIFICATION_TYPE_ASPECT, issue);
				aspectClassifications.put(issue, classifications);
			} catch (MigrationException e) {
				logger.error(new StringBuilder().append("Could not build topic classification list for issue: ").append(issue).toString(), e);
			}
		}
		return aspectClassifications.get(issue);
	}

	public List<ILPClassification> getFilterClassifications(ILPIssueDef issue) {
		if (filterClassifications.containsKey(issue)) {
			return filterClassifications.get(issue);
		} else {
			List<ILPClassification> classifications;
			try {
				// Same caching scheme as the aspect lookup, but for the second filter
				// classification type.
				classifications = BookRepository.getInstance().findTopicClassificationsOfIssue(ClassificationType.CLASSIFICATION_TYPE_ASPECT_FILTER_2, issue);
				filterClassifications.put(issue, classifications);
			} catch (MigrationException e) {
				logger.error(new StringBuilder().append("Could not build topic classification list for issue: ").append(issue).toString(), e);
			}
		}
		return filterClassifications.get(issue);
	}

	public List<ILPClassification> findCourseClassifications(ILPCourseDef course, ClassificationType type) {
		try {
			// Writes the same field as getCourseClassifications, so the two calls overwrite each
			// other's result.
			courseClassifications = BookRepository.getInstance().findTopicClassificationsOfCourses(type, Arrays.asList(course), null);
		} catch (Exception e) {
			logger.error(new StringBuilder().append("Could not build topic classification list for course: ").append(course).toString(), e);
		}
		return courseClassifications;
	}

	public boolean hasFoundCourseClassifications(ILPCourseDef course, ClassificationType type) {
		return !findCourseClassifications(course, type).isEmpty();
	}

	public TopicSearchFilter getTopicCriteria() {
		// If criteria currently holds another filter kind, it is replaced by a fresh topic filter
		// and the earlier label and name are lost.
		if (criteria != null && criteria instanceof TopicSearchFilter) {
			return (TopicSearchFilter) criteria;
		} else {
			criteria = new TopicSearchFilter();
		}
		return (TopicSearchFilter) criteria;
	}

	public ExerciseSearchFilter getExerciseCriteria() {
		if (criteria != null && criteria instanceof ExerciseSearchFilter) {
			return (ExerciseSearchFilter) criteria;
		} else {
			criteria = new ExerciseSearchFilter();
		}
		return (ExerciseSearchFilter) criteria;
	}

	public boolean isSecondaryCriteria() {
		// Pure check: unlike getSecondaryCriteria it never replaces criteria.
		if (criteria != null && criteria instanceof DefaultSearchFilter) {
			return true;
		}
		return false;
	}

	public DefaultSearchFilter getSecondaryCriteria() {
		if (criteria != null && criteria instanceof DefaultSearchFilter) {
			return (DefaultSearchFilter) criteria;
		} else {
			criteria = new DefaultSearchFilter();
		}
		return (DefaultSearchFilter) criteria;
	}

	/**
	 * Builds an enabled topic filter from the default filter's name and label. Calling this while
	 * criteria holds another kind replaces criteria first, so the copied values come from a fresh
	 * filter.
	 */
	public TopicSearchFilter copyTopicCriteria() {
		TopicSearchFilter filter = new TopicSearchFilter();
		filter.setEnabled(true);
		filter.setName(getSecondaryCriteria().getName());
		filter.setLabel(getSecondaryCriteria().getLabel());
		return filter;
	}

	/**
	 * Exercise counterpart of copyTopicCriteria, with the same replacement effect on criteria.
	 */
	public ExerciseSearchFilter copyExerciseCriteria() {
		ExerciseSearchFilter filter = new ExerciseSearchFilter();
		filter.setEnabled(true);
		filter.setName(getSecondaryCriteria().getName());
		filter.setLabel(getSecondaryCriteria().getLabel());
		return filter;
	}

	public BaseSearchFilter getCriteria() {
		return criteria;
	}

	public void clearCriteria() {
		criteria = null;
	}

	public void clearResults() {
		// Only the text grouping is cleared; resultsByPk stays until the next indexResultsByPk.
		resultsByNormalizedText = null;
	}
}
