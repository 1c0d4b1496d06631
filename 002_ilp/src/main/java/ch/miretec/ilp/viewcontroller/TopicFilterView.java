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
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.search.SearchManager;
import ch.miretec.ilp.book.search.SearchResultIndex;
import ch.miretec.ilp.book.search.TopicSearchFilter;
import ch.miretec.ilp.book.search.TopicSearchFilter.ProcessedFilter;
import ch.miretec.ilp.book.search.TopicSearchFilter.SharedFilter;
import ch.miretec.ilp.constants.ILPViewRegistry;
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
	 * Snapshot of the live filter state, refreshed by copySearchState. It is compared with
	 * getSearchState() so that a repeated "filter" command with unchanged values does nothing.
	 */
	private TopicSearchFilter filterState = new TopicSearchFilter();

	/**
	 * updateView runs after the superclass constructor, so a SearchManager wired to this listener
	 * and to searchCriteria exists before the first request is handled.
	 */
	public TopicFilterView(ViewHost vh) {
		super(vh);
		updateView();
	}

	@Override
	protected void updateView() {
		// Each call replaces the search context, so the listener and the scope are set again on
		// the new instance.
		searchContext = new SearchManager();
		searchContext.setOperationListener(this);
		searchContext.setScope(searchCriteria);
	}

	/**
	 * The search starts first, and then the board HTML is rendered from searchCriteria, the field
	 * this.mode and the issue as they stand at that moment.
	 */
	public void reload(SearchController.Mode mode, ILPIssueDef ilpIssue) {
		this.issue = ilpIssue;
		AnalyticsService.getInstance().trackPageView("TopicSettingsFilter");
		runOperation(this, searchCriteria.getTopicCriteria().getName());
		// The cast only holds because initView sets renderer to a BoardRenderer.
		final String html = ((BoardRenderer) renderer).renderBoard(searchCriteria, this.mode, this.issue);
		view.loadHtml(html);
	}

	@Override
	protected void initView() {
		renderer = new BoardRenderer(this);
	}

	/**
	 * Returns false for each board command it handles, so the web view does not navigate. Any
	 * other URL returns true and loads normally.
	 */
	public boolean shouldStartLoad(WebView view, Request request, WebHelper.UIWebViewNavigationType navigationType) {
		final String href = request.getUrl().toExternalForm();
		// A URL equal to the last one is swallowed, unless the last one contained "/board/loaded".
		// This lets a repeated "loaded" notification through while dropping repeated commands.
		if (!this.queryText.contains("/board/loaded") && this.queryText.equals(request.getUrl().toString())) {
			return false;
		}

		this.queryText = request.getUrl().toString();

		final String s = decodeParam(href);

		final String boardPrefix = "http://board/";

		if (s.startsWith(boardPrefix)) {

			final String cmd = StringHelper.extractCommandFromUrl_after(s, boardPrefix);
			final Map<String, String> params = StringHelper.extractURLParametersFromURL(s);

			// Once the page reports it has loaded, items are injected, both selectors are filled
			// and the table of contents is enabled.
			if (cmd.equals("loaded")) {
				injectItemsAfterDelay();
				loadCategories();

				sendEnableTocEvent(); // enable toc
				return false;
			} else {

				AnalyticsService.getInstance().trackEvent("DetailTopicSettingsAction", cmd, s);
				if (cmd.equals("filter")) {

					applyFilterParams(params);

					// applyFilterParams has already written the new values into the live state. If
					// they equal the snapshot under TopicSearchFilter.equals, nothing changed
					// since the last run, so no search or event follows.
					if (this.getSearchState().equals(filterState)) {
						return false;
					}

					// clear all previous selections when 'all' vs 'current issue'
					// on change from / to current issue:
					if (this.getSearchState().isEnabled() != filterState.isEnabled()) {
						this.getSearchState().setClassifications(new ArrayList<ILPClassification>());
						this.getSearchState().setLevels(new ArrayList<ILPClassification>());
					}

					// The selectors are rebuilt after the possible clearing above, so they list
					// classifications for the new scope.
					loadCategories();

					// With a name, the snapshot is taken before the search starts, so an identical
					// request sent while it runs is ignored. Without a name, match items and the
					// label are cleared instead.
					if (searchCriteria.getTopicCriteria().hasName()) {
						copySearchState();
						runOperation(this, searchCriteria.getTopicCriteria().getName());
					} else {
						clearMatchItems();
						this.getSearchState().setLabel(null);
					}

					// When the first aspect text is set and differs from the snapshot, the request
					// only narrows that selector, which loadCategories has already redrawn. The
					// snapshot is updated and no filter event is posted.
					if (this.getSearchState().hasAspect1Text()
							&& !this.getSearchState().getAspect1Text().equals(filterState.getAspect1Text())) {
						copySearchState();
						return false;
					}

					// refreshResults takes the snapshot again before posting, so the next
					// identical request stops at the equality check.
					refreshResults();
					return false;

				} else if (cmd.equals("navigation")) {
					// Only "search" and "bookmarks" change the mode. Any other value keeps the
					// current mode but still reloads the board.
					final String targetMode = StringHelper.extractPostfixAfter(s, "/");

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
					// A missing or empty value stores null, which clears the selection for that
					// aspect.
					dataCommand = params.get("value");

					final TopicSearchFilter result = getSearchState();
					if (cmd.equals("dataCommandSelectedAspect1")) {
						List<ILPClassification> lA = null;
						if (StringUtils.isNotEmpty(dataCommand)) {
							lA = parseClassifications(dataCommand, ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT);
						}
						result.setClassifications(lA);
					} else {
						List<ILPClassification> lA = null;
						if (StringUtils.isNotEmpty(dataCommand)) {
							lA = parseClassifications(dataCommand, ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT_FILTER_2);
						}
						result.setLevels(lA);
					}
					// Choosing a classification resets name and label to empty strings and drops
					// earlier results before the filter event is posted.
					result.setName("");
					result.setLabel("");
					searchCriteria.clearResults();

					refreshResults();
					return false;

				} else if (cmd.equals("match")) {
					// The text after "value=" becomes the label, and the search runs with the
					// current name.
					ILPViewRegistry.getInstance().getViewMediator().maximizeCurrentMasterView();
					applyQuery(StringHelper.extractPostfixAfter(s, "value="));

					return false;
				} else if (cmd.equals("deactivateFilter")) {
					// A fresh index also means a fresh live filter. searchContext keeps the old
					// scope until runOperation or updateView sets it again.
					this.searchCriteria = new SearchResultIndex();
					clearResults();
					return false;
				}
			}
		}

		// Board URLs with an unknown command also reach this point and load normally.
		return true;
	}

	/**
	 * Falls back to the registry's current issue while reload has not set one.
	 */
	private ILPIssueDef currentIssueOrDefault() {
		return this.issue != null ? this.issue : ILPBookRegistry.instance().getCurrentIssue();
	}

	public void setSearchText(String searchText) {
		searchCriteria.getTopicCriteria().setName(searchText);
	}

	@Override
	public void applyQuery(String searchText) {
		searchCriteria.getTopicCriteria().setLabel(searchText);
		runOperation(this, searchCriteria.getTopicCriteria().getName());
	}

	/**
	 * The enabled flag holds the "allIssues" parameter. When it is true the search covers the
	 * whole current course, and otherwise only the current issue. The scope is set again in both
	 * branches so it always points at the current searchCriteria instance.
	 */
	@Override
	protected void runOperation(AsyncOperation.Listener operation, String query) {

		searchContext.setOperationListener(operation);
		if (searchCriteria.getTopicCriteria().isEnabled()) {
			searchContext.setScope(searchCriteria);
			searchContext.searchInCourse(query, ILPBookRegistry.instance().getCurrentCourse());
		} else {
			searchContext.setScope(searchCriteria);
			searchContext.searchInIssue(query, ILPBookRegistry.instance().getCurrentIssue());
		}
	}

	/**
	 * Both lists are built fresh, narrowed by the aspect texts, stored in the filter as subjects
	 * and categories, and then rendered. Any exception is only logged, and the selectors then keep
	 * their previous HTML.
	 */
	private void loadCategories() {

		TopicSearchFilter result = null;

		try {

			result = getSearchState();
			List<ILPClassification> list1 = new ArrayList<ILPClassification>();
			List<ILPClassification> list2 = new ArrayList<ILPClassification>();

			if (result.isEnabled()) {
				list1.addAll(searchCriteria.findCourseClassifications(
						currentIssueOrDefault().getCourse(),
						ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT));
				list2.addAll(searchCriteria.findCourseClassifications(
						currentIssueOrDefault().getCourse(),
						ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT_FILTER_2));
			} else {
				list1.addAll(searchCriteria.getAspectClassifications(currentIssueOrDefault()));
				list2.addAll(searchCriteria.getFilterClassifications(currentIssueOrDefault()));
			}

			// filterClassifications calls toLowerCase on the text, so it must not be null. A null
			// aspect text ends in the catch below.
			list1 = filterClassifications(list1, result.getAspect1Text(), result.getClassifications());
			list2 = filterClassifications(list2, result.getAspect2Text(), result.getLevels());

			result.setSubjects(list1);
			result.setCategories(list2);

			showCategorySelector(result.getSubjects(), result.getClassifications(),
					"pReplaceSelectorAspect1", "dataCommandSelectedAspect1");
			showCategorySelector(result.getCategories(), result.getLevels(),
					"pReplaceSelectorAspect2", "dataCommandSelectedAspect2");

		} catch (Exception e) {
			// result is null when getSearchState itself threw.
			if (result != null && result.isEnabled())
				logger.error("Could not fetch categories from course or course: " + currentIssueOrDefault().getCourse());
			else
				logger.error("Could not fetch categories from issue or course: " + currentIssueOrDefault());
		}
	}

	/**
	 * Removes items from the given list in place and returns that same list. An item stays when
	 * its name contains the text, ignoring case, or when it is selected. Example: with text "bio",
	 * "Biology" stays, a selected "Chemistry" stays and an unselected "Physics" is removed. An
	 * empty text keeps every item. Each item is refreshed through PersistenceManager before its
	 * name is read.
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

	/**
	 * Nothing is rendered when categories is null. The available names pass through a TreeSet, so
	 * duplicates collapse and the names come out sorted, while selected names keep their order.
	 * The markup replaces the element found by the class selector "." plus replaceId.
	 */
	public void showCategorySelector(List<ILPClassification> categories, List<ILPClassification> selected, String replaceId, String dataCommand) {

		if (categories == null) {
			return;
		}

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

		final String html = renderer.renderMultiSelectionBlock(new ArrayList<String>(availableNames), selectedNames, replaceId, dataCommand);

		// Captured in a final local so the Runnable uses the view that was current when the
		// injection was scheduled.
		final WebView target = view;

		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
			@Override
			public void run() {
				new DefaultWebPage(target).injectHtmlReplace(html, "." + replaceId);
			}
		});

	}

	/**
	 * Every filter field is overwritten from the request, and the label is reset first. The
	 * "searchText" parameter must be present because it is trimmed without a null check, and an
	 * empty search text drops earlier results. Aspect texts are trimmed when present and stored as
	 * null when absent.
	 */
	private void applyFilterParams(Map<String, String> params) {
		getSearchState().setLabel(null);

		final boolean allIssues = parseBoolean(params.get("allIssues"));
		getSearchState().setEnabled(allIssues);

		final boolean fullToc = parseBoolean(params.get("fullToc"));
		getSearchState().setHighlighted(fullToc);

		final ProcessedFilter progress = parseProgress(params.get("progress"));
		getSearchState().setProcessedFilter(progress);

		final SharedFilter userTopicShared = parseSharing(params.get("userTopicShared"));
		getSearchState().setSharedFilter(userTopicShared);

		final String searchText = params.get("searchText").trim();
		getSearchState().setName(searchText);
		if (StringUtils.isEmpty(searchText)) {
			this.searchCriteria.clearResults();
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
		getSearchState().setColorFilters(colors);

		final boolean bookmarked = parseBoolean(params.get("bookmarked"));
		getSearchState().setBookmarkedOnly(bookmarked);

	}

	/**
	 * Blank or unknown values mean all topics.
	 */
	private ProcessedFilter parseProgress(String paramValueProgress) {

		final ProcessedFilter progress;
		if (StringHelper.isBlank(paramValueProgress)) {
			progress = ProcessedFilter.SHOW_TOPIC_PROCESSED_ALL;

		} else if (paramValueProgress.equals("read")) {
			progress = ProcessedFilter.SHOW_TOPIC_PROCESSED_READ;

		} else if (paramValueProgress.equals("unread")) {
			progress = ProcessedFilter.SHOW_TOPIC_PROCESSED_UNREAD;

		} else {
			progress = ProcessedFilter.SHOW_TOPIC_PROCESSED_ALL;
		}
		return progress;

	}

	/**
	 * Blank or unknown values mean all user topics.
	 */
	private SharedFilter parseSharing(String paramValueParticipantTopics) {
		final SharedFilter userTopicShared;
		if (StringHelper.isBlank(paramValueParticipantTopics)) {
			userTopicShared = SharedFilter.SHOW_USER_TOPIC_SHARED_ALL;

		} else if (paramValueParticipantTopics.equals("all")) {
			userTopicShared = SharedFilter.SHOW_USER_TOPIC_SHARED_ALL;

		} else if (paramValueParticipantTopics.equals("own")) {
			userTopicShared = SharedFilter.SHOW_USER_TOPIC_SHARED_OWN;

		} else if (paramValueParticipantTopics.equals("received")) {
			userTopicShared = SharedFilter.SHOW_USER_TOPIC_SHARED_RECEIVED;

		} else if (paramValueParticipantTopics.equals("sent")) {
			userTopicShared = SharedFilter.SHOW_USER_TOPIC_SHARED_SENT;

		} else {
			userTopicShared = SharedFilter.SHOW_USER_TOPIC_SHARED_ALL;
		}
		return userTopicShared;
	}

	/**
	 * Values are integer codes joined by commas. Example: "0,2" yields AnnotationColor.get(0) and
	 * AnnotationColor.get(2). A part that is not a plain integer, such as " 2" with a space, makes
	 * Integer.valueOf throw NumberFormatException. A blank value yields an empty, modifiable list.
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
			colors = new ArrayList<AnnotationColor>(Arrays.asList(filterColorsAsArray));

		} else {
			colors = new ArrayList<AnnotationColor>();
		}
		return colors;
	}

	/**
	 * The live filter lives inside searchCriteria, so replacing searchCriteria also replaces the
	 * filter this returns.
	 */
	public TopicSearchFilter getSearchState() {
		return searchCriteria.getTopicCriteria();
	}

	/**
	 * List fields are copied by reference, so an in-place change to one of those lists also shows
	 * in the snapshot.
	 */
	private void copySearchState() {
		filterState.setAspect1Text(getSearchState().getAspect1Text());
		filterState.setAspect2Text(getSearchState().getAspect2Text());
		filterState.setSubjects(getSearchState().getSubjects());
		filterState.setCategories(getSearchState().getCategories());
		filterState.setSharedFilter(getSearchState().getSharedFilter());
		filterState.setName(getSearchState().getName());
		filterState.setClassifications(getSearchState().getClassifications());
		filterState.setLevels(getSearchState().getLevels());
		filterState.setLabel(getSearchState().getLabel());
		filterState.setEnabled(getSearchState().isEnabled());
		filterState.setProcessedFilter(getSearchState().getProcessedFilter());
		filterState.setHighlighted(getSearchState().isHighlighted());
		filterState.setBookmarkedOnly(getSearchState().isBookmarkedOnly());
	}

	/**
	 * Takes the snapshot first, then posts the current issue and the whole searchCriteria for
	 * listeners of "topicFilterChanged".
	 */
	@Override
	protected void refreshResults() {

		copySearchState();

		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("issue", ILPBookRegistry.instance().getCurrentIssue());
		params.put("searchItemAggregator", searchCriteria);

		ILPViewRegistry.getInstance().getViewMediator().postEvent("topicFilterChanged", params);
	}

	/**
	 * The reset is sent before the current topic reload is posted, and the reset carries only the
	 * current issue.
	 */
	@Override
	protected void clearResults() {

		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("issue", ILPBookRegistry.instance().getCurrentIssue());
		ILPViewRegistry.getInstance().getViewMediator().sendEvent("topicFilterReset", params);

		ILPViewRegistry.getInstance().getViewMediator().postEvent("reloadCurrentTopic", new HashMap<String, Object>());
	}

	/**
	 * Any MigrationException yields an empty list, so an unknown id leads to no selection instead of
	 * an error.
	 */
	@Override
	protected List<ILPClassification> buildClassifications(List<String> ids, ILPClassification.ClassificationType type) {
		// Reads the issue field directly, not currentIssueOrDefault, so reload must have set it.
		// Only MigrationException is caught.
		try {
			if (searchCriteria.getTopicCriteria().isEnabled()) {
				return BookRepository.getInstance().filterClassificationsByNamesForCourseOnly(type, ids, issue.getCourse());
			} else {
				return BookRepository.getInstance().filterClassificationsByNamesForIssueOnly(type, ids, issue);
			}
		} catch (MigrationException e) {
			return new ArrayList<ILPClassification>();
		}
	}

}
