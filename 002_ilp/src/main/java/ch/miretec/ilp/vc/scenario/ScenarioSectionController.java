package ch.miretec.ilp.vc.scenario;

import ch.miretec.ilp.book.mo.ILPIssueDef;

/**
 * A ContentController implementation for ScenarioSections
 */
public class ScenarioSectionController extends ScenarioController {


    /**
     * Constructor
     *
     * @param mediator the ScenarioNavigator
     */
    public ScenarioSectionController(ScenarioNavigator mediator) {
        super(mediator);
    }

    @Override
    public void loadIssue(ILPIssueDef issueDef, boolean reloadHtml) {
        //DO NOTHING
    }

    @Override
    public String transformHtml(String html) {
        // Sections use renderSection instead of the default renderHtml.
        return getRenderer().renderSection(html);
    }
}
