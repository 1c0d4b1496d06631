/*
 * Wizard action whose execute neither touches the handler nor submits a result to the session.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

/**
 * This no operation action does nothing. 
 */
public class NoOpAction extends DitAction
{    
	@Override
	public void execute(AbstractWizardSession session, WizardHandler driver)
	{
	}
}
