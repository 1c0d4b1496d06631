package ch.miretec.ilp.rcp.base;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.icb.ICBRequestHandler;

import java.util.Arrays;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;

/**
 * Same registration scheme as the asynchronous handler, except that only the view delegate is set.
 * No response delegate is stored here.
 */
public class RCPSynchronousRequestHandlerImpl extends RCPSynchronousRequestHandler {
	private static ILogger logger = ILPLogManager.getLogger(RCPSynchronousRequestHandlerImpl.class);

	/**
	 * Inner class using the outer logger. Construction registers the function on the browser under
	 * the handler's name, so the reference does not need to be kept.
	 */
	class SWTBrowserFunction extends BrowserFunction {
		RCPSynchronousRequestHandler handler;

		public SWTBrowserFunction(Browser browser, RCPSynchronousRequestHandler rcpSynchronousRequestHandler) {
			super(browser, rcpSynchronousRequestHandler.getName());
			logger.info("Create SWTBrowserFunction for browser: " + browser + " with RCPSynchronousRequestHandler name: "
					+ rcpSynchronousRequestHandler.getName());

			this.handler = rcpSynchronousRequestHandler;
		}

		@Override
		public Object function(Object[] arguments) {
			logger.info("SWTBrowserFunction for RCPSynchronousRequestHandler, handle call with arguments: "
					+ Arrays.toString(arguments));

			return handler.handleRequest(arguments);
		}

	}

	private ChromiumBrowserFunction chromiumFunction;


	/**
	 * The view delegate is set before registration, so calls arriving from the page already find
	 * it. If neither isUsingSwtBrowser() nor isUsingChromiumBrowser() is true, the page has no function registered.
	 */
	public void init(ICBRequestHandler.ICBViewDelegate delegate, BrowserFacade responseDelegate) {
		this.setICBViewDelegate(delegate);

		// ensure registering correct browser
		if(responseDelegate.isUsingSwtBrowser()) {
			new SWTBrowserFunction(responseDelegate.getSwtBrowser(), this);

		}
		else if(responseDelegate.isUsingChromiumBrowser()) {
			// This cast fails with a ClassCastException unless getChromiumBrowser() returns a ChromiumBrowserImpl.
			ChromiumBrowserImpl chromiumBrowser = (ChromiumBrowserImpl) responseDelegate.getChromiumBrowser();
			this.chromiumFunction = new ChromiumBrowserFunction(this, chromiumBrowser.getEquoInstance(), this);
		}
		
	}



}
