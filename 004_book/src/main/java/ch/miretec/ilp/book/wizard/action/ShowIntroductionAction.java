/*
 * Wizard action that passes its first action parameter, or null if there is none, to the session's
 * showIntroduction; it submits no result itself.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

public class ShowIntroductionAction extends DitAction
{
    public static final String SHOW_INTRODUCTION_KEY = "SHOW_INTRODUCTION";

    @Override
    public void execute(AbstractWizardSession session, WizardHandler driver)
    {
        session.showIntroduction(getFirstArgument());
    }

    public String getFirstArgument()
    {
        return (getActionParams() != null && !getActionParams().isEmpty()) ? getActionParams().get(0) : null;
    }

}
