/*
 * Hosts one exercise in a web dialog driven by an ExerciseDetailController. createDialogArea
 * creates the controller, binds it to the dialog's web page, locks its navigation and optionally
 * positions the shell. After 200 ms it loads the exercise and, in user-answer mode, registers the
 * shell as that exercise's view. initDefaults subscribes one handler to four event-broker topics
 * that switch off quiz mode, update annotations, store the exercise or reload it. Outside quiz
 * mode, close stores the exercise, unregisters it and reloads it through the view mediator, then
 * unsubscribes. Navigation and load callbacks go to the controller, and the remaining host
 * callbacks do nothing.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.webview.CourseViewApiImpl;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.vc.WebViewController;
import ch.miretec.ilp.viewcontroller.ExerciseDetailController;
import ch.miretec.ilp.vc.exercises.ExerciseStrategy.AnswerMode;

import java.io.File;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Dialog providing exercise related quiz content.
 */
public class QuizDialog extends AbstractWebDialog {

	private static ILogger logger = ILPLogManager.getLogger(QuizDialog.class);

	// the exercise this quiz is bound to
	protected ILPExercise exercise;

	// view controller
	protected ExerciseDetailController controller;

	// exercise mode
	protected AnswerMode mode = AnswerMode.EXERCISE_ANSWER_USER;

	// handler subscribed to the event broker in initDefaults
	private EventHandler eventHandler;

	/**
	 * With no exercise given, the delayed applyExercise returns without loading anything.
	 */
	protected QuizDialog(Shell parentShell, String title) {
		super(parentShell, title);
	}

	public QuizDialog(Shell parentShell, String title, ILPExercise exercise, AnswerMode mode) {
		super(parentShell, title);
		this.exercise = exercise;
		this.mode = mode;
	}

	public QuizDialog(Shell parentShell, String title, int minWidth, int minHeight) {
		super(parentShell, title, minWidth, minHeight);
	}

	/**
	 * Only the x and y of size are used, as the shell's position; width and height come from
	 * getWidth and getHeight.
	 */
	public QuizDialog(Shell parentShell, String title, int minWidth, int minHeight, ILPExercise exercise, Point size, AnswerMode mode) {
		super(parentShell, title, minWidth, minHeight);
		this.exercise = exercise;
		this.size = size;
		this.mode = mode;
	}

	/**
	 * Sets up the quiz controller and loads the exercise after a short delay.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		super.createDialogArea(parent);

		// The mode is copied into a final local so the delayed runnable sees the value it had at
		// creation.
		final AnswerMode currentMode = mode;
		controller = new ExerciseDetailController();
		// The controller is created only here; close, shouldNavigate and onContentLoaded
		// dereference it, so they rely on this method having run.
		controller.setup(new CourseViewApiImpl(getWebPage()), null, currentMode, this);
		controller.setNavigationLocked(true);
		if (size != null) {
			getShell().setBounds(size.x, size.y, getWidth(), getHeight());
		}
		setBlockOnOpen(!nonBlockingOpen);

		// The runnable runs on the UI thread 200 ms later, so loading starts after the dialog area
		// has been built.
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

			@Override
			public void run() {
				applyExercise(exercise);
				if (currentMode == AnswerMode.EXERCISE_ANSWER_USER) {
					ILPViewRegistry.getInstance().addExerciseView(exercise, getShell());
				}
			}
		}, 200);

		return parent;
	}

	/**
	 * Overridden to handle exercise on close.
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#close()
	 */
	@Override
	public boolean close() {
		// Outside quiz mode the exercise is stored first, then removed from the registry, then
		// reloaded through the view mediator.
		if (!controller.isQuizMode()) {
			controller.storeCurrentExercise(false);
			ILPViewRegistry.getInstance().removeExerciseView(controller.getExercise());
			ILPViewRegistry.getInstance().getViewMediator().reloadExercise(controller.getExercise());
		} else {
			logger.info("Close quiz window");
		}
		// Unsubscribing stops the broker from calling this handler once the dialog is gone; both
		// may be null if initDefaults found no broker.
		if (eventBroker != null && eventHandler != null) {
			eventBroker.unsubscribe(eventHandler);
		}
		return super.close();
	}

