/*
 * Carries either a list of groups or an error message from a GRES group request, never both. The
 * private constructors reject a null argument, and the two static factories are the only way to
 * build one.
 */
package ch.miretec.ilp.book.ia.gres;

import ch.miretec.ilp.book.mo.ILPGroup;

import java.util.Collections;
import java.util.List;

public class GresGroupResult {
	private final List<ILPGroup> groups;
	private final String		 errorMessage;

	private GresGroupResult(String errorMessage) {
		if (errorMessage == null) {
			throw new NullPointerException("Can't init GresGroupResult with global result that is null");
		}
		this.errorMessage = errorMessage;
		this.groups = null;
	}

	private GresGroupResult(List<ILPGroup> groups) {
		if (groups == null) {
			throw new NullPointerException("Can't init GresGroupResult with groups array list that is null");
		}

		// An unmodifiable view over the caller's list, so later changes the caller makes remain
		// visible through it.
		this.groups = Collections.unmodifiableList(groups);
		this.errorMessage = null;
	}

	public static GresGroupResult withError(String errorMessage) {
		return new GresGroupResult(errorMessage);
	}

	public static GresGroupResult withGroups(List<ILPGroup> groups) {
		return new GresGroupResult(groups);
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public List<ILPGroup> getGroups() {
		return groups;
	}

	/**
	 * Success depends only on the absence of an error message; on failure getGroups returns null.
	 */
	public boolean isSuccess() {
		return (errorMessage == null) ? true : false;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ILPGresGroupsResult [groups=");
		builder.append(this.groups);
		builder.append(", errorMessage=");
		builder.append(this.errorMessage);
		builder.append("]");
		return builder.toString();
	}
}
