/*
 * Shows a Learning Apps exercise by loading the text of the exercise's first question into the web
 * view as a URL. On first use a confirmation prompt comes first, and declining it returns without
 * loading anything. If a named basic-auth facade is registered, a login is tried, but a failed
 * login only logs a warning and the URL is still set.
 */
package ch.miretec.ilp.vc.exercises;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.BasicAuthSession;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPQuestion;

public class LearningAppsExerciseStrategy extends ExerciseStrategy
{
	private static ILogger logger = ILPLogManager.getLogger(LearningAppsExerciseStrategy.class);


	@Override
	public void fillContent(ILPExercise exercise, AnswerMode answerMode)
	{
		// --- show message for the first usage of Learning Apps
		if(AppSettings.getInstance().learningAppsFirstUsagePending()) {
			boolean isOK = AppConfig.getInstance().getViewHelper().askCode("message.exerciseLearningApps.firstUsage");
			if(!isOK) {
				return;
			}
			// Recording the confirmation stops the prompt from appearing on later calls.
			AppSettings.getInstance().setLearningAppsFirstUsageConfirmed(true);
		}

		// --- retrieve URL from the first question
		ILPQuestion question_this = exercise.getFirstQuestion();
		if(question_this != null) {
			String url = question_this.getText();

			// --- try to log in to Learning Apps. Otherwise continue anyway.
			BasicAuthSession facade = ILPBookRegistry.instance().httpAuthenticationFacadeNamed("HttpAuthenticationFacade.Learningapps.org");
			// With no facade registered the login step is skipped, and the URL is still loaded.
			if(facade != null) {
				if(!facade.login()) {
					logger.warn("Could not login to learning apps. Continuing anyway");
				}
			}
			// --- and set the URL
			webView.setText(url, false);
		}
		else {
			logger.warn("Empty question for LearningAppsExerciseStrategy: " + exercise.getExerciseId());
		}
	}
}
