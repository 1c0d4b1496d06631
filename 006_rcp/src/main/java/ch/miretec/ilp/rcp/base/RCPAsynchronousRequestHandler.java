/*
 * Asynchronous ICB request handler for the RCP layer; getInstance builds a new object of the class
 * named after this one plus Impl, while this class passes nulls to its parent and leaves init
 * empty.
 */
package ch.miretec.ilp.rcp.base;

import ch.miretec.ilp.book.icb.ICBAsynchronousRequestHandler;
import ch.miretec.ilp.book.icb.ICBRequestHandler;

public class RCPAsynchronousRequestHandler extends ICBAsynchronousRequestHandler {
	
	public RCPAsynchronousRequestHandler() {
		super(null,null);
	}
	
	public static RCPAsynchronousRequestHandler getInstance() {
		// the implementation is looked up by this class's name plus "Impl"
		String className = RCPAsynchronousRequestHandler.class.getName() + "Impl";
		try {
			// Needs an accessible no-argument constructor; a loaded class that is not a subclass
			// fails the cast with a ClassCastException, which the catch below does not wrap.
			RCPAsynchronousRequestHandler o = (RCPAsynchronousRequestHandler) RCPAsynchronousRequestHandler.class.getClassLoader().loadClass(className)
					.newInstance();
			return o;
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	protected String getName() {
		return "ICBAsynchronousRequestHandling";
	}


	public void init(ICBRequestHandler.ICBViewDelegate delegate, BrowserFacade browserFacade) {
	}	
}
