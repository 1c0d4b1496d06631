package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

/**
 * Refreshes the licenses of the current user account.
 * <p>
 * This action does not perform the refresh operation itself but triggers
 * this operation via the wizard handler object in a separate thread. The
 * result is reported through {@link #succeed()} or {@link #fail()}.
 */
public class RefreshLicensesAction extends DitAction
{
    private static ILogger LOG = ILPLogManager.getLogger(RefreshLicensesAction.class);
    /**
     * Session kept so that succeed or fail can report the result after the background thread has
     * finished.
     */
    private AbstractWizardSession callback;
            
    
    @Override
    public void execute(final AbstractWizardSession session, final WizardHandler handler)
    {
        try
        {
            // save reference to session for callback 
            this.callback = session;
            
            // start async operation via handler
            new Thread
            (
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        handler.refreshLicenses();
                    }
                }
            ).start();
        }
        catch (Exception e)
        {
            LOG.error("Could not execute refreshLicensesAction", e);
            session.submitActionResult(this, false);
        }
    }

    
    /**
     * Must be called only after execute, otherwise callback is still null.
     */
    public void succeed()
    {
        callback.submitActionResult(this, true);
    }

    
    public void fail()
    {
        callback.submitActionResult(this, false);
    }
}
