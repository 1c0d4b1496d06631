/*
 * Turns action names sent by the wizard into DitAction objects and remembers the last one created
 * as the current action. createAction compares the name with a fixed set of constants and returns
 * a new action object, or a ContinueAction for null or unmatched names. The is* queries test the
 * class of the current action, so other code can ask what kind of action is pending.
 * AbstractWizardSession.submitActionResult clears the current action before sending a result, so
 * hasCurrentAction turns false once an action has answered. getInstance creates one shared
 * instance lazily.
 */
package ch.miretec.ilp.book.wizard;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.wizard.action.ActivateCloudAction;
import ch.miretec.ilp.book.wizard.action.ContinueAction;
import ch.miretec.ilp.book.wizard.action.GetBrowserTypeAction;
import ch.miretec.ilp.book.wizard.action.GetNumberOfProfilesAction;
import ch.miretec.ilp.book.wizard.action.GetProvidersAction;
import ch.miretec.ilp.book.wizard.action.GetWorkspacePathAction;
import ch.miretec.ilp.book.wizard.action.HasCloudActivatedAction;
import ch.miretec.ilp.book.wizard.action.HasExcerptOnlyInstalledAction;
import ch.miretec.ilp.book.wizard.action.HasExpiredLicensesAction;
import ch.miretec.ilp.book.wizard.action.HasInvalidLicensesAction;
import ch.miretec.ilp.book.wizard.action.HasLicensesExceededAction;
import ch.miretec.ilp.book.wizard.action.HasOverdueLicensesAction;
import ch.miretec.ilp.book.wizard.action.HasPublisherAccountAction;
import ch.miretec.ilp.book.wizard.action.HasPartiallyInstalledEbooksAction;
import ch.miretec.ilp.book.wizard.action.HasValidLicenseAction;
import ch.miretec.ilp.book.wizard.action.HasWithdrawnLicensesAction;
import ch.miretec.ilp.book.wizard.action.InstallAccountEbooksAction;
import ch.miretec.ilp.book.wizard.action.InstallEbooksAction;
import ch.miretec.ilp.book.wizard.action.IsLoggedInAction;
import ch.miretec.ilp.book.wizard.action.LinkAccountAction;
import ch.miretec.ilp.book.wizard.action.LoginAction;
import ch.miretec.ilp.book.wizard.action.LogoutAction;
import ch.miretec.ilp.book.wizard.action.NavigateToManageProfilesAction;
import ch.miretec.ilp.book.wizard.action.NavigateToPortalAction;
import ch.miretec.ilp.book.wizard.action.ProfileSetupAction;
import ch.miretec.ilp.book.wizard.action.RefreshLicensesAction;
import ch.miretec.ilp.book.wizard.action.SendMailAction;
import ch.miretec.ilp.book.wizard.action.SendSupportTicketAction;
import ch.miretec.ilp.book.wizard.action.SetGlobalPropertyAction;
import ch.miretec.ilp.book.wizard.action.ShowIntroductionAction;
import ch.miretec.ilp.book.wizard.action.ShowPromptAction;
import ch.miretec.ilp.book.wizard.action.SyncProfilesAction;

public class ActionMapper {
	
	private static ILogger LOG = ILPLogManager.getLogger(ActionMapper.class);
	
	/**
	 * Names are matched exactly and case-sensitively with String.equals. CREATE_PROFILE and
	 * LINK_ACCOUNT are public, so code outside this class can compare against them.
	 */
	public static final String CREATE_PROFILE = "executeCreateProfile";
	private static final String CREATE_PROFILE_WITH_LINK_CHECK = "executeCreateProfileWithLinkCheck";
	private static final String REFRESH_LICENSES = "executeRefreshLicenses";
	private static final String NAVIGATE_TO_PORTAL = "executeNavigateToPortal";
	private static final String END_SESSION = "executeEndSession";
	private static final String SEND_SUPPORT_TICKET = "executeSendSupportTicket";
	private static final String ACTIVATE_COUPON = "executeActivateCoupon";
	private static final String INSTALL_PARTIALLY_INSTALLED_EBOOKS = "executeInstallPartiallyInstalledEbooks";
	private static final String SEND_MAIL = "executeSendMail";
	public static final String LINK_ACCOUNT  = "executeLinkAccount";
	private static final String INSTALL_EBOOKS = "executeInstallEbooks";
	private static final String ACTIVATE_CLOUD = "executeActivateCloud";
	private static final String LOGOUT = "executeLogout";
	private static final String LOGIN = "executeLogin";
	private static final String NAVIGATE_TO_DIT = "executeNavigateToDit";
	private static final String NAVIGATE_TO_MANAGE_PROFILES = "executeNavigateToManageProfiles";
	private static final String SET_GLOBAL_PROPERTY = "executeSetGlobalProperty";
	
