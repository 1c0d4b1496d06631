package ch.miretec.ilp.book.courseconfig;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;

/**
 * Loader which gets the course from the local database
 */
public class DatabaseCourseLoader extends CourseFinder
{
    /* Begin Logging */
    private static ILogger logger = ILPLogManager.getLogger(DatabaseCourseLoader.class);

    /*
     * Gets the course from the database
     */
    @Override
    public ILPCourseDef find(String courseIdentifier, String courseReference)
    {
        // A migration failure is logged and gives null, as if the course were not found.
        try
        {
            return BookRepository.getInstance().getCourseByIdAndReference(courseIdentifier, courseReference);
        }
        catch(MigrationException e)
        {
            logger.error("Could not fetch course with id: " + courseIdentifier + ", reference: " + courseReference, e);
            return null;
        } // end of try/catch
    } // end of find

} // end of DatabaseCourseLoader
