/*
 * Builds a portal controller and a scenario navigator from the application's factory with
 * null-backed web views, and checks the concrete type of each product and of its view or template.
 */
package ch.miretec.ilp.vc.dihk;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ch.miretec.ilp.base.webview.CourseViewApiImpl;
import ch.miretec.ilp.base.webview.NullWebView;
import ch.miretec.ilp.vc.portalv2.PortalController;
import ch.miretec.ilp.vc.scenario.ScenarioNavigator;
import ch.miretec.ilp.vc.sharing.DihkPortalPage;
import ch.miretec.ilp.vc.sharing.DynamicScenarioController;
import ch.miretec.ilp.vc.sharing.DynamicScenarioPage;
import ch.miretec.ilp.vc.sharing.PortalAccountPage;

/**
 * The application's portal is the DIHK page, with its account pages, and its scenario page
 * the dynamic scenario form.
 */
public class DIHKViewFactoryTest {

    @Test
    public void theApplicationBuildsTheDihkPortalAndScenarioPages() {
        DIHKViewFactory factory = new DIHKViewFactory();

        // The last two arguments are null; creating the controller needs only the web view.
        PortalController portal = factory.createPortalController(new CourseViewApiImpl(new NullWebView()), null, null);
        ScenarioNavigator scenarios = factory.createScenarioNavigator(new CourseViewApiImpl(new NullWebView()), null, null);

        assertTrue(portal instanceof DihkPortalPage);
        // The portal's view must be the account page, not only the controller.
        assertTrue(portal.getPortalView() instanceof PortalAccountPage);
        assertTrue(scenarios instanceof DynamicScenarioController);
        assertTrue(scenarios.getScenarioTemplate() instanceof DynamicScenarioPage);
    }
}
