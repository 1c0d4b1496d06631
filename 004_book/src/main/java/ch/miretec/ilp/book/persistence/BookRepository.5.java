package ch.miretec.ilp.book.persistence;

import static ch.miretec.ilp.book.search.TopicSearchFilter.ProcessedFilter.SHOW_TOPIC_PROCESSED_ALL;
import static ch.miretec.ilp.book.search.TopicSearchFilter.ProcessedFilter.SHOW_TOPIC_PROCESSED_READ;
import static ch.miretec.ilp.book.search.TopicSearchFilter.ProcessedFilter.SHOW_TOPIC_PROCESSED_UNREAD;
import static ch.miretec.ilp.book.search.TopicSearchFilter.SharedFilter.SHOW_USER_TOPIC_SHARED_ALL;
import static ch.miretec.ilp.book.search.TopicSearchFilter.SharedFilter.SHOW_USER_TOPIC_SHARED_OWN;
import static ch.miretec.ilp.book.search.TopicSearchFilter.SharedFilter.SHOW_USER_TOPIC_SHARED_RECEIVED;
import static ch.miretec.ilp.book.search.TopicSearchFilter.SharedFilter.SHOW_USER_TOPIC_SHARED_SENT;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPTransientAggregatedNote;
import ch.miretec.ilp.book.mo.SharingModel;
import ch.miretec.ilp.book.search.NoteTreeLoader;
import ch.miretec.ilp.book.search.SearchResultIndex;
import ch.miretec.ilp.book.search.TopicSearchFilter;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class BookRepository {

	static ILogger log = ILPLogManager.getLogger(BookRepository.class);

	private static BookRepository instance = new BookRepository();

	public PersistenceManager database = PersistenceManager.getInstance();

	private List<ILPTopic> findTopicsByTitleLike(String topicTitle, ILPIssueDef issue) throws MigrationException {
		List<ILPTopic> topics = null;
		try {
			SelectArg selectTopicTitle = new SelectArg();
			// A SelectArg binds the title as a parameter, so the caller's wildcards still act as
			// LIKE patterns.
			Where<ILPTopic, Object> where = database.getTopicDao().queryBuilder().orderBy("ZTITLE", true).where().eq("ZISSUE", issue.getPk()).and().like("ZTITLE", selectTopicTitle);
			selectTopicTitle.setValue(topicTitle);
			topics = where.query();
		} catch (SQLException e) {
			String message = ExceptionFormatter.buildMessage("Could not get topics of issue: " + issue.getIssueId() + " like title: " + topicTitle, e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
		return topics;
	}


	/**
	 * Returns the single fuzzy match. When there are several, it returns the one whose title
	 * equals `title` exactly; failing that, it returns the first only if returnFirst is set, and
	 * otherwise null. This throws NullPointerException when title is null or empty, because
	 * findTopicsByFuzzyTitle then returns null.
	 */
	public ILPTopic findTopic(String title, int trim, boolean testFirstOnly, boolean returnFirst, ILPIssueDef issue, ILPCourseDef course) throws MigrationException {
		List<ILPTopic> matches = findTopicsByFuzzyTitle(title, trim, testFirstOnly, issue, course);
		ILPTopic topic = null;
		if (matches.size() == 1) {
			topic = matches.get(0);
		} else if (matches.size() > 1) {
			// several matches: prefer the one with the exact title
			for (ILPTopic match : matches) {
				if (title.equals(match.getTitle())) {
					topic = match;
					break;
				}
			}
			if (topic == null) {
				if (returnFirst) {
					String message = String.format(Locale.ENGLISH, "Found %d matches on title: %s, returning first: %s", matches.size(), title, matches.get(0));
					log.warn(message);
					return matches.get(0);
				}
				String message = String.format(Locale.ENGLISH, "Found %d matches on title: %s, ignoring", matches.size(), title);
				log.warn(message);
			}
		}
		return topic;
	}



	/**
	 * Returns null for a null or empty title, and the list from the last pass otherwise, which may
	 * be empty. A non-null issue limits the search to that issue, and only then is course used.
	 * With testFirstOnly the title is split on single spaces and every word becomes a LIKE prefix.
	 */
	public List<ILPTopic> findTopicsByFuzzyTitle(String title, int trim, boolean testFirstOnly, ILPIssueDef issue, ILPCourseDef course) throws MigrationException {
		if (title == null || title.length() == 0)
			return null;
		String[] words;

		if (testFirstOnly) {
			words = title.split(" ");
		} else {
			words = new String[1];
			words[0] = title;
		}

		int maxLength;

		// A positive trim keeps at least `trim` characters of the shortest word. A zero or
		// negative trim allows -trim chop steps for every word, however short. Short.MAX_VALUE
		// only seeds the minimum search.
		if (trim > 0) {
			maxLength = Short.MAX_VALUE;
			for (String word : words) {
				if (maxLength > word.length()) {
					maxLength = word.length();
				}
			}
			maxLength -= trim;
		} else {
			maxLength = 0 - trim;
		}

		// When trimming would leave nothing, only the untrimmed title is tried. It is then matched
		// as an exact title instead of a prefix pattern.
		if (maxLength < 0) {
			maxLength = 0;
			testFirstOnly = false;
		}

		List<ILPTopic> matches = null;

		// Each pass trims `votes` more characters from the end of every word; the first pass with
		// any hit wins. Example: "Algebra Basics" with testFirstOnly and trim 3 gives maxLength
		// 6-3=3, so the passes are "Algebra% Basics%", "Algebr% Basic%" and so on down to "Alge%
		// Bas%".
		for (int votes = 0; votes <= maxLength; votes++) {
			StringBuilder sb = new StringBuilder(title.length());

			for (String word : words) {
				// Words no longer than `votes` drop out of the pattern completely, so later passes
				// match on fewer words.
				if (word.length() > votes) {

					sb.append(word.substring(0, word.length() - votes));
					if (testFirstOnly) {
						sb.append("% ");
					} else {
						sb.append(" ");
					}
				}
			}

			// This strips only the separator after the last word. In prefix mode the trailing '%'
			// is kept, so the last word also acts as a prefix.
			if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ' ') {
				sb.deleteCharAt(sb.length() - 1);
			}

			if (testFirstOnly)
				if (issue != null) {
					matches = findTopicsStartingWith(sb.toString(), issue);
				} else {
					matches = findTopicsByTitlePrefixInCourse(sb.toString(), course);
				}
			else {
				if (issue != null) {
					matches = findTopicsByExactTitle(sb.toString(), issue);
				} else {
					matches = findTopicsByTitleInCourse(sb.toString(), course);
				}
			}

			// let's get out when we have a result
			if (matches.size() >= 1) {
				break;
			}
		}
		return matches;
	}

	private ILPTopic findTopicFuzzy(String title, int trim, boolean testFirstOnly, ILPIssueDef issueRoot) throws MigrationException {
		String[] words;

		if (testFirstOnly) {
			words = title.split(" ");
		} else {
			words = new String[1];
			words[0] = title;
		}

		int maxLength = 0;

		for (String word : words) {
			maxLength = Math.max(maxLength, word.length());
		}
		// Unlike findTopicsByFuzzyTitle, this bound uses the longest word and subtracts trim
		// directly. With trim above that length the loop never runs and null is returned.
		for (int votes = 0; votes <= (maxLength - trim); votes++) {
			StringBuffer sb = new StringBuffer(title.length());

			for (String word : words) {
				if (word.length() > votes) {

					sb.append(word.substring(0, word.length() - votes));
					if (testFirstOnly) {
						sb.append("% ");
					} else {
						sb.append(" ");
					}
				}
			}
			if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ' ') {
				sb.delete(sb.length() - 1, sb.length());
			}

			List<ILPTopic> matches;
			if (testFirstOnly)
				matches = findTopicsStartingWith(sb.toString(), issueRoot);
			else
				matches = findTopicsByExactTitle(sb.toString(), issueRoot);
			if (matches.size() > 0) {
				if (matches.size() > 1) {
					log.info(String.format(java.util.Locale.ENGLISH, "Found %d matches on title: %s with searchString: %s, returning first: %s", matches.size(), title, sb, matches.get(0).getTitle()));
				}
				// The results are ordered by ZTITLE, so "first" means alphabetically first.
				return matches.get(0);
			}
		}
		return null;
	}

	private List<ILPTopic> findTopicsByTitleInCourse(String title, ILPCourseDef course) throws MigrationException {
		List<ILPTopic> topics = null;
		PersistenceManager persistenceManager = database;
		try {
			QueryBuilder<ILPIssueDef, Object> issueQuBld = issueQueryBuilder(course);
			SelectArg selectTopicTitle = new SelectArg();

			Where<ILPTopic, Object> where = persistenceManager.getTopicDao().queryBuilder().orderBy("ZTITLE", true).where().eq("ZTITLE", selectTopicTitle).and().in("ZISSUE", issueQuBld.query());
			selectTopicTitle.setValue(title);
			topics = where.query();
		} catch (SQLException e) {
			String message = ExceptionFormatter.buildMessage("Could not get topics matching title: " + title + "of course: " + course.getCourseId(), e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
		return topics;
	}

	private List<ILPTopic> findTopicsByTitlePrefixInCourse(String title, ILPCourseDef course) throws MigrationException {
		List<ILPTopic> topics = null;
		PersistenceManager persistenceManager = database;
		try {
			QueryBuilder<ILPIssueDef, Object> issueQuBld = issueQueryBuilder(course);
			SelectArg selectTopicTitle = new SelectArg();

			Where<ILPTopic, Object> where = persistenceManager.getTopicDao().queryBuilder().orderBy("ZTITLE", true).where().like("ZTITLE", selectTopicTitle).and().in("ZISSUE", issueQuBld.query());
			selectTopicTitle.setValue(title + "%");
			topics = where.query();
		} catch (SQLException e) {
			String message = ExceptionFormatter.buildMessage("Could not get topics having title prefix: " + title + "of course: " + course.getCourseId(), e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
		return topics;
	}

	public List<ILPTopic> findTopicsByExactTitle(String title, ILPIssueDef issue) throws MigrationException {
		List<ILPTopic> topics = null;
		try {
			SelectArg selectTopicTitle = new SelectArg();
			Where<ILPTopic, Object> where = database.getTopicDao().queryBuilder().orderBy("ZTITLE", true).where().eq("ZISSUE", issue.getPk()).and().eq("ZTITLE", selectTopicTitle);
			selectTopicTitle.setValue(title);
			topics = where.query();
		} catch (SQLException e) {
			String message = ExceptionFormatter.buildMessage("Could not get topics of issue: " + issue.getIssueId() + " with title: " + title, e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
		return topics;
	}


	public List<ILPTopic> findTopicsByLevelAndFirstLetter(ILPIssueDef issue, int level, String firstLetter) throws MigrationException {
		List<ILPTopic> topics = null;
		try {
			Where<ILPTopic, Object> where = database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where();
			where = where.eq("ZISSUE", issue.getPk()).and();
			where = where.eq("ZLEVEL", level).and();
			where = where.eq("ZTITLEFIRSTLETTER", firstLetter);
			topics = where.query();
		} catch (SQLException e) {
			String message = ExceptionFormatter.buildMessage("Could not get topics with level: " + level + ", firstLetter: " + firstLetter + " from issue: " + issue, e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
		return topics;
	}


	public List<ILPTopic> findVisibleTopicsAtLevel(ILPIssueDef issue, int level) throws MigrationException {
		List<ILPTopic> topics;
		try {
			Where<ILPTopic, Object> where = database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where();
			where = where.isNull("ZTOPICDELETED").eq("ZTOPICDELETED", false).or(2).and();
			where = where.isNull("ZHIDDEN").eq("ZHIDDEN", false).or(2).and();
			where = where.eq("ZISSUE", issue.getPk()).and();
			where = where.eq("ZLEVEL", level).and();
			where = where.isNotNull("ZTITLE");
			topics = where.query();
		} catch (SQLException e) {
			String message = ExceptionFormatter.buildMessage("Could not get topics with level: " + level + " from issue: " + issue, e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
		return topics;
	}


	public ILPTopic findHiddenTopic(ILPIssueDef issue) {
		try {
			Where<ILPTopic, Object> where = database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZHIDDEN", true).and().eq("ZISSUE", issue.getPk());
			// Only the lowest-ordered hidden topic is returned. Any failure is logged and yields
			// null rather than an exception.
			return (ILPTopic) firstOrNull(where.query());
		} catch (Exception e) {
			log.error("Could not fetch hidden topic of issue: " + issue, e);
		}
		return null;
	}


	public List<ILPTopic> getChildTopics(ILPTopic topic, boolean hidden) throws MigrationException {
		List<ILPTopic> topics;
		try {
			Where<ILPTopic, Object> where = database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where();
			where = where.isNull("ZTOPICDELETED").eq("ZTOPICDELETED", false).or(2).and();
			where = where.isNull("ZHIDDEN").eq("ZHIDDEN", hidden).or(2).and();
			where = where.eq("ZISSUE", topic.getIssue().getPk()).and();
			where = where.eq("ZPARENT", topic.getPk()).and();
			where = where.isNotNull("ZTITLE");
			topics = where.query();
		} catch (SQLException e) {
			String message = ExceptionFormatter.buildMessage("Could not get child topics from: " + topic, e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}

		// This re-sorts in memory because ZORDER alone does not break ties. Equal orders are
		// ordered by subOrder, and user topics always go after non-user topics.
		topics.sort(new Comparator<ILPTopic>() {

			@Override
			public int compare(ILPTopic topic1, ILPTopic topic2) {
				try {
					if (!Objects.equals(topic1.getOrder(), topic2.getOrder())) {
						return topic1.getOrder().compareTo(topic2.getOrder());
					} else // user topics go after the other topics of the same order
						if (topic1.isUserTopic() && topic2.isUserTopic()) {
							return topic1.getSubOrder().compareTo(topic2.getSubOrder());
						} else if (topic1.isUserTopic()) {
							return 1;
						} else if (topic2.isUserTopic()) {
							return -1;
						} else if (topic1.getSubOrder() != null && topic2.getSubOrder() != null) {
							return topic1.getSubOrder().compareTo(topic2.getSubOrder());
						} else if (topic1.getSubOrder() != null && topic2.getSubOrder() == null) {
							return 1;
						} else {
							return -1;
						}
				} catch (Exception e) {
					log.warn("Could not compare topics: " + topic1 + " and: " + topic2, e);
				}
				return -1;
			}

		});

		return topics;
	}


	/**
	 * Collects the visible children of the hidden siblings that directly follow the given topic.
	 */
	public List<ILPTopic> getHiddenSiblingChildren(ILPTopic topic) throws MigrationException {
		List<ILPTopic> resultTopics = new ArrayList<ILPTopic>();
		try {

			// Walks forward one order step at a time while the topic at the next order and same
			// level is hidden, collecting its visible children. It stops at the first missing or
			// non-hidden topic.
			int nextOrder = topic.getOrder();
			Integer subOrder = topic.getSubOrder();
			while (true) {
				nextOrder++;
				ILPTopic nexTopic = findTopicByOrderSubOrderAndLevel(nextOrder, subOrder, topic.getLevel(), topic.getIssue());
				// If no topic has the same subOrder, it falls back to one with no subOrder at the
				// same order.
				if (nexTopic == null) {
					nexTopic = findTopicByOrderSubOrderAndLevel(nextOrder, null, topic.getLevel(), topic.getIssue());
				}

				if (nexTopic == null || nexTopic.getLevel() != topic.getLevel() || !nexTopic.isHidden()) {
					break;
				}
				for (ILPTopic nextChild : nexTopic.getChildren()) {
					if (!nextChild.isHidden()) {
						// Children are filtered by access path only when both paths exist. A
						// missing path on either side lets the child through.
						if (nextChild.getAccessPath() != null && topic.getAccessPath() != null) {
							if (nextChild.getAccessPath().contains(topic.getAccessPath())) {
								resultTopics.add(nextChild);
							}
						} else {
							resultTopics.add(nextChild);
						}
					}
				}
			}

		} catch (Exception e) {
			String message = ExceptionFormatter.buildMessage("Could not get child topics of hidden siblings from: " + topic, e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}


		return resultTopics;
	}

	public List<ILPTopic> getHiddenChildTopics(ILPTopic topic) {
		try {
			Where<ILPTopic, Object> where = database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZPARENT", topic.getPk()).and().eq("ZHIDDEN", true);
			return where.query();
		} catch (Exception e) {
			log.error("Could not fetch hidden topics from parentTopic: " + topic, e);
		}
		// An empty list is returned on query failure, so callers cannot tell an error apart from
		// having no hidden children.
		return new ArrayList<ILPTopic>();
	}





	/**
	 * Returns a list of issues of which exercises matching the filter
	 */
	public List<ILPIssueDef> filterIssuesByExercises(List<ILPIssueDef> issues, NoteTreeLoader filter) {
		List<ILPIssueDef> matches = new ArrayList<ILPIssueDef>();

		ILPExercise.ExerciseGroup exerciseGroup = filter.getFilterSettings().getExerciseGroup();
		for (ILPIssueDef issue : issues) {
			boolean tocExercisesShowSections = issue.propertyBooleanWithName_defaultValue("tocExercisesShowSections", false);
			ILPClassification.ClassificationType classificationType = ILPClassification.ClassificationType.CLASSIFICATION_TYPE_EXERCISE_CATEGORY;

			Collection<ILPClassification> classifications = null;
			try {
				classifications = findExerciseClassificationsOfIssue(classificationType, issue, exerciseGroup);
			} catch (MigrationException e) {
				log.error("Could not fetch classifications of issue: " + issue, e);
			}

			// Issues that show exercise sections are matched through their classifications and
			// never fall through to the per-exercise check. A classification lookup failure leaves
			// classifications null, and the exercise path is used instead.
			if (classifications != null && classifications.size() > 0 && tocExercisesShowSections) {
				List<ILPClassification> matchedClassifications = selectClassificationsByNoteSearch(classifications, filter, exerciseGroup, issue);
				if (!matchedClassifications.isEmpty()) {
					matches.add(issue);
				}
				continue;
			}

			String sortField = ILPExercise.sortFieldForIssue_exerciseGroup(issue, exerciseGroup);
			Collection<ILPExercise> exercises = null;
			try {
				// On failure exercises stays null and is passed on as null to
				// selectExercisesByNoteSearch.
				exercises = getInstance().getExercisesForIssue(issue, exerciseGroup, null, sortField);
			} catch (Exception e) {
				log.error("Could not fetch exercises of issue: " + issue, e);
			}

			List<ILPExercise> matchedExercises = getInstance().selectExercisesByNoteSearch(exercises, filter);
			if (matchedExercises != null && !matchedExercises.isEmpty()) {
				matches.add(issue);
			}
		}
		return matches;
	}

	public List<ILPIssueDef> filterIssuesByTopics(List<ILPIssueDef> issues, NoteTreeLoader filter) {
		List<ILPIssueDef> matches = new ArrayList<ILPIssueDef>();

		for (ILPIssueDef issue : issues) {
			// The product property chooses which level counts as a root in the table of contents,
			// and it defaults to 1.
			int tocTopLevel = issue.getCourse().getEProduct().propertyIntWithName_defaultValue("tocContentProviderTopLevel", 1);
			List<ILPTopic> rootTopics = new ArrayList<ILPTopic>();
			try {
				rootTopics.addAll(getInstance().findVisibleTopicsAtLevel(issue, tocTopLevel));
			} catch (Exception e) {
				log.error("Could not topc level topics of isseu: " + issue + " and level: " + tocTopLevel);
			}

			for (ILPTopic rootTopic : rootTopics) {
				if (matchesSearch(rootTopic, filter)) {
					matches.add(issue);
					break;
				}
			}
		}

		return matches;
	}

	public List<ILPTopic> filterTopicsBySearch(Collection<ILPTopic> topics, NoteTreeLoader filter) {
		List<ILPTopic> matches = new ArrayList<ILPTopic>();
		for (ILPTopic topic : topics) {
			if (matchesSearch(topic, filter)) {
				matches.add(topic);
			}
		}
		return matches;
	}

	/**
	 * Returns true if a note of the topic matches the {@link NoteTreeLoader}; if none does,
	 * the children of the topic are searched recursively.
	 */
	private boolean matchesSearch(ILPTopic topic, NoteTreeLoader filter) {
		List<ILPNote.NoteType> noteTypes = filter.getFilterSettings().getNoteTypes();
		List<?> annotationColors = filter.getFilterSettings().getAnnotationColors();
		List<?> contentTypes = filter.getFilterSettings().getContentTypes();
		// Only the first note passing the type and color test is considered. Notes without a color
		// pass the color check. A matching sidenote still depends on its content type, and when
		// that fails the search goes on into children.
		if (filter.hasAggregatedNotes(topic)) {
			for (ILPTransientAggregatedNote aggregatedNote : filter.getAggregatedNotes(topic)) {
				if (noteTypes.contains(aggregatedNote.getType())
						&& (aggregatedNote.getAnnotationColor() == null || annotationColors.contains(aggregatedNote.getAnnotationColor()))
						) {
					// the first matching note decides
					if (aggregatedNote.getType().equals(ILPNote.NoteType.NOTE_TYPE_SIDENOTE)) {
						return contentTypes.contains(aggregatedNote.getContentType());
					}
					return true;
				}
			}
		}
		// check children of this topic to see if we find a matching note
		CloseableIterator<ILPTopic> iterator = topic.getChildren().closeableIterator();
		try {
			while (iterator.hasNext()) {
				ILPTopic childTopic = iterator.next();
				if (matchesSearch(childTopic, filter)) {
					return true;
				}
			}
		} finally {
			try {
				iterator.close();
			} catch (IOException e) {
			}
		}
		return false;
	}

	public List<ILPTopic> filterTopicsByMatcher(Collection<ILPTopic> topics, SearchResultIndex filter) {
		List<ILPTopic> matches = new ArrayList<ILPTopic>();
		for (ILPTopic topic : topics) {
			if (matchesMatcher(topic, filter)) {
				matches.add(topic);
			}
		}
		return matches;
	}

	public List<ILPIssueDef> filterIssuesByMatcher(Collection<ILPIssueDef> issues, SearchResultIndex filter) {
		List<ILPIssueDef> matches = new ArrayList<ILPIssueDef>();

		for (ILPIssueDef issue : issues) {
			List<ILPTopic> rootTopics = null;
			int tocTopLevel = issue.getCourse().getEProduct().propertyIntWithName_defaultValue("tocContentProviderTopLevel", 1);
			try {
				rootTopics = getInstance().findVisibleTopicsAtLevel(issue, tocTopLevel);
			} catch (MigrationException e) {
				log.error("Could not fetch topics from issue: " + issue + " and level: " + tocTopLevel, e);
			}
			// If the root-topic lookup failed, rootTopics is null and this loop throws
			// NullPointerException.
			List<ILPTopic> matchedTocEntries = filterTopicsByMatcher(rootTopics, filter);
			if (!matchedTocEntries.isEmpty()) {
				matches.add(issue);
			}
		}
		return matches;
	}

	private boolean matchesMatcher(ILPTopic topic, SearchResultIndex filter) {
		if (filter.matches(topic)) {
			return true;
		}

		// check children of this topic to see if we find a matching note
		CloseableIterator<ILPTopic> iterator = topic.getChildren().closeableIterator();
		try {
			while (iterator.hasNext()) {
				ILPTopic childTopic = iterator.next();
				if (matchesMatcher(childTopic, filter)) {
					return true;
				}
			}
		} finally {
			try {
				iterator.close();
			} catch (IOException e) {
			}
		}
		return false;
	}

	public List<ILPIssueDef> filterIssuesByFilter(Collection<ILPIssueDef> issues, TopicSearchFilter filter) {
		List<ILPIssueDef> matches = new ArrayList<ILPIssueDef>();

		for (ILPIssueDef issue : issues) {
			List<ILPTopic> rootTopics = null;
			int tocTopLevel = issue.getCourse().getEProduct().propertyIntWithName_defaultValue("tocContentProviderTopLevel", 1);
			try {
				rootTopics = getInstance().findVisibleTopicsAtLevel(issue, tocTopLevel);
			} catch (MigrationException e) {
				log.error("Could not fetch topics from issue: " + issue + " and level: " + tocTopLevel, e);
			}
			List<ILPTopic> matchedTocEntries = filterTopicsByFilter(rootTopics, filter);
			if (!matchedTocEntries.isEmpty()) {
				matches.add(issue);
			}
		}
		return matches;
	}

	public List<ILPTopic> filterTopicsByFilter(Collection<ILPTopic> topics, TopicSearchFilter filter) {
		List<ILPTopic> matches = new ArrayList<ILPTopic>();
		for (ILPTopic topic : topics) {
			if (matchesFilter(topic, filter)) {
				matches.add(topic);
			}
		}
		return matches;
	}

	/**
	 * The tests are combined with AND. A topic that fails them still matches if any descendant
	 * matches, so a parent is kept whenever something below it fits.
	 */
	private boolean matchesFilter(ILPTopic topic, TopicSearchFilter filter) {
		boolean m = true;

		// processed
		if (filter.getProcessedFilter() != SHOW_TOPIC_PROCESSED_ALL) {
			if (filter.getProcessedFilter() == SHOW_TOPIC_PROCESSED_READ) {
				if (topic.getProcessed() == null || topic.getProcessed() == false) {
					m = false;
				}
			} else if (filter.getProcessedFilter() == SHOW_TOPIC_PROCESSED_UNREAD) {
				if (topic.getProcessed() != null && topic.getProcessed() == true) {
					m = false;
				}
			}
		}

		// shared
		if (filter.getSharedFilter() != SHOW_USER_TOPIC_SHARED_ALL) {
			if (filter.getSharedFilter() == SHOW_USER_TOPIC_SHARED_RECEIVED) {
				if (topic.getSharingTypeEnum() != SharingModel.SharingType.SHARING_TYPE_RECEIVED) {
					m = false;
				}
			} else if (filter.getSharedFilter() == SHOW_USER_TOPIC_SHARED_SENT) {
				if (topic.getSharingTypeEnum() != SharingModel.SharingType.SHARING_TYPE_SENT) {
					m = false;
				}
			} else if (filter.getSharedFilter() == SHOW_USER_TOPIC_SHARED_OWN) {
				if (topic.getUserTopic() == null || topic.getUserTopic() == false) {
					m = false;
				}
			}
		}

		// bookmarked
		if (filter.isExact()) {
			if (topic.isBookmarked() == false) {
				m = false;
			}
		}

		// levels
		List<ILPClassification> levels = filter.getLevels();
		// Levels and classifications are both checked against topic.getClassifications(). A topic
		// must contain at least one entry from each non-empty list.
		if (levels != null && !levels.isEmpty()) {
			boolean foundLevel = false;
			for (ILPClassification level : topic.getClassifications()) {
				if (levels.contains(level)) {
					foundLevel = true;
					break;
				}
			}
			if (foundLevel == false) {
				m = false;
			}
		}

		// classifications
		List<ILPClassification> someClassifications = filter.getClassifications();
		if (someClassifications != null && !someClassifications.isEmpty()) {
			boolean foundClassification = false;
			for (ILPClassification classification : topic.getClassifications()) {
				if (someClassifications.contains(classification)) {
					foundClassification = true;
					break;
				}
			}
			if (foundClassification == false) {
				m = false;
			}
		}

		// check children of this topic to see if we find a matching note
		CloseableIterator<ILPTopic> iterator = topic.getChildren().closeableIterator();
		try {
			while (iterator.hasNext()) {
				ILPTopic childTopic = iterator.next();
				if (matchesFilter(childTopic, filter)) {
					m = true;
					break;
				}
			}
		} finally {
			try {
				iterator.close();
			} catch (IOException e) {
			}
		}
		return m;
	}
}
