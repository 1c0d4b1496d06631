/*
 * Wizard action that chooses the next screen from the profile manager's state: the settings page,
 * creation of an initial profile, or the workspace. execute keeps the session and handler so that
 * proceed, finishWithProfile and failWithProfile, called later, can reach them; those calls must
 * therefore come after execute.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.wizard.ActionMapper;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

public class ProfileSetupAction extends DitAction {
    
    private AbstractWizardSession answerSink;
    private WizardHandler wizardControl;
    
    @Override
    public void execute(final AbstractWizardSession answerSink, final WizardHandler wizardControl) {
        
        this.answerSink = answerSink;
        this.wizardControl = wizardControl;
        
        // The count is read before branching; for example, an active initial profile with one
        // existing profile matches neither test and shows the workspace.
        int profileCount = ILPProfileManager.instance().getAllProfiles().size();
        // if not initial profile and exactly one profile exists => show settings page
        if(!ILPProfileManager.isInitialProfileActive() && profileCount == 1) {
            this.wizardControl.showSettings();
        // if initial profile and no profile => create initial profile
        } else if(ILPProfileManager.isInitialProfileActive() && profileCount == 0) {
            createInitialProfile();

        } else {
            wizardControl.showWorkspace();
        }
    }
    
    public void proceed() {
        this.wizardControl.finishLogin();
    }
    
    /**
     * Both finish and fail reset the current profile to running; they differ only in the answer
     * submitted.
     */
    public void finishWithProfile() {
        ILPProfileManager.instance().getCurrentProfile().setProfileState(ILPProfileManager.ProfileState.PROFILE_STATE_RUNNING);
        this.answerSink.submitActionResult(this, true);
    }
    
    public void failWithProfile() {
        ILPProfileManager.instance().getCurrentProfile().setProfileState(ILPProfileManager.ProfileState.PROFILE_STATE_RUNNING);
        this.answerSink.submitActionResult(this, false);
    }
    
    private void createInitialProfile() {
        // The mapper must return a LoginAction for this key, or the cast below throws.
        final DitAction createProfile = ActionMapper.getInstance().createAction("executeCreateProfile");
        createProfile.setId(getId());
        createProfile.setAction("executeCreateProfile");
        createProfile.setActionParams(getActionParams());
        createProfile.setDisplayText(getDisplayText());
        ((LoginAction)createProfile).setLinkAccountRequested(true);
        // The copied id, parameters and display text make the created action carry this action's
        // identity when it runs with the same session and handler.
        createProfile.execute(answerSink, wizardControl);
    }
}
