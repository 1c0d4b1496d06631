package ch.miretec.ilp.vc.beook;

import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController.ViewHost;
import ch.miretec.ilp.vc.portalv2.PortalController;

public class BookPortal extends PortalController {

	
	/**
	 * Passes owner, session and context unchanged to PortalController and adds no behaviour.
	 */
	public BookPortal(CourseViewApi owner, ViewHost session , PortalController.PortalCallback context) {
		super(owner,session,context);

	}


	

}
