/*
 * Builds calls to page functions for resource status, media injection and checkbox removal, each
 * keyed by an integer resource id, and runs them through the inherited executeScript. Each method
 * catches and logs its own exceptions. CourseViewApiImpl creates one instance over its WebView.
 */
package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;

import java.util.Locale;

public class ResourceScripts extends JavascriptExecutor implements ResourceScriptsApi {
    static ILogger logger = ILPLogManager.getLogger(ResourceScripts.class);

    public ResourceScripts(WebView webView) {
        super(webView);
    }
    @Override
    public void setResourceStatus(int resourceId, String cssClass, String label) {
        try {
            // Only the label has its apostrophes escaped; cssClass goes between its quotes as
            // given.
            label = StringHelper.replaceAposWithEscapedApos(label);
            // E.g. resource 3 with class "done" and label "x" becomes ILP_SetResourceStatus(3,
            // 'done', 'x').
            executeScript(java.lang.String.format(Locale.ENGLISH, "ILP_SetResourceStatus(%d, '%s', '%s')", resourceId, cssClass, label));
        } catch (Exception e) {
            // Because label was reassigned above, the log shows its escaped form.
            logger.error(java.lang.String.format(Locale.ENGLISH, "Exception in setResourceStatus for resource %d, with cssClass %s and label %s", resourceId, cssClass, label), e);
        }

    }
    @Override
    public void injectVideo(int resourceId, String htmlInjection) {
        try {
            // The HTML goes through StringHelper's preparation before it is placed between single
            // quotes; injectAudio does the same.
            htmlInjection = StringHelper.prepareStringForJavaScriptExecution(htmlInjection);
            executeScript(java.lang.String.format(Locale.ENGLISH, "ILP_InjectVideo(%d, '%s')", resourceId, htmlInjection));
        } catch (Exception e) {
            logger.error(java.lang.String.format(Locale.ENGLISH, "Exception in injectVideo for resource %d and htmlInjection %s", resourceId, htmlInjection), e);
        }

    }
    @Override
    public void injectAudio(int resourceId, String htmlInjection) {
        try {
            htmlInjection = StringHelper.prepareStringForJavaScriptExecution(htmlInjection);
            executeScript(java.lang.String.format(Locale.ENGLISH, "ILP_InjectAudio(%d, '%s')", resourceId, htmlInjection));
        } catch (Exception e) {
            logger.error(java.lang.String.format(Locale.ENGLISH, "Exception in injectAudio for resource %d and htmlInjection %s", resourceId, htmlInjection), e);
        }

    }

    @Override
    public void removeResourceCheckbox(int resourceId) {
        try {
            executeScript(java.lang.String.format(Locale.ENGLISH, "ILP_RemoveResourceCheckbox(%d)", resourceId));
        } catch (Exception e) {
            logger.error(java.lang.String.format(Locale.ENGLISH, "Exception in removeCheckboxOfResource for resource %d" , resourceId), e);
        }
    }
}
