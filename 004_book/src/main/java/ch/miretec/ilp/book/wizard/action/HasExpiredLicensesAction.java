/*
 * Wizard action that reports whether the book repository holds any product whose license state is
 * expired.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

public class HasExpiredLicensesAction extends DitAction
{
    private static ILogger LOG = ILPLogManager.getLogger(HasExpiredLicensesAction.class);

    @Override
    public void execute(AbstractWizardSession session, WizardHandler handler)
    {
        try
        {
            // The repository's answer is submitted as returned; any exception yields the boolean
            // false instead, so the session gets an answer either way.
            session.submitActionResult(this, BookRepository.getInstance().hasProductWithLicenseState(ILPLicense.LicenseState.LICENSE_STATE_EXPIRED));
        }
        catch (Exception e)
        {
            LOG.error("Could not execute hasExpiredLicenses action", e);
            session.submitActionResult(this, false);
        }
    }
}
