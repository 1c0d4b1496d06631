/*
 * Wizard action that answers whether the current user has an account, as reported by the user
 * manager's static check.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.IAUserManager;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

public class HasPublisherAccountAction extends DitAction {

	private static ILogger logger = ILPLogManager.getLogger(HasPublisherAccountAction.class);

	public HasPublisherAccountAction() {
		
	}
	
	@Override
	public void execute(final AbstractWizardSession answerSink, final WizardHandler wizardControl) {

		try {
			// The boolean is submitted in its text form, "true" or "false".
			answerSink.submitActionResult(this, String.valueOf(IAUserManager.hasCurrentUserHepAccount()));

		} catch (Exception e) {
			logger.error("Could not check if current user has Examplepress account", e);
			// Any exception is logged and answered with false.
			answerSink.submitActionResult(this, false);
		}
	}
}
