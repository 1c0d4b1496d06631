/*
 * Wizard action that asks the handler to show the workspace and answers true, or false if that
 * call throws.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

public class NavigateToManageProfilesAction extends DitAction {
    
    private static ILogger logger = ILPLogManager.getLogger(NavigateToManageProfilesAction.class);
    
    @Override
    public void execute(final AbstractWizardSession answerSink, final WizardHandler wizardControl) {
        logger.info("Perform action navigateToPortal show manage profiles");
        try {
            wizardControl.showWorkspace();
            // The answer is submitted only after showWorkspace returns, so an exception there
            // leads to the false answer below.
            answerSink.submitActionResult(this, true);
        } catch (Exception e) {
            logger.error("Could not submit answer of navigate to portal show manage profiles action: " + this, e);
            answerSink.submitActionResult(this, false);
        }
    }
}
