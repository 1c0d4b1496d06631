/*
 * Wizard action that asks the handler to send a mail and reports true on success, or false if
 * sending throws.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

public class SendMailAction extends DitAction
{
    private static ILogger LOG = ILPLogManager.getLogger(SendMailAction.class);

	@Override
	public void execute(AbstractWizardSession session, WizardHandler handler)
	{
		try
        {
            // The subject and recipient are the literal strings shown here, not values taken from
            // the action parameters.
            handler.sendMail("subject", "recipient");            
            session.submitActionResult(this, true);
        }
        catch (Exception e)
        {
            LOG.error("Could not execute sendMail action", e);
            session.submitActionResult(this, false);
        }
	}
}
