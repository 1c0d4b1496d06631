package ch.miretec.ilp.base.webview;

import java.util.Map;

/**
 * Course page API that combines resource scripts, page scripting and general page operations in
 * one interface.
 */
public interface CourseViewApi extends ResourceScriptsApi, PageApi, WebPageOperations {
    void showNumberOfResults(int numberOfResults);
    void injectScenarioStartData(String json);
    void injectScenarioEndData(String json);

    /** Shows or hides the page's marker of the associated course edition (ILP_SetAssociateVisible). */
    void setAssociateVisible(boolean visible);

    /** Applies the settings of CoreHelper.webViewSettings() to the page once it is ready. */
    void applySettings(Map<String, String> settings);
}