	/**
	 * Each of these names maps to its own Has*, Is* or Get* action class, one class per name.
	 */
	private static final String HAS_VALID_TOKEN = "hasValidToken";
	private static final String HAS_PROVIDER_HEP = "hasProviderHep";
	private static final String HAS_LICENSES = "hasLicenses";
	private static final String HAS_LICENSES_EXCEEDED = "hasLicensesExceeded";
	private static final String HAS_OVERDUE_LICENSES = "hasOverdueLicenses";
	private static final String HAS_EXPIRED_LICENSES = "hasExpiredLicenses";
	private static final String HAS_WITHDRAWN_LICENSES = "hasWithdrawnLicenses";
	private static final String HAS_INVALID_LICENSES = "hasInvalidLicenses";
	private static final String HAS_PARTIALLY_INSTALLED_EBOOKS = "hasPartiallyInstalledEbooks";
	private static final String HAS_CLOUD_ACTIVATED = "hasCloudActivated";
	private static final String HAS_EXCERPT_ONLY_INSTALLED = "hasExcerptOnlyInstalled";
	private static final String GET_BROWSER_TYPE = "getBrowserType";
	private static final String GET_WORKSPACE_PATH = "getWorkspacePath";
	private static final String GET_PROVIDER = "getProvider";
	private static final String GET_NUMBER_OF_PROFILES = "getNumberOfProfiles";
	
	/**
	 * Overwritten by every createAction call, including the fallback, and reset to null by
	 * clearCurrentAction.
	 */
	private DitAction currentAction = null;
	
	private static ActionMapper instance = null;

	private ActionMapper() {

	}

	/**
	 * Created on the first call and shared afterwards; nothing in this class replaces it.
	 */
	public static ActionMapper getInstance() {
		if (instance == null) {
			instance = new ActionMapper();
			return instance;
		}
		return instance;
	}

