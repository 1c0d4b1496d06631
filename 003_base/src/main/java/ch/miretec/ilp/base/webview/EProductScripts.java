/*
 * Sends e-product status and course action button labels to the page. It formats calls to the page
 * functions ILP_SetEProductStatus and ILP_UpdateCourseActionButtonStates and runs them through the
 * inherited executeScript, catching and logging any exception.
 */
package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;

import java.util.Locale;

public class EProductScripts extends JavascriptExecutor implements CardComponent {
    static ILogger logger = ILPLogManager.getLogger(EProductScripts.class);

    public EProductScripts(WebView webView) {
        super(webView);
    }

    @Override
    public void setEProductStatus(int eProductId, String status, String value) {
        try {
            // Only value goes through StringHelper's apostrophe escaping; status is inserted as
            // given.
            value = StringHelper.replaceAposWithEscapedApos(value);
            // E.g. id 5, status "done" and value "x" give ILP_SetEProductStatus(5, 'done', 'x').
            executeScript(java.lang.String.format(Locale.ENGLISH, "ILP_SetEProductStatus(%d, '%s', '%s')", eProductId, status, value));
        } catch (Exception e) {
            // Because value was reassigned above, the log shows its escaped form.
            logger.error(java.lang.String.format(Locale.ENGLISH, "Exception in setEProductStatus for eProduct with pk %s with cssClass %s and label %s", eProductId, status, value), e);
        }

    }

    @Override
    public void updateCourseActionButtonStates(String labelCode, String downloadLabelCode, String stateLabelCode, String excerptLabelCode, String downloadActionLabelCode, String deleteActionLabelCode, String downloadAllLabelCode, String deleteAllLabelCode, String htmlId, String downloadExcerptLabelCode, String deleteExcerptLabelCode) {
        try {
            // The eleven strings fill the placeholders in parameter order, each in single quotes,
            // so swapping two arguments swaps their meaning on the page; a null argument appears
            // as 'null'.
            executeScript(java.lang.String.format(Locale.ENGLISH, "ILP_UpdateCourseActionButtonStates('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s');", labelCode, downloadLabelCode, stateLabelCode, excerptLabelCode, downloadActionLabelCode, deleteActionLabelCode, downloadAllLabelCode, deleteAllLabelCode, htmlId, downloadExcerptLabelCode, deleteExcerptLabelCode));
        } catch (Exception e) {
            logger.error("Exception in updateCourseActionButtonStates", e);
        }

    }
}
