package ch.miretec.ilp.book.scenario;

/**
 * Settings of the review play mode: a finished scenario is shown read-only with its solutions,
 * without submit button, toggles or markers, unless the properties say otherwise.
 */
public class ReviewScenarioSettings extends ScenarioSettings {

    private static final boolean SHOW_TIMER = false;

    private static final boolean TOGGLE_SOLUTION = false;

    private static final boolean TOGGLE_CORRECTION = false;

    private static final boolean ANNOTATIONS_AND_MARKER = false;

    private static final boolean SHOW_SUBMIT_BUTTON = false;

    private static final boolean SHOW_EXERCISES_WITH_SOLUTION = true;

    /**
     * Review defaults; the timer is hidden as well.
     */
    public ReviewScenarioSettings() {
        setShowTimer(SHOW_TIMER);
        setShowExercisesWithSolution(SHOW_EXERCISES_WITH_SOLUTION);
        setToggleSolution(TOGGLE_SOLUTION);
        setToggleCorrection(TOGGLE_CORRECTION);
        setAnnotationsAndMarker(ANNOTATIONS_AND_MARKER);
        setShowSubmitButton(SHOW_SUBMIT_BUTTON);
    }

    public ReviewScenarioSettings(String properties) {
        // Defaults are set first, so every value in the properties overrides them.
        this();
        parseProperties(properties);
    }

}
