package ch.miretec.ilp.vc.exercises;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseType;

/**
 * E-test result and exercise statistics: ExerciseStatistics counts processed,
 * passed and failed exercises and the points of the auto-rated ones, with the thresholds and
 * precisions ETestingController uses.
 */
public class ExerciseStatisticsTest {

	private static ILPExercise exercise(ExerciseType type, Float maxPoints, Float rating, boolean processed) {
		ILPExercise exercise = new ILPExercise();
		exercise.setExerciseType(type);
		exercise.setMaxPoints(maxPoints);
		exercise.setRating(rating);
		exercise.setProcessed(processed);
		return exercise;
	}

	@Test
	public void eTestResultCountsPointsOfAutoRatedExercises() {
		ExerciseStatistics statistics = new ExerciseStatistics();
		statistics.setExercises(Arrays.asList(
				exercise(ExerciseType.EXERCISE_TYPE_MULTICHOICE, 2f, 1f, true),
				exercise(ExerciseType.EXERCISE_TYPE_MULTICHOICE, 2f, 0.5f, true),
				exercise(ExerciseType.EXERCISE_TYPE_ESSAY, 4f, null, true),
				exercise(ExerciseType.EXERCISE_TYPE_SHORTANSWER, null, null, false)));

		// The same pass and fail thresholds and the same precision that ETestingController uses.
		statistics.calculate(0.95f, 0.95f, 0.01f);

		assertEquals(3, statistics.getProcessedCount());
		// Three of the four exercises are processed, which is 75 percent.
		assertEquals(75f, statistics.getProcessedPercent(), 0.001f);
		// Only the rating 1 reaches the 0.95 threshold; 0.5 fails, and the unrated essay counts as
		// neither.
		assertEquals(1, statistics.getPassedCount());
		assertEquals(1, statistics.getFailedCount());
		// the essay is not auto-rated; the short answer without max points counts one point
		assertEquals(3f, statistics.getReachedPoints(), 0.001f);
		// Ratings scale the max points: 1 × 2 + 0.5 × 2 = 3 reached, out of 2 + 2 + 1 = 5, which
		// is 60 percent.
		assertEquals(5f, statistics.getMaxPoints(), 0.001f);
		assertEquals(60f, statistics.getPercentage(), 0.001f);
		assertEquals(4.0f, statistics.getGrade(0.5f), 0.001f);
	}
}
