package ch.miretec.ilp.rcp.masterview.parts.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.persistence.Books;
import ch.miretec.ilp.book.persistence.LocalDatabase;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * View > Exercises, the filter dialog: the exercises the filter chose replace the issue's list
 * in the tree (ExerciseTreeView.showExercises sets them as the tree's input after the issue), and the
 * tree's content provider hands exactly them out.
 */
public class ExerciseFilterListTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeDatabase() {
		PersistenceManager.getInstance().close();
	}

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

	/** All issues of the course shown (no issue set): the filter's exercises replace the course's issues. */
	@Test
	public void theFilteredExercisesReplaceTheCourseIssues() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		LocalDatabase.create(tmp.newFolder("data"));
		ILPIssueDef issue = Books.issue(Books.course("a", true), "a1");
		ILPExercise solved = new ILPExercise();
		solved.setExerciseId("2");
		List<ILPExercise> chosen = Arrays.asList(solved);

		ILPExerciseTreeViewContentProvider tree = new ILPExerciseTreeViewContentProvider();
		tree.inputChanged(null, null, issue.getCourse());
		tree.inputChanged(null, issue.getCourse(), chosen);

		assertArrayEquals(new Object[] { solved }, tree.getElements(chosen));
	}

	/** All issues of the course: an issue without sections still opens onto its exercises. */
	@Test
	public void anIssueWithExercisesButNoSectionsCanBeOpened() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		LocalDatabase.create(tmp.newFolder("data"));
		ILPIssueDef issue = Books.issue(Books.course("a", true), "a1");
		ILPExercise exercise = new ILPExercise();
		exercise.setExerciseId("1");
		exercise.setReference("1");
		exercise.setExerciseType(ILPExercise.ExerciseType.EXERCISE_TYPE_ESSAY);
		exercise.setLevel(1);
		exercise.setIssue(issue);
		PersistenceManager.getInstance().getExerciseDao().create(exercise);

		ILPExerciseTreeViewContentProvider tree = new ILPExerciseTreeViewContentProvider();
		tree.inputChanged(null, null, issue.getCourse());

		assertTrue(tree.hasChildren(issue));
	}
}
