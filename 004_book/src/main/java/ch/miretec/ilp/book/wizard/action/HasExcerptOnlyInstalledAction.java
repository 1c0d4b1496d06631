/*
 * Wizard action that reports whether any loaded course has an excerpt that the handler allows.
 * execute stores the handler in a field first, because hasExcerptInstalled reads it while walking
 * the courses loaded in the book repository.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

import java.util.List;

public class HasExcerptOnlyInstalledAction extends DitAction
{
    private static ILogger LOG = ILPLogManager.getLogger(HasExcerptOnlyInstalledAction.class);
    /**
     * Set on each execute call; hasExcerptInstalled depends on it being set beforehand.
     */
    WizardHandler handler;

    @Override
    public void execute(AbstractWizardSession session, WizardHandler handler)
    {
        try
        {
            this.handler = handler;
            session.submitActionResult(this, Boolean.valueOf(hasExcerptInstalled()));
        }
        catch (Exception e)
        {
            LOG.error("Could not execute hasExcerptOnlyInstalled action", e);
            session.submitActionResult(this, false);
        }
    }

    private boolean hasExcerptInstalled()
    {
        try
        {
            List<ILPCourseDef> loadedCourses = BookRepository.getInstance().getLoadedCourses();
            if(loadedCourses == null || loadedCourses.isEmpty())
            {
                return false;
            }
            for(ILPCourseDef course : loadedCourses)
            {
                // A failure on one course is logged, and the loop moves on to the next course
                // instead of ending the check.
                try
                {
                    // The handler is asked only about products that have an excerpt, and the first
                    // allowed one ends the search with true.
                    if(course.getEProduct().hasExcerpt() && handler.isExcerptAllowed(course.getEProduct()))
                    {
                        return true;
                    }
                }
                catch(Exception e)
                {
                    LOG.error("Could not if course is Excerpt: " + course, e);
                }
            }
        }
        catch(Exception e2)
        {
            LOG.error("Could not check if has excerpt installed", e2);
            return false;
        }
        return false;
    }
}
