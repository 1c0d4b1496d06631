package ch.miretec.ilp.book.he;

import ch.miretec.ilp.book.mo.ILPCourseDef;

/**
 * Builds the perspectives of the loaded courses; the platform layer implements it and the view
 * mediator holds the instance.
 */
public interface PerspectiveBuilder {

	/**
	 * Removes the course's tab, perspective and holder; unless keepCourseTabOrder is set, the
	 * course also loses its stored tab order.
	 */
	void removeCourse(ILPCourseDef courseDef, boolean keepCourseTabOrder);
}
