package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.IAUserManager;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.ActionMapper;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows the login page, or checks whether the current user is linked to the
 * identity provider given as first action parameter and starts a link
 * account action if not.
 */
public class LoginAction extends DitAction
{
    private static ILogger LOG = ILPLogManager.getLogger(LoginAction.class);

    private AbstractWizardSession callback;
    private WizardHandler handler;
    /**
     * True shows the login page at once; false first checks whether the user is already linked to
     * the given identity provider.
     */
    private boolean showLoginFirst;
    /**
     * When set, completeLogin also opens the link account page before reporting success.
     */
    private boolean linkAccountRequested = false;
    
    public LoginAction(boolean showLoginFirst)
    {
        this.showLoginFirst = showLoginFirst;
    }
    
    
    @Override
    public void execute(final AbstractWizardSession session, WizardHandler handler)
    {
        try
        {
            // save reference to session for callback 
            this.callback = session;
            this.handler = handler;
                    
            if (showLoginFirst)
            {
                // show login page first
                this.handler.showLogin();
            }
            else
            {
                // show only login page if necessary 
                this.checkLogin();
            }
        }
        catch (Exception e)
        {
            LOG.error("Could not execute performLoginAction", e);
            session.submitActionResult(this, false);
        }
    }


    /**
     * Needs callback and handler, set in execute, before it runs.
     */
    protected void checkLogin()
    {
        String identityProvider = getFirstArgument();

        // For the initial profile or a missing provider the login page is always shown.
        if (ILPProfileManager.isInitialProfileActive() || StringUtils.isEmpty(identityProvider))
        {
            // initial profile or no identity provider given
            handler.showLogin();
            return;
        }

        if (IAUserManager.hasCurrentUserIdentityProvider(identityProvider))
        {
            // user is linked
            callback.submitActionResult(this, true);
        }
        else
        {
            // user is not linked 
            LOG.info("Link account needed. create and start local linkAccountAction");
            startLinkAccount();
        }
    }

    private void startLinkAccount()
    {
        // dynamically create and execute linkAccountAction to make sure the same id and action params are executed
        DitAction linkAccountAction = ActionMapper.getInstance().createAction("executeLinkAccount");
        linkAccountAction.setId(getId());
        linkAccountAction.setAction("executeLinkAccount");
        linkAccountAction.setActionParams(getActionParams());
        linkAccountAction.setDisplayText(getDisplayText());

        // The link action reports to the same session; this action submits nothing further here.
        linkAccountAction.execute(callback, handler);        
    }

    
    /**
     * The result map is ignored; any link result finishes the login page.
     */
    public void onLinkAccountResult(Map<String, Object> result)
    {
        handler.finishLogin();
    }

    
    public void completeLogin()
    {
        // Assumes a current profile exists; a null profile throws before any result is submitted.
        ILPProfileManager.instance().getCurrentProfile().setProfileState(ILPProfileManager.ProfileState.PROFILE_STATE_RUNNING);
        if(linkAccountRequested)
        {
            handler.showLinkAccount();
        }
        // Success is reported even when the link account page was opened just before.
        callback.submitActionResult(this, true);
    }
    
    public void failLogin()
    {
        LOG.error("Could not finish LoginAction. Submit failed as answer. ");
        callback.submitActionResult(this, false);
    }

    
    public String getFirstArgument()
    {
        return (getActionParams() != null && !getActionParams().isEmpty()) ? getActionParams().get(0) : null;
    }


    public void setLinkAccountRequested(boolean isLinkAccountRequested)
    {
        this.linkAccountRequested = isLinkAccountRequested;        
    }
}
