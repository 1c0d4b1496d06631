package ch.miretec.ilp.vc.beook;

import ch.miretec.ilp.base.fo.M;
import ch.miretec.ilp.co.ComponentBase;
import ch.miretec.ilp.vc.BookModel;
import ch.miretec.ilp.vc.session.BookSession;
import ch.miretec.ilp.vc.portalv2.BasePortal;

/**
 * Every call creates a new object; neither the model nor the portal is cached.
 */
public class BookPortalFactory extends ComponentBase {
	
	
	public BookModel createModel() {
		return new BookModel();
	}
	

	public BasePortal createPortal(M owner,BookSession session,BasePortal.PortalContext context) {
		return new BookPortal(owner,session,context);
	}

}
