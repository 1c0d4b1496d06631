package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController.ViewHost;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the board pages that search the content of an issue: the host the page is shown in,
 * whether the board lists search results or bookmarks, the issue searched and the last url the
 * page called.
 */
public class SearchController {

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

    public SearchController() {
    }

    /**
     * The renderer is made first, then the search is set up.
     */
    public SearchController(ViewHost settings) {
        this.settings = settings;
        initView();
        updateView();
    }

    public ViewHost getSettings() {
        return settings;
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
        return Boolean.parseBoolean(value);
    }

    /**
     * The board page has loaded: the table of contents of the issue can be used again.
     */
    protected void sendEnableTocEvent() {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("issue", issue);
        ILPViewRegistry.getInstance().getViewMediator().sendEvent("enableToc", parameters);
    }
}
