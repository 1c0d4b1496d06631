/*
 * Scenario settings for stepping through element results, with navigation, timer, toggles,
 * annotations and the submit button hidden and solutions shown. The two overrides replace the
 * inherited result lookup with BookRepository queries for incorrect element results, one looking
 * forward and one looking back from the given index.
 */
package ch.miretec.ilp.book.scenario;

import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.persistence.BookRepository;

public class ElementResultScenario extends ScenarioSettings {

	private static final boolean SHOW_NAVIGATION = false;
	private static final boolean SHOW_TIMER = false;
 
	private static final boolean TOGGLE_SOLUTION = false;

	private static final boolean TOGGLE_CORRECTION = false;

	private static final boolean ANNOTATIONS_AND_MARKER = false;

	private static final boolean SHOW_SUBMIT_BUTTON = false;
 
	private static final boolean SHOW_EXERCISES_WITH_SOLUTION = true;

	public ElementResultScenario() {
		setShowNavigation(SHOW_NAVIGATION);
		setShowTimer(SHOW_TIMER);
		setShowExercisesWithSolution(SHOW_EXERCISES_WITH_SOLUTION);
		setToggleSolution(TOGGLE_SOLUTION);
		setToggleCorrection(TOGGLE_CORRECTION);
		setAnnotationsAndMarker(ANNOTATIONS_AND_MARKER);
		setShowSubmitButton(SHOW_SUBMIT_BUTTON);
	}

	/**
	 * Asks the repository singleton for the following incorrect element result of the scenario,
	 * starting from elementResultIndex.
	 */
	@Override
	protected ILPScenarioElementResult getElementResultForScenario(ILPScenario scenario, int elementResultIndex) {
		return BookRepository.getInstance().getFollowingIncorrectElementResult(scenario, elementResultIndex);
	}

	/**
	 * Uses the preceding-incorrect lookup instead, so the two overrides search in opposite
	 * directions from the same index.
	 */
	@Override
	protected ILPScenarioElementResult loadElementResult(ILPScenario scenario, int elementResultIndex) {
		return BookRepository.getInstance().getPrecedingIncorrectElementResult(scenario, elementResultIndex);
	}

}
