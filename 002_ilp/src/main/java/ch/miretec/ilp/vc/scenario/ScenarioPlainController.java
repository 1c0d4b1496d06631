package ch.miretec.ilp.vc.scenario;

import ch.miretec.ilp.book.mo.ILPIssueDef;

/**
 * A Scenario Controller that does not apply any style info
 */
public class ScenarioPlainController extends ScenarioController {

    /**
     * Whether this controller is enabled. Defaults to false
     */
    private boolean enabled;

    /**
     * Constructor
     *
     * @param mediator the ScenarioNavigator
     */
    public ScenarioPlainController(ScenarioNavigator mediator) {
        super(mediator);
        this.enabled = false;
    }

    @Override
    public void loadIssue(ILPIssueDef issueDef, boolean reloadHtml) {
        //DO NOTHING: Plain Controller does not need to accept loadIssue events
    }

    @Override
    public String getResourceUrl(String html) {
        // Unlike the base class, the renderer is bypassed for both the body and the html.
        return html;    //Plain html - do not apply any styles or renderer changes
    }

    @Override
    public String transformHtml(String html) {
        return html;    //Plain html - do not apply any styles or renderer changes
    }

    /**
     * Sets this Controllers' enabled flag
     *
     * @param value the enabled flag to set
     */
    public void setEnabled(boolean value) {
        // The flag is stored only; this class never reads it.
        enabled = value;
    }
}
