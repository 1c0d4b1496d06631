package ch.miretec.ilp.book.search;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.fo.HtmlParser;
import ch.miretec.ilp.base.he.HTMLUtils;
import ch.miretec.ilp.base.op.AsyncOperation;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Runs one search in the background over either a single issue or the issues of a list of courses.
 * Results are handed to the AsyncOperation base class through addResult and sent on in batches by
 * flushResults.
 */
public class SearchManager
	extends AsyncOperation<SearchResult> {

	private static ILogger logger = ILPLogManager.getLogger(SearchManager.class);

	private String searchText;                          // The real search text
	private String scopeLabel;                          // The scope name of the search context
	private ILPIssueDef issue;                          // The optional issue to search (used for EBook search)
	private List<ILPCourseDef> courses;                 // The courses to search
	private boolean stopRequested;                      // The stop request
	private int contextWidth;                           // The context width around a match
	private int maxResults;                             // The maximum number of results
	private int topicLimit;                             // The maximum number of topics with results
	private int exerciseLimit;                          // The maximum number of exercises with results
	private int matchLimit;                             // The maximum number of results per searched text
	private int topicCount;                             // Topics with results in the running search
	private int exerciseCount;                          // Exercises with results in the running search
	private boolean exactSnippet;
	private SearchSettings.SearchDataType dataType = SearchSettings.SearchDataType.GLOBAL_SEARCH_DATA_TYPE_TEXT;
	private SearchSettings.SearchSelectionType selectionType = SearchSettings.SearchSelectionType.GLOBAL_SEARCH_SELECTION_TYPE_EQUAL;
	private SearchSettings.SearchDisplayType displayType = SearchSettings.SearchDisplayType.GLOBAL_SEARCH_DISPLAY_TYPE_TEXT;
	private ILPClassification classification;
	// Used to filter and display only these results
	private String aspectName;
	private SearchResultIndex scope;
	public static String SEARCH_TYPE = "EBOOK_SEARCH";
	private static final int SEARCH_TASK_ID = 1;
	/**
	 * @deprecated
	 */
	private SearchResult.SearchTarget target;
	private List<SearchResult.SearchTarget> targets;

	/**
	 * Defaults are 90 characters of snippet context, no result, topic, exercise or match limit,
	 * empty course and target lists, and a scope without criteria. No target is searched until one
	 * is added.
	 */
	public SearchManager()
	{
		super(SEARCH_TASK_ID);
		contextWidth = 90;
		maxResults = Integer.MAX_VALUE;
		topicLimit = Integer.MAX_VALUE;
		exerciseLimit = Integer.MAX_VALUE;
		matchLimit = Integer.MAX_VALUE;
		courses = new ArrayList<ILPCourseDef>();
		targets = new ArrayList<SearchResult.SearchTarget>();
		scope = new SearchResultIndex();
	}


	/**
	 * Any running search is cancelled and its results cleared first, so two searches never mix
	 * results. Setting courses to null makes runSearch take the single-issue path.
	 */
	public void searchInIssue(String searchText, ILPIssueDef issue)
	{
		cancel();
		clearResults();
		this.searchText = searchText;
		this.issue = issue;
		courses = null;
		startSearch();
	}

	public void searchInCourse(String searchText, ILPCourseDef courseDef)
	{
		List<ILPCourseDef> list = new ArrayList<ILPCourseDef>();
		list.add(courseDef);
		searchInCourses(searchText, list);
	}
	
	/**
	 * This clears the issue so that runSearch walks the given courses in list order.
	 */
	public void searchInCourses(String searchText, List<ILPCourseDef> courses)
	{
		cancel();
		clearResults();
		this.searchText = searchText;
		this.courses = courses;
		issue = null;
		startSearch();
	}

	/**
	 * Exceptions from runSearch are logged here, because the background runnable has no caller
	 * that could receive them.
	 */
	protected void startSearch()
	{
		startBackground(new Runnable() {
			@Override
			public void run()
			{
				try {
					runSearch();
				} catch (Exception e) {
					logger.error("Could not do BackgroundSearch", e);
				}
			}
		});
	}


	/**
	 * The search text is split on spaces, dropping the empty words of consecutive spaces, and the
	 * words are used only by the OR and AND selection types.
	 */
	public void runSearch()
		throws MigrationException
	{
		final String text = searchText;
		final String[] words = StringUtils.split(text, ' ');
		if (isCancelled() || Thread.currentThread().isInterrupted())
			return;
		int pos = 0;
		int matchCount = 0;
		topicCount = 0;
		exerciseCount = 0;
		// Each pass handles one course, or the fixed issue exactly once.
		while (! isCancelled() )
		{
			Collection<ILPIssueDef> issueList = new ArrayList<ILPIssueDef>();
			if (issue != null)
				issueList.add(issue);
			else
			{
				// pos indexes the course list, and the loop ends once every course has been read.
				if (courses.size() == pos)
					break;
				ILPCourseDef def = courses.get(pos++);
				issueList = BookRepository.getInstance().getOrderedIssuesByCourseId(def.getCourseId(), def.getReference());
			}
			for (ILPIssueDef s : issueList)
			{
				try
				{
					boolean result = false;
					// Every configured target is searched for each issue, but result keeps only
					// the return value of the last target.
					for (SearchResult.SearchTarget searchTarget : targets) {
						if (searchTarget == SearchResult.SearchTarget.SearchTargetTopic)
						{
							result = searchTopics(s, text, words, matchCount);
						} else if (searchTarget == SearchResult.SearchTarget.SearchTargetExercise)
						{
							result = searchExercises(s, text, words, matchCount);
						} else if (searchTarget == SearchResult.SearchTarget.SearchTargetNote)
						{
							result = searchNotes(s, text, words, matchCount);
						}
					}
					// A true result means the search was cancelled, so the remaining issues are
					// not scanned.
					if (result)
						break;
				} catch (Exception e)
				{
					logger.warn("Could not search in issue: " + s + " with target: " + target, e);
				}
			}
			if (issue != null)
				break;
		}
		logger.debug("SearchManager found " + getResults().size() + " items with searchTest: " + searchText);
		// This is reached after a normal end and after a stop alike, so listeners get the final
		// results in both cases; the finish notice itself comes from AsyncOperation.
		notifyProgress();
	}

	/**
	 * This collects notes of the annotated-image type from exercises and notes of other types from
	 * topics, then matches each title and text. It returns true only when the search was
	 * cancelled.
	 */
	private boolean searchNotes(ILPIssueDef issue, final String searchText, final String[] words, int matchItemPosition)
		throws Exception
	{
		int pos = matchItemPosition;
		Collection<ILPExercise> exercises = issue.getExercises();
		Collection<ILPTopic> topics = issue.getTopics();
		if (exercises.isEmpty() && topics.isEmpty())
			return false;

		Collection<ILPNote> notes = new ArrayList<ILPNote>();
		for (ILPExercise e : exercises)
		{
			notes.addAll(BookRepository.getInstance().findExerciseNotes(e, ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE));
		}
		for (ILPTopic t : topics)
		{
			notes.addAll(BookRepository.getInstance().findTopicNotesOfOtherType(t, ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE));
		}
		if (notes.isEmpty())
			return false;
		for (ILPNote note : notes)
		{
			if (checkCancelled())
				return true;
			if ((dataType == SearchSettings.SearchDataType.GLOBAL_SEARCH_DATA_TYPE_TEXT || dataType == SearchSettings.SearchDataType.GLOBAL_SEARCH_DATA_TYPE_TITLE) && note.getTitle() != null)
			{
				final String title = HTMLUtils.prettyPrintHTMLToPlainText(note.getTitle());
				int titleStart = pos;
				pos = recordMatches(note.getPk(), searchText, words, pos, title, SearchResult.SearchResultLocation.SearchResultLocationNoteTitle, SearchResult.SearchTarget.SearchTargetNote);
				if (pos > titleStart)
					continue;
			}
			if (dataType == SearchSettings.SearchDataType.GLOBAL_SEARCH_DATA_TYPE_TEXT && note.getText() != null)
			{
				final String text = HTMLUtils.prettyPrintHTMLToPlainText(note.getText());
				pos = recordMatches(note.getPk(), searchText, words, pos, text, SearchResult.SearchResultLocation.SearchResultLocationNoteText, SearchResult.SearchTarget.SearchTargetNote);
			}
		}
		return false;
	}

	private boolean searchExercises(ILPIssueDef issue, String searchText, String[] words, int pos)
		throws Exception
	{
		Collection<ILPExercise> exercises;
		exercises = BookRepository.getInstance().searchExercisesForIssue(issue, getExerciseFilter());
		if (exercises.isEmpty())
			return false;
		int exerciseStart = pos;
		for (ILPExercise exercise : exercises)
		{
			// An exercise whose texts gave results counts towards the exercise limit; once the
			// limit is reached, no further exercise is searched.
			if (pos > exerciseStart)
				exerciseCount++;
			exerciseStart = pos;
			if (exerciseCount >= exerciseLimit)
				return false;
			if (checkCancelled())
				return true;
			// When an aspect name is set, exercises without a classification of that aspect are
			// skipped entirely.
			if (StringUtils.isNotBlank(aspectName))
			{
				// Search only exercises with this aspect!
				if (CollectionUtils.isEmpty(exercise.getClassifications()) ||
						!exercise.hasAspectClassificationWithName(aspectName))
				{
					continue;
				}
			}
			if (dataType == SearchSettings.SearchDataType.GLOBAL_SEARCH_DATA_TYPE_TEXT)
			{
				String text = exercise.getPlainText();
				if (text != null)
					pos = recordMatches(exercise.getPk(), searchText, words, pos, text, SearchResult.SearchResultLocation.SearchResultLocationExerciseText, SearchResult.SearchTarget.SearchTargetExercise);
				// User and shared answers are searched only for essay, short-answer and
				// keyboard-match exercises. Other types have no free-text answers.
				if (!(exercise.getExerciseType() == ILPExercise.ExerciseType.EXERCISE_TYPE_ESSAY ||
						exercise.getExerciseType() == ILPExercise.ExerciseType.EXERCISE_TYPE_SHORTANSWER ||
						exercise.getExerciseType() == ILPExercise.ExerciseType.EXERCISE_TYPE_MATCH_KEYBOARD))
					continue;
				for (ILPQuestion q : exercise.getQuestions())
				{
					for (ILPAnswer a : q.getUserAnswers())
					{
						final String answerText = a.getText();
						if (answerText == null)
							continue;
						final String txt = HTMLUtils.prettyPrintHTMLToPlainText(answerText);
						pos = recordMatches(a.getPk(), searchText, words, pos, txt, SearchResult.SearchResultLocation.SearchResultLocationAnswerUserText, SearchResult.SearchTarget.SearchTargetExercise);
					}
					for (ILPAnswer a : q.getSharedAnswers())
					{
						final String answerText = a.getText();
						if (answerText == null)
							continue;
						final String txt = HTMLUtils.prettyPrintHTMLToPlainText(answerText);
						pos = recordMatches(a.getPk(), searchText, words, pos, txt, SearchResult.SearchResultLocation.SearchResultLocationAnswerSharedText, SearchResult.SearchTarget.SearchTargetExercise);
					}
				}
			}
			else if(dataType == SearchSettings.SearchDataType.GLOBAL_SEARCH_DATA_TYPE_TITLE)
			{
				String title = exercise.getTitle();
				// A missing title is searched as an empty string, so recordMatches always receives
				// text.
				if (title == null)
					title = "";
				pos = recordMatches(exercise.getPk(), searchText, words, pos, title, SearchResult.SearchResultLocation.SearchResultLocationExerciseText, SearchResult.SearchTarget.SearchTargetExercise);
			}
		} // End for all exercises
		if (pos > exerciseStart)
			exerciseCount++;
		return false;
	}

	private boolean searchTopics(ILPIssueDef issue, String searchText, String[] words, int pos)
		throws Exception
	{
		List<ILPTopic> topics;
		TopicSearchFilter filter = null;
		// With secondary criteria the filter is a copy, so the scope's own topic criteria object
		// is not passed to the repository.
		if (scope.isSecondaryCriteria())
		{
			filter = scope.copyTopicCriteria();
		}
		else
		{
			filter = scope.getTopicCriteria();
		}
		topics = BookRepository.getInstance().getFilteredTopics(issue, filter);
		if (topics == null)
		{
			logger.warn("No topics found in searchInEbook using issue: " + issue);
			return false;
		}
		int topicStart = pos;
		for (ILPTopic topic : topics)
		{
			// A topic whose text gave results counts towards the topic limit; once the limit is
			// reached, no further topic is searched.
			if (pos > topicStart)
				topicCount++;
			topicStart = pos;
			if (topicCount >= topicLimit)
				return false;
			// Alias topics are skipped.
			if (topic.isAliasTopic())
				continue;
			// The topic is refreshed before its classifications and resource are read.
			PersistenceManager.getInstance().refreshTopic(topic);
			if (checkCancelled())
				return true;
			if (StringUtils.isNotBlank(aspectName))
			{
				// Search only topics with this aspect!
				if (CollectionUtils.isEmpty(topic.getClassifications()) ||
						!topic.hasAspectClassificationWithName(aspectName))
				{
					continue;
				}
			}

			ILPResource resource = topic.getResource();
			// A missing resource gets one more refresh. If it is still missing, the topic is
			// skipped.
			if (resource == null)
			{
				// TODO Do resources get lost sometimes !?
				PersistenceManager.getInstance().refreshTopic(topic);
				resource = topic.getResource();
				if (resource == null)
					continue;
			}

			StringBuffer buffer = null;
			String title = topic.getTitle();
			if (title == null)
				title = "";
			if (dataType == SearchSettings.SearchDataType.GLOBAL_SEARCH_DATA_TYPE_TEXT)
			{
				// If the configuration says text resources already contain the title, the title is
				// not prepended for non-user topics, so it is not matched twice. Otherwise the
				// buffer holds the title, a space, then the data, and the capacity is sized to
				// fit.
				boolean containsTitle = AppConfig.getInstance().getBoolean(ILPBookTypes.kApplicationConfigTextResourcesContainTitle, false);
				String data = resource.getPlainDataString();
				if (data == null)
					data = "";
				int size = data.length();
				if (containsTitle && !topic.isUserTopic())
				{
					buffer = new StringBuffer(size);
				}
				else
				{
					buffer = new StringBuffer(size + title.length() + 2);

					buffer.append(title);
					buffer.append(" ");
				}
				buffer.append(data);
			}
			else if (dataType == SearchSettings.SearchDataType.GLOBAL_SEARCH_DATA_TYPE_TITLE)
			{
				// Title search looks at the topic title only.
				buffer = new StringBuffer(title);
			}
			// TODO Is text correct ?
			pos = recordMatches(topic.getPk(), searchText, words, pos, buffer.toString(), SearchResult.SearchResultLocation.SearchResultLocationTopicText, SearchResult.SearchTarget.SearchTargetTopic);
		}
		if (pos > topicStart)
			topicCount++;
		return false;
	}

	/**
	 * Adds a search result for every match of the search text in the given text.
	 *
	 * @param text
	 *            - The complete block of text.
	 * @param searchText
	 *            - The text to search
	 * @param pos
	 *            - The number of results recorded so far.
	 * @return The updated number of recorded results.
	 */
	private int recordMatches(int pk, String searchText, String[] words, int pos, String text, SearchResult.SearchResultLocation location, SearchResult.SearchTarget target)
	{
		// Matching ignores case, and the snippet count below lowercases both sides to agree.
		HtmlParser parser = new HtmlParser(text);
		parser.setCaseSensitive(false);
		int matchCount = 0;
		int recorded = 0;

		while (! parser.isAtEnd() && ! isCancelled() )
		{
			if (checkCancelled())
				return pos;
			boolean found = false;
			Snippet snippet;
			// An empty search text counts as a match at the current position.
			if (StringUtils.isEmpty(searchText))
				found = true;
			else
			{
				// For OR and AND, each word is searched from the same start, and the earliest hit
				// wins. That word then replaces searchText for the rest of this call. Under AND, a
				// single missing word ends the search with no match.
				if (selectionType != SearchSettings.SearchSelectionType.GLOBAL_SEARCH_SELECTION_TYPE_EQUAL)
				{
					// We search and have words - if we find one we take that string to search:
					int start = parser.getPosition();
					int bestPos = Integer.MAX_VALUE;
					String bestText = null;
					for (String w : words)
					{
						found = parser.findPhrase(w, null) || parser.findWord(w, null) && parser.findPhrase(w, null);
						if (found == false && selectionType == SearchSettings.SearchSelectionType.GLOBAL_SEARCH_SELECTION_TYPE_AND)
						{
							// Quit loop
							bestText = null;
							break;
						}
						if (found && parser.getPosition() < bestPos)
						{
							bestPos = parser.getPosition();
							bestText = w;
						}
						// The parser is rewound so that the next word is searched from the same
						// start.
						parser.setPosition(start);
					}
					if (bestText != null)
					{
						found = true;
						searchText = bestText;
						parser.setPosition(bestPos);
					}
				}
				else
				{
					// Search only for the true string even if it has spaces!
					found = parser.findPhrase(searchText, null)
						|| parser.findWord(searchText, null) && parser.findPhrase(searchText, null);
				}
			}
			if (!found)
				break;
			int matchPos = parser.getPosition();
			snippet = buildSnippet(text, matchPos);
			// Scanning resumes after the snippet, so further hits inside it are only counted, not
			// recorded. For example, the snippet "cat, cat..." split on "cat" gives three parts,
			// so the local count is 2.
			parser.setPosition(snippet.getEndPosition());
			int localMatchCount = snippet.getText().toLowerCase().split(Pattern.quote(searchText.toLowerCase())).length - 1;
			String word = extractWord(text, searchText, matchPos, words.length);
			SearchResult result = new SearchResult(searchText, matchPos, snippet.getText(),
				matchCount, localMatchCount, pk, location, word);
			result.setTarget(target);
			matchCount += localMatchCount;
			if (! isCancelled())
			{
				addResult(result);
				pos++;
				recorded++;
			}
			// Results are flushed each time the total recorded reaches a multiple of the batch
			// size.
			if (! isCancelled() && pos % getNotifyInterval() == 0)
			{
				notifyProgress();
			}
			// The match limit caps the results taken from one text.
			if (stopRequested || recorded >= matchLimit)
				break;
		}
		if (pos > 0 && pos % getNotifyInterval() == 0)
			notifyProgress();
		return pos;
	}

	/**
	 * Returns the text around the match position, reaching back over as many separators
	 * as the search has words and forward up to the next separator.
	 */
	private String extractWord(String text, String searchTerm, int pos, int adjustCount)
	{
		String result = null;
		if (searchTerm.length() == 0)
			return "";
		String separatorChars;
		if (Character.isDigit(searchTerm.charAt(0)))
			separatorChars = " ,:;!?\\()\"/{}[]=\u2022\u00ab\u00bb";
		else
			separatorChars = " .,:;!?\\()\"/-{}[]=\u2022\u00ab\u00bb";
		int begin = Math.max(0, pos - 1);
		int end = pos;
		try
		{
			int count = 0;
			while (true)
			{
				String s = text.charAt(begin) + "";
				if (separatorChars.contains(s))
					count++;
				if (begin == 0)
					break;
				if (count == adjustCount)
				{
					begin++;
					break;
				}
				begin--;
			}
			while (end < text.length() && ! separatorChars.contains(text.charAt(end) + ""))
			{
				end++;
			}
			result = text.subSequence(begin, end).toString().trim();
		} catch (Exception e)
		{
			logger.error("Could not get plaintext word from search result.");
			result = "";
		}
		return result;
	}


	/**
	 * Finishes the search if it was stopped, interrupted or has too many results.
	 */
	private boolean checkCancelled()
	{
		if ((isCancelled() || getResultCount() > maxResults ||
				Thread.currentThread().isInterrupted()))
		{
			setAborted(true);
			return true;
		}
		return false;
	}

	/**
	 * Builds the snippet of text shown around the given match position.
	 */
	private Snippet buildSnippet(String ctxt, int pos)
	{
		// The start moves back to a separator at most contextWidth/2 before the match, but never
		// below index 1 (a match at index 0 starts there). With exactSnippet set, space is not a
		// start separator. The end goes contextWidth/2 forward plus up to 20 more characters to a
		// separator, and includes that separator. With a width of 90 and a match at 100, the start
		// lies between 54 and 99 and the end between 145 and 165.
		int chunkSize = 20; // Extra length to scan for end tokens
		int beginPos = pos - 1;
		int minPos = Math.max(1, beginPos - contextWidth / 2);
		String separatorBegin = ".:!;?)-";
		if (!exactSnippet)
			separatorBegin += " ";
		String separatorEnd = " .,:!;?";
		// Look for beginning of snippet
		while (beginPos > minPos && ! separatorBegin.contains(ctxt.charAt(beginPos) + ""))
		{
			beginPos--;
		}
		beginPos++;
		// Look for end of snippet:
		int endPos = Math.min(ctxt.length(), pos + contextWidth / 2);
		int endMax = Math.min(endPos + chunkSize, ctxt.length());
		while (endPos < endMax && ! separatorEnd.contains(ctxt.charAt(endPos++) + ""))
		{
			// Nothing to do
		}
		String snippet;
		if (beginPos < endPos)
		{
			snippet = ctxt.substring(beginPos, endPos);
			snippet += "...";
		}
		else
		{
			logger.warn("invalid pos");
			return null;
		}
		return new Snippet(snippet, endPos);
	}

	public String getScopeLabel()
	{
		return scopeLabel;
	}

	public void setScopeLabel(String scopeLabel)
	{
		this.scopeLabel = scopeLabel;
	}

	public String getSearchText()
	{
		return searchText;
	}

	public void setSearchText(String searchText)
	{
		this.searchText = searchText;
	}

	public ILPIssueDef getIssue()
	{
		return issue;
	}

	public void setIssue(ILPIssueDef issue)
	{
		this.issue = issue;
	}

	public List<ILPCourseDef> getCourses()
	{
		return courses;
	}

	public void setCourses(List<ILPCourseDef> courses)
	{
		this.courses = courses;
	}

	public boolean isStopRequested()
	{
		return stopRequested;
	}

	public void setStopRequested(boolean stopRequested)
	{
		this.stopRequested = stopRequested;
	}

	public int getContextWidth()
	{
		return contextWidth;
	}

	public void setContextWidth(int contextWidth)
	{
		this.contextWidth = contextWidth;
	}

	public int getMaxResults()
	{
		return maxResults;
	}

	public void setMaxResults(int maxResults)
	{
		this.maxResults = maxResults;
	}

	public void setTopicLimit(int topicLimit)
	{
		this.topicLimit = topicLimit;
	}

	public void setExerciseLimit(int exerciseLimit)
	{
		this.exerciseLimit = exerciseLimit;
	}

	public void setMatchLimit(int matchLimit)
	{
		this.matchLimit = matchLimit;
	}

	public ILPClassification getClassification()
	{
		return classification;
	}

	public void setClassification(ILPClassification classification)
	{
		this.classification = classification;
	}

	public String getAspectName()
	{
		return aspectName;
	}

	public void setAspectName(String aspectName)
	{
		this.aspectName = aspectName;
	}

	public boolean isExactSnippet()
	{
		return exactSnippet;
	}

	@Deprecated
	public void setTarget(SearchResult.SearchTarget target)
	{
		this.target = target;
	}

	public void setExactSnippet(boolean exactSnippet)
	{
		this.exactSnippet = exactSnippet;
	}

	public void setDataType(SearchSettings.SearchDataType dataType)
	{
		this.dataType = dataType;
	}

	public void setSelectionType(SearchSettings.SearchSelectionType selectionType)
	{
		this.selectionType = selectionType;
	}

	public void setDisplayType(SearchSettings.SearchDisplayType displayType)
	{
		this.displayType = displayType;
	}

	public SearchSettings.SearchSelectionType getSelectionType()
	{
		return selectionType;
	}

	public SearchSettings.SearchDisplayType getDisplayType()
	{
		return displayType;
	}

	public SearchSettings.SearchDataType getDataType()
	{
		return dataType;
	}

	public void setScope(SearchResultIndex scope)
	{
		this.scope = scope;
	}

	/**
	 * Secondary criteria hand out a copy of the scope's exercise criteria. Without a scope, the
	 * filter is null.
	 */
	public ExerciseSearchFilter getExerciseFilter() {
		// Take the exercise filter from the scope
		if (scope != null)
		{
			if (scope.isSecondaryCriteria())
				return scope.copyExerciseCriteria();
			else
				return scope.getExerciseCriteria();
		}
		return null;
	}

	public void setTargets(List<SearchResult.SearchTarget> targets)
	{
		this.targets = targets;
	}

	/**
	 * The target is ignored if the list was set to null.
	 */
	public void addTarget(SearchResult.SearchTarget target)
	{
		if (targets != null)
			targets.add(target);
	}

}
