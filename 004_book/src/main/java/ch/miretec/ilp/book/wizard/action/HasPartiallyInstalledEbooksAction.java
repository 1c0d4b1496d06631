/*
 * Wizard action that submits whether the book repository reports any partially loaded product,
 * answering false if that check throws.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

public class HasPartiallyInstalledEbooksAction extends DitAction {

	private static ILogger logger = ILPLogManager.getLogger(HasWithdrawnLicensesAction.class);

	/**
	 * No state is set up here; each execution reads the repository afresh.
	 */
	public HasPartiallyInstalledEbooksAction() {

	}

	@Override
	public void execute(final AbstractWizardSession answerSink, final WizardHandler wizardControl) {
		try {
			answerSink.submitActionResult(this, BookRepository.getInstance().hasPartiallyLoadedProducts());
		} 
		catch (Exception e) {
			logger.error("Could not execute hasPartiallyInstalledEbooks action", e);
			// An exception from the repository still produces an answer, false, after the error is
			// logged.
			answerSink.submitActionResult(this, false);
		}
	}
}
