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
            value = StringHelper.replaceAposWithEscapedApos(value);
            executeScript(java.lang.String.format(Locale.ENGLISH, "ILP_SetEProductStatus(%d, '%s', '%s')", eProductId, status, value));
        } catch (Exception e) {
            logger.error(java.lang.String.format(Locale.ENGLISH, "Exception in setEProductStatus for eProduct with pk %s with cssClass %s and label %s", eProductId, status, value), e);
        }

    }

    @Override
    public void updateCourseActionButtonStates(String buttonState1, String buttonState2, String buttonState3, String buttonState4, String buttonState5, String buttonState6, String buttonState7, String buttonState8, String buttonState9, String buttonState10, String buttonState11) {
        try {
            executeScript(java.lang.String.format(Locale.ENGLISH, "ILP_UpdateCourseActionButtonStates('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s');", buttonState1, buttonState2, buttonState3, buttonState4, buttonState5, buttonState6, buttonState7, buttonState8, buttonState9, buttonState10, buttonState11));
        } catch (Exception e) {
            logger.error("Exception in updateCourseActionButtonStates", e);
        }

    }
}
