/*
 * Opens the web page named by an exercise's first question, either inside the hosted web view or,
 * after the user confirms, in an external browser. On first use, fillContent shows a confirmation
 * dialog and records acceptance in AppSettings so it is not asked again, while declining returns
 * without loading anything. The URL is the question text with the localhost prefix swapped for the
 * server URL and the course and issue tags filled in.
 */
package ch.miretec.ilp.vc.exercises;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPQuestion;

public class ExerciseWebPageLauncher extends ExerciseStrategy
{
    private static ILogger logger = ILPLogManager.getLogger(ExerciseWebPageLauncher.class);
    private boolean openExternally;

    public ExerciseWebPageLauncher()
    {
        // The default mode shows the page inside the embedded web view rather than externally.
        this(false);
    }

    ExerciseWebPageLauncher(boolean openExternally)
    {
        this.openExternally = openExternally;
    }

    @Override
    public String extractAnswerText(ILPQuestion question)
    {
        // Always returns an empty string, so this strategy contributes no answer text.
        return "";
    }

    @Override
    public void fillContent(ILPExercise exercise, final ExerciseStrategy.AnswerMode viewHost)
    {
        AppSettings settings = AppSettings.getInstance();
        if (settings.exerciseWebPageFirstUsagePending())
        {
            boolean result = AppConfig.getInstance().getViewHelper().askCode("message.exerciseWebPage.firstUsage");
            // Declining saves nothing, so the first-usage prompt appears again on the next call.
            if (!result)
            {
                return;
            }
            settings.setExerciseWebPageFirstUsageConfirmed(true);
        }

        ILPQuestion question = exercise.getFirstQuestion();
        if (question != null)
        {
            String url = question.getText();
            url = url.replace("http://localhost/", AppDirectories.getServerUrl());
            // Each tag replacement substitutes every occurrence, and a tag absent from the text
            // leaves it unchanged; the exercise must have an issue and a course.
            url = url.replace(ILPBookTypes.COURSE_ID_TAG, exercise.getIssue().getCourse().getCourseId());
            url = url.replace(ILPBookTypes.COURSE_REFERENCE_TAG, exercise.getIssue().getCourse().getReference());
            url = url.replace(ILPBookTypes.ISSUE_ID_TAG, exercise.getIssue().getIssueId());
            url = url.replace(ILPBookTypes.ISSUE_REFERENCE_TAG, exercise.getIssue().getReference());
            if (openExternally)
            {
                // External opening asks for confirmation each time, and declining opens nothing.
                boolean result = AppConfig.getInstance().getViewHelper().askCode("message.callExternal");
                if (result)
                {
                    AppConfig.getInstance().getResourceHelper().openURLStringExternally(url);
                }
            }
            else
            {
                webView.setUrl(url);

            }
        }
    }
}
