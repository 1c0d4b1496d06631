/*
 * Wizard action that makes the handler log out and reports true, or false if the logout throws.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

public class LogoutAction extends DitAction
{
    private static ILogger LOG = ILPLogManager.getLogger(LogoutAction.class);


    @Override
    public void execute(AbstractWizardSession session, WizardHandler driver)
    {
        try
        {
            driver.performLogout();
            // Submitted only after performLogout returns, so success is reported only once the
            // logout call has completed without exception.
            session.submitActionResult(this, true);
        }
        catch (Exception e)
        {
            LOG.error("Could not execute performLogoutAction", e);
            session.submitActionResult(this, false);
        }
    }
}
