package ch.miretec.ilp.vc.scenario;

import ch.miretec.ilp.book.mo.ILPIssueDef;

/**
 * Applies the feedback rendering once after the pending flag was set
 */
public class ScenarioFeedbackController extends ScenarioController {

    /**
     * If this controller is pending
     */
    private boolean pending;

    /**
     * Constructor
     *
     * @param mediator the ScenarioNavigator
     */
    public ScenarioFeedbackController(ScenarioNavigator mediator) {
        super(mediator);
        pending = false;
    }

    @Override
    public void loadIssue(ILPIssueDef issueDef, boolean reloadHtml) {
        getContext().applyIssueFilter(issueDef, reloadHtml);
    }

    @Override
    public String getResourceUrl(String html) {
        html = super.getResourceUrl(html);
        // The feedback render runs once per setPending(true); the flag is cleared before rendering
        // so later loads get the plain body.
        if(pending) {
            pending = false;
            return getRenderer().renderFeedback(html);
        }
        return html;
    }

    /**
     * Sets the pending flag of the Feedback Controller
     *
     * @param value the pending flag to set
     */
    public void setPending(boolean value) {
        pending = value;
    }
}
