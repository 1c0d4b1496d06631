package ch.miretec.ilp.book.auth;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.ex.ILPRuntimeException;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.book.co.IALicenseManager;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExerciseProduct;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPTopicProduct;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LicenseAccessManager {
	
	public interface AuthorizationAccessPolicy {
		
		boolean isAuthorized();
		// used für topic access
		boolean isTopicAuthorized(ILPTopic topic);
		
		boolean isTopicVisible(ILPTopic topic);
		
		int getLevel();
		
		int getMode();
		
		boolean isExerciseAuthorized(ILPExercise e);
		
	}
	
	public enum FeatureAccess {
		
		// exercise answer toolbars
		FEATURE_ACCESS_EXERCISE_TAKE_PICTURE(0, "toolbarTakePicture"),
		FEATURE_ACCESS_EXERCISE_PICK_PICTURE(1, "toolbarPickPicture"),
		FEATURE_ACCESS_EXERCISE_RESET_EDITOR(2, "toolbarResetEditor"),
		FEATURE_ACCESS_EXERCISE_FULLSCREEN_EDITOR(3, "toolbarFullscreenEditor"),
		FEATURE_ACCESS_EXERCISE_ANSWER_SOLUTION_POPUP(4, "toolbarExerciseAnswerSolutionPopup"),
		FEATURE_ACCESS_EXERCISE_ANSWER_SOLUTION_TOGGLE(5, "toolbarExerciseAnswerSolutionToggle"),
		FEATURE_ACCESS_EXERCISE_ANSWER_CORRECTED_TOGGLE(6, "toolbarExerciseAnswerCorrectionToggle"),
		FEATURE_ACCESS_EXERCISE_PRINT(7, "toolbarPrint"),
		FEATURE_ACCESS_EXERCISE_STATISTICS_POPUP(8, "toolbarExerciseStatisticsPopup"),
		FEATURE_ACCESS_EXERCISE_PREVENT_ANSWER_TOGGLE_BEFORE_COMPLETED(9, "toolbarPreventAnswerToggleBeforeCompleted"),
		FEATURE_ACCESS_EXERCISE_FILTER_DIALOG(10, "toolbarExerciseFilterDialog"),
		FEATURE_ACCESS_EXERCISE_PREVENT_ANSWER_TOGGLE_NOT_GRANTED(11, "toolbarPreventAnswerToggleNotGranted"),
		
		// available annotations
		FEATURE_ACCESS_ANNOTATION_EXTENDED_NOTES(12, "extendedNotes"),
		// resources shown in toc
		FEATURE_ACCESS_TOC_SHOW_RESOURCES(13, "tocShowResources"),
		
		FEATURE_ACCESS_TOOLBAR_SHOW_ADD_NOTES(14, "toolbarShowAddNotes"),
		FEATURE_ACCESS_TOOLBAR_SHOW_MARKER_SETTINGS(15, "toolbarShowMarkerSettings"),
		
		FEATURE_ACCESS_SIMPLE_UI(16, "simpleUI"),
		
		FEATURE_ACCESS_TOOLBAR_SHOW_FONT_SIZE(17, "toolbarShowFontSize"),
		FEATURE_ACCESS_TOOLBAR_SHOW_BOOKMARK(18, "toolbarShowBookmark"),
		FEATURE_ACCESS_INTERNAL_BROWSER(19, "internalBrowser");
		
		/**
		 * Codes must stay unique; a duplicate code would make the later constant replace the
		 * earlier one in this map.
		 */
		private static final Map<Integer, FeatureAccess> FEATURES_BY_CODE = new HashMap<Integer, FeatureAccess>();
		
		static {
			for (FeatureAccess f : EnumSet.allOf(FeatureAccess.class))
				FEATURES_BY_CODE.put(f.getCode(), f);
		}
		
		private int code;
		private String propertyName;
		
		private FeatureAccess(int code, String propertyName) {
			this.code = code;
			this.propertyName = propertyName;
		}
		
		/**
		 * Returns null for an unknown code.
		 */
		public static FeatureAccess fromCode(int code) {
			return FEATURES_BY_CODE.get(code);
		}
		
		/**
		 * Throws NumberFormatException for a non numeric string and returns null for an unknown
		 * code.
		 */
		public static FeatureAccess fromCodeString(String codeString) {
			int code = Integer.parseInt(codeString);
			return FEATURES_BY_CODE.get(code);
		}
		
		public int getCode() {
			return code;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}
	
	private static ILogger log = ILPLogManager.getLogger(LicenseAccessManager.class);
	
	private static final String PLACEHOLDER = "-";
	private static final int DEFAULT_MAX_LENGTH = 16;
	
	// key: eProductReference
	private Map<String, AuthorizationAccessPolicy> authorizationPolicies;
	private AuthorizationAccessPolicy authorizationPolicy;
	
	private Map<FeatureAccess, Boolean> featureSettings = new HashMap<LicenseAccessManager.FeatureAccess, Boolean>();
	
	public static LicenseAccessManager createDefault() {
		return create(PLACEHOLDER, DEFAULT_MAX_LENGTH, AppConfig.getInstance().isVerbose());
	}
	
	/**
	 * The placeholder, line length and debugging arguments are not used; every manager starts with
	 * an empty feature map.
	 */
	public static LicenseAccessManager create(String placeholder, int maxLineLength, boolean debugging) {
		LicenseAccessManager laManager = new LicenseAccessManager();
		laManager.init();
		return laManager;
	}
	
	protected void init() {
		
	}
	
	/**
	 * authorizationPolicies is never assigned in this class, so registering works only after a
	 * subclass sets it.
	 */
	public void registerPolicy(AuthorizationAccessPolicy policy, ILPEProduct eProduct) {
		authorizationPolicies.put(eProduct.getProductReference(), policy);
	}
	
	/**
	 * setAuthorizationPolicy must be called first; otherwise this throws.
	 */
	public void registerWithDefaultPolicy(ILPEProduct eProduct) {
		if (authorizationPolicy == null) {
			throw new ILPRuntimeException("No authorizationPolicy defined");
		}
		
		registerPolicy(authorizationPolicy, eProduct);
	}
	
	/**
	 * Assumes the product has a license; there is no null check here, unlike hasLicense.
	 */
	public boolean isLicenseAuthorized2(ILPEProduct eProduct) {
		return eProduct.getLicense().isLicenseAuthorized();
	}
	
	public boolean hasLicense(ILPEProduct eProduct) {
		if (eProduct.getLicense() != null) {
			return true;
		}
		else {
			return false;
		}
	}
	
	// MARK: - Authorization
	
	// calls isAuthorized() from AuthorizationAccessPolicy

	public boolean isCourseAuthorized(ILPCourseDef course) {
		if (course == null)
			return false;

		// TODO ACL Authorization check is real authorization
		// or just for UI filtering?
		return course.getAuthorizationAccessPolicy().isAuthorized();
	}
	
	// MARK: - Access granted for course + issues
	
	// checks CourseProduct.accessGranted()
	private boolean hasCourseProductAccess(ILPCourseDef course) {
		if (course == null)
			return false;
		
		return course.getCourseProduct().hasAccessGranted();
	}
	
	private boolean isCourseLicenseAuthorized(ILPCourseDef course) {
		if (course == null)
			return false;
	
		return isLicenseAuthorized2(course.getEProduct());
	}
	
	public boolean hasCourseLicense(ILPCourseDef courseDef) {
		if (courseDef == null)
			return false;
		
		return hasLicense(courseDef.getEProduct());
	}
	
	public boolean hasCourseAccessGranted(ILPCourseDef course) {
		boolean result = false;
		
		// True when the course product grants access; otherwise true if any issue product grants
		// access. An empty issue list gives false.
		result |= hasCourseProductAccess(course);
		
		if (result) {
			return true;
		}
		
		List<ILPIssueDef> issueDefs = new ArrayList<>(course.getIssues());
		// The loop does not stop at the first granted issue, so every issue product is queried.
		for (ILPIssueDef iDef : issueDefs) {
			result |= hasIssueAccessGranted(iDef);
		}
		return result;
	}
	
	// MARK: - License granted for course + issue
	
	public boolean hasAnyCourseLicenseGranted(ILPCourseDef course) {
		boolean result = false;
		
		// The course license is checked first; the issue licenses are checked only when it is not
		// authorized.
		result |= isCourseLicenseAuthorized(course);
		
		if (result) {
			return true;
		}
		
		List<ILPIssueDef> issueDefs = new ArrayList<>(course.getIssues());
		// Unlike hasIssueAccessGranted, hasIssueLicense has no null check, so a null issue would
		// throw here.
		for (ILPIssueDef iDef : issueDefs) {
			result |= hasIssueLicense(iDef);
		}
		return result;
	}
	
	private boolean hasIssueAccessGranted(ILPIssueDef issue) {
		if (issue == null)
			return false;
		
		return issue.getIssueProduct().hasAccessGranted();
	}
	
	private boolean hasIssueLicense(ILPIssueDef issue) {
		return isLicenseAuthorized2(issue.getEProduct());
	}
	
	/**
	 * Can the user access the given topic.
	 * 
	 * Cannot access if:
	 * <ul>
	 * <li> course is not authorized for topic
	 * <li> TODO add additional cases for existing ilp4 topic access checks
	 * </ul>
	 */
	public boolean canAccessTopic(ILPTopic topic) {
		try {
			// TODO do nessescary null checks
			if (topic == null || topic.getTopicDefinition() == null) {
				return true;
			}
			
			// User topics are always accessible, before any license lookup.
			if (topic.isUserTopic()) {
				return true;
			}
			
			final ILPTopicProduct topicProduct = topic.getTopicDefinition().getTopicProduct();
			
			// Look for modified LP license first. If not found fall back to normal behavior.
			ILPLicense license = topicProduct.determineLicenseWithPolicyGrantedAndUsageGranted();
			if (license == null) {
				license = topicProduct.determineLicense();
			}
			
			// Without a usable license, access depends only on whether the course product is free.
			if (license == null || !license.isLicenseUsageGrantedOrGraceTime()) {
				// no license determinable or no license usage granted or no license in graceperiod
				boolean canAccess = topic.getIssue().getCourse().getCourseProduct().isAvailableForFree();
				if (canAccess) {
					return true;
				}
				return false;
			}
			
			// Restricted licenses cover excerpts, so the course policy decides per topic; a
			// missing policy denies access.
			if (license.getLicensePolicyEnum() == ILPLicense.LicensePolicy.LICENSE_POLICY_RESTRICTED) {
				// number of pages for excerpts is limited
				AuthorizationAccessPolicy accessPolicy = topic.getIssue().getCourse().getAuthorizationAccessPolicy();
				if (accessPolicy != null && accessPolicy.isTopicAuthorized(topic)) {
					return true;
				}
				else {
					log.warn("Number of pages for excerpt exceeded. Not allowed to display topic: " + topic);
					return false;
				}
			}
			
			return true;
			
		} catch (Exception e) {
			log.error("Cannot detect access of topic: " + topic, e);
			return false;
		}
		
	}
	
	public int getAuthorizationLevel(ILPCourseDef course) {
		return course.getAuthorizationAccessPolicy().getLevel();
	}
	
	/**
	 * Can the user access the given exercise.
	 * 
	 * Cannot access if:
	 * <ul>
	 * <li> course is not authorized for exercise
	 * <li> TODO add additional cases for existing ilp4 exercise access checks
	 * </ul>
	 */
	public boolean canAccessExercise(ILPExercise exercise) {
		try {
			// TODO do nessescary null checks
			if (exercise == null || exercise.getExerciseDefinition() == null) {
				return true;
			}
			
			ILPExerciseProduct exerciseProduct = exercise.getExerciseDefinition().getExerciseProduct();
			
			// Look for modified LP license first. If not found fall back to normal behavior.
			ILPLicense license = exerciseProduct.determineLicenseWithPolicyGrantedAndUsageGranted();
			if (license == null) {
				license = exerciseProduct.determineLicense();			
			}
			
			// Same rule as for topics: without a usable license only free courses give access.
			if (license == null || !license.isLicenseUsageGrantedOrGraceTime()) {
				// no license determinable or no license usage granted or no license in graceperiod
				boolean canAccess = exercise.getIssue().getCourse().getCourseProduct().isAvailableForFree();
				if (canAccess) {
					return true;
				}
				return false;
			}
			
			// For restricted licenses a missing course policy denies the exercise.
			if (license.getLicensePolicyEnum() == ILPLicense.LicensePolicy.LICENSE_POLICY_RESTRICTED) {
				// number of pages for excerpts is limited
				AuthorizationAccessPolicy accessPolicy = exercise.getIssue().getCourse().getAuthorizationAccessPolicy();
				if (accessPolicy != null && accessPolicy.isExerciseAuthorized(exercise)) {
					return true;
				}
				else {
					return false;
				}
			}
			
			return true;
			
		} catch (Exception e) { 
			log.error("Could not determine access to exercise: " + exercise, e);
			return false;
		}
	}
	
	public int getAuthorizationMode(ILPCourseDef course) {
		return course.getAuthorizationAccessPolicy().getMode();
	}

	/**
	 * The given feature is enabled. Boolean feature settings are independent from the course properties
	 *  as well as license related feature access rules and can be used to enable or disable a feature definitely.
	 * 
	 * @param feature the feature id
	 * @return only when feature is set to true then it is enabled. All other cases are false.
	 */
	public boolean isFeatureEnabled(FeatureAccess feature) {
		// Features never set, or cleared, count as disabled.
		Object v = featureSettings.get(feature);
		if (v != null && v instanceof Boolean) {
			return (Boolean)v;
		}
		else {
			return false;
		}
	}
	
	public boolean isFeatureEnabledOrDefault(FeatureAccess feature, boolean defaultValue) {
		Object v = featureSettings.get(feature);
		if (v != null && v instanceof Boolean) {
			return (Boolean)v;
		}
		else {
			return defaultValue;
		}
	}
	
	/**
	 * Boolean settings define general permissions on features.
	 * 
	 * @param feature the identifier of the feature
	 */
	public void enableFeature(FeatureAccess feature) {
		featureSettings.put(feature, true);
	}
	
	/**
	 * Boolean settings define general permissions on features.
	 * 
	 * @param feature the identifier of the feature
	 */
	public void disableFeature(FeatureAccess feature) {
		featureSettings.put(feature, false);
	}
	
	/**
	 * Boolean settings define general permissions on features.
	 */
	public void clearFeatures() {
		featureSettings.clear();
	}
	
	/**
	 * Permissions for the specified courseDef are given. 
	 * 
	 * @param feature the identifier of the feature to be checked.
	 * @param courseDef the courseDef which should be checked for feature permissions.
	 * @param useDefault used if the feature is not enabled or the course definition does not define the feature.
	 */
	public boolean isFeatureEnabledForCourse(FeatureAccess feature, ILPCourseDef courseDef, boolean useDefault) {
		// A course property is consulted only when the feature is globally enabled; otherwise
		// useDefault applies even if the course defines the property.
		if (!isFeatureEnabled(feature)) {
			return useDefault;
		}
		else {
			return courseDef.propertyBooleanWithName_defaultValue(feature.getPropertyName(), useDefault);
		}
	}
	
	/**
	 * Permissions for the specified issueDef are given. 
	 *  
	 * @param feature the identifier of the feature to be checked.
	 * @param useDefault used if the feature is not enabled or the issue definition does not define the feature.
	 */
	public boolean isFeatureEnabledForIssue(FeatureAccess feature, ILPIssueDef issueDef, boolean useDefault) {
		if (!isFeatureEnabled(feature)) {
			return useDefault;
		}
		else {
			return issueDef.propertyBooleanWithName_defaultValue(feature.getPropertyName(), useDefault);
		}
	}
	
	/**
	 * Permissions for a specific exerciseGroup are derived from the feature property of the
	 * course definition of the given issueDef. useDefault is only returned if the feature is not enabled.
	 */
	public boolean isFeatureEnabledForExerciseGroup(FeatureAccess feature, ILPIssueDef issueDef, ILPExercise.ExerciseGroup exerciseGroup, boolean useDefault) {
		if (!isFeatureEnabled(feature)) {
			return useDefault;
		}
		else {
			// The course property defaults to the string "false" when missing; useDefault is not
			// used on this path.
			return ILPBookHelper.evaluateFeatureValueWithExerciseGroup(issueDef.getCourse().propertyStringWithName_defaultValue(feature.getPropertyName(), "false"), exerciseGroup); 
		}
	}
	
	/**
	 * Permissions for the exerciseGroup of the given exercise, see isFeatureEnabledForExerciseGroup.
	 */
	public boolean isFeatureEnabledForExercise(FeatureAccess feature, ILPExercise exercise, boolean useDefault) {
		// The issue of the exercise is passed as issueDef, so the course of that issue supplies
		// the property.
		return isFeatureEnabledForExerciseGroup(feature, exercise.getIssue(), exercise.getExerciseGroup(), useDefault);
	}
	
	// MARK: - Device changes
	
	private String getDeviceId() {
		return AppSettings.getInstance().getDeviceId();
	}
	
	private String getShortDeviceId() {
		// Keeps at most the first 12 characters for logging; for example a 36 character id becomes
		// 12 characters followed by "...".
		String substring = getDeviceId().substring(0, Math.min(getDeviceId().length(), 12));
		return substring + "...";
	}
	
	public ILPLicense.LicenseStrategy getLicenseStrategy(ILPEProduct eProduct) {
		return eProduct.getLicense().getLicenseStrategyType();
	}
	
	public void setAuthorizationPolicy(AuthorizationAccessPolicy authorizationPolicy) {
		this.authorizationPolicy = authorizationPolicy;
	}

	// TODO Implement function
	public boolean checkLicenseStub(String productNo, String authId, String deviceId, String licenseKey) {
		log.error("Not yet implemented");
		return false;
	}
	
	// TODO Implement function
	public String getLicenseStub(String productNo, String authId, String deviceId) {
		log.error("Not yet implemented");
		return null;
	}
	
	public void verifyAllLicenses() {
		
		// When verification is skipped no license state is touched and the long operation flag is
		// never set.
		if (AppConfig.getInstance().isSkipLicenseVerification()) {
			log.info(String.format("Skip license verification. SKIP_LICENSE_VERIFICATION is 'true' in *.sqm file."));
			return;
		}
		
		// The previous flag value is captured before it is set to true, so the finally block
		// restores it rather than clearing it; this keeps an outer long operation that was already
		// running marked as running.
		boolean wasRunning = ILPBookRegistry.instance().isLongDbOperationsIsRunning();
		try {
			log.info("Start verifying all licenses.");
			ILPBookRegistry.instance().setLongDbOperationsIsRunning(true);
			
			String deviceId = AppSettings.getInstance().getPreviousDeviceId();
			final boolean sameDevice = AppSettings.getInstance().isSameDevice();
			if (!sameDevice) {
				// Pruning runs only on a device change and only with network; without network the
				// old usages stay registered and only a warning is logged.
				if (ConnectivityChecker.getInstance().isNetworkAvailable(true)) {
					//deregister old (missing) floating licenses
					IALicenseManager.pruneAndReObtainLicences(deviceId);
				}
				else {
					log.warn("Cannot prune and optain licence usages due to no network");
				}
			}
			final boolean authenticated = ILPBookRegistry.instance().getAuthenticationService().isAuthenticated();
			
			if (!authenticated) {
				log.warn("User is not authenticated, putting licenses into gracetime");
			}
			
			// Null products are skipped; an exception inside one product is caught in
			// verifyLicense, so the loop continues with the next product.
			for (ILPEProduct eProduct : BookRepository.getInstance().findAllEProducts()) {
				if (eProduct != null) {
					verifyLicense(eProduct, sameDevice, authenticated);
				}
			}
			
			// Get again all floating licenses, this should reobtain all previously used floating licenses
			if (ConnectivityChecker.getInstance().isNetworkAvailable(true)) {
				IALicenseManager.obtainAllFloatingLicenses();
			}
			
		} catch (Exception ex) {
			log.error("verifyAllLicenses failed", ex);
		} finally {
			// restore the previous running state
			ILPBookRegistry.instance().setLongDbOperationsIsRunning(wasRunning);
		}
	}
	
	/**
	 * Verifies the license data for the given product.
	 * 
	 * If the device has changed or the user is not authenticated, or verification is needed without network,
	 * the license is put into grace time; a freshly expired license without network is marked as expired.
	 * A warning is displayed in these cases. If all conditions are met, a remaining overdue date is removed.
	 */
	protected void verifyLicense(ILPEProduct eProduct, boolean sameDevice, boolean isAuthenticated) {
		
		ILPLicense license = eProduct.determineLicense();
		
		try {
			if (license == null) {
				log.warn(String.format("Verification failed due to missing license for eProduct: %s", eProduct));
				return;
			}
			
			// Taken when the device changed for a license that needs device verification, or when
			// the user is not authenticated; an unauthenticated user lands here on every device,
			// so the later branches never run for them.
			if ((!sameDevice && license.needsDeviceVerification()) || (!isAuthenticated)) {
				// Grace time is entered only once and only when a license usage exists, so
				// repeated verification runs do not push the grace period further out.
				if (!license.isInGraceTime(true) && license.hasLicenseUsage()) {
					license.putInGraceTime();
					PersistenceManager.getInstance().getLicenseDao().update(license);
				}

				if (!sameDevice) {
					log.warn(String.format(Locale.ENGLISH, "Verification failed due to device changed for eProduct: %s, device: %s, license: %s", eProduct.shortInfo(), getShortDeviceId(), license.toString()));
				}
				if (!isAuthenticated) {
					log.warn(String.format(Locale.ENGLISH, "Verification failed due to user is no more authenticated for eProduct: %s, device: %s, license: %s", eProduct.shortInfo(), getShortDeviceId(), license.toString()));
				}
				
				AppConfig.getInstance().getViewHelper().displayWarningCode("message.license.verificationFailed", 
						new Object[] {
								license.getEProduct().getTitle(),
								license.getLocalizedLicenseState()
							});
			}
			else if (license.isInGraceTime(true)) {
				AppConfig.getInstance().getViewHelper().displayWarningCode("message.license.verificationFailed", 
						new Object[] {
								license.getEProduct().getTitle(),
								license.getLocalizedLicenseState()
							});
			}
			else if (license.isVerificationNeededAnytime() && 
					!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
				
				if (!license.isInGraceTime(true)) {
					license.putInGraceTime();
					PersistenceManager.getInstance().getLicenseDao().update(license);
				}

				log.warn(String.format(Locale.ENGLISH, "Verification failed due to network unavailable, but required verification. Invalidating eProduct: %s, device: %s, license%s",
						eProduct.shortInfo(), getShortDeviceId(), license.toString()));
				
				AppConfig.getInstance().getViewHelper().displayWarningCode("message.license.verificationFailed", 
						new Object[] {
								license.getEProduct().getTitle(),
								license.getLocalizedLicenseState()
						});
			}
			else if (license.isExpiredFreshly() && !ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
				
				log.warn(String.format(Locale.ENGLISH, "Verification failed due to license expired for eProduct: %s, device: %s. %s", eProduct,
						getShortDeviceId(), license.toString()));
				
				license.setLicenseState(ILPLicense.LicenseState.LICENSE_STATE_EXPIRED);
				PersistenceManager.getInstance().getLicenseDao().update(license);
				
				AppConfig.getInstance().getViewHelper().displayWarningCode("message.license.verificationFailed", 
						new Object[] {
								license.getEProduct().getTitle(),
								license.getLocalizedLicenseState()
							});
			}
			else if (sameDevice && isAuthenticated && !ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
				log.info(String.format("External verification of license skipped due to no network for eProduct: %s", eProduct.shortInfo()));
			}
			else if (sameDevice && isAuthenticated && license.isLicenseUsageGrantedOrGraceTime()) {
				// device, authentication and license usage are valid
				// Success, the license has remained valid, we can remove a possible grace time period
				if (!license.isInGraceTime(true) && (license.getOverdueDate() != null)) {
					log.info("Removing overdue date of gracetime, as conditions meet now");
					license.setOverdueDate(null);
					PersistenceManager.getInstance().getLicenseDao().update(license);					
				}
				
				log.info(String.format("Successfully verified license for eProduct: %s", eProduct.shortInfo()));
			}
		} catch (Exception e) {
			log.error("Could not verify license for eProduct: " + eProduct + ", keeping current license. ", e);
		}
		
	}
	
	/**
	 * Returns whether any course with a product reference has a floating license.
	 * @return true if a floating license was found else false
	 */
	public boolean hasFloatingLicenses() {
		
		
		List<ILPCourseDef> allCourses;
		try {
			allCourses = BookRepository.getInstance().getAllCourses();
		} catch (Exception e) {
			log.error("Could not fetch courses to register licenses", e);
			return false;
		}
		
		for (ILPCourseDef courseDef : allCourses) {
			
			try {
				// skip courses without product reference
				if (!StringUtils.isNotBlank(courseDef.getProductReference())) {
					continue;
				}
				
				ILPLicense license = courseDef.getEProduct().getLicense();
				if (license == null) {
					continue;
				}
				if (!license.isFloatingLicense()) {
					continue;
				}
				
				// Returns on the first floating license found; a failure on one course is logged
				// and the search goes on.
				return true;
			}
			catch (Exception e) {
				// just log error and continue with the next course
				Helper.logActionText_withException("Could not detect floating licenes with course: " + courseDef.getCourseId(), e);
			}
		}
		
		return false;
	}
	
	public boolean canToggleExerciseAnswer(ILPIssueDef issueDef) {
		// True if the answer correction or the solution can be toggled.
		return ILPBookHelper.hasFeatureAccessOrLicensePermissionsToToggleExerciseAnswerCorrection(issueDef, null)
				|| ILPBookHelper.hasFeatureAccessOrLicensePermissionsToToggleExerciseAnswerSolution(issueDef, null);
	}
	
}
