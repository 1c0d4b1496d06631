/*
 * Builds scenario player pages by editing their html as strings. transformHtml places the
 * delegate's feedback section right after the opening body tag. getResourceUrl appends a
 * stylesheet link and the player script. Depending on the active element, it also appends a lesson
 * widget script and a script that makes inputs read-only. The controller holds no state besides
 * the delegate, and every decision reads the scenario manager's active element result at call
 * time, so output follows whichever element is active. Navigation, issue loads and view lifecycle
 * calls are ignored.
 */
package ch.miretec.ilp.vc.scenario;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;
import ch.miretec.ilp.viewcontroller.ContentController;

import java.util.regex.Matcher;

/**
 * A ContentController for the Scenario Player
 */
public class ScenarioPlayerController extends ContentController {

    private static ILogger log = ILPLogManager.getLogger(ScenarioPlayerController.class);

    /**
     * Supplies the feedback section markup inserted into each transformed page.
     */
    private ScenarioPlayerWebView delegate;

    /**
     * Constructor
     */
    public ScenarioPlayerController(ScenarioPlayerWebView delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean handleNavigation(Request request, WebView webView, WebHelper.UIWebViewNavigationType navigationType, AbstractBookDetailViewController controller) {
        return false;
    }

    @Override
    public void loadIssue(ILPIssueDef issueDef, boolean reloadHtml) {
        //DO NOTHING
    }

    @Override
    public String transformHtml(String html) {
        // Pages of a fixed-layout course are returned untouched; without an active element result,
        // or when its element has no issue, the feedback section is added.
        if(ILPScenarioManager.getInstance().getActiveElementResult() != null) {
            final ILPIssueDef issue = ILPScenarioManager.getInstance().getActiveElementResult().getScenarioElement().getIssue();
            if(issue != null && issue.getCourse().isFixedLayout()) {
                return html;
            }
        }
        return addFeedbackSection(html, delegate.getFeedbackSection());
    }

    /**
     * Because replaceAll is used, every matching body tag gets a copy of the section, and html
     * without a body tag comes back unchanged. Any exception is logged and the html is returned as
     * it was.
     */
    private String addFeedbackSection(String html, String feedbackSection) {
        try {
            // The group captures the whole opening body tag, with or without attributes, so the
            // section lands right after it. The section is inserted literally.
            html = html.replaceAll("(<body(?:\\s[^>]*)?>)", "$1" + Matcher.quoteReplacement(feedbackSection));
        } catch(Exception e) {
            log.error("Could not add feedbackSection to html body", e);
        }
        return html;
    }

    @Override
    public String getResourceUrl(String html) {
        // The stylesheet and player script are always appended after all existing content; the
        // optional scripts follow in a fixed order, topic widget first, then read-only inputs.
        html = addStylesheet(html);
        html = addPlayerScript(html);

        if(ILPScenarioManager.getInstance().activeElementHasTopic()) {
            html = createController(html);
        }
        if(ILPScenarioManager.getInstance().disableInputFields()) {
            html = addReadOnlyScript(html);
        }
        return html;
    }

    @Override
    public void showView(WebView webView) {
        //DO NOTHING
    }

    @Override
    public void refresh() {
        //DO NOTHING
    }

    @Override
    public void dispose() {
        //DO NOTHING
    }

    @Override
    public String buildPage(boolean ignoreUiMode) {
        return "";
    }

    @Override
    public String getControllerName() {
        return "ScenarioPlayerController";
    }

    @Override
    public boolean isEditable() {
        // Editable only when the active element defines a maximum that is neither null nor zero; a
        // missing active element throws inside the try and yields false.
        try {
            final ILPScenarioElement scenarioElement = ILPScenarioManager.getInstance().getActiveElementResult().getScenarioElement();
            if (scenarioElement.getMaxPoints() != null && scenarioElement.getMaxPoints() != 0) {
                return true;
            }
        } catch (Exception e) {
            log.error("Could not check if element has maxPoints defined", e);
        }
        return false;
    }

    @Override
    public String getTemplateName() {
        // Prints the maximum followed by the singular label when it equals 1 and the plural label
        // otherwise, so a maximum of 3 gives the number with the plural label. Any failure, such
        // as no active element, returns an empty string.
        try {
            final ILPScenarioElement scenarioElement = ILPScenarioManager.getInstance().getActiveElementResult().getScenarioElement();
            return String.format("<p class='exerciseMaxPoints'>%s %s</p>", scenarioElement.getMaxPoints(), scenarioElement.getMaxPoints() == 1
                    ? LocalizedStrings.localize("label.exercise.point")
                    : LocalizedStrings.localize("label.exercise.points")
            );
        } catch (Exception e) {
            log.error("Could not formatMaxPoints for active elementResult", e);
            return "";
        }
    }

    private String addStylesheet(String html) {
        final String styles = "<link rel=\"stylesheet\" href=\"http://bundle/webResources/scenarioplayer-default.css\" />";
        html += styles;
        return html;
    }

    private String addPlayerScript(String html) {
        html += "<script type='text/javascript' src='http://localhost/bundle/webV2/ILPScenarioPlayerPrivate.min.js'></script>";
        return html;
    }

    /**
     * Protected, unlike the other appenders, so a subclass can replace the script added when the
     * active element has a topic.
     */
    protected String createController(String html) {
        html += "<script type='text/javascript' src='http://localhost/bundle/webV2/ILPMediaWidgetLessons.min.js'></script>";
        return html;
    }

    private String addReadOnlyScript(String html) {
        html += "<script type='text/javascript' src='http://localhost/bundle/webV2/ILPInputsReadOnly.min.js'></script>";
        return html;
    }
}
