/*
 * Wizard action whose answer arrives in two steps: execute stores the session and handler and
 * applies a null value map to the handler, and later completeLinkAccount or failLinkAccount
 * submits true or false. Both outcomes set the current profile back to the running state, and
 * completion also saves the current profile.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

import java.util.Map;

public class LinkAccountAction extends DitAction{

    private static ILogger logger = ILPLogManager.getLogger(LinkAccountAction.class);
    
    private AbstractWizardSession answerSink;
    private WizardHandler wizardControl;
    
    @Override
    public void execute(AbstractWizardSession answerSink, final WizardHandler wizardControl) {
        try {
            this.answerSink = answerSink;
            this.wizardControl = wizardControl;
            // The null map is applied through submitEmptyAnswer; nothing is submitted to the
            // session on this path.
            submitEmptyAnswer();
            
        } catch (Exception e) {
            logger.error("Could not execute performLoginAction", e);
            answerSink.submitActionResult(this, false);
        }
    }
    
    public void submitEmptyAnswer() {
        
        final Map<String, Object> emptyAnswers = null;
        
        this.wizardControl.applyValues(emptyAnswers);
    }
    
    public void completeLinkAccount() {
        // The state is set before saving so that the stored profile records the running state.
        ILPProfileManager.instance().getCurrentProfile().setProfileState(ILPProfileManager.ProfileState.PROFILE_STATE_RUNNING);
        ILPProfileManager.instance().saveCurrentProfile();
        this.answerSink.submitActionResult(this, true);
    }
    
    public void failLinkAccount() {
        logger.error("Could not finish LinkAccountAction. Submit failed as answer. ");
        ILPProfileManager.instance().getCurrentProfile().setProfileState(ILPProfileManager.ProfileState.PROFILE_STATE_RUNNING);
        this.answerSink.submitActionResult(this, false);
    }
    
    /**
     * Returns the first action parameter, or null when the parameter list is null or empty; for
     * example, parameters "a" and "b" give "a".
     */
    public String getFirstAnswer() {
        if(getActionParams() == null || getActionParams().isEmpty()) {
            return null;
        }
        return getActionParams().get(0);
        
    }
    
}
