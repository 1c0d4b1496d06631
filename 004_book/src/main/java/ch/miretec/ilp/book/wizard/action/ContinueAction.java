/*
 * Wizard action that does no work and at once reports the boolean true to the session, letting the
 * wizard move on.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

public class ContinueAction extends DitAction
{
    @Override
    public void execute(AbstractWizardSession session, WizardHandler driver)
    {
        session.submitActionResult(this, true);
    }
}
