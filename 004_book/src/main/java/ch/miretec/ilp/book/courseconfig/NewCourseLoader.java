package ch.miretec.ilp.book.courseconfig;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPCourseDef;

/**
 * New loader which does not load anything from a database
 */
public class NewCourseLoader extends CourseFinder
{
    /* Begin Logging */
    private static ILogger logger = ILPLogManager.getLogger(NewCourseLoader.class);

    /*
     * Creates a new course definition
     */
    @Override
    public ILPCourseDef find(String courseIdentifier, String courseReference)
    {
        // Always returns a new, unsaved course definition and never looks in the database.
        return new ILPCourseDef(courseIdentifier, courseReference);
    } // end of find

} // end of NewCourseLoader
