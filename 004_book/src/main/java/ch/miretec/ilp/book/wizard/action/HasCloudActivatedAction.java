/*
 * Wizard action that reports, as a boolean, whether the current profile uses the cloud.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

public class HasCloudActivatedAction extends DitAction
{
    private static ILogger LOG = ILPLogManager.getLogger(HasCloudActivatedAction.class);

    @Override
    public void execute(AbstractWizardSession session, WizardHandler handler)
    {
        LOG.info("Execute HasCloudActivatedAction");

        try
        {
            // check current initial profile
            if (ILPProfileManager.isInitialProfileActive() || ILPProfileManager.instance().getCurrentProfile() == null)
            {
                // Returns without submitting any result when the initial profile is active or no
                // profile is current. In that case the session receives nothing from this action.
                return;
            }

            session.submitActionResult(this, ILPProfileManager.instance().getCurrentProfile().isUseCloud());
        }
        catch(Exception e)
        {
            LOG.error("Could not execute HasCloudActivatedAction", e);
            // Errors, such as a failing profile lookup, are answered with false.
            session.submitActionResult(this, false);
        }
    }
}
