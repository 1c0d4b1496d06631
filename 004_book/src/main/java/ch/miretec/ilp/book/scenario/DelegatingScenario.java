/*
 * Scenario settings that hide navigation, timer, solution and correction toggles, annotations and
 * the submit button, while still showing exercises with their solutions. Answer storage and
 * parsing go through one switch fixed at construction. When delegating, each of the four answer
 * methods forwards its arguments unchanged to a private ETestScenarioSettings instance. Otherwise
 * each falls back to the inherited ScenarioSettings behaviour. The display flags are applied the
 * same way in both modes.
 */
package ch.miretec.ilp.book.scenario;

import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPTransientAnswer;

import java.util.List;

import org.json.JSONObject;

public class DelegatingScenario extends ScenarioSettings {

    private static final boolean SHOW_NAVIGATION = false;
    private static final boolean SHOW_TIMER = false;

    private static final boolean TOGGLE_SOLUTION = false;

    private static final boolean TOGGLE_CORRECTION = false;

    private static final boolean ANNOTATIONS_AND_MARKER = false;

    private static final boolean SHOW_SUBMIT_BUTTON = false;

    private static final boolean SHOW_EXERCISES_WITH_SOLUTION = true;

        /**
         * Chosen once in the constructor; every override checks it before touching delegate.
         */
        private boolean delegating;

        /**
         * Created only when delegating is true and null otherwise, so it must never be used
         * without checking delegating first.
         */
        private ETestScenarioSettings delegate;

    /**
     * The display flags are set on this instance only; the delegate is created with its own
     * defaults and is used here only for answer handling.
     */
    public DelegatingScenario(boolean delegating) {
        setShowNavigation(SHOW_NAVIGATION);
        setShowTimer(SHOW_TIMER);
        setShowExercisesWithSolution(SHOW_EXERCISES_WITH_SOLUTION);
        setToggleSolution(TOGGLE_SOLUTION);
        setToggleCorrection(TOGGLE_CORRECTION);
        setAnnotationsAndMarker(ANNOTATIONS_AND_MARKER);
        setShowSubmitButton(SHOW_SUBMIT_BUTTON);

        this.delegating = delegating;
        if(delegating) {
            delegate = new ETestScenarioSettings();
        }
    }

    @Override
    protected void storeAnswers(List<ILPAnswer> answers, ILPQuestion question, JSONObject ilpAnswersObject) throws ScenarioException {
        if(delegating) {
            delegate.storeAnswers(answers, question, ilpAnswersObject);
        } else {
            super.storeAnswers(answers, question, ilpAnswersObject);
        }
    }

    @Override
    protected List<ILPAnswer> parseAnswers(ILPQuestion question, String answerValue) {
        if(delegating) {
            return delegate.parseAnswers(question, answerValue);
        } else {
            return super.parseAnswers(question, answerValue);
        }
    }

    @Override
    protected ILPTransientAnswer parseSingleAnswer(ILPQuestion question, String transientAnswerValue) {
        if(delegating) {
            return delegate.parseSingleAnswer(question, transientAnswerValue);
        } else {
            return super.parseSingleAnswer(question, transientAnswerValue);
        }
    }

    @Override
    protected ILPTransientAnswer parseAnswerByNumber(Integer orderValue, ILPQuestion question, String transientAnswerValue) {
        if(delegating) {
            return delegate.parseAnswerByNumber(orderValue, question, transientAnswerValue);
        } else {
            return super.parseAnswerByNumber(orderValue, question, transientAnswerValue);
        }
    }
}
