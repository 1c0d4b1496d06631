package ch.miretec.ilp.vc.quiz;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.auth.ILPAuthenticationResult;
import ch.miretec.ilp.book.co.IAUserManager;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.co.ILPConfigurationManager;
import ch.miretec.ilp.book.co.ILPProfile;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.download2.GlobalResult;
import ch.miretec.ilp.book.ia.auaservice.AuaService;
import ch.miretec.ilp.book.mo.ILPAssetProduct;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExerciseProduct;
import ch.miretec.ilp.book.mo.ILPIssueProduct;
import ch.miretec.ilp.book.mo.ILPProperty;
import ch.miretec.ilp.book.mo.ILPTopicProduct;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.view.ViewEventSource;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;
import ch.miretec.ilp.vc.portalv2.PortalView;
import ch.miretec.ilp.vc.webv2.WebV2PageTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A special {@link PortalView} whose pages are built by a {@link QuizCardsBuilder}.
 */
public class QuizController extends PortalView {

    /**
     * Shared class logger, also used from the anonymous threads and callbacks below.
     */
    public static final ILogger logger = ILPLogManager.getLogger(QuizController.class);

    /**
     * Set while createProfile prepares a new profile; login clicks are ignored until then.
     */
    private boolean loginInPreparation = false;

    /**
     * Casts the base-class translator, which the constructor sets to a QuizCardsBuilder. It calls
     * super.getTranslator rather than getTranslator because the override below delegates back here
     * and would otherwise recurse without end. If the translator were replaced by another type,
     * this cast would throw ClassCastException.
     */
    public QuizCardsBuilder getQuizHelper() {
        return (QuizCardsBuilder) super.getTranslator();
    }

	/**
	 * Reads the base view through super.getView for the same reason: getView is overridden to call
	 * this method.
	 */
	public CourseViewApi getBrowser() {
		return super.getView();
	}

