/*
 * Abstract base for content controllers that build, transform and show pages in a web view for an
 * issue, plus a static per-course cache of instances. getController looks an instance up in the
 * view registry by course and name. On a miss it creates one and stores it, so later calls for the
 * same course and name get the same object.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.vc.etest.ETestViewController;

public abstract class ContentController {

    public abstract boolean handleNavigation(Request req, WebView wv, WebHelper.UIWebViewNavigationType nt, AbstractBookDetailViewController dlg);

    public abstract String transformHtml(String html);

    public abstract String getResourceUrl(String resourceName);

    public abstract String buildPage(boolean isMaximized);

    public abstract boolean isEditable();

    public abstract String getTemplateName();

    public abstract void showView(WebView wv);

    public abstract void loadIssue(ILPIssueDef issueDef, boolean reduce);

    public abstract void refresh();

    public abstract void dispose();

    public abstract String getControllerName();

    // ---------------------------------------------------------------
    // Managing CourseViewer/CourseController for different courses.
    // ---------------------------------------------------------------
    public static ContentController findController(ILPCourseDef ct, String controllerName) {
        return ILPViewRegistry.getInstance().getCourseViewer(ct, controllerName);
    }

    /**
     * Writes to the registry's course-viewer table, the same table that findController reads.
     */
    private static void registerController(ContentController controller, ILPCourseDef ct) {
        ILPViewRegistry.getInstance().putCourseViewer(controller, ct);
    }

    /**
     * Returns null for a null course. An empty name falls back to defaultController, which
     * createController turns into an EmptyController because only eTestingController is matched
     * there.
     */
    public static ContentController getController(ILPCourseDef ct, String controllerName) {
        if (ct == null) {
            return null;
        }
        ContentController controller = null;

        if (StringHelper.isEmpty(controllerName)) {
            controllerName = "defaultController";
        }
        controller = findController(ct, controllerName);
        if (controller == null) {
            controller = createController(controllerName);
            registerController(controller, ct);
        }
        return controller;
    }

    /**
     * The name match ignores case, so ETESTINGcontroller also yields an ETestViewController; every
     * other name gives an EmptyController.
     */
    private static ContentController createController(String controllerName) {
        if (controllerName.equalsIgnoreCase("eTestingController")) {
            return new ETestViewController();
        }
        return new EmptyController();
    }

}
