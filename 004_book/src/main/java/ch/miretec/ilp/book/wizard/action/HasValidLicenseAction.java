/*
 * Wizard action that loads all licenses from the book repository and answers true once it finds
 * one whose state is valid.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

import java.util.List;

public class HasValidLicenseAction extends DitAction {
	
	private static ILogger logger = ILPLogManager.getLogger(HasValidLicenseAction.class);
	
	@Override
	public void execute(final AbstractWizardSession answerSink, final WizardHandler wizardControl) {

		try {
			List<ILPLicense> allLicenses = BookRepository.getInstance().getAllLicenses();
			// Having no licenses at all, whether null or empty, counts as having no valid license
			// and is answered with false at once.
			if(allLicenses == null || allLicenses.isEmpty()) {
				answerSink.submitActionResult(this, false);
				return;
			}
			
			for(ILPLicense license : allLicenses ) {
				// The scan stops at the first valid license, so with states overdue, valid,
				// withdrawn it answers true on the second entry.
				if(license.getLicenseStateType() == ILPLicense.LicenseState.LICENSE_STATE_VALID) {
					answerSink.submitActionResult(this, true);
					return;
				}
			}
			

		} catch (Exception e) {
			logger.error("Could not execute hasLicenseAction", e);
			answerSink.submitActionResult(this, false);
		}
	}
}
