/*
 * User answers are served from the scenario instead of the book's stored answers. Every lookup or
 * creation of the user answer type is answered from the JSON held by the scenario manager, while
 * other answer types go to the base answer service. Writes never reach the base service.
 * saveAnswers and updateAnswer format answers into a JSON buffer, and setSilent stores that buffer
 * as the active element result and clears it. Ratings also live only on the active element result.
 * Editing, points and copying the solution are switched off, and the rating is locked.
 */
package ch.miretec.ilp.vc.scenario;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPTransientAnswer;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.book.scenario.ScenarioException;
import ch.miretec.ilp.viewcontroller.AnswerService;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

/**
 * An AnswerService wrapper for User Answers to use with Scenario Results
 */
public class ScenarioUserAnswerController extends AnswerService {

    private static ILogger log = ILPLogManager.getLogger(ScenarioUserAnswerController.class);

    /**
     * Answers not yet stored; null when empty, created on first use and cleared after each
     * setSilent.
     */
    private JSONObject answersJson;

    @Override
    public ILPAnswer findAnswer(ILPAnswer.AnswerType answerType, ILPQuestion question) throws MigrationException {
        // Only the user answer type is redirected; the JSON answer is returned as it is, including
        // null when the scenario has none for the question.
        if (answerType == ILPAnswer.AnswerType.ANSWER_TYPE_USER) {
            return ILPScenarioManager.getInstance().getSingleAnswerFromJSON(question);
        }
        return super.findAnswer(answerType, question);
    }

    @Override
    public List<ILPAnswer> findAnswers(ILPAnswer.AnswerType answerType, AbstractCoreDataModel question) throws MigrationException {
        // For the user type the argument is cast to ILPQuestion, so callers must pass a question
        // there.
        if (answerType == ILPAnswer.AnswerType.ANSWER_TYPE_USER) {
            return ILPScenarioManager.getInstance().getAnswersFromJSON((ILPQuestion) question);
        }
        return super.findAnswers(answerType, question);
    }

    @Override
    public List<ILPAnswer> findUserAnswers(ILPAnswer.AnswerType answerType, ILPQuestion question, boolean includeEmptyAnswers) throws MigrationException {
        if (answerType == ILPAnswer.AnswerType.ANSWER_TYPE_USER) {
            return ILPScenarioManager.getInstance().getAnswersFromJSON(question);
        }
        return super.findUserAnswers(answerType, question, includeEmptyAnswers);
    }

    @Override
    public ILPAnswer findAnswerAt(ILPAnswer.AnswerType answeType, Integer answerPos, ILPQuestion question) throws MigrationException {
        if (answeType == ILPAnswer.AnswerType.ANSWER_TYPE_USER) {
            // A null position means the question's single answer, so it is resolved through
            // findAnswer instead of by number.
            if (answerPos == null) {
                return findAnswer(answeType, question);
            }
            return ILPScenarioManager.getInstance().getSingleAnswerFromJSONByNumber(answerPos, question);
        }
        return super.findAnswerAt(answeType, answerPos, question);
    }

    @Override
    public ILPAnswer createAnswer(ILPAnswer.AnswerType answerType, ILPQuestion question) throws MigrationException {
        if (answerType == ILPAnswer.AnswerType.ANSWER_TYPE_USER) {
            // Reuses the scenario's answer when one exists; otherwise builds a transient answer
            // numbered 0, tied to the question, typed with the answer type's code and carrying the
            // question's reference. The new answer is not stored by this method.
            ILPAnswer answer = findAnswer(answerType, question);
            if (answer == null) {
                answer = new ILPTransientAnswer();
                answer.setNumber(0);
                answer.setQuestion(question);
                answer.setType(answerType.getCode());
                answer.setReference(question.getReference());
            }
            return answer;
        }
        return super.createAnswer(answerType, question);
    }

