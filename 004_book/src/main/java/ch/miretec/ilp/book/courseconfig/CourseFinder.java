/*
 * Abstract lookup that resolves a course definition from a title and a search string.
 */
package ch.miretec.ilp.book.courseconfig;

import ch.miretec.ilp.book.mo.ILPCourseDef;

public abstract class CourseFinder {
  public abstract ILPCourseDef find(String title, String searchString);
}
