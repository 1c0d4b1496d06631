package ch.miretec.ilp.vc.beook;

import ch.miretec.ilp.base.fo.M;
import ch.miretec.ilp.vc.session.BookSession;
import ch.miretec.ilp.vc.portalv2.BasePortal;

public class BookPortal extends BasePortal {

	
	/**
	 * Passes owner, session and context unchanged to BasePortal and adds no behaviour.
	 */
	public BookPortal(M owner, BookSession session , BasePortal.PortalContext context) {
		super(owner,session,context);

	}


	

}
