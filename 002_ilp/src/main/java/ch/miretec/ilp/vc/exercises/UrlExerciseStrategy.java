/*
 * Opens a URL exercise. The first question's text is parsed as a URL and loaded into the web view
 * through the LMS basic-auth facade. Text that is not a valid URL is logged and nothing is shown.
 * When login fails, an empty username or password leads to a bundled setup page; otherwise an
 * invalid-user warning is displayed. Without a registered LMS facade, nothing is loaded.
 */
package ch.miretec.ilp.vc.exercises;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.BasicAuthSession;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPQuestion;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlExerciseStrategy extends ExerciseStrategy
{
	private static ILogger logger = ILPLogManager.getLogger(UrlExerciseStrategy.class);



	@Override
	public void fillContent(ILPExercise exercise, AnswerMode answerMode)
	{
		// --- URLs are stored as the first question of the exercise.
		ILPQuestion question_this = exercise.getFirstQuestion();
		String exerciseText = question_this.getText();

		// --- Try to convert to URL
		URL url;
		try {
			url = new URL(exerciseText);
		}
		catch (MalformedURLException exception) {
			logger.error("Could not convert question: " + question_this.getReference() + " text: " + exerciseText + " to url, returning: " + exception.getLocalizedMessage());
			return;
		}

		// --- check for LMS first
		BasicAuthSession facade = ILPBookRegistry.instance().httpAuthenticationFacadeNamed("HttpAuthenticationFacade.Lms");
		if(facade != null) {
			// The facade receives the web view before login, and the same view is passed again
			// when loading the URL.
			facade.setWebView(webView);

			if( ! facade.login()) {
				if(facade.getUsername().length() == 0 || facade.getPassword().length() == 0) {
					this.showSetupPage();
				}
				else {
					AppConfig.getInstance().getViewHelper().displayWarningCode("message.login.lms.invalidUser");
				}
				// After a failed login the method returns, so the URL is never loaded.
				return;
			}
			facade.loadUrlIntoView( url, webView, true );
		}
	}

	private void showSetupPage()
	{
		// The setup page is read from the bundle resources, its URLs are normalized, and it is set
		// as HTML text. A read failure is only logged.
		String url = "setupOnlineTool.html";
		try {
			String contents = FileHelper.contentsOfBundleResource(url);
			String htmlSource = AppDirectories.normalizeUrl(contents);
			webView.setText(htmlSource, true);
		}
		catch (IOException exception) {
			logger.error("Could not load url: " + url, exception);
		}
	}

}
