package ch.miretec.ilp.vc.scenario;

import ch.miretec.ilp.book.mo.ILPIssueDef;

/**
 * Forwards issue loads to the ScenarioNavigator
 */
public class ScenarioForwardController extends ScenarioController {

    /**
     * Constructor
     *
     * @param mediator the ScenarioNavigator
     */
    public ScenarioForwardController(ScenarioNavigator mediator) {
        super(mediator);
    }

    @Override
    public void loadIssue(ILPIssueDef issueDef, boolean reloadHtml) {
        // Issue loads are handed to the navigator, which applies them as a filter.
        getContext().applyIssueFilter(issueDef, reloadHtml);
    }
}
