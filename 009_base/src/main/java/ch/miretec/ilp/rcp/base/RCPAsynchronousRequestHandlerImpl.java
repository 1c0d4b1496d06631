package ch.miretec.ilp.rcp.base;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.icb.ICBRequestHandler;

import java.util.Arrays;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;

/**
 * Exposes this handler to page scripts under getName(). It is registered on either the SWT browser
 * or the Chromium browser, whichever the response delegate reports.
 */
public class RCPAsynchronousRequestHandlerImpl extends RCPAsynchronousRequestHandler {
	private static ILogger logger = ILPLogManager.getLogger(RCPAsynchronousRequestHandlerImpl.class);
	/**
	 * Inner class, so it shares the outer logger. Creating it registers the function on the
	 * browser, which is why the instance below can be created and not kept.
	 */
	class SWTBrowserFunction extends BrowserFunction {
		RCPAsynchronousRequestHandler handler;

		public SWTBrowserFunction(Browser browser, RCPAsynchronousRequestHandler rcpSynchronousRequestHandler) {
			super(browser, rcpSynchronousRequestHandler.getName());
			logger.info("Create SWTBrowserFunction for browser: " + browser + " with RCPSynchronousRequestHandler name: "
					+ rcpSynchronousRequestHandler.getName());

			this.handler = rcpSynchronousRequestHandler;
		}

		@Override
		public Object function(Object[] arguments) {
			logger.info("SWTBrowserFunction for RCPSynchronousRequestHandler, handle call with arguments: "
					+ Arrays.toString(arguments));

			// Hands the raw JavaScript arguments to the handler, and whatever it returns goes back
			// to the script.
			return handler.handleRequest(arguments);
		}

	}

	private ChromiumBrowserFunction chromiumFunction;


	/**
	 * Both delegates are set before the browser function is registered, because a call from the
	 * page may reach the handler as soon as registration is done. If neither isUsingSwtBrowser() nor isUsingChromiumBrowser() holds,
	 * nothing is registered.
	 */
	public void init(ICBRequestHandler.ICBViewDelegate delegate, BrowserFacade responseDelegate) {
		this.setICBViewDelegate(delegate);
		this.setICBResponseDelegate(responseDelegate);

		// ensure registering correct browser
		if(responseDelegate.isUsingSwtBrowser()) {
			new SWTBrowserFunction(responseDelegate.getSwtBrowser(), this);

		}
		else if(responseDelegate.isUsingChromiumBrowser()) {
			// Assumes getChromiumBrowser() returns a ChromiumBrowserImpl. Any other ChromiumBrowser implementation
			// causes a ClassCastException here.
			ChromiumBrowserImpl chromiumBrowser = (ChromiumBrowserImpl) responseDelegate.getChromiumBrowser();
			this.chromiumFunction = new ChromiumBrowserFunction(this, chromiumBrowser.getEquoInstance(), this);
		}
		
	}



}
