/*
 * Abstract base for per-course view controllers that prepare a web view, supply page HTML and
 * react to show and hide. It uses the same find-or-create caching as ContentController, but keeps
 * its instances in the registry's separate course-view table. The static lookup methods are
 * package-private, so only code in this package can fetch instances.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.vc.etest.ETestingController;

public abstract class CourseController {

    public abstract boolean handleNavigation(Request req, WebView wv, WebHelper.UIWebViewNavigationType nt, AbstractBookDetailViewController dlg);

    public abstract String getPageHtml(String pageId, AbstractBookDetailViewController dlg);

    public abstract void prepareView(WebView wv);

    public abstract void onShow();

    public abstract void onHide();

    public abstract String getViewName();

    // ---------------------------------------------------------------
    // Managing CourseViewer/CourseController for different courses.
    // ---------------------------------------------------------------
    static CourseController findController(ILPCourseDef ct, String controllerName) {
        return ILPViewRegistry.getInstance().getCourseView(ct, controllerName);
    }

    private static void registerController(CourseController controller, ILPCourseDef ct) {
        ILPViewRegistry.getInstance().putCourseView(controller, ct);
    }

    /**
     * A null course gives null and an empty name becomes defaultController. A miss creates and
     * registers one instance, which is reused for later calls with that course and name.
     */
    static CourseController getController(ILPCourseDef ct, String controllerName) {
        if (ct == null) {
            return null;
        }
        CourseController controller = null;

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
     * A case-insensitive match on eTestingController gives an ETestingController;
     * defaultController and any other name give a DefaultController.
     */
    private static CourseController createController(String controllerName) {
        if (controllerName.equalsIgnoreCase("eTestingController")) {
            return new ETestingController();
        }
        return new DefaultController();
    }

}
