/*
 * Wizard action that reports the current profile's providers to the session as one comma-separated
 * string.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

import java.util.List;

public class GetProvidersAction extends DitAction
{
    private static ILogger LOG = ILPLogManager.getLogger(GetProvidersAction.class);

    @Override
    public void execute(AbstractWizardSession session, WizardHandler driver)
    {
        try
        {
            List<String> providersList = ILPProfileManager.instance().getCurrentProfile().getProviders();
            // An empty string stands for a null or empty provider list; for example, ["a", "b"]
            // becomes "a, b".
            String providers = "";
            if(providersList != null && !providersList.isEmpty())
            {
                providers = String.join(", ", providersList);
            }
            session.submitActionResult(this, providers);
        } catch (Exception e)
        {
            LOG.error("Could not get providers of current user", e);
            // Submits the boolean false, not a string, when there is no current profile or the
            // lookup throws.
            session.submitActionResult(this, false);
        }
    }
}
