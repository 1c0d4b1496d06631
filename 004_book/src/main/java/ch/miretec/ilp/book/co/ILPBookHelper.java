/*
 * Answers access, licensing and loading questions about courses, issues and exercises by combining
 * the registry's license access manager, the book repository's counts, the current profile's
 * license permission manager and properties inherited from environment down to issue. Course-level
 * checks mostly loop over the course's issues and delegate to issue-level checks, which ask the
 * repository for topic or exercise counts; repository MigrationExceptions are logged and turned
 * into false or null. It also builds per-issue user data paths, decides whether a cloud service
 * may be used, compares the device clock with network time and formats composite node ids.
 * getEProductState derives a portal state for an e-product, and EProductState maps that state to a
 * localization key and a CSS class. The glossary methods are instance methods reached through
 * instance(); the rest are static and share no mutable state.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.auth.LicenseAccessManager;
import ch.miretec.ilp.book.auth.LicenseAccessManager.FeatureAccess;
import ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType;
import ch.miretec.ilp.book.co.ILPBookTypes.ContentState;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLicense.LicenseState;
import ch.miretec.ilp.book.mo.ILPMandant;
import ch.miretec.ilp.book.mo.ILPProperty;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPTransientIssueDef;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class ILPBookHelper {
	
	/**
	 * Shared by all static methods; repository failures are logged here and converted into false
	 * or null results instead of being rethrown.
	 */
	private static ILogger logger = ILPLogManager.getLogger(ILPBookHelper.class);
	/**
	 * Largest accepted gap between device and network clock, in seconds; the comparison is
	 * strictly greater-than, so a 60 s gap passes and a 61 s gap fails.
	 */
	private static final long NETWORK_TIME_TOLLERANCE_SECS = 60;
	/**
	 * Eagerly created instance returned by instance(); only the non-static glossary methods need
	 * it.
	 */
	private static ILPBookHelper sharedInstance = new ILPBookHelper();
	
	public static ILPBookHelper instance()
	{
		return sharedInstance;
	}
	
	/**
	 * Asks the license access manager whether the course has access granted. A null course or a
	 * missing manager yields false, the latter with a warning; firstGrantedCourse applies this to
	 * each course in turn.
	 */
	public static boolean hasCourseBeenGranted(ILPCourseDef course)
	{
		LicenseAccessManager authorizationManager = ILPBookRegistry.instance().authorizationManager();
		
		if (course == null)
			return false;
		
		if (authorizationManager == null)
		{
			logger.warn("Not authorizationManager defined, refusing course: " + course);
			return false;
		}
		
		boolean granted = false;
		if (authorizationManager != null)
			granted = authorizationManager.hasCourseAccessGranted(course);
		
		return granted;
		
	}
	
	/**
	 * Same guards as hasCourseBeenGranted, but asks whether any license of the course is granted
	 * rather than whether access is granted.
	 */
	public static boolean hasCourseBeenLicensed(ILPCourseDef course)
	{
		LicenseAccessManager authorizationManager = ILPBookRegistry.instance().authorizationManager();
		
		if (course == null)
			return false;
		
		if (authorizationManager == null)
		{
			logger.warn("Not authorizationManager defined, refusing course: " + course);
			return false;
		}
		
		boolean licensed = false;
		if (authorizationManager != null)
			licensed = authorizationManager.hasAnyCourseLicenseGranted(course);
		
		return licensed;

	}
	
	/**
	 * Same guards again, but asks only whether the course has a license at all, independent of
	 * whether it is granted.
	 */
	public static boolean hasCourseLicenseInfo(ILPCourseDef course)
	{
		LicenseAccessManager authorizationManager = ILPBookRegistry.instance().authorizationManager();
		
		if (course == null)
			return false;
		
		if (authorizationManager == null)
		{
			logger.warn("Not authorizationManager defined, refusing course: " + course);
			return false;
		}
		
		boolean hasLicense = false;
		
		if (authorizationManager != null)
			hasLicense = authorizationManager.hasCourseLicense(course);
		
		return hasLicense;
	}
	
	/**
	 * Issue access is decided by the issue's product, not by the license access manager; a
	 * non-null issue must have a product since it is dereferenced directly.
	 */
	public static boolean hasIssueBeenGranted(ILPIssueDef issue)
	{
		if (issue == null)
			return false;
		
		return issue.getIssueProduct().hasAccessGranted();
	}
	
	/**
	 * Transient issue definitions are refused before the product is consulted; excerpt products
	 * count as accessible without a grant, everything else falls back to hasIssueBeenGranted.
	 */
	public static boolean hasIssueBeenGrantedOrExcerpt(ILPIssueDef issue)
	{
		if (issue == null || issue instanceof ILPTransientIssueDef)
			return false;

		if (issue.getIssueProduct().isExcerpt())
			return true;
		
		return hasIssueBeenGranted(issue);
	}
	
	/**
	 * Stops at the first granted issue; a course without issues yields false.
	 */
	public static boolean hasAnyIssueOfCourseBeenGranted(ILPCourseDef course)
	{
		if (course == null)
			return false;
		
		for (ILPIssueDef possibleIssue : course.getIssues())
		{
			if (hasIssueBeenGranted(possibleIssue))
				return true;
		}
		return false;
	}
	
	/**
	 * Loads all courses through firstGrantedCourse and checks them one by one, so a repository
	 * failure there also makes this false.
	 */
	public static boolean hasBeenGrantedForAnything()
	{
		ILPCourseDef firstGrantedCourse = ILPBookHelper.firstGrantedCourse();
		
		if (firstGrantedCourse != null)
			return true;
		
		return false;
	}
	
	/**
	 * Relies on the repository's list of available courses rather than on the access manager.
	 */
	public static boolean hasBeenLicensedForAnything()
	{
		ILPCourseDef firstLicensedCourse = ILPBookHelper.firstLicensedCourse();
		
		if (firstLicensedCourse != null)
			return true;
		
		return false;
	}
	
	/**
	 * Walks all repository courses in list order and returns the first granted one; on
	 * MigrationException the error is logged and null is returned, the same result as when no
	 * course is granted.
	 */
	public static ILPCourseDef firstGrantedCourse()
	{
		try 
		{
			List<ILPCourseDef> courses = BookRepository.getInstance().getAllCourses();
			for (ILPCourseDef possibleCourse : courses)
			{
				if (ILPBookHelper.hasCourseBeenGranted(possibleCourse))
					return possibleCourse;
			}
		}
		catch (MigrationException e) 
		{
			String message = String.format(Locale.ENGLISH, "Could not fetch courses. Exception: %s", e.getMessage());
			logger.error(message);
		}
		
		ILPCourseDef course = null;
		return course;
	}
	
	/**
	 * Returns the first element of getAvailableCourses; a null or empty list gives null.
	 */
	public static ILPCourseDef firstLicensedCourse()
	{
		List<ILPCourseDef> allLicensedCourses = BookRepository.getInstance().getAvailableCourses();
		if (allLicensedCourses != null && allLicensedCourses.size() > 0)
			return allLicensedCourses.get(0);

		return null;
	}
	
	/**
	 * Picks the first loaded course that has topics according to hasCourseTopicsLoaded, so a
	 * course holding only exercises is skipped.
	 */
	public static ILPCourseDef firstLoadedCourse()
	{
		List<ILPCourseDef> loadedCourses = BookRepository.getInstance().getLoadedCourses();
		
		for (ILPCourseDef possibleCourse : loadedCourses)
		{
			if (ILPBookHelper.hasCourseTopicsLoaded(possibleCourse))
				return possibleCourse;
		}
		return null;
	}
	
	/**
	 * Requires the registry to hold an authorization manager, as it is used without a null check
	 * here.
	 */
	public static boolean hasCourseUnrestrictedAccess(ILPCourseDef course)
	{
		return ILPBookRegistry.instance().authorizationManager().isCourseAuthorized(course);
	}
	
	/**
	 * Authorized courses pass at once. Otherwise the course counts as unrestricted only while no
	 * non-excerpt issue has topics or exercises loaded: with an excerpt issue A loaded and a full
	 * issue B unloaded the result is true, and once B gets content it becomes false.
	 */
	public static boolean hasCourseLoadedUnrestrictedAccess(ILPCourseDef course)
	{
		if (ILPBookRegistry.instance().authorizationManager().isCourseAuthorized(course))
			return true;
		
		boolean courseLoadedUnrestrictedAccess = true;
		for (ILPIssueDef issue : course.getIssues())
		{
			if (!issue.isExcerpt() && ILPBookHelper.hasIssueTopicsOrExercisesLoaded(issue))
			{
				courseLoadedUnrestrictedAccess = false;
				break;
			}
				
		}
			
		return courseLoadedUnrestrictedAccess;
	}
	
	/**
	 * For an unauthorized course only an excerpt issue counts as unrestricted; the issue must be
	 * non-null and have a course.
	 */
	public static boolean hasIssueLoadedUnrestrictedAccess(ILPIssueDef issue)
	{
		if (ILPBookRegistry.instance().authorizationManager().isCourseAuthorized(issue.getCourse()))
			return true;
		
		return issue.isExcerpt();
	}
	
	/**
	 * Checks the first issue cheaply, and only when it has no topics counts topics across the
	 * whole course. Any exception is logged and leaves the result false.
	 */
	public static boolean hasCourseTopicsLoaded(ILPCourseDef course)
	{
		if (course == null)
			return false;
		
		boolean hasTopics = false;
		
		try {
			// If firstIssue returns null, hasIssueTopicsLoaded gives false and the course-wide
			// count decides.
			hasTopics = ILPBookHelper.hasIssueTopicsLoaded(course.firstIssue());
			if (!hasTopics)
				hasTopics = BookRepository.getInstance().countTopicsOfCourse(course) > 0;
		}
		catch (Exception e)
		{
			String message = String.format(Locale.ENGLISH, "Can't countNonUserTopicsOfCourse. Exception: %s", e.getMessage());
			logger.error(message);
		}
		
		return hasTopics;
	}
	
	/**
	 * Topics are checked first; the exercise count is queried only when no topics were found.
	 */
	public static boolean hasCourseTopicsOrExercisesLoaded(ILPCourseDef course)
	{
		if (course == null)
			return false;
		
		if (!ILPBookHelper.hasCourseTopicsLoaded(course))
			return ILPBookHelper.hasCourseExercisesLoaded(course);
		
		return true;
	}
	
	/**
	 * True when the repository counts at least one exercise anywhere in the course.
	 */
	public static boolean hasCourseExercisesLoaded(ILPCourseDef course)
	{
		if (course == null)
			return false;
		
		return (BookRepository.getInstance().countExercisesInCourse(course) > 0);
	}
	
	/**
	 * A dashboard exists when the dashboardWidgets property is non-blank; a missing property
	 * defaults to "" and gives false. The course must be non-null.
	 */
	public static boolean hasCourseDashboard(ILPCourseDef course) 
	{
		String dashboardWidgets = course.propertyStringWithName_defaultValue("dashboardWidgets", "");
		return StringHelper.isNotBlank(dashboardWidgets);
	}
	
	/**
	 * A positive topic count means loaded; a MigrationException is logged with the issue reference
	 * and treated as no topics.
	 */
	public static boolean hasIssueTopicsLoaded(ILPIssueDef issue)
	{
		if (issue == null)
			return false;
		
		boolean hasTopics = false;
		
		try {
			hasTopics = BookRepository.getInstance().countTopicsOfIssue(issue) > 0;
		} catch (MigrationException e) {
			logger.error("Could not determine if issue has topics loaded: " + issue.getReference(), e);
		}
		
		return hasTopics;		
	}
	
	/**
	 * Same shape as hasIssueTopicsLoaded, but uses the repository's system-topic count instead of
	 * the full topic count.
	 */
	public static boolean hasIssueNonUserTopicsLoaded(ILPIssueDef issue)
	{
		if (issue == null)
			return false;
		
		boolean hasTopics = false;
		
		try {
			hasTopics = BookRepository.getInstance().countSystemTopicsOfIssue(issue) > 0;
		} catch (MigrationException e) {
			logger.error("Could not determine if issue has topics loaded: " + issue.getReference(), e);
		}
		
		return hasTopics;		
	}
	
	/**
	 * Counts exercises across the entire repository, not limited to any course.
	 */
	public static boolean hasAnyExercises()
	{
		long exerciseCount = BookRepository.getInstance().countExercises();
		
		if (exerciseCount > 0)
			return true;
		
		return false;
	}
	
	/**
	 * EXERCISE_GROUP_ANY makes the count cover exercises of every group in the issue.
	 */
	public static boolean hasIssueExercisesLoaded(ILPIssueDef issue)
	{
		if (issue == null)
			return false;
		
		boolean hasExercises = false;
		
		try {
			hasExercises = BookRepository.getInstance().countExercisesInGroup(issue, ILPExercise.ExerciseGroup.EXERCISE_GROUP_ANY) > 0;
		} catch (MigrationException e) {
			logger.error("Could not determine if issue has exercises loaded: " + issue.getReference(), e);
		}
		
		return hasExercises;
	}
	
	/**
	 * Short-circuits, so exercises are counted only when the issue has no topics.
	 */
	public static boolean hasIssueTopicsOrExercisesLoaded(ILPIssueDef issue)
	{
		return hasIssueTopicsLoaded(issue) || hasIssueExercisesLoaded(issue);
	}
	
	
	/**
	 * True when at least one issue is fully loaded; a course without issues gives false. If an
	 * exception interrupts the loop, the value accumulated up to that issue is returned.
	 */
	public static boolean isFullyLoadedCourse(ILPCourseDef course)
	{
		if (course == null)
			return false;
		
		boolean contentAvailable = false;
		if (course.getIssues().size() == 0)
			return contentAvailable;
		
		try {
			for (ILPIssueDef issue : course.getIssues())
				contentAvailable |= isFullyLoadedIssue(issue);
		} catch (Exception ex) {
			String message = String.format(Locale.ENGLISH, "Could not get if course %s %s is fully loaded.", course.getCourseId(), course.getReference());
			logger.error(message, ex);
		}
		return contentAvailable;
	}

	/**
	 * An issue qualifies only if it is available for download and has topics or exercises; the
	 * issue must be non-null.
	 */
	public static boolean isFullyLoadedIssue(ILPIssueDef issue) {
		try {
			if (issue.isAvailableForDownload()) {
				long topicsCount = BookRepository.getInstance().countTopicsOfIssue(issue);
				
				// The exercise count, with a null group, runs only when the topic count is zero.
				if (topicsCount > 0 || BookRepository.getInstance().countExercisesInGroup(issue, null) > 0)
					return true;
			}
		} catch (MigrationException e) {
			logger.error("Could not detect issue fully loaded", e);
		}
		return false;
	}

	/**
	 * Counts issues holding topics or exercises; a null course gives 0.
	 */
	public static int countLoadedIssuesOfCourse(ILPCourseDef course)
	{
		int result = 0;
		
		if (course == null)
			return result;
		
		for (ILPIssueDef anIssue : course.getIssues())
		{
			if (ILPBookHelper.hasIssueTopicsOrExercisesLoaded(anIssue))
				result++;
		}
		
		return result;
	}
	
	/**
	 * Collects unloaded issues. For issue-based courses only granted ones are kept; otherwise
	 * every unloaded issue is returned, e.g. a non-issue-based course with three issues of which
	 * one is loaded yields two. The course must be non-null.
	 */
	public static List<ILPIssueDef> getLicensedButUnloadedIssuesOfCourse(ILPCourseDef course) {
		List<ILPIssueDef> result = new ArrayList<ILPIssueDef>();
		
		boolean isIssueBased = course.isIssueBased();
		for (ILPIssueDef aIssue : course.getIssues()) {
			if (!ILPBookHelper.hasIssueTopicsOrExercisesLoaded(aIssue)) {
				if (!isIssueBased || ILPBookHelper.hasIssueBeenGranted(aIssue))
					result.add(aIssue);
			}
		}
		
		return result;
	}

	/**
	 * Application-wide feature check; without a manager the feature is treated as disabled.
	 */
	public static boolean hasApplicationFeatureAccess(FeatureAccess feature)
	{
		LicenseAccessManager authorizationManager = ILPBookRegistry.instance().authorizationManager();
		if (authorizationManager != null)
			return authorizationManager.isFeatureEnabled(feature);
		
		return false;
	}
	
	/**
	 * A null course returns the caller's default without consulting the manager; the default is
	 * also handed to the manager for its own fallback. The registry must hold a manager.
	 */
	public static boolean hasFeatureAccess_forCourse(FeatureAccess feature, ILPCourseDef course, boolean defaultValue)
	{
		if (course == null)
			return defaultValue;
		
		LicenseAccessManager authorizationManager = ILPBookRegistry.instance().authorizationManager();
		return authorizationManager.isFeatureEnabledForCourse(feature, course, defaultValue);
	}
	
	/**
	 * Same pattern as the course variant, scoped to an issue.
	 */
	public static boolean hasFeatureAccess_forIssue(FeatureAccess feature, ILPIssueDef issue, boolean defaultValue)
	{
		if (issue == null)
			return defaultValue;
		
		LicenseAccessManager authorizationManager = ILPBookRegistry.instance().authorizationManager();
		return authorizationManager.isFeatureEnabledForIssue(feature, issue, defaultValue);
	}
	
	/**
	 * Same pattern, scoped to an issue and one exercise group.
	 */
	public static boolean hasFeatureAccess_forIssue_exerciseGroup(FeatureAccess feature, ILPIssueDef issue, ExerciseGroup exerciseGroup, boolean defaultValue)
	{
		if (issue == null)
			return defaultValue;
				
		LicenseAccessManager authorizationManager = ILPBookRegistry.instance().authorizationManager();
		return authorizationManager.isFeatureEnabledForExerciseGroup(feature, issue, exerciseGroup, defaultValue);
	}
	
	/**
	 * Uses the exercise's issue and group with false as default; a null exercise gives false.
	 */
	public static boolean hasFeatureAccess_forExercise(FeatureAccess feature, ILPExercise exercise)
	{
		if (exercise != null && ILPBookHelper.hasFeatureAccess_forIssue_exerciseGroup(feature, exercise.getIssue(), exercise.getExerciseGroup(), false))
			return true;

		return false;
	}
	
	/**
	 * Resolves a boolean through a chain where each later level overrides the earlier one when it
	 * defines the name: environment, then mandant, then course. E.g. environment true, mandant
	 * unset, course false gives false. The course needs an e-product with a mandant config.
	 */
	public static boolean hasPropertyInherited_forCourse(String name, ILPCourseDef course, boolean defaultValue)
	{
		if (course == null)
			return defaultValue;
		
		ILPMandant mandant = course.getEProduct().getMandantConfig().getMandant();
		
		boolean value = mandant.propertyBooleanById_defaultValue(name, 
				mandant.getEnvironmentConfig().getEnvironment().propertyBooleanById_defaultValue(name, defaultValue));
		
		value = course.propertyBooleanWithName_defaultValue(name, value);

		return value;
	}
	
	/**
	 * Same chain as hasPropertyInherited_forCourse, extended by the issue as the last overriding
	 * level.
	 */
	public static boolean hasPropertyInherited_forIssue(String name, ILPIssueDef issue, boolean defaultValue)
	{
		if (issue == null)
			return defaultValue;
		
		ILPCourseDef course = issue.getCourse();
		ILPMandant mandant  = course.getEProduct().getMandantConfig().getMandant();
		
		boolean value = mandant.propertyBooleanById_defaultValue(name, 
				mandant.getEnvironmentConfig().getEnvironment().propertyBooleanById_defaultValue(name, defaultValue));
		
		value = course.propertyBooleanWithName_defaultValue(name, value);
		
		value = issue.propertyBooleanWithName_defaultValue(name, value);

		return value;
	}
	
	/**
	 * The exercise's issue must be granted before the feature flag is even consulted.
	 */
	public static boolean hasBeenGrantedAndFeatureAccess_forExercise(FeatureAccess feature, ILPExercise exercise)
	{
		if (exercise == null)
			return false;
		
		if (!ILPBookHelper.hasIssueBeenGranted(exercise.getIssue()))
			return false;
			
		return ILPBookHelper.hasFeatureAccess_forExercise(feature, exercise);
	}
	
	/**
	 * An exercise-level permission from the current profile wins first; otherwise the issue/group
	 * overload checks the feature flag and then the named license permission.
	 */
	public static boolean hasFeatureAccessOrLicensePermissionsToToggleExerciseAnswerSolution(ILPExercise exercise)
	{
		if (exercise == null)
			return false;
		
		if (ILPProfileManager.instance().getCurrentProfile().getLicensePermissionManager().hasPermissionToToggleAnswerSolution(exercise))
			return true;
		
		return hasFeatureAccessOrLicensePermissionsToToggleExerciseAnswerSolution(exercise.getIssue(), exercise.getExerciseGroup());
	}
	
	/**
	 * The feature flag is checked before the named license permission for the issue and group; a
	 * current profile must exist.
	 */
	public static boolean hasFeatureAccessOrLicensePermissionsToToggleExerciseAnswerSolution(ILPIssueDef issue, ExerciseGroup exerciseGroup)
	{
		if (ILPBookHelper.hasFeatureAccess_forIssue_exerciseGroup(FeatureAccess.FEATURE_ACCESS_EXERCISE_ANSWER_SOLUTION_TOGGLE, issue, exerciseGroup, false))
			return true;
		
		return ILPProfileManager.instance().getCurrentProfile().getLicensePermissionManager().hasPermission("permission.toggle.exercise.answer.solution", issue, exerciseGroup);
	}
	
	/**
	 * Same structure as the solution toggle, using the correction-specific permission and feature.
	 */
	public static boolean hasFeatureAccessOrLicensePermissionsToToggleExerciseAnswerCorrection(ILPExercise exercise)
	{
		if (exercise == null)
			return false;
		   
		if (ILPProfileManager.instance().getCurrentProfile().getLicensePermissionManager().hasPermissionToToggleAnswerCorrection(exercise))
			return true;
		
		return hasFeatureAccessOrLicensePermissionsToToggleExerciseAnswerCorrection(exercise.getIssue(), exercise.getExerciseGroup());
	}
	
	/**
	 * Feature flag first, then the named correction permission of the current profile's license
	 * permission manager.
	 */
	public static boolean hasFeatureAccessOrLicensePermissionsToToggleExerciseAnswerCorrection(ILPIssueDef issue, ExerciseGroup exerciseGroup)
	{
		if (ILPBookHelper.hasFeatureAccess_forIssue_exerciseGroup(FeatureAccess.FEATURE_ACCESS_EXERCISE_ANSWER_CORRECTED_TOGGLE, issue, exerciseGroup, false))
			return true;
		
		return ILPProfileManager.instance().getCurrentProfile().getLicensePermissionManager().hasPermission("permission.toggle.exercise.answer.correction", issue, exerciseGroup);
	}
	
    /**
     * Delegates entirely to the current profile's license permission manager.
     */
    public static boolean hasLicensePermissionToSendExerciseCorrectionPermission(ILPExercise exercise)
    {
        return ILPProfileManager.instance().getCurrentProfile().getLicensePermissionManager().hasPermissionToSendExerciseCorrection(exercise);
    }

	/**
	 * Defaults to false when the issue is null or the manager decides nothing else.
	 */
	public static boolean hasFeatureAccessToShowStatisticsPopup(ILPIssueDef issue, ExerciseGroup exerciseGroup)
	{
		return ILPBookHelper.hasFeatureAccess_forIssue_exerciseGroup(FeatureAccess.FEATURE_ACCESS_EXERCISE_STATISTICS_POPUP, issue, exerciseGroup, false);
	}
	
	/**
	 * Two independent feature flags restrict toggling. With the completion flag, every exercise of
	 * the issue and group must be processed; with the grant flag, the issue must be granted. With
	 * neither flag the result is true; a null exercise disables both flags and also yields true.
	 */
	public static boolean isAllowedToggleAnswersForExercise(ILPExercise exercise)
	{
		boolean isAllowed = true;
		
		boolean preventToggleBeforeCompleted = ILPBookHelper.hasFeatureAccess_forExercise(FeatureAccess.FEATURE_ACCESS_EXERCISE_PREVENT_ANSWER_TOGGLE_BEFORE_COMPLETED, exercise);
		boolean preventToggleNotGranted = ILPBookHelper.hasFeatureAccess_forExercise(FeatureAccess.FEATURE_ACCESS_EXERCISE_PREVENT_ANSWER_TOGGLE_NOT_GRANTED, exercise);
		
		if (preventToggleBeforeCompleted)
		{
			try 
			{
				// Requires exact equality: 7 processed of 8 in the group gives false, 8 of 8 gives
				// true. A counting error also blocks toggling.
				isAllowed = BookRepository.getInstance().countProcessedExercises(exercise.getIssue(), exercise.getExerciseGroup()) == BookRepository.getInstance().countExercisesInGroup(exercise.getIssue(), exercise.getExerciseGroup());
			}
			catch (Exception e) 
			{
				logger.error("Could not count exercises", e);
				isAllowed = false;
			}
		}

		// Returns early so the grant check cannot reopen access already denied by the completion
		// rule.
		if (!isAllowed)
			return false;
		
		if (preventToggleNotGranted)
			isAllowed = ILPBookHelper.hasIssueBeenGranted(exercise.getIssue());
		
		return isAllowed;
	}
	
	/**
	 * A feature value is either a literal true/false (case-insensitive) or a comma-separated list
	 * of exercise group codes. E.g. value "2, 5" with a group whose code is 5 gives true. A null
	 * value, or a list value with a null or ANY group, gives false.
	 */
	public static boolean evaluateFeatureValueWithExerciseGroup(String value, ExerciseGroup exerciseGroup)
	{
		if (value == null)
			return false;
		
		if (value.equalsIgnoreCase("true"))
			return true;
		
		if (value.equalsIgnoreCase("false"))
			return false;
		
		if (exerciseGroup == null || exerciseGroup.equals(ExerciseGroup.EXERCISE_GROUP_ANY))
			return false;
		
		boolean result = false;
		
		try
		{
			String[] exerciseGroupCodes = value.split(",");
			for (String exerciseGroupCode : exerciseGroupCodes)
			{
				// Entries are trimmed and compared with the group code turned into a string, so
				// "3, 5" matches code 5.
				if (exerciseGroupCode.trim().equals("" + exerciseGroup.getCode()))
					return true;
			}
		}
		catch (Exception ex)
		{
			logger.error("Could not evaluateFeatureValue: " + value + " for exerciseGroup: " + exerciseGroup);
		}
		
		return result;
	}
	
	/**
	 * Both associateCourseId and associateCourseReference must be non-blank; otherwise, or when
	 * the lookup fails with a logged MigrationException, null is returned.
	 */
	public static ILPCourseDef associateCourseForCourse(ILPCourseDef course) {
		String associatedCourseId = course.propertyStringWithName_defaultValue("associateCourseId", null);
		String associatedCourseReference = course.propertyStringWithName_defaultValue("associateCourseReference", null);
		
		if (StringUtils.isNotBlank(associatedCourseId) && StringUtils.isNotBlank(associatedCourseReference)) {
			try {
				return BookRepository.getInstance().getCourseByIdAndReference(associatedCourseId, associatedCourseReference);
			} catch (MigrationException e) {
				logger.error("Could not fetch an associated course with courseId: " + associatedCourseId + ", courseReference: " + associatedCourseReference, e);
			}
		}
		
		return null;
	}
	
	/**
	 * An association pointing at the issue's own id is ignored; the lookup is scoped to the
	 * issue's course id and reference, and failure yields null.
	 */
	public static ILPIssueDef associateIssueForIssue(ILPIssueDef issue) {
		String associatedIssueId = issue.propertyStringWithName_defaultValue("associateIssueId", null);
		
		if (StringUtils.isNotBlank(associatedIssueId) && !associatedIssueId.equals(issue.getIssueId())) {
			try {
				return BookRepository.getInstance().findIssueById(associatedIssueId, issue.getCourse().getCourseId(), issue.getCourse().getReference());
			} catch (MigrationException e) {
				logger.error("Could not fetch an associated issue with associatedIssueId: " + associatedIssueId, e);
			}
		}
		
		return null;
	}

	/**
	 * An issue-specific exercise additions stylesheet under xassets is preferred when it resolves
	 * for the issue; otherwise the generic book additions stylesheet is used. Both go through
	 * getEmbeddedUrlIfEnabled.
	 */
	public static String getAdditionalExerciseCSS(ILPIssueDef exerciseIssue)
	{
		if (hasExerciseAdditionsCSS(exerciseIssue))
			return ILPBookHelper.getEmbeddedUrlIfEnabled("http://localhost/xassets/ILPExerciseAdditions.css", exerciseIssue);
		
		return ILPBookHelper.getEmbeddedUrlIfEnabled("http://localhost/assets/ILPBookAdditions.css", exerciseIssue);
	}
	
	/**
	 * Same selection as getAdditionalExerciseCSS, for the script file.
	 */
	public static String getAdditionalExerciseJS(ILPIssueDef exerciseIssue)
	{
		if (hasExerciseAdditionsJS(exerciseIssue))
			return ILPBookHelper.getEmbeddedUrlIfEnabled("http://localhost/xassets/ILPExerciseAdditions.js", exerciseIssue);
		
		return ILPBookHelper.getEmbeddedUrlIfEnabled("http://localhost/assets/ILPBookAdditions.js", exerciseIssue);
	}
	
	/**
	 * disableResourceEmbedder is resolved through the course inheritance chain; when true the href
	 * is returned unchanged, otherwise the embedder fetches the resource and returns its encoded
	 * resource URL. The issue must have a course.
	 */
	public static String getEmbeddedUrlIfEnabled(String href, ILPIssueDef forIssue)
	{
		ILPResourceHtmlEmbedder embedder = new ILPResourceHtmlEmbedder();
		return ILPBookHelper.hasPropertyInherited_forCourse("disableResourceEmbedder", forIssue.getCourse(), false) ? href : embedder.fetchAndEncodeToResourcePkUrl(href, false, forIssue);
	}
	
	/**
	 * Treats the script as present when the embedder resolves it for this issue.
	 */
	public static boolean hasExerciseAdditionsJS(ILPIssueDef forIssue)
	{
		boolean hasAdditions = new ILPResourceHtmlEmbedder().fetchResourceByIdentifierOrHref("http://localhost/xassets/ILPExerciseAdditions.js", false, forIssue) != null ? true : false;
		
		return hasAdditions;
	}
	
	/**
	 * Treats the stylesheet as present when the embedder resolves it for this issue.
	 */
	public static boolean hasExerciseAdditionsCSS(ILPIssueDef forIssue)
	{
		boolean hasAdditions = new ILPResourceHtmlEmbedder().fetchResourceByIdentifierOrHref("http://localhost/xassets/ILPExerciseAdditions.css", false, forIssue) != null ? true : false;
		
		return hasAdditions;
	}
	
	/**
	 * Appends a citation block to the selection: separator, authors, title, print code in
	 * parentheses, mandant name, ISBN or reference, separator. E.g. "word" becomes
	 * "word\n--------------\nAuthors, Title (Code), Mandant, ISBN\n--------------\n". An empty
	 * text does nothing; the registry must have a current issue.
	 */
	public static void createCitationWithSelectedText(String text)
	{
		if (text.length() <= 0)
			return;
		
		String textSelected = text;
		
		ILPCourseProduct course = ILPBookRegistry.instance().getCurrentIssue().getCourse().getCourseProduct();
		
		textSelected += "\n--------------\n";
		textSelected += course.getAuthorsAsText() + ", ";
		textSelected += course.getTitle() + " (";
		textSelected += course.getPrintCode() + "), ";
		textSelected += course.getEProduct().getMandantConfig().getMandant().getName() + ", ";
		textSelected += course.getIsbnOrReference();
		textSelected += "\n--------------\n";

		AppConfig.getInstance().getResourceHelper().copyToClipboard(textSelected);
		AppConfig.getInstance().getViewHelper().displayNoticeCode("message.citation.clipboard");
	}
	
	/**
	 * Only the presence of the glossaryIssueId property matters, not its value.
	 */
	public boolean glossaryAvailableInCourse(ILPCourseDef course)
	{
		ILPProperty glossaryIssueIdProperty = course.propertyWithName_defaultProperty("glossaryIssueId", null);
		
		if (glossaryIssueIdProperty != null)
			return true;
		
		return false;
	}
	
	/**
	 * Finds the glossary issue named by the course's glossaryIssueId property, then searches it
	 * for a topic whose title is similar to the name. A missing property, a failed issue lookup or
	 * a search error all result in null.
	 */
	public ILPTopic glossaryTopicForName_course(String glossaryName, ILPCourseDef forCourse)
	{
		ILPProperty glossaryIssueIdProperty = forCourse.propertyWithName_defaultProperty("glossaryIssueId", null);
		
		// Null names and names longer than 100 characters are rejected before any repository work.
		if (glossaryName == null || glossaryName.length() > 100)
			return null;
		
		if (glossaryIssueIdProperty != null)
		{
			String glossaryIssueId = glossaryIssueIdProperty.getValue();
			
			BookRepository repo = BookRepository.getInstance();
			
			ILPIssueDef issueForGlossary = null;
			
			try {
				issueForGlossary = repo.findIssueById(glossaryIssueId, forCourse.getCourseId(), forCourse.getReference());
			} catch (MigrationException e) {
				String logMessage = String.format(Locale.ENGLISH, "Can't fetchIssueWithId. IssueId: %s, courseId: %s, courseReference: %s, Exception: %s", glossaryIssueId, forCourse.getCourseId(), forCourse.getReference(), e.getMessage());
				
				logger.error(logMessage);
			}
			
			if (issueForGlossary != null)
			{
				// the allowed similarity of the title depends on the length of the name
				int minSimilarLength = -3;
				
				// A name of up to 3 characters gets 0, 4 gets -1, 5 gets -2 and 6 or more gets -3;
				// e.g. a five-character name searches with -2.
				if (glossaryName.length() <= 3) {
					minSimilarLength = 0;
				} else if (glossaryName.length() == 4) {
					minSimilarLength = -1;
				} else if (glossaryName.length() == 5) {
					minSimilarLength = -2;
				} else {
					minSimilarLength = -3;
				}
				
				ILPTopic topicForGlossary = null;
				
				try {
					// The search is confined to the glossary issue within this course; an
					// exception is logged and the result stays null.
					topicForGlossary = repo.findTopic(glossaryName, minSimilarLength, true, true, issueForGlossary, forCourse);
				} catch (Exception ex) {
					String message = String.format(Locale.ENGLISH, "Error fetching topic with similar title: %s, minLength: %d, Reason: %s",
							glossaryName, minSimilarLength, ex.getMessage());
					
					logger.error(message);
				}
				
				return topicForGlossary;
			}
			
			return null;
		}
		
		return null;
	}
	
	/**
	 * Builds "UserData/<courseId>/<courseReference>/<issueId>/<issueReference>/", e.g. course C1
	 * with reference R and issue I2 with reference X gives "UserData/C1/R/I2/X/", trailing slash
	 * included.
	 */
	public static String pathFragmentForUserDataInIssue(ILPIssueDef issue)
	{
		String dataPath = "UserData/";
		
		dataPath += courseToIssueFragment(issue) + "/";
		
		return dataPath;
	}
	
	/**
	 * The issue must have a course, whose id and reference form the first two path segments.
	 */
	private static String courseToIssueFragment(ILPIssueDef issue)
	{
		return String.format("%s/%s/%s/%s", issue.getCourse().getCourseId(), issue.getCourse().getReference(), issue.getIssueId(), issue.getReference());
	}

	/**
	 * Decides whether the given service may be used and appends a localized reason for each failed
	 * condition to the caller's list, which must be mutable. S3 needs network, login, accepted SLA
	 * and registry permission; OTHER needs only network; NONE is refused without a reason.
	 */
	public static boolean isCloudAllowedForReason(CloudServiceType targetService, List<String> reason) {
		boolean allowed = false;
		boolean targetReachable = ConnectivityChecker.getInstance().isNetworkAvailable(false);
		
		final String COULD_NOT_SYNC_MESSAGE = "Cloud is not allowed, reason: ";
		
		switch (targetService) {
			case CLOUD_SERVICE_AMAZONS3:
				boolean isLoggedIn = false;
				boolean slaAccepted = false;
				boolean userAllowed = false;
				
				// If one of these lookups throws, it and the flags after it stay false, so the
				// request is refused with reasons for those conditions too.
				try {
					isLoggedIn = ILPBookSettingsHelper.instance().isLoggedIn();
					slaAccepted = ILPBookSettingsHelper.instance().isSlaAccepted();
					userAllowed = ILPBookRegistry.instance().isAllowedToUseCloud();
				} catch (Exception e) {
					logger.warn("Could not fetch courses for authorization state registered.");				
				}
				
				if (!targetReachable) {
					reason.add(LocalizedStrings.localize("message.epub.notConnectedError"));
					logger.warn(COULD_NOT_SYNC_MESSAGE + "Device has no network connection.");
				}
				
				if (!isLoggedIn) {
					logger.warn(COULD_NOT_SYNC_MESSAGE + "User is not logged in.");
					reason.add(LocalizedStrings.localize("message.cloud.connection.refuse.not.logged.in"));
				}
				
				if (!slaAccepted) {
					reason.add(LocalizedStrings.localize("message.cloud.connection.refuse.slaNotAccepted"));
					logger.warn(COULD_NOT_SYNC_MESSAGE + "User has not accepted SLA.");
				}
				
				if (!userAllowed) {
					reason.add(LocalizedStrings.localize("message.cloud.user.notAllowed"));
					logger.warn(COULD_NOT_SYNC_MESSAGE + "User has not allowed to use cloud, quota -1.");
				}
				
				// Combined only after all checks so that every failing condition has added its
				// reason.
				allowed = targetReachable && isLoggedIn && slaAccepted && userAllowed;
				
			break;
			
			case CLOUD_SERVICE_OTHER:
				allowed = targetReachable;
			break;
			
			case CLOUD_SERVICE_NONE:
				allowed = false;
			break;
		}
		
		return allowed;
	}
	
	/**
	 * Skips when no cloud service is configured or the device is offline; otherwise compares
	 * clocks and shows an alert on mismatch, discarding the result.
	 */
	public static void checkClockTime() {
		if (ILPBookSettingsHelper.instance().getCloudServiceType().equals(CloudServiceType.CLOUD_SERVICE_NONE))
			return;
			
		if (!ConnectivityChecker.getInstance().isNetworkAvailable(false))
			return;
		
		isLocalTimeCorresponding(true);
	}
	
	/**
	 * Returns false only when network time is known and differs by more than the tolerance;
	 * unknown network time counts as matching. E.g. local 12:00:00 against network 11:58:30 is 90
	 * s and gives false.
	 */
	public static boolean isLocalTimeCorresponding(boolean presentAlert) {
		Date networkTime = SystemHelper.currentNetworkTime();
		Date localTime = new Date();
		
		if (networkTime != null) {
			// The absolute value covers both directions; integer division truncates, so a 60.9 s
			// gap becomes 60 and passes.
			long diffSeconds = (long)Math.abs((localTime.getTime() - networkTime.getTime())) / 1000;
			
			if (diffSeconds > ILPBookHelper.NETWORK_TIME_TOLLERANCE_SECS) {
				logger.error("Users local time is shifted by: " + diffSeconds + " seconds. Inform him with an alert.");
				
				if (presentAlert)
					AppConfig.getInstance().getViewHelper().showAlertView_titleCode(LocalizedStrings.localizeFormat("message.network.time.difference", diffSeconds), "title.warning", false);
				
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Numeric node ids get the id and event type prefixed ("42" with id a, type 3 gives "a-3-42").
	 * A non-numeric id with at most one hyphen is reduced to the part after it and prefixed ("n-7"
	 * gives "a-3-7"); with two or more hyphens it is returned as is. Empty or null gives null.
	 */
	public static String formatNodeId(String id, int eventType, String nodeId) {		
		if (StringUtils.isEmpty(nodeId))
			return null;
		
		if (StringHelper.startsNumeric(nodeId)) {
			// search numerical nodes
			return id + "-" + eventType + "-" + nodeId;
		} else {
			// indexOf equals lastIndexOf both when there is no hyphen (both -1, so substring(0)
			// keeps the whole id) and when there is exactly one.
			if (nodeId.indexOf("-") == nodeId.lastIndexOf("-")) {
				// search non composite node id
				String rawNodeId = nodeId.substring(nodeId.lastIndexOf("-") + 1); 
				return id + "-" + eventType + "-" + rawNodeId;
			} else {
				return nodeId;
			}
		}
	}
	
	/**
	 * Parses the last hyphen-separated fragment as an integer: "a-3-17" gives 17, while "a-3-x"
	 * logs an error and gives null.
	 */
	public static Integer extractedNodeId(String nodeId) {
		if (StringUtils.isEmpty(nodeId))
			return null;
		
		String[] fragments = nodeId.split("-");
		
		// Splitting "-" alone yields an empty array, which this guard turns into null.
		if (fragments == null || fragments.length < 1)
			return null;
		
		String lastNodeIdFragment = fragments[fragments.length - 1];
		
		try {
			return Integer.parseInt(lastNodeIdFragment);
		}
		catch (Exception ex) {
			logger.error("Could not extract nodeId from composite: " + nodeId);
			return null;
		}
		
	}

	/**
	 * Refreshes the e-product from persistence, then decides in order: null, authorized permission
	 * product, free product by content state, missing license with optional deep checks, failed
	 * license states, valid license with deep checks, and finally content state. Any exception
	 * yields READY_TO_INSTALL.
	 */
	public static EProductState getEProductState(ILPEProduct ePro, boolean deepCheck)
	{
		try
		{
			PersistenceManager.getInstance().refreshEProduct(ePro);
			
			if (ePro == null)
				return EProductState.PORTAL_EPRODUCT_STATE_UNDEFINED;
			
			if (ePro.isLicenseAuthorized() && ePro.isPermissionProduct())
				return EProductState.PORTAL_EPRODUCT_STATE_UP_TO_DATE;
			// Stays undefined unless a license is attached or one can be determined.
			LicenseState licenseState = LicenseState.LICENSE_STATE_UNDEFINED;
			
			if (ePro.getLicense() != null)
				licenseState = ePro.getLicense().getLicenseStateType();
			else if (ePro.determineLicense() != null)
				licenseState = ePro.determineLicense().getLicenseStateType();
			
			// A null free flag counts as not free. Free products that are exceeded, withdrawn or
			// in another content state fall through to the license-based evaluation.
			if (ePro.getAvailableForFree() != null && ePro.getAvailableForFree()) 
			{
				if (licenseState != LicenseState.LICENSE_STATE_EXCEEDED &&
						  licenseState != LicenseState.LICENSE_STATE_WITHDRAWN) {
					if (ePro.getContentStateEnum() == ContentState.CONTENT_STATE_FULLY_LOADED) {
						if (ePro.isUpdateAvailable())
							return EProductState.PORTAL_EPRODUCT_STATE_UPDATE_AVAILABLE;
						return EProductState.PORTAL_EPRODUCT_STATE_UP_TO_DATE;
					} else if (ePro.getContentStateEnum() == ContentState.CONTENT_STATE_NOT_LOADED) {
						return EProductState.PORTAL_EPRODUCT_STATE_READY_TO_INSTALL;
					} else if (ePro.getContentStateEnum() == ContentState.CONTENT_STATE_PARTIALLY_LOADED) {
						return EProductState.PORTAL_EPRODUCT_STATE_INSTALL_INCOMPLETE;
					}
				}
			}
			
			// Content counts as present when the product is fully or partially loaded.
			boolean contentPresent = !ePro.getContentStateEnum().equals(ContentState.CONTENT_STATE_FULLY_LOADED) &&
									 !ePro.getContentStateEnum().equals(ContentState.CONTENT_STATE_PARTIALLY_LOADED) ? false : true;
			
			// Without a license, deepCheck first reports a newer course config as
			// UPDATE_AVAILABLE, then lets the sub-product install check choose READY_TO_INSTALL or
			// UP_TO_DATE; without deepCheck, content presence and excerpt availability decide.
			if (licenseState.equals(LicenseState.LICENSE_STATE_UNDEFINED)) {
				ILPCourseProduct course = ePro.getCourseProduct();
					
				if (deepCheck) {
					if (deepCheck && ePro.isCourseProduct() && course.isNewerConfigVersionAvailable()) {	
						return EProductState.PORTAL_EPRODUCT_STATE_UPDATE_AVAILABLE;
					} else if (deepCheck && !ePro.areAllLicensedSubProductsInstalled()) {

						return EProductState.PORTAL_EPRODUCT_STATE_READY_TO_INSTALL;
						
					} else if (deepCheck && ePro.areAllLicensedSubProductsInstalled()) {
						return EProductState.PORTAL_EPRODUCT_STATE_UP_TO_DATE;
					}
					
				}
				 // Loaded content without a license shows as EXCERPT; no content but an excerpt on
				 // offer shows EXCERPT_AVAILABLE; otherwise UNAVAILABLE.
				 if (contentPresent)
					 return EProductState.PORTAL_EPRODUCT_STATE_EXCERPT;
				 else if (ePro.hasExcerpt())
					 return EProductState.PORTAL_EPRODUCT_STATE_EXCERPT_AVAILABLE;
				 else
					 return EProductState.PORTAL_EPRODUCT_STATE_UNAVAILABLE;
			}  else if (licenseState.equals(LicenseState.LICENSE_STATE_EXPIRED)) {
				// Expired and withdrawn licenses both show as EXPIRED; exceeded and overdue both
				// as DEVICE_FAILURE; a device failure as VERIFICATION_FAILED.
				return EProductState.PORTAL_EPRODUCT_STATE_EXPIRED;
			}  else if (licenseState.equals(LicenseState.LICENSE_STATE_EXCEEDED)) {
				return EProductState.PORTAL_EPRODUCT_STATE_DEVICE_FAILURE;
			}  else if (licenseState.equals(LicenseState.LICENSE_STATE_OVERDUE)) {
				return EProductState.PORTAL_EPRODUCT_STATE_DEVICE_FAILURE;
			}  else if (licenseState.equals(LicenseState.LICENSE_STATE_DEVICE_FAILURE)) {
				return EProductState.PORTAL_EPRODUCT_STATE_DEVICE_VERIFICATION_FAILED;
			}  else if (licenseState.equals(LicenseState.LICENSE_STATE_WITHDRAWN)) {
				return EProductState.PORTAL_EPRODUCT_STATE_EXPIRED;
			} else if (licenseState.equals(LicenseState.LICENSE_STATE_VALID) && deepCheck) {
	
				// A valid license with deepCheck adds config and sub-product checks only for
				// issue-based courses; other courses fall through to the content-based result.
				ILPCourseProduct course = ePro.getCourseProduct();
				if (course.isIssueBased()) {
					if (deepCheck && ePro.isCourseProduct() && course.isNewerConfigVersionAvailable()) {	
						return EProductState.PORTAL_EPRODUCT_STATE_UPDATE_AVAILABLE;
					} else if (deepCheck && !ePro.areAllLicensedSubProductsInstalled()) {
						return EProductState.PORTAL_EPRODUCT_STATE_READY_TO_INSTALL;
					} else if (deepCheck && ePro.areAllLicensedSubProductsInstalled()) {
						return EProductState.PORTAL_EPRODUCT_STATE_UP_TO_DATE;
					}
				}
	        }
			 
			// Final decision by content: nothing loaded gives READY_TO_INSTALL, partial content
			// INSTALL_INCOMPLETE, full content with an update UPDATE_AVAILABLE, otherwise
			// UP_TO_DATE.
			if (!contentPresent) {
				return EProductState.PORTAL_EPRODUCT_STATE_READY_TO_INSTALL;
			} else {
				if (!ePro.isFullyLoaded())
					return EProductState.PORTAL_EPRODUCT_STATE_INSTALL_INCOMPLETE;
	
	            if (ePro.isUpdateAvailable()) {
	               return EProductState.PORTAL_EPRODUCT_STATE_UPDATE_AVAILABLE;
	            }
	            
				return EProductState.PORTAL_EPRODUCT_STATE_UP_TO_DATE;
			}
		}
		catch (Exception ex)
		{
			// Any failure while deriving the state is logged and shown as READY_TO_INSTALL.
			logger.error("Could not determine state of eProduct: " + ePro, ex);
            return EProductState.PORTAL_EPRODUCT_STATE_READY_TO_INSTALL;
		}		
	}
	
	/**
	 * Uses the shallow state (deepCheck false) and additionally requires a determinable license,
	 * so products without one are left out even when an update exists. Errors for one product are
	 * logged and that product is skipped.
	 */
	public static List<ILPEProduct> filterEbookUpdatesAvailable(List<ILPEProduct> eproducts)
	{
		List<ILPEProduct> result = new ArrayList<ILPEProduct>();
		
		for (ILPEProduct ePro : eproducts)
		{
			try
			{
				EProductState state = ILPBookHelper.getEProductState(ePro, false);
				
				if (ePro.determineLicense() != null && state.equals(EProductState.PORTAL_EPRODUCT_STATE_UPDATE_AVAILABLE))
					result.add(ePro);
			}
			catch (Exception ex)
			{
				logger.error("Could not check if update is available for eproduct: " + ePro, ex);
			}			
		}
		
		return result; 
	}
	
	public static boolean hasTopicEditableFieldsWithSolution(String topicContent) {
		// Matches a div or span whose class list contains editableField and also editableText or
		// editableTextEntry, with a non-empty data-solution-text, up to the closing tag of the
		// same name via \1. The lookaheads let attributes appear in any order. E.g. <span
		// class="editableField editableText" data-solution-text="x">…</span> gives true.
		String pattern = "<(div|span)\\b(?=[^>]*\\bclass=\"[^\"]*\\beditableField\\b[^\"]*\")(?=[^>]*\\bclass=\"[^\"]*\\b(editableText|editableTextEntry)\\b[^\"]*\")(?=[^>]*\\bdata-solution-text=\"[^\"]+\")[^>]*>.*?</\\1>";
		
		try {
			// DOTALL lets the element body span lines. A null topicContent makes matcher throw,
			// which is logged and yields false.
			Pattern r = Pattern.compile(pattern, Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
			Matcher m = r.matcher(topicContent);
			
			if (m.find())
				return true;
		} catch (Exception e) {
			logger.error("Could not check for editableFields with solutions", e);
		}
		
		return false;
	}
	
	/**
	 * Numeric codes 1 to 3 are the external form of the strategy; get converts a code back to its
	 * constant.
	 */
	public static enum SynchronizedDataStrategy {
		SYNCHRONIZED_DATA_IMPORT(1),

		SYNCHRONIZED_DATA_DELETE(2),

		SYNCHRONIZED_DATA_ASK(3);
		
		private int code;
		
		SynchronizedDataStrategy(int code) {
			this.code = code;
		};
		
		/**
		 * Filled in the static initializer after all constants exist; an unknown code looks up to
		 * null.
		 */
		private static final Map<Integer, SynchronizedDataStrategy> lookup
			= new HashMap<Integer, SynchronizedDataStrategy>();
		
		static {
	      for (SynchronizedDataStrategy s : EnumSet.allOf(SynchronizedDataStrategy.class))
	           lookup.put(s.getCode(), s);
		}
		
		public int getCode()
		{
			return this.code;
		}
		
		public static SynchronizedDataStrategy get(int code) {
			return lookup.get(code);
		}
		
		/**
		 * Parses a decimal string; a non-numeric string throws NumberFormatException to the
		 * caller, while an unknown number gives null.
		 */
		public static SynchronizedDataStrategy get(String code) {
			int i = Integer.parseInt(code);
			return lookup.get(i);
		}
	}

	/**
	 * Each portal state carries a localization key for its label and a CSS class for its styling,
	 * read through the getters.
	 */
	public enum EProductState {
		
		PORTAL_EPRODUCT_STATE_READY_TO_INSTALL ("portalV2.label.status.readyToInstall", "statusReadyToInstall"),
		PORTAL_EPRODUCT_STATE_UPDATE_AVAILABLE ("portalV2.label.status.updateAvailable", "statusUpdateAvailable"),
		PORTAL_EPRODUCT_STATE_UP_TO_DATE ("portalV2.label.status.upToDate", "statusUpToDate"),
		PORTAL_EPRODUCT_STATE_EXCERPT ("portalV2.label.status.excerpt", "statusExcerpt"),
		PORTAL_EPRODUCT_STATE_UNDEFINED ("authorizationState.undefined", "statusUndefined"),
		PORTAL_EPRODUCT_STATE_UNREGISTERED ("authorizationState.unregistered", "statusUnregistered"),
		PORTAL_EPRODUCT_STATE_EXPIRED ("authorizationState.expired", "statusExpired"),
		PORTAL_EPRODUCT_STATE_DEVICE_FAILURE ("authorizationState.deviceFailure", "statusDeviceFailure"),
		PORTAL_EPRODUCT_STATE_DEVICE_VERIFICATION_FAILED ("authorizationState.verificationFailed", "statusVerificationFailed"),
		PORTAL_EPRODUCT_STATE_INSTALL_INCOMPLETE ("portalV2.label.status.installIncomplete", "statusInstallIncomplete"),
		PORTAL_EPRODUCT_STATE_EXCERPT_AVAILABLE ("portalV2.label.status.excerptAvailable", "statusExcerptAvailable"),
		PORTAL_EPRODUCT_STATE_UNAVAILABLE ("portalV2.label.status.unavailable", "statusUnavailable"),
		PORTAL_EPRODUCT_STATE_EMPTY ("portalV2.label.status.empty", "statusTransparent"),
		PORTAL_EPRODUCT_STATE_READY_TO_INSTALL_TOUCHED ("portalV2.label.status.readyToInstallTouched", "statusReadyToInstallTouched");		
			

		/**
		 * Both fields are set once by the constructor from the constant's arguments.
		 */
		private String localizable;
		private String cssClass;
		
		EProductState(String loc, String css) {
			localizable = loc;
			cssClass = css;
		}
		
		public String getLocalizable() {
			return localizable;
		}
		
		public String getCssClass() {
			return cssClass;
		}
	}
}
