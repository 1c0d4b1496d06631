package ch.miretec.ilp.vc.scenario;

import ch.miretec.ilp.book.mo.ILPIssueDef;

/**
 * Passes the html through without transforming it
 */
public class ScenarioPassthroughController extends ScenarioController {

    /**
     * Constructor
     *
     * @param mediator the ScenarioNavigator
     */
    public ScenarioPassthroughController(ScenarioNavigator mediator) {
        super(mediator);
    }

    @Override
    public void loadIssue(ILPIssueDef issueDef, boolean reloadHtml) {
            //DO NOTHING: passthrough is not affected by Issue Loads
    }

    @Override
    public String transformHtml(String html) {
        // The renderer is still used for the body through the inherited getResourceUrl.
        return html;
    }
}
