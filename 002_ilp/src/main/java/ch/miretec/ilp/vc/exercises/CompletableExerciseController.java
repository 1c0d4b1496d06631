package ch.miretec.ilp.vc.exercises;

/**
 * An exercise strategy whose exercise can be finished: the fullscreen editor closes without asking
 * to save once it is completed.
 */
public interface CompletableExerciseController {

	/**
	 * Asked when the fullscreen editor closes; true skips the save question.
	 */
	boolean isCompleted();
}
