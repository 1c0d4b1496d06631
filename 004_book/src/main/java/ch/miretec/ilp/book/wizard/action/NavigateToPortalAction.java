/*
 * Wizard action that turns on the handler's cloud mode and answers true, falling back to false
 * when that throws.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

public class NavigateToPortalAction extends DitAction {
	
	private static ILogger logger = ILPLogManager.getLogger(NavigateToPortalAction.class);
	
	@Override
	public void execute(final AbstractWizardSession answerSink, final WizardHandler wizardControl) {
		logger.info("Perform action navigateToPortal");
		try {
			wizardControl.setCloudEnabled(true);
			// True is submitted only after setCloudEnabled returns without an exception.
			answerSink.submitActionResult(this, true);
		} catch (Exception e) {
			logger.error("Could not submit answer of navigate to portal action: " + this, e);
			answerSink.submitActionResult(this, false);
		}
	}
}