	/**
	 * @param actionName - name of the wizard action
	 * @return created current action according to action name
	 */
	public DitAction createAction(String actionName) {
		// A null name is logged and answered with a ContinueAction, so every path of this method
		// returns a new, non-null action.
		if(actionName == null) {
			LOG.error("Could not map actionName. actionName is null. returning dummyAction");
			currentAction = new ContinueAction();
			return currentAction;
		}
		
		// The constants are distinct, so each name matches at most one branch and the order of the
		// checks does not change the result. Both profile-creation names build a LoginAction: the
		// flag is true for CREATE_PROFILE and false for the link-check variant.
		if(actionName.equals(CREATE_PROFILE)) {
			currentAction = new LoginAction(true);
			return currentAction;
		}
		
		if(actionName.equals(CREATE_PROFILE_WITH_LINK_CHECK)) {
			currentAction = new LoginAction(false);
			return currentAction;
		}
		
		if(actionName.equals(REFRESH_LICENSES)) {
			currentAction =  new RefreshLicensesAction();
			return currentAction;
		}
		
		if(actionName.equals(NAVIGATE_TO_PORTAL)) {
			currentAction = new NavigateToPortalAction();
			return currentAction;
		}
		
		if(actionName.equals(NAVIGATE_TO_MANAGE_PROFILES)) {
			currentAction = new NavigateToManageProfilesAction();
			return currentAction;
		}
		
		if(actionName.equals(SEND_SUPPORT_TICKET)) {
			currentAction = new SendSupportTicketAction();
			return currentAction;
		}
		
		// END_SESSION builds a ShowIntroductionAction, and ACTIVATE_COUPON below builds a
		// ShowPromptAction. Because class and constant names differ here, the is* checks follow
		// the classes; isActivateCoupon, for example, tests for ShowPromptAction.
		if(actionName.equals(END_SESSION)) {
			currentAction = new ShowIntroductionAction();
			return currentAction;
		}

		if(actionName.equals(ACTIVATE_COUPON)) {
			currentAction = new ShowPromptAction();
			return currentAction;
		}

		if(actionName.equals(SEND_MAIL)) {
			currentAction = new SendMailAction();
			return currentAction;
		}

		if(actionName.equals(LINK_ACCOUNT)) {
			currentAction = new LinkAccountAction();
			return currentAction;
		}

		if(actionName.equals(INSTALL_EBOOKS)) {
			currentAction = new InstallEbooksAction();
			return currentAction;
		}
		
		// The partially-installed name maps to InstallAccountEbooksAction, which is the class
		// isInstallPartiallyInstalledEbooks tests for.
		if(actionName.equals(INSTALL_PARTIALLY_INSTALLED_EBOOKS)) {
			currentAction = new InstallAccountEbooksAction();
			return currentAction;
		}
		
		if(actionName.equals(ACTIVATE_CLOUD)) {
			currentAction = new ActivateCloudAction();
			return currentAction;
		}

		if(actionName.equals(LOGOUT)) {
			currentAction = new  LogoutAction();
			return currentAction;
		}

		// LOGIN builds a ProfileSetupAction, which isLogin tests for, whereas the profile-creation
		// names build LoginAction.
		if(actionName.equals(LOGIN)) {
			currentAction = new  ProfileSetupAction();
			return currentAction;
		}
		
		// HAS_VALID_TOKEN maps to IsLoggedInAction, and HAS_PROVIDER_HEP below maps to
		// HasPublisherAccountAction.
		if(actionName.equals(HAS_VALID_TOKEN)) {
			currentAction = new IsLoggedInAction();
			return currentAction;
		}
		
		if(actionName.equals(HAS_PROVIDER_HEP)) {
			currentAction = new  HasPublisherAccountAction();
			return currentAction;
		}
		
		if(actionName.equals(HAS_LICENSES)) {
			currentAction = new  HasValidLicenseAction();
			return currentAction;
		}
		
		if(actionName.equals(HAS_LICENSES_EXCEEDED)) {
			currentAction = new  HasLicensesExceededAction();
			return currentAction;
		}
		
		if(actionName.equals(HAS_OVERDUE_LICENSES)) {
			currentAction = new  HasOverdueLicensesAction();
			return currentAction;
		}
		
		if(actionName.equals(HAS_EXPIRED_LICENSES)) {
			currentAction = new  HasExpiredLicensesAction();
			return currentAction;
		}
		
		if(actionName.equals(HAS_WITHDRAWN_LICENSES)) {
			currentAction = new  HasWithdrawnLicensesAction();
			return currentAction;
		}
		
		if(actionName.equals(HAS_INVALID_LICENSES)) {
			currentAction = new  HasInvalidLicensesAction();
			return currentAction;
		}
		
		if(actionName.equals(HAS_PARTIALLY_INSTALLED_EBOOKS)) {
			currentAction = new  HasPartiallyInstalledEbooksAction();
			return currentAction;
		}
		
		if(actionName.equals(HAS_CLOUD_ACTIVATED)) {
			currentAction = new  HasCloudActivatedAction();
			return currentAction;
		}
		
		if(actionName.equals(HAS_EXCERPT_ONLY_INSTALLED)) {
			currentAction = new  HasExcerptOnlyInstalledAction();
			return currentAction;
		}
		
		if(actionName.equals(GET_BROWSER_TYPE)) {
			currentAction = new  GetBrowserTypeAction();
			return currentAction;
		}
		
		if(actionName.equals(GET_WORKSPACE_PATH)) {
			currentAction = new  GetWorkspacePathAction();
			return currentAction;
		}
		
		if(actionName.equals(GET_PROVIDER)) {
			currentAction = new  GetProvidersAction();
			return currentAction;
		}
		
		if(actionName.equals(GET_NUMBER_OF_PROFILES)) {
			currentAction = new  GetNumberOfProfilesAction();
			return currentAction;
		}
		
		if(actionName.equals(SET_GLOBAL_PROPERTY)) {
			currentAction = new  SetGlobalPropertyAction();
			return currentAction;
		}
		
		// Any name that matched no branch above is logged and gets a ContinueAction, the same
		// fallback as for null.
		LOG.error("Could not map actionName: " + actionName + ". returning dummyAction");
		currentAction = new ContinueAction();
		return currentAction;
	}
	

	/**
	 * Null before the first createAction call and after clearCurrentAction.
	 */
	public DitAction getCurrentAction() {
		return currentAction;
	}
	
	public void clearCurrentAction() {
		currentAction = null;
	}
	
	public boolean hasCurrentAction() {
		// True from any createAction call until clearCurrentAction, since even the fallback sets
		// an action.
		if(currentAction!=null) {
			return true;
		}
		return false;
	}
	
	public boolean isCreateProfile() {
		// True for both profile-creation names, because each of them builds a LoginAction.
		return currentAction instanceof LoginAction;
	}
	
	public boolean isLogin() {
		return currentAction instanceof ProfileSetupAction;
	}
	
	public boolean isRefreshLicenses() {
		return currentAction instanceof RefreshLicensesAction;
	}
	
	public boolean isSendSupportTicket() {
		return currentAction instanceof SendSupportTicketAction;
	}
	
	public boolean isActivateCoupon() {
		return currentAction instanceof ShowPromptAction;
	}
	
	public boolean isLinkAccount() {
		return currentAction instanceof LinkAccountAction;
	}
	
	public boolean isInstallEbooks() {
		return currentAction instanceof InstallEbooksAction;
	}
	
	public boolean isInstallPartiallyInstalledEbooks() {
		return currentAction instanceof InstallAccountEbooksAction;
	}
	
	public boolean isMiscAction() {
		return currentAction instanceof SyncProfilesAction;
	}
}
