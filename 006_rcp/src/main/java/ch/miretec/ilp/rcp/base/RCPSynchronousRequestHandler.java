/*
 * Synchronous counterpart of the RCP asynchronous handler: getInstance builds a new object of the
 * class named after this one plus Impl, and this class passes null to its parent and leaves init
 * empty.
 */
package ch.miretec.ilp.rcp.base;

import ch.miretec.ilp.book.icb.ICBRequestHandler;
import ch.miretec.ilp.book.icb.ICBSynchronousRequestHandler;

public class RCPSynchronousRequestHandler extends ICBSynchronousRequestHandler {
	public RCPSynchronousRequestHandler() {
		super(null);
	}
	
	public static RCPSynchronousRequestHandler getInstance() {
		// the implementation is looked up by this class's name plus "Impl"
		String className = RCPSynchronousRequestHandler.class.getName() + "Impl";
		try {
			// Only the three reflection exceptions are wrapped; a loaded class that is not a
			// subclass surfaces as an unwrapped ClassCastException.
			RCPSynchronousRequestHandler o = (RCPSynchronousRequestHandler) RCPSynchronousRequestHandler.class.getClassLoader().loadClass(className)
					.newInstance();
			return o;
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	protected String getName() {
		return "ICBSynchronousRequestHandling";
	}


	public void init(ICBRequestHandler.ICBViewDelegate delegate, BrowserFacade browserFacade) {
	}	
}
