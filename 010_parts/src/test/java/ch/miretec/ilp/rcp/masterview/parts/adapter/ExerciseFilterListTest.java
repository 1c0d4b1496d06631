package ch.miretec.ilp.rcp.masterview.parts.adapter;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;

/**
 * Job 5 (View > Exercises, the filter dialog): the exercises the filter chose replace the issue's list
 * in the tree (ExerciseTreeView.showExercises sets them as the tree's input after the issue), and the
 * tree's content provider hands exactly them out.
 */
public class ExerciseFilterListTest {

	@Test
	public void theFilteredExercisesAreTheTreeElements() {
		ILPExercise solved = new ILPExercise();
		solved.setExerciseId("2");
		List<ILPExercise> chosen = Arrays.asList(solved);
		ILPIssueDef issue = new ILPIssueDef("kraeuter-1", "I_KRAEUTER_1");

		ILPExerciseTreeViewContentProvider tree = new ILPExerciseTreeViewContentProvider();
		tree.inputChanged(null, null, issue);
		tree.inputChanged(null, issue, chosen);

		assertArrayEquals(new Object[] { solved }, tree.getElements(chosen));
	}
}
