package ch.miretec.ilp.vc.scenario;

import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;
import ch.miretec.ilp.viewcontroller.ContentController;

/**
 * A Base Implementation of ContentController for Scenario use-cases
 */
public abstract class ScenarioController extends ContentController {

    /**
     * The Html Renderer
     */
    private ScenarioRenderer renderer;

    /**
     * The Scenario Navigator
     */
    private ScenarioNavigator context;

    /**
     * Constructor
     *
     * @param mediator the ScenarioNavigator
     */
    public ScenarioController(ScenarioNavigator mediator) {
        this.context = mediator;
        // Each controller builds its own renderer from the navigator; subclasses may replace it
        // through setRenderer.
        setRenderer(new ScenarioRenderer(mediator));
    }

    /**
     * Setter for field renderer
     *
     * @param renderer the ScenarioRenderer to use for Scenario Items
     */
    protected void setRenderer(ScenarioRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Getter for field renderer
     *
     * @return the ScenarioRenderer used for Scenario Items
     */
    protected ScenarioRenderer getRenderer() {
        return renderer;
    }

    /**
     * Getter for field context
     *
     * @return the ScenarioNavigator of this controller
     */
    public ScenarioNavigator getContext() {
        return context;
    }

    @Override
    public boolean handleNavigation(Request request, WebView webView, WebHelper.UIWebViewNavigationType navigationType, AbstractBookDetailViewController controller) {
        return false;
    }

    @Override
    public String transformHtml(String html) {
        return getRenderer().renderHtml(html);
    }

    @Override
    public String getResourceUrl(String html) {
        return getRenderer().renderBody(html);
    }

    @Override
    public String buildPage(boolean ignoreUiMode) {
        // The leading space lets the value be appended to an existing class list.
        String pageStyle = " ilp-scenario";
        // Centering is added only when ui mode is honoured and the simple ui is off, giving "
        // ilp-scenario ilp-scenario-centered".
        if (!ignoreUiMode && !ViewerSettings.getInstance().isSimpleUi()) {
            pageStyle += " ilp-scenario-centered";
        }
        return pageStyle;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public String getTemplateName() {
        return null;
    }

    @Override
    public String getControllerName() {
        return "ScenarioController";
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
}
