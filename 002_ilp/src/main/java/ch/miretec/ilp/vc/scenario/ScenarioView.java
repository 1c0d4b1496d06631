package ch.miretec.ilp.vc.scenario;

import ch.miretec.ilp.book.mo.ILPIssueDef;

public class ScenarioView extends ScenarioController {

    public ScenarioView(ScenarioNavigator navigator) {
        super(navigator);
    }

    @Override
    public void loadIssue(ILPIssueDef issue, boolean animate) {
        // Any issue request reloads the whole context (the scenario overview); the issue and
        // animate arguments are not used.
        getContext().navigateToOverview();
    }

    @Override
    public String buildPage(boolean withProlog) {
        // The same fixed marker is returned whether or not a prolog is requested.
        return " ilp-scenario";
    }
}
