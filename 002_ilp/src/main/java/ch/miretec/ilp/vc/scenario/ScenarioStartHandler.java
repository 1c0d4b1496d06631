/*
 * Looks up a scenario's specification through the book repository and walks the trigger actions
 * configured for the start trigger point. Every listed action falls through to a no-op, so
 * handling a start has no effect beyond the lookup. Any failure, including a null scenario, is
 * caught and logged instead of reaching the caller.
 */
package ch.miretec.ilp.vc.scenario;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification.ScenarioTriggerAction;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification.ScenarioTriggerPoint;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.scenario.ScenarioException;

import java.util.Set;

public class ScenarioStartHandler {
    private static ILogger logger = ILPLogManager.getLogger(ScenarioStartHandler.class);

    public ScenarioStartHandler() {
    }


    private ILPScenarioSpecification getScenarioSpecification(ILPScenario scenario) throws ScenarioException {
        if (scenario == null) {
            // Turning null into a ScenarioException lets handleStart catch it and log it, together
            // with the scenario.
            throw new ScenarioException("Could not handleStartPointAction. scenario is null");

        }
        return BookRepository.getInstance().getScenarioSpecificationByDefinition(scenario.getScenarioDefinition());
    }

    private void dispatchTriggerActions(ILPScenario scenario, Set<ScenarioTriggerAction> triggerActions) {
        for (ScenarioTriggerAction triggerAction : triggerActions) {
            // no trigger action does anything at the start point
            switch (triggerAction) {
                case SCENARIO_TRIGGER_ACTION_UNDEFINED:
                case SCENARIO_TRIGGER_ACTION_SUBMIT_RESULTS:
                case SCENARIO_TRIGGER_ACTION_SCENARIO_VISITED:
                default:
                    break;
            }
        }
    }

    public void handleStart(ILPScenario scenario) {
        try {
            Set<ScenarioTriggerAction> triggerAction = getScenarioSpecification(scenario).getTriggerActions(ScenarioTriggerPoint.SCENARIO_TRIGGER_POINT_START);
            dispatchTriggerActions(scenario, triggerAction);
        } catch (Exception e) {
            logger.error("Could not handleStartPointAction for scenario: " + scenario, e);
        }
    }
}
