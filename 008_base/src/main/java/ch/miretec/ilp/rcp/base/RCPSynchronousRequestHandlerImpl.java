/*
 * Exposes a request handler to page script as a named, synchronous JavaScript function in either
 * an SWT browser or an Equo Chromium browser. Calls from the page run through the inner function
 * class, which logs the arguments and returns whatever handleRequest yields.
 */
package ch.miretec.ilp.rcp.base;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.icb.ICBRequestHandler;

import java.util.Arrays;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;

/**
 * RCP implementation of synchronous request handler based on browser functions
 * (see Chromium & SWT).
 */

public class RCPSynchronousRequestHandlerImpl extends RCPSynchronousRequestHandler {

	private static ILogger logger = ILPLogManager.getLogger(RCPSynchronousRequestHandlerImpl.class);

	/**
	 * Keeps the Chromium function; the SWT function is not stored in any field.
	 */
	private ChromiumBrowserFunction chromiumFunction;

	class SWTBrowserFunction extends BrowserFunction {

		RCPSynchronousRequestHandler handler;

		public SWTBrowserFunction(Browser browser, RCPSynchronousRequestHandler rcpSynchronousRequestHandler) {
			// The script-visible function name is the handler's getName(), so page code calls it
			// by that name.
			super(browser, rcpSynchronousRequestHandler.getName());
			logger.info("Create SWTBrowserFunction for browser: " + browser + " with RCPSynchronousRequestHandler name: "
					+ rcpSynchronousRequestHandler.getName());
			handler = rcpSynchronousRequestHandler;
		}

		@Override
		public Object function(Object[] arguments) {
			logger.info("SWTBrowserFunction for RCPSynchronousRequestHandler, handle call with arguments: "
					+ Arrays.toString(arguments));
			// Whatever the handler returns goes straight back to the calling script.
			return handler.handleRequest(arguments);
		}

	}

	class ChromiumBrowserFunction extends com.equo.chromium.swt.BrowserFunction {

		RCPSynchronousRequestHandler handler;

		public ChromiumBrowserFunction(com.equo.chromium.swt.Browser browser,
				RCPSynchronousRequestHandler rcpSynchronousRequestHandler) {
			super(browser, rcpSynchronousRequestHandler.getName());
			logger.info("Create ChromiumBrowserFunction for browser: " + browser + " with RCPSynchronousRequestHandler name: "
					+ rcpSynchronousRequestHandler.getName());
			logger.info("ChromiumBrowserFunction Properties, name: " + this.getName() + ", frameNames: " + Arrays.toString(getFrameNames()));
			handler = rcpSynchronousRequestHandler;
		}

		@Override
		public Object function(Object[] arguments) {
			logger.info("ChromiumBrowserFunction for RCPSynchronousRequestHandler, handle call with arguments: "
					+ Arrays.toString(arguments));
			return handler.handleRequest(arguments);
		}

	}

	@Override
	public void init(ICBRequestHandler.ICBViewDelegate delegate, BrowserFacade browserInfo) {
		// The delegate is set before any function is registered, so it is in place before page
		// script can call in.
		setICBViewDelegate(delegate);

		// SWT is checked first, so if both flags are true only SWT gets a function; if neither is
		// true, nothing is registered.
		if (browserInfo.isUsingSwtBrowser()) {
			// the browser function registers itself with the browser on construction
			new SWTBrowserFunction(browserInfo.getSwtBrowser(), this);
		} else if (browserInfo.isUsingChromiumBrowser()) {
			// The cast needs getChromiumBrowser() to return a ChromiumBrowserImpl, otherwise a
			// ClassCastException is thrown.
			ChromiumBrowserImpl browserImp = (ChromiumBrowserImpl) browserInfo.getChromiumBrowser();
			chromiumFunction = new ChromiumBrowserFunction(browserImp.getEquoInstance(), this);
		}

	}

}
