package ch.miretec.ilp.vc.portalv2;

import static org.junit.Assert.assertFalse;

import java.util.List;

import org.junit.Test;

import ch.miretec.ilp.base.webview.CourseViewApiImpl;
import ch.miretec.ilp.base.webview.NullWebView;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewFactory;

/**
 * The portal runs one install, update or delete at a time: a command that arrives while another
 * runs is turned away and leaves the running one's hold in place.
 */
public class PortalOperationTest {

	@Test
	public void aTurnedAwayUpdateKeepsTheRunningOperation() {
		ILPViewRegistry.getInstance().setViewFactory(new ViewFactory());
		PortalController portal = new PortalController(new CourseViewApiImpl(new NullWebView()), null, null);
		portal.tryStartOperation(); // an install is running

		portal.updateEProducts(List.of());

		assertFalse("a third command still waits for the install", portal.tryStartOperation());
	}
}
