/*
 * Exercise answers are still saved through the base answer service, while ratings, maximum points
 * and a JSON copy of the answers are kept on the scenario manager's active element result. Reads
 * merge the scenario's links into the stored answer. Writes go to the base service first and are
 * then collected in a JSON buffer. setSilent writes that buffer to the active element result and
 * empties it, so saveAnswers must be followed by a setSilent call before the collected answers
 * reach the scenario.
 */
package ch.miretec.ilp.vc.scenario;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPTransientAnswer;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.viewcontroller.AnswerService;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

/**
 * An AnswerService-Wrapper to intercept exercise requests with the AnswerService
 */
public class ScenarioExerciseController extends AnswerService {

    private static ILogger log = ILPLogManager.getLogger(ScenarioExerciseController.class);

    /**
     * Answers waiting to be stored on the active element result; null when nothing is pending,
     * created by getAnswersJson and reset to null after each setSilent.
     */
    private JSONObject answersJson;

    @Override
    public ILPAnswer findAnswer(ILPAnswer.AnswerType answerType, ILPQuestion question) throws MigrationException {
        // Loads the stored answer, then copies the links of the scenario's JSON answer for the
        // same question onto it, but only when that list is present and non-empty, so a JSON
        // answer without links leaves the stored links as they are.
        try {
            final ILPAnswer answer = super.findAnswer(answerType, question);
            final ILPTransientAnswer answerFromJSON = ILPScenarioManager.getInstance().getSingleAnswerFromJSON(question);

            if(answerFromJSON != null && answerFromJSON.getLinks() != null && !answerFromJSON.getLinks().isEmpty()) {
                answer.setLinks(answerFromJSON.getLinks());
            }
            return answer;

        } catch (Exception e) {
            // fall back to the normal flow, but log the exception
            log.error("Could not fetch answer with scenarioLinks", e);
        }
        // Any failure during the merge, including in the first lookup, ends up here and the base
        // lookup runs again without scenario links.
        return super.findAnswer(answerType, question);
    }

    @Override
    public void updateExercise(ILPExercise exercise) throws SQLException {
        super.updateExercise(exercise);
        // The rating is copied onto the active element result after the base update, and getRating
        // reads it back from there.
        ILPScenarioManager.getInstance().storeRatingOnActiveElementResult(exercise.getRating());
    }

    @Override
    public Float getRating(ILPExercise exercise) {
        // The exercise argument is not used; the rating comes only from the active element result.
        return ILPScenarioManager.getInstance().getRatingOnActiveElementResult();
    }

    @Override
    public float getMaxPointsOrDefault(ILPExercise exercise) {
        try {
            // Prefers the active scenario element's maximum points; a null value, or an exception
            // anywhere in the chain such as a missing active element, falls back to the base
            // default.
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
    public void saveAnswers(ILPQuestion question, List<ILPAnswer> answerList, ILPExercise exercise) throws Exception {
        super.saveAnswers(question, answerList, exercise);
        // Only fills the buffer; nothing reaches the active element result until setSilent is
        // called.
        ILPScenarioManager.getInstance().formatExerciseAnswersToJSON(answerList, question, getAnswersJson());
    }

    @Override
    public void updateAnswer(final ILPAnswer answer, String answerText, boolean recordChanges) {
        super.updateAnswer(answer, answerText, recordChanges);
        try {
            // Only the edited answer is added, so the stored result holds this answer plus
            // anything buffered earlier by saveAnswers that was not yet flushed.
            ILPScenarioManager.getInstance().formatExerciseAnswersToJSON(Arrays.asList(answer), answer.getQuestion(), getAnswersJson());
            setSilent(true);    //store JSON as active ElementResult Result
        } catch(Exception e) {
            log.error("Could not store answer from answer edit window. answer: " + answer, e);
        }
    }

    @Override
    public void setSilent(boolean silent) {
        try {
            // With no buffer pending the call does nothing.
            if(answersJson == null) {
                return;
            }
            ILPScenarioManager.getInstance().storeResultOnActiveElementResult(answersJson.toString(), silent);
        } catch (Exception e) {
            log.error("Could not store answers as JSON " + answersJson + " for Scenario", e);
        } finally {
            // Clearing in finally means a failed store drops the buffered answers instead of
            // retrying them on the next call.
            answersJson = null;
        }
    }

    private JSONObject getAnswersJson() {
        if(answersJson == null) {
            answersJson = new JSONObject();
        }
        return answersJson;
    }
}
