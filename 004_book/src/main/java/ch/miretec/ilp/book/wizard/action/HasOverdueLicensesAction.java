/*
 * Wizard action that submits whether the book repository has any product whose license is in the
 * overdue state.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

public class HasOverdueLicensesAction extends DitAction{
	
	private static ILogger logger = ILPLogManager.getLogger(HasOverdueLicensesAction.class);
	
	@Override
	public void execute(final AbstractWizardSession answerSink, final WizardHandler wizardControl) {
		try {
			// The repository singleton is looked up on each execution and its boolean becomes the
			// action's answer.
			answerSink.submitActionResult(this, BookRepository.getInstance().hasProductWithLicenseState(ILPLicense.LicenseState.LICENSE_STATE_OVERDUE));
		} catch (Exception e) {
			logger.error("Could not execute hasOverdueLicenses action", e);
			// Any exception is logged and answered with false.
			answerSink.submitActionResult(this, false);
		}
	}
}
