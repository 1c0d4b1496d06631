/*
 * Access policy with no limit: every check answers true, the mode is 0 and the level is the
 * largest int.
 */
package ch.miretec.ilp.book.auth;

import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPTopic;

/**
 * Access policy that grants every topic and exercise of the course.
 */
public class UnrestrictedAccess implements LicenseAccessManager.AuthorizationAccessPolicy {

	public static final int MODE_UNRESTRICTED = 0;

	public static UnrestrictedAccess create() {
		return new UnrestrictedAccess();
	}

	@Override
	public boolean isAuthorized() {
		return true;
	}

	@Override
	public boolean isTopicAuthorized(ILPTopic topic) {
		return true;
	}

	@Override
	public boolean isTopicVisible(ILPTopic topic) {
		return true;
	}

	@Override
	public int getLevel() {
		// No int level can be larger, so this level is never below the level of a limited policy.
		return Integer.MAX_VALUE;
	}

	@Override
	public int getMode() {
		return MODE_UNRESTRICTED;
	}

	@Override
	public boolean isExerciseAuthorized(ILPExercise e) {
		return true;
	}
}
