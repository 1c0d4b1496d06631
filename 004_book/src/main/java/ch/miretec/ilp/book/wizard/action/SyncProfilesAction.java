/*
 * Wizard action that, when the SLA is reported as accepted, synchronises configuration files and
 * initialises the cloud and sharing service. It then either answers "false" at once when the cloud
 * holds no profiles, or shows the sync prompt. In the prompt case, the result arrives later
 * through succeed or fail, which use the session stored in callback.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPConfigurationManager;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.syn.CloudProfileSync;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

public class SyncProfilesAction extends DitAction
{
    private static ILogger LOG = ILPLogManager.getLogger(SyncProfilesAction.class);

    private AbstractWizardSession callback;
    private WizardHandler handler;

    @Override
    public void execute(AbstractWizardSession session, WizardHandler handler)
    {
        this.callback = session;
        this.handler = handler;

        if(ILPBookSettingsHelper.instance().isSlaAccepted())
        {
            ILPConfigurationManager manager = new ILPConfigurationManager();
            manager.synchronizeConfigurationFiles(false, false, false);
            ILPProfileManager.instance().initializeCloudAndSharingService();
        }
        
        // When hasCloudProfiles is false the prompt is skipped and "false" is submitted at once.
        if(!CloudProfileSync.getInstance().hasCloudProfiles())
        {
            LOG.info("There are no profiles in the users cloud. Skip the action. ");
            session.submitActionResult(this, "false");
            return;
        }
        this.handler.showSyncPrompt();
    }

    public void succeed()
    {
        // Answers are the strings "true" and "false", matching the skip path rather than a
        // boolean.
        callback.submitActionResult(this, "true");
    }

    public void fail()
    {
        callback.submitActionResult(this, "false");
    }

}
