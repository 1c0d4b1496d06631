package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.op.AsyncOperation;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.search.BaseSearchFilter;
import ch.miretec.ilp.book.search.SearchManager;
import ch.miretec.ilp.book.search.SearchResultIndex;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController.ViewHost;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the board pages that search the content of an issue: the host the page is shown in,
 * whether the board lists search results or bookmarks, the issue searched and the last url the
 * page called. The search runs in searchContext over the criteria and results held by
 * searchCriteria; its matching words are offered in the page's match list.
 */
public abstract class SearchController implements AsyncOperation.Listener {

    private static ILogger logger = ILPLogManager.getLogger(SearchController.class);

    public enum Mode {
        SEARCH,
        BOOKMARKS
    }

    private ViewHost settings;

    protected Mode mode = Mode.SEARCH;
    protected ILPIssueDef issue;
    /** last url the board page called, so that a repeated call is recognised */
    protected String queryText = "";
    /** whether the board shows all classifications (the page's displayAllClassifications flag) */
    protected boolean enabled;

    protected CourseViewApi view;
    protected SearchManager searchContext;
    /**
     * Starts as an empty index so a finished search has somewhere to put its results before
     * setSearchCriteria is called.
     */
    protected SearchResultIndex searchCriteria = new SearchResultIndex();
    protected SearchMatchListRenderer renderer;

    /**
     * The renderer is made first, then the search is set up.
     */
    public SearchController(ViewHost settings) {
        // initView and updateView are overridable and run here, before the subclass's own field
        // initializers and constructor body. Overrides must not rely on those fields.
        this.settings = settings;
        initView();
        updateView();
    }

    public ViewHost getSettings() {
        return settings;
    }

    public void setWebView(CourseViewApi view) {
        this.view = view;
    }

    public void setSearchCriteria(SearchResultIndex criteria) {
        this.searchCriteria = criteria;
    }

    /**
     * Starts the search for the term; its results come back through onSearchFinished.
     */
    protected abstract void runOperation(AsyncOperation.Listener operation, String term);

    /**
     * Selects one of the matching words; the search is run again so the results of that word can
     * be shown.
     */
    public abstract void applyQuery(String query);

    /**
     * Tells the table of contents that the filter changed.
     */
    protected abstract void refreshResults();

    /**
     * Switches the filter off.
     */
    protected abstract void clearResults();

    /**
     * The classifications of the given type that carry the given names in the board's scope.
     */
    protected abstract List<ILPClassification> buildClassifications(List<String> names, ILPClassification.ClassificationType type);

    /**
     * The page sends the selected classifications as a comma-separated list of names.
     */
    protected List<ILPClassification> parseClassifications(String value, ILPClassification.ClassificationType type) {
        // No trimming, and trailing empty parts are dropped: "a, b," gives ["a", " b"], and ""
        // gives [""]. A null value throws. The list has a fixed size, so buildClassifications
        // cannot add to it or remove from it.
        return buildClassifications(Arrays.asList(value.split(",")), type);
    }

    /**
     * The matching words of the last search are indexed, the match list is sent to the page and,
     * when a word is selected, the table of contents is told to show its results.
     */
    @Override
    public <T> void onSearchFinished(AsyncOperation<T> operation) {
        // The results are indexed first, because injectItemsAfterDelay reads the normalized texts
        // this produces.
        searchCriteria.indexResults(searchContext.getResults());
        BaseSearchFilter filter = searchCriteria.getCriteria();
        if (filter != null) {
            // The index by pk is only built while a filter is set.
            searchCriteria.indexResultsByPk();
        }
        // The match list is sent on every finished search, with or without a filter.
        injectItemsAfterDelay();

        // The table of contents is only told when the filter has a selected word.
        if (filter != null && filter.hasLabel()) {
            refreshResults();
        }
    }

    @Override
    public <T> void onSearchProgress(AsyncOperation<T> operation) {
        // the match list is sent once the search has finished
    }

    /**
     * The match list is rendered from the matching words of the last search, the selected word
     * marked, and injected 200 ms later on the UI thread, after the page has built its elements.
     */
    protected void injectItemsAfterDelay() {
        BaseSearchFilter filter = searchCriteria.getCriteria();
        // The html is rendered now, on the calling thread. renderer must have been made by
        // initView before any search finishes.
        final String html = renderer.renderMatchList(searchCriteria.getNormalizedTexts(), filter != null ? filter.getLabel() : null);
        // The view is captured when the task is scheduled, so a later setWebView does not redirect
        // this injection. It may be null if no view was set yet.
        final CourseViewApi targetView = this.view;
        ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

            @Override
            public void run() {
                if (targetView != null) targetView.injectHtmlReplace(html, ".pjsMatchList");
            }
        }, 200);
    }

    /**
     * Clears the match items at once on the UI thread.
     */
    protected void clearMatchItems() {
        final CourseViewApi targetView = this.view;
        // Runs without delay. A clear issued here can still be overtaken by an injection already
        // scheduled with the 200 ms delay.
        ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {

            @Override
            public void run() {
                if (targetView != null) targetView.injectHtmlReplace("", ".pjsMatchList");
            }
        });
    }

    /**
     * Makes the renderer of the board.
     */
    protected void initView() {
    }

    /**
     * Sets up the search of the board.
     */
    protected void updateView() {
    }

    /**
     * The url as the page sent it, url-decoded; an undecodable url is returned as it came.
     */
    protected String decodeParam(String url) {
        try {
            // '+' becomes a space and %xx escapes are read as UTF-8: "a%20b+c" gives "a b c". A
            // malformed escape such as "%zz" or a trailing "%" throws IllegalArgumentException.
            return URLDecoder.decode(url, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            logger.warn("Could not decode url: " + url);
            return url;
        }
    }

    /**
     * A flag the board page sent as "true" or "false"; a missing flag is false.
     */
    protected boolean parseBoolean(String value) {
        // Only "true", in any letter case, gives true: "TRUE" is true, while "yes", "1" and null
        // are false.
        return Boolean.parseBoolean(value);
    }

    /**
     * The board page has loaded: the table of contents of the issue can be used again.
     */
    protected void sendEnableTocEvent() {
        Map<String, Object> parameters = new HashMap<>();
        // issue is sent as it stands and may still be null if no issue was set.
        parameters.put("issue", issue);
        ILPViewRegistry.getInstance().getViewMediator().sendEvent("enableToc", parameters);
    }
}
