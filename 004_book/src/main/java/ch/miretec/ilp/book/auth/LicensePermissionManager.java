package ch.miretec.ilp.book.auth;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.IAUserManager;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPPermissionDefinition;
import ch.miretec.ilp.book.mo.ILPPermissionTypeDefinition;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.util.List;

/**
 * Answers the licence permission questions of a profile from the permission definitions of the
 * licensed permission products: a permission counts only when its licence is authorized, its value
 * is true, its checksum is intact and its scope accepts the asked issue or exercise.
 */
public class LicensePermissionManager {

	private static ILogger logger = ILPLogManager.getLogger(LicensePermissionManager.class);

	public static final String PERMISSION_SHARING_SEND = "permission.sharing.send";
	public static final String PERMISSION_SHARING_EXERCISE_CORRECTION = "permission.sharing.exercise.correction";
	public static final String PERMISSION_TOGGLE_ANSWER_SOLUTION = "permission.toggle.exercise.answer.solution";
	public static final String PERMISSION_TOGGLE_ANSWER_CORRECTION = "permission.toggle.exercise.answer.correction";
	public static final String PERMISSION_CLOUD_DISALLOWED = "permission.cloud.disallowed";
	public static final String PERMISSION_EXPORT_PDF = "permission.export.pdf";
	public static final String PERMISSION_CLOUD_STORAGE = "permission.cloud.storage";
	public static final String PERMISSION_SHARING_GROUP_MAX = "permission.sharing.group.max";

	public boolean hasPermission(String permissionKey, ILPIssueDef issue, ExerciseGroup exerciseGroup) {
		for (ILPPermissionDefinition definition : grantedDefinitions(permissionKey)) {
			// An exercise-group scope needs an intact checksum and a group code equal, as text, to
			// the scope value. Every other scope is decided by accept(issue).
			if (ILPPermissionTypeDefinition.ScopeType.PERMISSION_SCOPE_EXERCISEGROUP.equals(definition.getPermissionTypeDefinition().getScopeTypeEnum())) {
				if (exerciseGroup != null && definition.verifyMd5()
						&& String.valueOf(exerciseGroup.getCode()).equals(definition.getPermissionScopeValue())) {
					return true;
				}
			} else if (definition.accept(issue)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether a granted PDF export permission covers the course (debug export).
	 */
	public boolean hasPermission(ILPCourseDef course) {
		for (ILPPermissionDefinition definition : grantedDefinitions(PERMISSION_EXPORT_PDF)) {
			if (definition.accept(course)) {
				return true;
			}
		}
		return false;
	}

	public boolean hasPermissionToToggleAnswerSolution(ILPExercise exercise) {
		return hasExercisePermission(PERMISSION_TOGGLE_ANSWER_SOLUTION, exercise);
	}

	public boolean hasPermissionToToggleAnswerCorrection(ILPExercise exercise) {
		return hasExercisePermission(PERMISSION_TOGGLE_ANSWER_CORRECTION, exercise);
	}

	public boolean hasPermissionToSendExerciseCorrection(ILPExercise exercise) {
		return hasExercisePermission(PERMISSION_SHARING_EXERCISE_CORRECTION, exercise);
	}

	/**
	 * Sharing needs at least one granted send permission, whatever its scope.
	 */
	public boolean isShareAllowed() {
		for (ILPPermissionDefinition definition : grantedDefinitions(PERMISSION_SHARING_SEND)) {
			if (definition.verifyMd5()) {
				return true;
			}
		}
		return false;
	}

	public boolean canShare() {
		return isShareAllowed();
	}

	public boolean hasSharingPermission() {
		return isShareAllowed();
	}

	/**
	 * The licence synchronisation stores the cloud ban as a user permission property; without a
	 * user the cloud is not allowed.
	 */
	public boolean isCloudUseAllowed() {
		ILPUser user = IAUserManager.getCurrentUser();
		if (user == null) {
			return false;
		}
		// The property defaults to false, so a user without it may use the cloud.
		return !user.propertyBooleanById_defaultValue(PERMISSION_CLOUD_DISALLOWED, false);
	}

	/**
	 * A granted cloud storage permission holds the quota in bytes: the upload must fit into what is
	 * left of it. Without such a permission the check denies.
	 */
	public boolean hasEnoughCloudStorage(long fileSize, long usedStorageSize) {
		long quota = grantedLimit(PERMISSION_CLOUD_STORAGE);
		// Example: with a quota of 1000, 900 used and a file of 100, the total is 1000, which is
		// within the quota. Without a permission the quota is -1, so every upload is denied.
		if (usedStorageSize + fileSize <= quota) {
			return true;
		}
		logger.warn("Upload of " + fileSize + " bytes does not fit into the cloud storage quota of " + quota + " bytes (used: " + usedStorageSize + "), denied.");
		return false;
	}

	/**
	 * A granted group permission holds the maximum number of own sharing groups. Without such a
	 * permission the limit counts as reached.
	 */
	public boolean hasReachedMaxGroupCount() {
		// Without a permission the limit is -1, so any count, even 0, counts as reached.
		return BookRepository.getInstance().countOwnedGroupsOfCurrentUser() >= grantedLimit(PERMISSION_SHARING_GROUP_MAX);
	}

	/**
	 * The largest number held by an authorized permission of the key with an intact checksum, -1
	 * without one.
	 */
	private long grantedLimit(String permissionKey) {
		// -1 means no limit was granted, and both callers then deny.
		long limit = -1;
		// This uses the authorized definitions, not the granted ones, because the value here holds
		// a number instead of true.
		for (ILPPermissionDefinition definition : authorizedDefinitions(permissionKey)) {
			// Only 1 to 18 plain digits pass, so Long.parseLong can neither overflow nor throw.
			// Values like "-5", "1e3" or "" are skipped. With several definitions the largest
			// limit wins.
			if (definition.verifyMd5() && definition.getPermissionValue() != null && definition.getPermissionValue().matches("\\d{1,18}")) {
				limit = Math.max(limit, Long.parseLong(definition.getPermissionValue()));
			}
		}
		return limit;
	}

	private boolean hasExercisePermission(String permissionKey, ILPExercise exercise) {
		// A missing exercise never has a permission.
		if (exercise == null) {
			return false;
		}
		for (ILPPermissionDefinition definition : grantedDefinitions(permissionKey)) {
			if (definition.accept(exercise)) {
				return true;
			}
		}
		return false;
	}

	private List<ILPPermissionDefinition> grantedDefinitions(String permissionKey) {
		List<ILPPermissionDefinition> definitions = authorizedDefinitions(permissionKey);
		// This filters the list in place. On the empty list returned when reading fails, nothing
		// is removed and nothing throws.
		definitions.removeIf(definition -> !definition.isPermissionValueTrue());
		return definitions;
	}

	private List<ILPPermissionDefinition> authorizedDefinitions(String permissionKey) {
		List<ILPPermissionDefinition> definitions = BookRepository.getInstance().findPermissionDefinitions(permissionKey,
				ILPPermissionTypeDefinition.PermissionKind.PERMISSION_TYPE_APP_FEATURE, null, null);
		if (definitions == null) {
			logger.warn("Could not read permission definitions of " + permissionKey);
			return java.util.Collections.emptyList();
		}
		// Filters the repository list in place: a definition counts only while its licence is
		// authorized.
		definitions.removeIf(definition -> !definition.hasLicenseAuthorized());
		return definitions;
	}
}
