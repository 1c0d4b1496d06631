/*
 * Declares the four integer-id resource calls that ResourceScripts implements and
 * CourseViewApiImpl forwards to it.
 */
package ch.miretec.ilp.base.webview;

public interface ResourceScriptsApi extends WebPageOperations {
    void setResourceStatus(int resourceId, String cssClass, String label);

    void removeResourceCheckbox(int resourceId);

    void injectVideo(int resourceId, String htmlInjection);

    void injectAudio(int resourceId, String htmlInjection);
}
