/*
 * Builds the beook view parts: each call makes a new BookModel or a BookPortal, typed as its
 * PortalController base.
 */
package ch.miretec.ilp.vc.beook;

import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.constants.ViewFactory;
import ch.miretec.ilp.vc.BookModel;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController.ViewHost;
import ch.miretec.ilp.vc.portalv2.PortalController;

public class BookPortalFactory extends ViewFactory {
	
	
	public BookModel createModel() {
		return new BookModel();
	}
	

	/**
	 * Owner, session and callback pass through unchecked, so nulls reach the PortalController
	 * constructor as given.
	 */
	public PortalController createPortalController(CourseViewApi owner,ViewHost session,PortalController.PortalCallback context) {
		return new BookPortal(owner,session,context);
	}

}