	/**
	 * Loads the given exercise into the controller; a <code>null</code> exercise is ignored.
	 */
	private void applyExercise(ILPExercise exercise) {
		if (exercise == null) {
			return;
		}
		if (this.controller != null) {
			this.controller.loadExercise(exercise);
		}
	}

	public void openTopicDialog(ILPTopic topic) {
		// The topic opens non-blocking, so the quiz dialog stays usable while the topic dialog is
		// shown.
		TopicDialog dialog = new TopicDialog(getShell(), topic.getTitle(), topic, true);
		dialog.setNonBlockingOpen(true);
		dialog.open();
	}

	@Override
	protected void initDefaults() {
		eventHandler = new EventHandler() {

			@Override
			public void handleEvent(Event event) {
				// Events without a topic are ignored before any string comparison.
				if (event.getTopic() == null) {
					return;
				}
				// Only a quizFinished event naming this dialog's own controller ends quiz mode, so
				// a later close takes the store-and-reload path.
				if (event.getTopic().equals("quizFinished") && event.getProperty("detailViewController").equals(controller)) {
					controller.setQuizMode(false);
				} else if (event.getTopic().equals("updateImageAnnotation") && event.getProperty("note") != null) {
					ILPNote note = (ILPNote) event.getProperty("note");
					ExerciseDetailController mainView = getQuizView();
					mainView.updateAnnotation(note);
				} else if (event.getTopic().equals("storeCurrentExercise") && exercise != null) {
					controller.storeCurrentExercise(false);
				} else if (event.getTopic().equals("reloadExerciseWindow")) {
					// Reapplies whatever exercise the controller currently holds; a null exercise
					// is ignored by applyExercise.
					applyExercise(controller.getExercise());
				}
			}
		};
		// Each topic name subscribed here must match a string tested in handleEvent, or that event
		// is never handled.
		if (eventBroker != null) {
			eventBroker.subscribe("updateImageAnnotation", eventHandler);
			eventBroker.subscribe("storeCurrentExercise", eventHandler);
			eventBroker.subscribe("reloadExerciseWindow", eventHandler);
			eventBroker.subscribe("quizFinished", eventHandler);
		}
	}

	@Override
	protected boolean shouldNavigate(WebView pr, Request request, WebHelper.UIWebViewNavigationType navigationType) {
		return controller.shouldNavigate(getWebPage(), request, navigationType);
	}

	@Override
	protected void onContentLoaded(WebView loader) {
		try {
			// Any exception from onLoad is logged with the exercise and not rethrown, so a failed
			// load leaves the dialog open.
			controller.onLoad(getWebPage());
		} catch (Exception e) {
			logger.error("Could not finish load of exercise: " + exercise, e);
		}
	}

	// not used in this implementation
	public void onExerciseSelected(ILPExercise exercise) {
	}

	/**
	 * These quiz host callbacks do nothing in this dialog.
	 */
	public void onOpen2() {

	}

	public void onClose2() {

	}

	public void onSave() {

	}

	public void onRestart() {

	}

	public void onRefresh2() {

	}

	public void onUrlChanged(String aNewUrl, String thePreviousUrl) {
	}

	protected ExerciseDetailController getQuizView() {
		return controller;
	}

	@Override
	protected WebViewController getView() {
		// The superclass reaches the quiz controller through this method.
		return getQuizView();
	}

	public String getTitle() {
		return null;
	}

	public void onFileSaved(ExerciseDetailController view, String extension, File file, boolean success) {

	}

	/**
	 * The dialog never reports itself read-only.
	 */
	public boolean isReadOnly2() {
		return false;
	}

	public void onStop() {

	}

	public void onStateChanged(ExerciseDetailController view, String title, boolean canGoBack, boolean canGoForward, boolean canStop, boolean canReset) {

	}
}
