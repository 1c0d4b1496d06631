/*
 * Callback for removing a course, with or without asking for confirmation.
 */
package ch.miretec.ilp.book.download;

import ch.miretec.ilp.book.mo.ILPCourseDef;

public interface CourseRemovalListener {
	void removeCourse(ILPCourseDef course, boolean withConfirmation);
}