    @Override
    public ILPAnswer createAnswerAt(ILPAnswer.AnswerType answerType, Integer answerPos, ILPQuestion question) throws MigrationException {
        if (answerType == ILPAnswer.AnswerType.ANSWER_TYPE_USER) {
            // Works like createAnswer, but the lookup and the new answer use the given position,
            // so position 2 yields an answer numbered 2 when the scenario has none there.
            ILPAnswer answer = findAnswerAt(answerType, answerPos, question);
            if (answer == null) {
                answer = new ILPTransientAnswer();
                answer.setNumber(answerPos);
                answer.setQuestion(question);
                answer.setType(answerType.getCode());
                answer.setReference(question.getReference());
            }
            return answer;
        }
        return super.createAnswerAt(answerType, answerPos, question);
    }

    @Override
    public void updateExercise(ILPExercise exercise) throws SQLException {
        // The base update is skipped, so the rating exists only on the active element result,
        // where getRating reads it.
        ILPScenarioManager.getInstance().storeRatingOnActiveElementResult(exercise.getRating());
    }

    @Override
    public Float getRating(ILPExercise exercise) {
        return ILPScenarioManager.getInstance().getRatingOnActiveElementResult();
    }

    @Override
    public float getMaxPointsOrDefault(ILPExercise exercise) {
        try {
            // Falls back to the base default when the element's maximum is null or the lookup
            // throws, for example with no active element.
            if (ILPScenarioManager.getInstance().getActiveElementResult().getScenarioElement().getMaxPoints() != null) {
                return ILPScenarioManager.getInstance().getActiveElementResult().getScenarioElement().getMaxPoints();
            } else {
                return super.getMaxPointsOrDefault(exercise);
            }
        } catch (Exception e) {
            log.error("Could not get maxPoints for exercise: " + exercise);
        }
        return super.getMaxPointsOrDefault(exercise);
    }

    @Override
    public boolean allowsMarkers() {
        return ILPScenarioManager.getInstance().markersAndAnnotationsAllowed();
    }

    @Override
    public boolean canShowCopySolution(ILPIssueDef issue) {
        return false;
    }

    @Override
    public boolean allowsEdit() {
        return false;
    }

    @Override
    public boolean isPointsEnabled() {
        return false;
    }

    @Override
    public boolean isRatingLocked() {
        return true;
    }

    @Override
    public void saveAnswers(ILPQuestion question, List<ILPAnswer> answerList, ILPExercise exercise) throws ScenarioException {
        // Only fills the buffer; the answers reach the active element result on the next setSilent
        // call.
        ILPScenarioManager.getInstance().formatExerciseAnswersToJSON(answerList, question, getAnswersJson());
    }

    @Override
    public void updateAnswer(final ILPAnswer answer, String answerText, boolean recordChanges) {
        try {
            // Adds the edited answer to the buffer and flushes it right away, so answers left
            // unflushed by an earlier saveAnswers are stored in the same write.
            ILPScenarioManager.getInstance().formatExerciseAnswersToJSON(Arrays.asList(answer), answer.getQuestion(), getAnswersJson());
            setSilent(true);    //store JSON as active ElementResult Result
        } catch (Exception e) {
            log.error("Could not store answer from answer edit window. answer: " + answer, e);
        }
    }

    @Override
    public void setSilent(boolean silent) {
        try {
            // With no buffer pending the call does nothing.
            if (answersJson == null) {
                return;
            }
            ILPScenarioManager.getInstance().storeResultOnActiveElementResult(answersJson.toString(), silent);
        } catch (Exception e) {
            log.error("Could not store answers as JSON " + answersJson + " for Scenario", e);
        } finally {
            // Cleared even when storing fails, so a failed batch is dropped and the next save
            // starts from an empty buffer.
            answersJson = null;
        }
    }

    private JSONObject getAnswersJson() {
        if (answersJson == null) {
            answersJson = new JSONObject();
        }
        return answersJson;
    }
}
