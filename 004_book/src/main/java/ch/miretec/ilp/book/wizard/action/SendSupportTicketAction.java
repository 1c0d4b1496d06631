/*
 * Wizard action that asks the handler to send a support ticket and leaves the outcome to a later
 * call of succeed or fail. execute stores the session in callback, which both methods use, so
 * neither may be called before execute. A failure in execute itself is answered with false at
 * once.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

public class SendSupportTicketAction extends DitAction
{
    private static ILogger LOG = ILPLogManager.getLogger(SendSupportTicketAction.class);
    AbstractWizardSession callback;
    
	@Override
	public void execute(AbstractWizardSession session, WizardHandler handler)
	{
		try
        {
			this.callback = session;
            handler.sendSupportTicket();      
        }
        catch (Exception e)
        {
            LOG.error("Could not execute sendSupportTicketAction", e);
            session.submitActionResult(this, false);
        }
	}
	
	public void succeed()
    {
        callback.submitActionResult(this, true);
    }

	public void fail()
    {
        callback.submitActionResult(this, false);
    }
}
