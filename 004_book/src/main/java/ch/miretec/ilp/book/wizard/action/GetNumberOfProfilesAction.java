/*
 * Wizard action that reports how many profiles the profile manager counts in the workspace.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

public class GetNumberOfProfilesAction extends DitAction
{
    private static ILogger LOG = ILPLogManager.getLogger(GetNumberOfProfilesAction.class);

    @Override
    public void execute(AbstractWizardSession session, WizardHandler handler)
    {
        LOG.info("Execute GetNumberOfProfilesAction");

        try
        {
            // The count is passed on as countExistingProfiles returns it, while the failure path
            // submits the string "false". The session may therefore receive either type.
            session.submitActionResult(this, ILPProfileManager.instance().countExistingProfiles());
        }
        catch(Exception e)
        {
            LOG.error("Could not get number of profiles in workspace for action", e);
            session.submitActionResult(this, "false");
        }
    }

}
