package ch.miretec.ilp.base.webview;

public interface CourseViewApi extends ResourceScriptsApi, PageApi, WebPageOperations {
    void showNumberOfResults(int numberOfResults);
    void injectScenarioStartData(String json);
    void injectScenarioEndData(String json);

    /** Shows or hides the page's marker of the associated course edition (ILP_SetAssociateVisible). */
    void setAssociateVisible(boolean visible);
}
