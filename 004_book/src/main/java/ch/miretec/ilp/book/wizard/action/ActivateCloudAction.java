/*
 * Wizard action that asks the handler to activate the cloud and reports the outcome to the session
 * as the string "true" or "false".
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

public class ActivateCloudAction extends DitAction
{
    private static ILogger LOG = ILPLogManager.getLogger(ActivateCloudAction.class);

    @Override
    public void execute(AbstractWizardSession session, WizardHandler handler)
    {
        LOG.info("Execute ActivateCloudAction");
        
        try
        {
            // check current initial profile
            if (!ILPProfileManager.isInitialProfileActive() && ILPProfileManager.instance().getCurrentProfile() != null)
            {
                // Only a present, non-initial profile reaches the handler. Its boolean is turned
                // into a string, and the return skips the fallback below.
                session.submitActionResult(this, String.valueOf(handler.activateCloud()));
                return;
            }
        }
        catch(Exception e)
        {
            LOG.error("Could not execute activateCloudAction", e);
        }
        // Reached when the profile check fails or anything above throws, so the session still gets
        // an answer.
        session.submitActionResult(this, "false");
    }
}