	// all url overrides here
	@Override
	public boolean handleNavigation(WebView webView, Request request, WebHelper.UIWebViewNavigationType navigationType) {
		// The raw URL is kept in urlString because the coupon branch forwards it unnormalized,
		// while every prefix check uses the normalized form.
		String urlString = request.getUrl().toExternalForm();
        String urlAfterReplace = AppDirectories.normalizeUrl(urlString);

		// Anchor, bundle-anchor and logger URLs reach the final return false, so the web view does
		// not navigate for them.
		if (urlAfterReplace.startsWith("http://#")) {
			// anchor links are ignored
		} else if (urlAfterReplace.startsWith("http://bundle/#") || urlAfterReplace.startsWith("http://bundle/webResources/#")) {
			// anchor links are ignored
		} else if (urlAfterReplace.startsWith("http://logger")) {
        	logJavaScriptMessage(urlString);
        } else if (urlAfterReplace.startsWith("http://cards/")) {
            String method = StringHelper.extractStringFrom_after(urlAfterReplace, "http://cards/");
            if (method.contains("?")) {
                method = StringHelper.extractStringFrom_until(method, "?");
            }
            if (method.contains("/")) {
                method = StringHelper.extractStringFrom_until(method, "/");
            }
            // Each recognized command returns false to consume the navigation. An unknown command,
            // or detail with a target other than register, leaves this block and goes to the
            // superclass below.
            try {
                if (method.equals("loaded")) {
                    // The page reports through cards/loaded that it has finished loading, and the
                    // inherited pageLoaded flag records this.
                    this.pageLoaded = true;
                    return false;
                } else if (method.equals("detail")) {
                    // The target is the text between /detail/ and '?', and only register is acted
                    // on.
                    String target = StringHelper.extractStringFrom_after_until(urlAfterReplace, "/detail/", "?");
                    if (target.equals("register")) {
                        showRegisterPage();
                        return false;
                    }
                } else if (method.equals("updateCourses")) {
                    // updateOutdatedCourses runs on a new thread so this navigation callback
                    // returns at once; that method posts its own page refresh to the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            updateOutdatedCourses();
                        }
                    }).start();
                    return false;
                } else if (method.equals("launchQuiz")) {
                    launchQuiz(urlAfterReplace);
                    return false;
                } else if (method.equals("startNow")) {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // An empty parameter map is posted, so listeners of quizOpenStart get no data
                    // from this controller.
                    ILPViewRegistry.getInstance().getViewMediator().postEvent("quizOpenStart", params);
                    return false;
                } else if (method.equals("sendSupportRequest")) {
                    ILPViewRegistry.getInstance().getViewMediator().sendProblemFeedback();
                    return false;
                } else if (method.equals("activateCoupon")) {
                    boolean showBoxMessageLinkAccounts = false;
                    ExtendedHashMap params = StringHelper.extractURLParametersFromURL(urlAfterReplace);
                    if (params.containsKey("showBoxMessageLinkAccounts")) {
                        // Boolean.valueOf gives true only for the text true in any letter case, so
                        // a missing or other value leaves the flag false.
                        showBoxMessageLinkAccounts = Boolean.valueOf(params.get("showBoxMessageLinkAccounts", "false"));
                    }
                    logger.info("Request activate coupon show boxMessageLinkAccounts: " + showBoxMessageLinkAccounts);
                    
                    // The original, unnormalized URL is forwarded with an orderSystemIdentifier
                    // parameter appended as a further query argument.
                    activateCoupon(urlString + "&orderSystemIdentifier=IAPROS1", showBoxMessageLinkAccounts);
                    
                    return false;
                } else if (method.equals("login")) {
                    // While createProfile's background thread has not yet created the new profile,
                    // repeated login clicks are dropped instead of starting a second profile
                    // creation.
                    if (this.loginInPreparation) {
                        logger.info("Cancel ignored, preparing login not finished");
                        return false;
                    }
                    createProfile();
                    return false;
                } 
            } catch (Exception e) {
                // Any exception from a command still consumes the navigation and is logged with
                // the URL passed through removeURLParams.
                Helper.logActionText_withException(String.format(Locale.ENGLISH, "Could not handle url: %s", StringHelper.removeURLParams(urlAfterReplace)), e);
                return false;
            }
            return super.handleNavigation(webView, request, navigationType);
        } else {
            // All other URLs get the base-class navigation handling.
            return super.handleNavigation(webView, request, navigationType);
        }
        return false;
	}
	
	

	/**
	 * Re-renders the welcome page; called after course updates and after finishLogin installs
	 * courses.
	 */
	public void refreshScenarioView() {
		String html = getQuizHelper().getWelcomeHtml();
		getBrowser().setContent(html, null);
	}

	/**
	 * The translator must be set here, before any page method runs, because getQuizHelper casts
	 * whatever translator the base holds.
	 */
	public QuizController(CourseViewApi browser, AbstractBookDetailViewController.ViewHost view) {
		super(browser, view);
		setTranslator(new QuizCardsBuilder(this));
	}

	public void clearState() {
	}

	protected void createProfile() {
        // With two or more existing profiles the call returns without logging or changing any
        // state.
        if (ILPProfileManager.instance().countExistingProfiles() >= 2) {
            return;
        }
        logger.info("Request create profile");
        this.loginInPreparation = true;
        
        // The switch to the initial profile happens before the thread starts, so the
        // stay-logged-in check in the thread reads the initial profile, not the one that was
        // active before.
        if (!ILPProfileManager.isInitialProfileActive()) {
            ILPProfileManager.instance().resetToInitialProfile();
            ILPViewRegistry.getInstance().getViewMediator().refreshGUI();
        }
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                // logout receives true when the current profile does not keep its login; for
                // example, stayLoggedIn false gives logout(true).
                boolean logoutUser = !ILPProfileManager.instance().getCurrentProfile().isStayLoggedIn();
                ILPBookRegistry.instance().getAuthenticationService().logout(logoutUser);
                ILPProfileManager.instance().createNewProfile();
                // The flag is cleared before the external login opens, so a login click during the
                // browser step is accepted again.
                loginInPreparation = false;
                loginInBrowser(false);
            }
        }).start();
	}

	/**
	 * Like the other show methods, renders one builder page, here getLoginHtml, as the complete
	 * view content.
	 */
	public void showQuizIntro() {
		String html = getQuizHelper().getLoginHtml();
		getBrowser().setContent(html, null);
	}

	public void showRegisterPage() {
		String html = getQuizHelper().getAboutHtml();
		getBrowser().setContent(html, null);
	}

	public void showQuizStart() {
		String html = getQuizHelper().getStatisticsHtml();
		getBrowser().setContent(html, null);
	}

	public void showQuizEnd() {
		String html = getQuizHelper().getResultsHtml();
		getBrowser().setContent(html, null);
	}

	public void showNoCourses() {
		String html = getQuizHelper().getHelpHtml();
		getBrowser().setContent(html, null);
	}

	public void showHome() {
	    // The home page is the socket-placeholder page rendered with an empty email.
	    performLinkAccounts("");
	}

    public void performLinkAccounts(String email) {
        // The email is handed to replaceSocketPlaceholders, and the resulting page replaces the
        // view content.
        String html = getQuizHelper().replaceSocketPlaceholders(email);
        getBrowser().setContent(html, null);
    }

	public void showCourseList() {
		String html = getQuizHelper().getInfoHtml();
		getBrowser().setContent(html, null);
	}

	public void showSelectedExercises(List<Integer> exerciseIndices) {
		// Exercises are loaded from the repository by the given indices and rendered as a
		// series-results page with the boolean flag false.
		List<ILPExercise> exercises = BookRepository.getInstance().loadExercises(exerciseIndices);

		String html = getQuizHelper().getSeriesResultsHtml(exercises, false);
		getBrowser().setContent(html, null);
	}

	public void showSummary() {
		String html = getQuizHelper().getExerciseSeriesHtml();
		getBrowser().setContent(html, null);
	}

    /**
     * Logs out with true, then removes the current profile from the workspace, persists the
     * workspace JSON, switches to the initial profile and deletes the old one.
     */
    public void performLogout() {
        ILPBookRegistry.instance().getAuthenticationService().logout(true);
        
        // The id is read before resetToInitialProfile so that removal and deletion target the
        // profile that was active at logout.
        String currentProuserId = ILPProfileManager.instance().getCurrentProfile().getId();
        ILPProfileManager.instance().getWorkspace().removeExistingProfileId(currentProuserId);
        ILPProfileManager.instance().writeWorkspaceToJson(ILPProfileManager.instance().getWorkspace());
        ILPProfileManager.instance().resetToInitialProfile();
        ILPProfileManager.instance().deleteProfile(currentProuserId);
        
        // Ends on the intro page, which is built from getLoginHtml.
        showQuizIntro();
    }

    
	/**
	 * These lifecycle and view-event hooks have empty bodies, so those events change nothing in
	 * this controller.
	 */
	protected void onPrepare() {
	}

	protected void onInit() {
	}

	protected void onReady() {
	}

	protected void onClose() {
	}

	protected void onDispose() {
	}

	public void onViewChanged(ViewEventSource source) {
	}

	public void onViewEvent(ViewEventSource source, String value) {
	}

	protected void onDestroy() {
	}

    
    public void onProfileState(ILPProfileManager.ProfileState state) {
    }

	protected void reloadOnUiThread() {
	    // showQuizIntro is posted to the UI thread so the page swap does not run on the caller's
	    // thread.
	    ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
            @Override
            public void run() {
                showQuizIntro();
            }
        });
	}

    /**
     * Shows the loading spinner, then starts the authentication service login with conn_filter_id
     * set to BEOOK_1 as an extra connection parameter. A failure is only logged.
     */
    public void loginInBrowser(boolean onlyRestoreSession) {
        showLoadingSpinner();
        try {
            logger.info("Invoking userLogin in external browser");
            Map<String, String> connectionExtraParams = new HashMap<String, String>();
            connectionExtraParams.put("conn_filter_id", "BEOOK_1");
            ILPBookRegistry.instance().getAuthenticationService().login(connectionExtraParams);
        } catch (Exception e) {
            logger.error("Could not login user, reason: ", e);
        }
    }

	protected void onEProductUpdated(ILPEProduct eProduct) {
	}

	/**
	 * Loading and updating courses both rebuild the course list through loadCourseList.
	 */
	protected void onCoursesLoaded() {
	    loadCourseList();
	}

    protected void onCoursesUpdated() {
        loadCourseList();
    }

	protected void onEmptyState() {
	    // When there is no content, the home page is shown.
	    showHome();
	}

	protected void onCourseSelected(ILPCourseProduct course) {
	}

	protected void onIssueSelected(ILPIssueProduct issue) {
	}

	/**
	 * The product install, delete and update callbacks below have empty bodies. Product changes
	 * reach this view through the course-loading hooks and the update and login flows.
	 */
	@Override
	protected void onCourseProductInstalled(ILPCourseProduct course) {
	}

	@Override
	protected void onIssueProductInstalled(ILPIssueProduct issue) {
	}

	@Override
	protected void onCourseProductDeleted(ILPCourseProduct course) {
	}

	@Override
	protected void onIssueProductDeleted(ILPIssueProduct issue) {
	}

	@Override
	protected void onTopicProductInstalled(ILPTopicProduct topic) {
	}

	@Override
	protected void onExerciseProductInstalled(ILPExerciseProduct exercise) {
	}

	@Override
	protected void onTopicProductDeleted(ILPTopicProduct topic) {
	}

    @Override
    protected void onExerciseProductDeleted(ILPExerciseProduct exercise) {
    }

	@Override
	protected void onAssetProductInstalled(ILPAssetProduct asset) {
	}

	@Override
	protected void onAssetProductDeleted(ILPAssetProduct asset) {
	}

	@Override
	protected void onTopicProductUpdated(ILPTopicProduct topic) {
	}

	@Override
	protected void onExerciseProductUpdated(ILPExerciseProduct exercise) {
	}

	@Override
	protected void onAssetProductUpdated(ILPAssetProduct asset) {
	}

    @Override
    protected void onCourseProductUpdated(ILPCourseProduct course) {
    }

    @Override
    protected void onIssueProductUpdated(ILPIssueProduct issue) {
    }

    protected void onResumeSession() {
        // do nothing
    }
    
    public void onParamsChanged(String key, String value) {
    }

    protected void onProfileSyncFailed(ILPAuthenticationResult failure) {
    }

	// ----------------------------------------
	// Quiz methods
	// ----------------------------------------

	protected void onSyncError(ILPAuthenticationResult syncFailure) {
	}

    /**
     * Delegates to getQuizHelper, so callers get the QuizCardsBuilder as the page template.
     */
    @Override
    public WebV2PageTemplate getTranslator() {
        return getQuizHelper();
    }

    @Override
    public CourseViewApi getView() {
        return getBrowser();
    }

	public void updateOutdatedCourses() {
	    ILPEProduct toc = null;
	    // Collects the e-products of licensed courses whose license is authorized and that either
	    // have an update available or have content that is partially loaded or not loaded. The
	    // HashSet keeps each e-product once even if several courses share it.
	    List<ILPCourseProduct> courses = BookRepository.getInstance().findLicensedCourseProducts();
	    Set<ILPEProduct> coursesForUpdate = new HashSet<ILPEProduct>();
	    
	    for (ILPCourseProduct course : courses) {
	        if (course.getEProduct().isLicenseAuthorized()) {
	            if (course.getEProduct().isUpdateAvailable()) {
	                coursesForUpdate.add(course.getEProduct());
	            } else if (course.getEProduct().getContentStateEnum() == ILPBookTypes.ContentState.CONTENT_STATE_PARTIALLY_LOADED || course.getEProduct().getContentStateEnum() == ILPBookTypes.ContentState.CONTENT_STATE_NOT_LOADED) {
	                coursesForUpdate.add(course.getEProduct());
	            }
	        }
	    }

	    // With nothing to update, the method returns before the loading message is shown, so no
	    // completeLoading call is needed.
	    if (coursesForUpdate.isEmpty()) {
	        logger.warn("CoursesForUpdate empty, no update executed.");
	        return;
	    }
	    showLoadingMessage(LocalizedStrings.localize("portalV2.label.update"));
	    runUpdate(new ArrayList<ILPEProduct>(coursesForUpdate), true, false, false);
	    // The refresh is posted after runUpdate returns; it re-renders the welcome page and ends
	    // the loading state started above.
	    ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
            @Override
            public void run() {
                refreshScenarioView();
                completeLoading();
            }
        });
	}

	/**
	 * Builds the quizLaunch event parameters from the URL query. An exerciseSubGroup value is
	 * translated through ILPExercise.ExerciseSubGroup.get into its code under
	 * userRepetitionModeSelection; without that value the event is posted with an empty map.
	 */
	private void launchQuiz(String urlString) {
        ExtendedHashMap urlParams = StringHelper.extractURLParametersFromURL(urlString);
        Map<String, Object> params = new HashMap<String, Object>();

        if (urlParams.containsKey("exerciseSubGroup")) {
            params.put("userRepetitionModeSelection", ILPExercise.ExerciseSubGroup.get(urlParams.get("exerciseSubGroup")).getCode());
        }

        ILPViewRegistry.getInstance().getViewMediator().postEvent("quizLaunch", params);
    }

    /**
     * Turns the licensed course products into their e-products. When there is at least one course,
     * the list goes through prepareInstall, the result is installed, and then the home page is
     * posted to the UI thread; otherwise the no-courses page is posted.
     */
    private void loadCourseList() {
        List<ILPCourseProduct> courses = BookRepository.getInstance().findLicensedCourseProducts();
        List<ILPEProduct> toc = new ArrayList<>();
        for (ILPCourseProduct course : courses) {
            toc.add(course.getEProduct());
        }

        if (courses.size() > 0) {
            List<ILPEProduct> assignedCourses = prepareInstall(toc, false);
            runInstall(assignedCourses, true, false, false);
            ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
                @Override
                public void run() {
                    showHome();
                }
            });
        } else {
            ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
                @Override
                public void run() {
                    showNoCourses();
                }
            });
        }
    }
    
    /**
     * Acts on the current profile's state. CREATING fetches user info and then user properties
     * through AuaService, stores them, saves profile and workspace, and finishes the login.
     * EXISTING clears course holders and soft-restarts with the current profile. Any other state
     * is logged and sent back to createProfile.
     */
    protected void handleProfileState() {
        ILPProfile currentProfile = ILPProfileManager.instance().getCurrentProfile();
        switch (currentProfile.getProfileState()) {
        case PROFILE_STATE_CREATING:
            logger.info("Profile state creating, show complete user and profile: " + currentProfile);
            final AuaService licenseServerClient = new AuaService();

            licenseServerClient.fetchUserInfoAsync(new AuaService.UserCallback() {
                @Override
                public void onSuccess(ILPUser user, AbstractResult result) {
                    // Properties are fetched only after user info succeeds, so the two calls run
                    // one after the other.
                    licenseServerClient.fetchUserProperties(new AuaService.PropertyListCallback() {
                        @Override
                        public void onSuccess(List<ILPProperty> userProperties, AbstractResult result) {
                            IAUserManager userManager = new IAUserManager();
                            // Properties are stored before the profile and workspace are saved,
                            // and finishLogin runs last, once that state is persisted.
                            userManager.storeUserProperties(userProperties);
                            ILPProfileManager.instance().saveCurrentProfile();
                            ILPProfileManager.instance().writeWorkspaceToJson(ILPProfileManager.instance().getWorkspace());
                            finishLogin();
                        }

                        @Override
                        public void onFailure(GlobalResult tokenizeFailureResult) {
                            logger.error("Could not fetch user proprties, reason: " + tokenizeFailureResult);
                            // A failure of either fetch goes through handleProfileFailure, which
                            // reports through onSyncError and ends the loading state.
                            handleProfileFailure(tokenizeFailureResult);
                        }
                    });
                }

                @Override
                public void onFailure(GlobalResult failureResult) {
                    handleProfileFailure(failureResult);
                }
            });
            break;
        case PROFILE_STATE_EXISTING:
            logger.info("Profile state existing, init soft restart with current profile");
            // Course holders are cleared before the soft restart begins.
            ILPViewRegistry.getInstance().getViewMediator().clearCourseHolders();
            ILPProfileManager.instance().softRestartWithCurrentProfile(new IAUserManager.OnUpdateUserProfileCallback() {
                @Override
                public void onSuccess() {
                    // A failure while updating cloud flags is logged and does not stop the GUI
                    // refresh or the home page.
                    try {
                        ILPBookRegistry.instance().getCloudService().updateCourseProductCloudFlags();
                    } catch (Exception e) {
                        logger.error("Could not updateCoursesProductsWithCloudData", e);
                    }
                    
                    ILPViewRegistry.getInstance().getViewMediator().refreshGUI();
                    showHome();
                }
                
                @Override
                public void onFailure(ILPAuthenticationResult syncFailure) {
                    ILPViewRegistry.getInstance().getViewMediator().refreshGUI();
                    // On failure the home page is still shown, posted to the UI thread, and then
                    // the failure is reported through handleSyncFailure.
                    ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            showHome();
                        }
                    });
                    handleSyncFailure(syncFailure);
                }
            });
            break;
        default:
            logger.error("Profile state not handled: " + ILPProfileManager.instance().getCurrentProfile().getProfileState().name());
            // Unknown states restart profile creation, which does nothing when two or more
            // profiles already exist.
            createProfile();
            break;
        }
    }

    /**
     * Runs synchronously inside the property callback. It synchronizes configuration files with
     * the flags false, false, true, updates the user and licenses, then looks up the e-products
     * that have a license. With none, the no-courses page is shown; otherwise all of them are
     * installed and the welcome page is rendered.
     */
    private void finishLogin() {
        ILPConfigurationManager configurationManager = new ILPConfigurationManager();
        configurationManager.synchronizeConfigurationFiles(false, false, true);
        
        IAUserManager userManager = new IAUserManager();
        userManager.updateUserAndLicensesSynch();
        List<ILPEProduct> courses = BookRepository.getInstance().findEProductsWithLicense();
        
        if (courses.isEmpty()) {
            showNoCourses();
            return;
        }
        
        runInstall(courses, true, false, false);
        refreshScenarioView();
    }

    private void handleSyncFailure(ILPAuthenticationResult syncFailure) {
        logger.error("Could not update user profile synch in finalize login, reason: " + syncFailure);
        // Rewrapped as a failed ILPAuthenticationResult that keeps only the message, and then the loading state
        // is cleared.
        ILPAuthenticationResult failureResult = new ILPAuthenticationResult(false, syncFailure.getErrorMessage());
        onSyncError(failureResult);
        completeLoading();
    }

    private void handleProfileFailure(GlobalResult failureResult) {
        logger.error("Could not update user profile synch in finalize login, reason: " + failureResult);
        // The failure is converted to a failed ILPAuthenticationResult so that both error paths report through
        // onSyncError.
        ILPAuthenticationResult syncResult = new ILPAuthenticationResult(false, failureResult.toString());
        onSyncError(syncResult);
        // completeLoading runs after onSyncError in both failure paths.
        completeLoading();
    }

}
