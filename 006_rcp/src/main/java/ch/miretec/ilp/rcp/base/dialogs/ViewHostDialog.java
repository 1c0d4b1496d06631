package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.viewcontroller.ExerciseDetailController;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Window running a quiz over the given issues of a course. The caller opens it and then loads the
 * view; closing it ends the course's running quiz.
 */
public class ViewHostDialog extends QuizDialog {

	private final List<ILPIssueDef> quizIssues;

	private final ILPCourseDef course;

	public ViewHostDialog(Shell parentShell, String title, List<ILPIssueDef> quizIssues, ILPCourseDef course, int width, int height) {
		super(parentShell, title, width, height);
		this.quizIssues = quizIssues;
		this.course = course;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		super.createDialogArea(parent);
		// The controller exists only after super.createDialogArea, so the issues are given to it
		// here, before the caller loads the view.
		controller.setQuizIssues(quizIssues);
		return parent;
	}

	/**
	 * The quiz controller; its load() starts the quiz.
	 */
	@Override
	public ExerciseDetailController getView() {
		return controller;
	}

	@Override
	public boolean close() {
		// JFace also calls close() for the window's close button, so the course's quiz is marked
		// finished however the window is closed.
		ILPViewRegistry.getInstance().setQuizFinished(course);
		return super.close();
	}
}
