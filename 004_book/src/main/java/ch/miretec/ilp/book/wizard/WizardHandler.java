package ch.miretec.ilp.book.wizard;

import ch.miretec.ilp.base.he.SendMailException;
import ch.miretec.ilp.book.mo.ILPEProduct;

import java.util.List;
import java.util.Map;

/**
 * Operations the wizard actions call to show pages and run work; each action reports its outcome
 * back to the session itself.
 */
public interface WizardHandler
{

    /**
     * Show welcome page
     */
    public void showWelcome();
    

    /**
     * Start link account wizard
     */
    public void showLinkAccount();


    /**
     * Show message
     * 
     * @param message the message text to display
     */
    public void showMessage(String message);


    /**
     * Show list with available licenses
     */
    public void showLicenses();


    /**
     * Display the given question
     * 
     * @param q the question to display
     */
    public void setQuestion(Question q);


    /**
     * Show login page
     */
    public void showLogin();

    
    /**
     * Finish login page
     */
    public void finishLogin();


    /**
     * Show profile administration
     */
    public void showProfiles();


    /**
     * Perform logout
     */
    public void performLogout();


    /**
     * Show settings user interface
     */
    public void showSettings();


    /**
     * Show workspace for current profile
     */
    public void showWorkspace();
    
    
    /**
     * Show contact support dialog
     */
    public void showSupport();
    
    
    /**
     * Show download dialog
     */
    public void showDownloads();


    /**
     * Show sync prompt
     */
    public void showSyncPrompt();


    /**
     * Fetch licenses
     */
    public void refreshLicenses();


    /**
     * Activate cloud 
     * 
     * @return true when the cloud could be activated
     */
    public boolean activateCloud();


    /**
     * Returns the currently used browser type
     */
    public String getBrowserType();


    /**
     * Send support ticket
     */
    public void sendSupportTicket();


    /**
     * Shows the prompt page
     */
    public void showPrompt();

    
    /**
     * Sends email to user
     */
    public void sendMail(String subject, String recipient) throws SendMailException;


    /**
     * Sets available products, needed for excerpt question
     */
    public void setProducts(List<ILPEProduct> products);


    /**
     * Introduction was shown
     */
    public void setIntroductionShown(boolean introductionShow);


    /**
     * Show courses overview page
     */
    public void showCourses();


    /**
     * Show excerpts overview page
     */
    public void showExcerpts();


    /**
     * Checks if excerpt for given product is allowed
     * @return true if excerpt belonging to product is allowed
     */
    public boolean isExcerptAllowed(ILPEProduct product);


    /**
     * Finish wizard pages
     */
    public void finish();


    /**
     * Apply the given values
     * @param actionMap the values to apply
     */
    public void applyValues(Map<String, Object> actionMap);


    /**
     * Enable or disable cloud usage
     * @param isCloudEnabled true to enable the cloud
     */
    public void setCloudEnabled(boolean isCloudEnabled);


    /**
     * Enable or disable the page, e.g. after the wizard reported an error
     * @param enabled false to disable the page
     */
    public void setEnabled(boolean enabled);
}
