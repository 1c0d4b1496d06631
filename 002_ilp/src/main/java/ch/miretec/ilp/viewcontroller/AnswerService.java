/*
 * Looks up, creates and saves answers to exercise questions, and answers a few display questions
 * about exercises and issues. Lookups and creation go through the BookRepository singleton; writes
 * go through the DAOs of the PersistenceManager singleton. saveAnswers and updateAnswer share one
 * write order: answers first, then the question or exercise, then the touch date of the issue
 * reached through the question's exercise. Several methods return fixed values, and setSilent has
 * an empty body.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class AnswerService extends ViewCapabilities {

    /**
     * Shared by all instances; only updateAnswer and canShowCopySolution write to it, to report
     * failures instead of throwing.
     */
    private static ILogger logger = ILPLogManager.getLogger(AnswerService.class);

    /**
     * Searches an answer of the given type, related to the given question.
     *
     * @param t
     * @param q
     * @return
     * @throws ch.miretec.ilp.book.persistence.MigrationException
     */
    public ILPAnswer findAnswer(ILPAnswer.AnswerType t, ILPQuestion q) throws MigrationException {
        return BookRepository.getInstance().getFirstAnswer(t, q);
    }

    /**
     * Finds all answers of the given type related to the given model.
     *
     * @param t
     * @param i
     * @return
     * @throws ch.miretec.ilp.book.persistence.MigrationException
     */
    public List<ILPAnswer> findAnswers(ILPAnswer.AnswerType t, AbstractCoreDataModel i) throws MigrationException {
        return BookRepository.getInstance().listAnswers(t, i);
    }

    public List<ILPAnswer> findUserAnswers(ILPAnswer.AnswerType t, ILPQuestion q, boolean withNotes) throws MigrationException {
        // Passes ANSWER_TYPE_USER and a deleted flag of false to the repository, so the result is
        // the question's user answers not marked as deleted.
        return BookRepository.getInstance().listAnswersByDeleted(ILPAnswer.AnswerType.ANSWER_TYPE_USER, q, Boolean.valueOf(false));
    }

    public ILPAnswer findAnswerAt(ILPAnswer.AnswerType t, Integer idx, ILPQuestion q) throws MigrationException {
        return BookRepository.getInstance().getAnswerByNumber(t, idx, q);
    }

    public ILPAnswer createAnswer(ILPAnswer.AnswerType t, ILPQuestion q) throws MigrationException {
        // Uses the repository's get-or-create call, so the caller gets an answer object back even
        // when the find methods above would report none stored yet.
        return BookRepository.getInstance().getOrCreateFirstAnswer(t, q);
    }

    public ILPAnswer createAnswerAt(ILPAnswer.AnswerType t, Integer idx, ILPQuestion q) throws MigrationException {
        return BookRepository.getInstance().getOrCreateAnswer(t, idx, q);
    }

    public void updateExercise(ILPExercise e) throws SQLException {
        PersistenceManager.getInstance().getExerciseDao().update(e);
    }

    /**
     * Persists in a fixed order: every answer, then the question, then the given exercise, then
     * the issue's touch date. If any update throws, the exception leaves the method and the steps
     * after it are not run.
     */
    public void saveAnswers(ILPQuestion q, List<ILPAnswer> answers, ILPExercise exercise) throws Exception {
        for (ILPAnswer a : answers) {
            // Each answer gets its own new Date, so answers saved in one call can differ by a few
            // milliseconds.
            a.setLastUpdate(new Date());
            PersistenceManager.getInstance().getAnswerDao().update(a);
        }

        PersistenceManager.getInstance().getQuestionDao().update(q);
        PersistenceManager.getInstance().getExerciseDao().update(exercise);
        // The issue is reached through q's exercise, not through the exercise parameter.
        BookRepository.getInstance().updateTouchDate(q.getExercise().getIssue());
    }

    /**
     * Does nothing when updateProcessInfo is false. Otherwise it stamps the answer, marks its
     * exercise as processed with a Joda DateTime, and persists both. The answer parameter is only
     * used for the logged "size before" and is never written into the answer.
     */
    public void updateAnswer(ILPAnswer a, String answer, boolean updateProcessInfo) {
        if (updateProcessInfo) {
            a.setLastUpdate(new Date());
            (a.getQuestion().getExercise()).setProcessed(true);
            (a.getQuestion().getExercise()).setProcessedDate(DateTime.now());

            try {
                // The text already set on the answer supplies "size after", and the parameter
                // supplies "size before". A null on either side is logged as "0", so for example a
                // null parameter and a 42-character text log 0 and 42.
                String updatedAnswer = a.getText();
                PersistenceManager.getInstance().getAnswerDao().update(a);
                PersistenceManager.getInstance().getExerciseDao().update(a.getQuestion().getExercise());
                BookRepository.getInstance().updateTouchDate(a.getQuestion().getExercise().getIssue());
                logger.debug("Updated answer: " + a + ", size before: " + ((answer != null) ? answer.length() : "0")
                        + ", size after: " + ((updatedAnswer != null) ? updatedAnswer.length() : "0"));
            } catch (Exception ex) {
                // Any failure from the DAOs or the repository is logged and swallowed, so the
                // caller gets no signal and the in-memory processed flags stay set.
                logger.error("Could not update answer: " + a.getQuestion().getReference(), ex);
            }
        }
    }

    public void setSilent(boolean silent) {
    }

    /**
     * Returns false for a null issue definition or when reading the property throws, and returns
     * the default false when the property is not set.
     */
    public boolean canShowCopySolution(ILPIssueDef issueDef) {
        if (issueDef == null) {
            return false;
        }
        boolean canShow = false;
        try {
            canShow = issueDef.propertyBooleanWithName_defaultValue("exerciseShowCopySolution", false);
        } catch (Exception e) {
            logger.warn("Could not check if property is set: exerciseShowCopySolution return false. ");
        }

        return canShow;
    }

    public boolean allowsEdit() {
        return true;
    }

    public Float getRating(ILPExercise e) {
        return e.getRating();
    }

    /**
     * Returns 1 when max points are missing or exactly zero, otherwise the stored value: null →
     * 1f, 0 → 1f, 12 → 12f. Negative values pass through unchanged.
     */
    public float getMaxPointsOrDefault(ILPExercise e) {
        if (e.getMaxPoints() == null || e.getMaxPoints().floatValue() == 0) {
            return 1f;
        } else {
            return e.getMaxPoints().floatValue();
        }
    }

    public boolean isRatingLocked() {
        return false;
    }

    public boolean isPointsEnabled() {
        return true;
    }
}
