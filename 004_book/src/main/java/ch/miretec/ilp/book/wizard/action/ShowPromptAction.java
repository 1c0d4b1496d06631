package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

/**
 * Shows the prompt page via the wizard handler.
 * <p>
 * The result is reported through {@link #succeed()} or {@link #fail()}.
 */
public class ShowPromptAction extends DitAction
{
    private static ILogger LOG = ILPLogManager.getLogger(ShowPromptAction.class);

    /**
     * Kept so that succeed or fail can report the prompt answer after execute has returned.
     */
    private AbstractWizardSession callback;

    
    @Override
    public void execute(final AbstractWizardSession session, WizardHandler handler)
    {
        // save reference to session for callback 
        this.callback = session;
        // Submits nothing itself; the caller must invoke succeed or fail later.
        handler.showPrompt();
    }

    
    public void succeed()
    {
        callback.submitActionResult(this, true);
    }

    
    public void fail()
    {
        callback.submitActionResult(this, false);
    }

    
    /**
     * First action parameter, or null when there are none.
     */
    public String getFirstArgument()
    {
        return (getActionParams() != null && !getActionParams().isEmpty()) ? getActionParams().get(0) : null;
    }
}
