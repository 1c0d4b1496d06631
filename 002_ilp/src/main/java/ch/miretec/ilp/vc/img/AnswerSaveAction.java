/*
 * Saves an edited annotation as an answer: the editor's content and a new last-update time go into
 * the answer, and the owning exercise is marked processed with the current time. The answer, the
 * exercise and the issue's touch date are then persisted in that order. View events go out only
 * after all three succeed, so an open exercise view and the table of contents pick up the change.
 * On failure it logs, shows a warning with the exercise id and returns without posting anything.
 */
package ch.miretec.ilp.vc.img;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.constants.ILPViewRegistry;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Inherits the editor and resource handling from the annotation controller and only defines how
 * the result is stored.
 */
public class AnswerSaveAction extends ImageAnnotationViewController {

    private static ILogger logger = ILPLogManager.getLogger(AnswerSaveAction.class);

    private ILPAnswer answer;

    /**
     * The answer must be non-null and lead to an exercise through getQuestion(), since save()
     * follows that chain without checks.
     */
    public AnswerSaveAction(PlatformImage aResource, String aUniqueId, ILPAnswer anAnswer) {
        super(aResource, aUniqueId);
        answer = anAnswer;
    }

    @Override
    public void save() {
        // The old text is kept only for the size comparison in the log. The in-memory answer and
        // exercise are changed before persisting, so they stay changed even when a store below
        // fails.
        String newContent = editor.getContent();
        String oldContent = answer.getText();
        answer.setText(newContent);
        answer.setLastUpdate(new Date());
        answer.getQuestion().getExercise().setProcessed(true);
        answer.getQuestion().getExercise().setProcessedDate(DateTime.now());
        try {

            // The answer is stored before the exercise and the issue, all in one try. The first
            // failure skips the remaining updates; the user is told and no view is reloaded.
            PersistenceManager.getInstance().getAnswerDao().update(answer);
            PersistenceManager.getInstance().getExerciseDao().update(answer.getQuestion().getExercise());
            BookRepository.getInstance().updateTouchDate(answer.getQuestion().getExercise().getIssue());

            // A null text is logged as size 0.
            logger.info("Updated answer: " + answer + ", size before: " + (oldContent != null ? oldContent.length() : "0") + ", size after: " + (newContent != null ? newContent.length() : "0"));
        } catch (Exception ex) {
            logger.error("Could not update answer: " + answer.getQuestion().getReference(), ex);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.answer.store.error", new Object[] { answer.getQuestion().getExercise().getExerciseId() });
            return;
        }
        Map<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put("issue", answer.getQuestion().getExercise().getIssue());
        userInfo.put("exercise", answer.getQuestion().getExercise());

        // An exercise already shown in its own view gets a window reload; otherwise the general
        // exercise reload is posted. The table-of-contents refresh is posted in both cases.
        if (!ILPViewRegistry.getInstance().hasExerciseView(answer.getQuestion().getExercise())) {
            ILPViewRegistry.getInstance().getViewMediator().postEvent("reloadExercise", userInfo);
        } else {
            ILPViewRegistry.getInstance().getViewMediator().postEvent("reloadExerciseWindow", userInfo);
        }
        ILPViewRegistry.getInstance().getViewMediator().postEvent("refreshExerciseInTOC", userInfo);
    }

}
