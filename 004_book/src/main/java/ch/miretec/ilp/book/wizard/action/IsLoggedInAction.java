/*
 * Wizard action that submits whether the book settings helper reports a logged-in user, and false
 * if that check throws.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

public class IsLoggedInAction extends DitAction {

	private static ILogger logger = ILPLogManager.getLogger(GetWorkspacePathAction.class);

	@Override
	public void execute(final AbstractWizardSession answerSink, final WizardHandler wizardControl) {
		try {
			// The helper singleton is consulted on each execution, so the answer reflects the
			// login state at that moment.
			answerSink.submitActionResult(this, ILPBookSettingsHelper.instance().isLoggedIn());
		} catch (Exception e) {
			logger.error("Could not check if user is logged in", e);
			answerSink.submitActionResult(this, false);
		}
	}
}
