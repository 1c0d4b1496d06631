package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.webview.DefaultWebPage;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.base.op.AsyncOperation;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote.AnnotationColor;
import ch.miretec.ilp.book.pe.AnswerException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.search.FilterState;
import ch.miretec.ilp.book.search.FilterState.Progress;
import ch.miretec.ilp.book.search.FilterState.Shared;
import ch.miretec.ilp.book.search.SearchConfig;
import ch.miretec.ilp.book.search.SearchCriteria;
import ch.miretec.ilp.book.search.SearchOptions.Ordering;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewConstants;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController.ViewHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class TopicFilterView extends SearchController {


	private static ILogger logger = ILPLogManager.getLogger(TopicFilterView.class);

	/**
	 * Snapshot of the live FilterState, refreshed by copySearchState. It is compared with
	 * getSearchState() so that a repeated "filter" command with unchanged values does nothing.
	 */
	private FilterState filterState = new FilterState();

	/**
	 * updateView runs here as well as through the superclass, so searchContext is rebuilt with
	 * this view as its listener before any reload.
	 */
	public TopicFilterView(ViewHost vh) {
		super(vh);
		updateView();
	}

	@Override
	protected void updateView() {
		searchContext = new SearchConfig();
		searchContext.setSortOrder("ZORDER");
		searchContext.setDefaultValueA(ViewConstants.DEFAULT_VALUE_A);
		searchContext.setDefaultValueB(ViewConstants.DEFAULT_VALUE_B);
		searchContext.setDefaultValueC(ViewConstants.DEFAULT_VALUE_C);
		searchContext.setEnabled(true);
		searchContext.setListener(this);
		searchContext.setSearchCriteria(searchCriteria);
		searchContext.setOrdering(Ordering.DEFAULT);
	}

	/**
	 * The mode argument is not stored; rendering uses this.mode. The operation runs before the
	 * HTML is rendered, so the board is built from the current criteria.
	 */
	public void reload(SearchController.Mode mode, ILPIssueDef ilpIssue) {
		this.issue = ilpIssue;
		AnalyticsService.getInstance().trackPageView("TopicSettingsFilter");
		runOperation(this, searchCriteria.getFilterState().getSearchText());
		final String html = ((BoardRenderer) renderer).renderBoard(searchCriteria, this.mode, this.issue);
		view.loadHtml(html);
	}

	@Override
	protected void initView() {
		renderer = new BoardRenderer(this);
	}

	public boolean shouldStartLoad(WebView view, Request request, WebHelper.UIWebViewNavigationType navigationType) {
		final String href = request.getUrl().toExternalForm();
		// Drops a repeat of the exact URL last seen, unless the last URL was the "loaded"
		// notification, which must always be processed.
		if (!this.queryText.contains("/board/loaded") && this.queryText.equals(request.getUrl().toString())) {
			return false;
		}

		// Remembered for the duplicate check above, before any command runs.
		this.queryText = request.getUrl().toString();

		final String s = decodeParam(href);

		final String boardPrefix = "http://board/";

		if (s.startsWith(boardPrefix)) {

			final String cmd = StringHelper.extractCommandFromUrl_after(s, boardPrefix);
			final Map<String, String> params = StringHelper.extractURLParametersFromURL(s);

			if (cmd.equals("loaded")) {
				// On page load, items and both category selectors are pushed into the freshly
				// loaded HTML.
				injectItemsAfterDelay();
				loadCategories();

				sendEnableTocEvent(); // enable toc
				return false;
			} else {

				AnalyticsService.getInstance().trackEvent("DetailTopicSettingsAction", cmd, s);
				if (cmd.equals("filter")) {

					// Writes the request parameters straight into the live search state. The
					// equality check that follows compares that state with the snapshot from the
					// last apply.
					applyFilterParams(params);

					if (this.getSearchState().equals(filterState)) {
						return false;
					}

					// clear all previous selections when 'all' vs 'current issue'
					// on change from / to current issue:
					if (this.getSearchState().isAllIssues() != filterState.isAllIssues()) {
						this.getSearchState().setAspect1Selected(new ArrayList<ILPClassification>());
						this.getSearchState().setAspect2Selected(new ArrayList<ILPClassification>());
					}

					// Categories are reloaded after the scope reset, so the selectors list
					// classifications for the new course or issue scope.
					loadCategories();

					if (searchCriteria.getFilterState().isFilterActive()) {
						copySearchState();
						runOperation(this, searchCriteria.getFilterState().getSearchText());
					} else {
						clearMatchItems();
						this.getSearchState().setQueryText(null);
					}

					// A change only in the aspect 1 search text updates the snapshot and selector
					// without posting a filter change to other views.
					if (this.getSearchState().isAspect1Active()
							&& !this.getSearchState().getAspect1Text().equals(filterState.getAspect1Text())) {
						copySearchState();
						return false;
					}

					refreshResults();
					return false;

				} else if (cmd.equals("navigation")) {
					final String targetMode = StringHelper.extractPostfixAfter(s, "/");

					// Unknown targets keep the current mode but still reload.
					switch (targetMode) {
					case "search":
						this.mode = SearchController.Mode.SEARCH;
						break;
					case "bookmarks":
						this.mode = SearchController.Mode.BOOKMARKS;
						break;
					}
					reload(this.mode, currentIssueOrDefault());
					return false;

				} else if (cmd.equals("dataCommandSelectedAspect1") || cmd.equals("dataCommandSelectedAspect2")) {
					String dataCommand;
					dataCommand = params.get("value");

					final SearchResult result = getSearchSettings();
					if (cmd.equals("dataCommandSelectedAspect1")) {
						List<ILPClassification> lA = null;
						if (StringUtils.isNotEmpty(dataCommand)) {
							lA = parseClassifications(dataCommand, ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT);
						}
						result.setAspect1Selected(lA);
					} else {
						List<ILPClassification> lA = null;
						if (StringUtils.isNotEmpty(dataCommand)) {
							lA = parseClassifications(dataCommand, ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT_FILTER_2);
						}
						result.setAspect2Selected(lA);
					}
					// Picking a category clears the free-text and query filters, so results
					// reflect the category selection alone.
					result.setSearchText("");
					result.setQueryText("");
					searchCriteria.resetFilters();

					refreshResults();
					return false;

				} else if (cmd.equals("match")) {
					ILPViewRegistry.getInstance().getViewMediator().maximizeCurrentMasterView();
					loadQuery(StringHelper.extractPostfixAfter(s, "value="));

					return false;
				} else if (cmd.equals("deactivateFilter")) {
					// Discards all criteria, including the filter state that getSearchState()
					// reads. The filterState snapshot is left untouched.
					this.searchCriteria = new SearchCriteria();
					clearResults();
					return false;
				}
			}
		}

		return true;
	}

	private ILPIssueDef currentIssueOrDefault() {
		return this.issue != null ? this.issue : ILPBookRegistry.instance().getCurrentIssue();
	}

	public void setSearchText2(String searchText) {
		searchCriteria.getFilterState().setSearchText(searchText);
	}

	@Override
	public void applyQuery(String searchText) {
		searchCriteria.getFilterState().setQueryText(searchText);
		runOperation(this, searchCriteria.getFilterState().getSearchText());
	}

	@Override
	protected void runOperation(AsyncOperation.Listener operation, String query) {

		searchContext.setOperation(operation);
		// "All issues" scopes the query to the whole current course; otherwise it is scoped to the
		// current issue.
		if (searchCriteria.getFilterState().isAllIssues()) {
			searchContext.setScope(query, ILPBookRegistry.instance().getCurrentCourse());
			searchContext.setSearchCriteria(searchCriteria);
		} else {
			searchContext.setScope(query, ILPBookRegistry.instance().getCurrentIssue());
			searchContext.setSearchCriteria(searchCriteria);
		}
	}

	/**
	 * Rebuilds both aspect selectors for the current scope. Any exception is logged at debug level
	 * and swallowed, so the selectors keep their previous HTML.
	 */
	private void loadCategories() {

		SearchResult result = null;

		try {

			result = getSearchSettings();
			List<ILPClassification> list1 = new ArrayList<ILPClassification>();
			List<ILPClassification> list2 = new ArrayList<ILPClassification>();

			if (result.isAllIssues()) {
				list1.addAll(searchCriteria.classificationsForCourse(
						currentIssueOrDefault().getCourse(),
						ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT));
				list2.addAll(searchCriteria.classificationsForCourse(
						currentIssueOrDefault().getCourse(),
						ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT_FILTER_2));
			} else {
				list1.addAll(searchCriteria.classificationsForIssue(currentIssueOrDefault()));
				list2.addAll(searchCriteria.secondaryClassificationsForIssue(currentIssueOrDefault()));
			}

			list1 = filterClassifications(list1, result.getAspect1Text(), result.getAspect1Selected());
			list2 = filterClassifications(list2, result.getAspect2Text(), result.getAspect2Selected());

			result.setAspect1Classes(list1);
			result.setAspect2Classes(list2);

			showCategorySelector(result.getAspect1Classes(), result.getAspect1Selected(),
					"pReplaceSelectorAspect1", "dataCommandSelectedAspect1");
			showCategorySelector(result.getAspect2Classes(), result.getAspect2Selected(),
					"pReplaceSelectorAspect2", "dataCommandSelectedAspect2");

		} catch (Exception e) {
			// result is null when getSearchSettings itself threw.
			if (result != null && result.isAllIssues())
				logger.error("Could not fetch categories from course or course: " + currentIssueOrDefault().getCourse());
			else
				logger.error("Could not fetch categories from issue or course: " + currentIssueOrDefault());
		}
	}

	/**
	 * Filters the list in place and returns the same list. Entries whose name does not contain
	 * filterText are dropped, ignoring case, unless they are selected. Example: for "bio",
	 * "Biology" stays and "Math" is removed unless selected. A null filterText throws, which
	 * reaches the catch in loadCategories.
	 */
	private List<ILPClassification> filterClassifications(List<ILPClassification> list, String filterText, List<ILPClassification> selected) {
		for (Iterator<ILPClassification> iter = list.iterator(); iter.hasNext(); ) {
			ILPClassification c = iter.next();
			PersistenceManager.getInstance().refreshClassification(c);
			if (!c.getName().toLowerCase().contains(filterText.toLowerCase())) {
				if (selected == null || !selected.contains(c)) {
					iter.remove();
				}
			}
		}
		return list;
	}

	public void showCategorySelector(List<ILPClassification> categories, List<ILPClassification> selected, String replaceId, String dataCommand) {

		if (categories == null) {
			return;
		}

		// A TreeSet sorts the names and merges duplicate names into one option.
		Set<String> availableNames = new TreeSet<String>();
		for (ILPClassification c : categories) {
			availableNames.add(c.getName());
		}

		List<String> selectedNames = new ArrayList<String>();
		if (selected != null && !selected.isEmpty()) {
			for (ILPClassification c : selected) {
				selectedNames.add(c.getName());
			}
		}

		final String html = renderer.renderSelector(new ArrayList<String>(availableNames), selectedNames, replaceId, dataCommand);

		final WebView target = view;

		// Injection into the web view must happen on the UI thread. The HTML replaces the element
		// carrying the CSS class replaceId.
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
			@Override
			public void run() {
				new DefaultWebPage(target).setElementHtml(html, "." + replaceId);
			}
		});

	}

	/**
	 * Every call overwrites all fields, so a parameter missing from the request resets that field
	 * to its parse default. searchText is required: a missing value throws on trim().
	 */
	private void applyFilterParams(Map<String, String> params) {
		getSearchState().setQueryText(null);

		final boolean allIssues = parseBoolean(params.get("allIssues"));
		getSearchState().setAllIssues(allIssues);

		final boolean fullToc = parseBoolean(params.get("fullToc"));
		getSearchState().setFullToc(fullToc);

		final Progress progress = parseProgress(params.get("progress"));
		getSearchState().setProgress(progress);

		final Shared userTopicShared = parseSharing(params.get("userTopicShared"));
		getSearchState().setUserTopicShared(userTopicShared);

		final String searchText = params.get("searchText").trim();
		getSearchState().setSearchText(searchText);
		// An empty text search also resets the criteria filters.
		if (StringUtils.isEmpty(searchText)) {
			this.searchCriteria.resetFilters();
		}

		String classificationSearchTextAspect1 = params.get("classificationSearchTextAspect1");
		if (classificationSearchTextAspect1 != null) {
			classificationSearchTextAspect1 = classificationSearchTextAspect1.trim();
		}
		getSearchState().setAspect1Text(classificationSearchTextAspect1);
		String classificationSearchTextAspect2 = params.get("classificationSearchTextAspect2");
		if (classificationSearchTextAspect2 != null) {
			classificationSearchTextAspect2 = classificationSearchTextAspect2.trim();
		}
		getSearchState().setAspect2Text(classificationSearchTextAspect2);

		final List<AnnotationColor> colors = parseColors(params.get("filterColors"));
		getSearchState().setFilterColors(colors);

		final boolean bookmarked = parseBoolean(params.get("bookmarked"));
		getSearchState().setBookmarked(bookmarked);

	}

	/**
	 * Blank or unknown values mean Progress.ALL.
	 */
	private Progress parseProgress(String paramValueProgress) {

		final Progress progress;
		if (StringHelper.isBlank(paramValueProgress)) {
			progress = Progress.ALL;

		} else if (paramValueProgress.equals("read")) {
			progress = Progress.READ;

		} else if (paramValueProgress.equals("unread")) {
			progress = Progress.UNREAD;

		} else {
			progress = Progress.ALL;
		}
		return progress;

	}

	/**
	 * Blank or unknown values mean Shared.ALL.
	 */
	private Shared parseSharing(String paramValueParticipantTopics) {
		final Shared userTopicShared;
		if (StringHelper.isBlank(paramValueParticipantTopics)) {
			userTopicShared = Shared.ALL;

		} else if (paramValueParticipantTopics.equals("all")) {
			userTopicShared = Shared.ALL;

		} else if (paramValueParticipantTopics.equals("own")) {
			userTopicShared = Shared.OWN;

		} else if (paramValueParticipantTopics.equals("received")) {
			userTopicShared = Shared.RECEIVED;

		} else if (paramValueParticipantTopics.equals("sent")) {
			userTopicShared = Shared.SENT;

		} else {
			userTopicShared = Shared.ALL;
		}
		return userTopicShared;
	}

	/**
	 * The value is a comma-separated list of integer color codes. A non-numeric entry throws
	 * NumberFormatException.
	 */
	private List<AnnotationColor> parseColors(String paramFilterColors) {
		// empty => no filter for color
		final List<AnnotationColor> colors;
		if (StringUtils.isNotBlank(paramFilterColors)) {

			String[] split;
			if (paramFilterColors.contains(",")) {
				// multiple colors: "0,1,2"
				split = paramFilterColors.split(",");
			} else {
				// single color: "0"
				split = new String[]{paramFilterColors};
			}
			final AnnotationColor[] filterColorsAsArray = new AnnotationColor[split.length];
			for (int i = 0; i < split.length; i++) {
				filterColorsAsArray[i] = AnnotationColor.get(Integer.valueOf(split[i]));
			}
			// Wrapped in an ArrayList so the returned list can grow, unlike the fixed-size
			// Arrays.asList view.
			colors = new ArrayList<AnnotationColor>(Arrays.asList(filterColorsAsArray));

		} else {
			colors = new ArrayList<AnnotationColor>();
		}
		return colors;
	}

	public FilterState getSearchState() {
		return searchCriteria.getFilterState();
	}

	/**
	 * Copies references, not lists, so the snapshot shares list instances with the live state.
	 * Filter colors are not copied.
	 */
	private void copySearchState() {
		filterState.setAspect1Text(getSearchState().getAspect1Text());
		filterState.setAspect2Text(getSearchState().getAspect2Text());
		filterState.setAspect1Classes(getSearchState().getAspect1Classes());
		filterState.setAspect2Classes(getSearchState().getAspect2Classes());
		filterState.setUserTopicShared(getSearchState().getUserTopicShared());
		filterState.setSearchText(getSearchState().getSearchText());
		filterState.setAspect1Selected(getSearchState().getAspect1Selected());
		filterState.setAspect2Selected(getSearchState().getAspect2Selected());
		filterState.setQueryText(getSearchState().getQueryText());
		filterState.setAllIssues(getSearchState().isAllIssues());
		filterState.setProgress(getSearchState().getProgress());
		filterState.setFullToc(getSearchState().isFullToc());
		filterState.setBookmarked(getSearchState().isBookmarked());
	}

	@Override
	protected void refreshResults() {

		// The snapshot is updated before the event is posted, so a repeat of the same filter is
		// skipped afterwards.
		copySearchState();

		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("issue", ILPBookRegistry.instance().getCurrentIssue());
		params.put("searchItemAggregator", searchCriteria);

		// Posted, not sent, unlike the reset event in clearResults.
		ILPViewRegistry.getInstance().getViewMediator().postEvent("topicFilterChanged", params);
	}

	@Override
	protected void clearResults() {

		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("issue", ILPBookRegistry.instance().getCurrentIssue());
		ILPViewRegistry.getInstance().getViewMediator().sendEvent("topicFilterReset", params);

		ILPViewRegistry.getInstance().getViewMediator().postEvent("reloadCurrentTopic", new HashMap<String, Object>());
	}

	/**
	 * Any AnswerException yields an empty list, so an unknown id leads to no selection instead of
	 * an error.
	 */
	@Override
	protected List<ILPClassification> buildClassifications(List<String> ids, ILPClassification.ClassificationType type) {
		try {
			if (searchCriteria.getTopicFilterState().isAllIssues()) {
				return BookRepository.getInstance().filterClassificationsByNamesForCourseOnly(type, ids, issue.getCourse());
			} else {
				return BookRepository.getInstance().filterClassificationsByNamesForIssueOnly(type, ids, issue);
			}
		} catch (AnswerException e) {
			return new ArrayList<ILPClassification>();
		}
	}

}
