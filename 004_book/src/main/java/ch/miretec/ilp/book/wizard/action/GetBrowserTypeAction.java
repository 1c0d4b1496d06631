/*
 * Wizard action that reports the handler's browser type string to the session.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

public class GetBrowserTypeAction extends DitAction
{
    private static ILogger LOG = ILPLogManager.getLogger(GetBrowserTypeAction.class);

    @Override
    public void execute(AbstractWizardSession session, WizardHandler handler)
    {
        LOG.info("Execute GetBrowserTypeAction");

        try
        {
            session.submitActionResult(this, handler.getBrowserType());
        }
        catch(Exception e)
        {
            LOG.error("Could not get browserType", e);
            // On any exception the string "false" is submitted in place of a browser type, so the
            // session still receives a result.
            session.submitActionResult(this, "false");
        }
    }
}
