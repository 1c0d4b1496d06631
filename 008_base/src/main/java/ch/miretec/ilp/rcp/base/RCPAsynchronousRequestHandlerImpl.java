/*
 * Exposes an asynchronous request handler to page JavaScript as a browser function named after the
 * handler. init stores the view and response delegates, then registers either an SWT or an Equo
 * Chromium BrowserFunction, depending on which browser the facade uses. Each function logs its
 * arguments and returns handler.handleRequest's result to the calling script. If the facade
 * reports neither browser type, no function is registered.
 */
package ch.miretec.ilp.rcp.base;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.icb.ICBRequestHandler;

import java.util.Arrays;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;

public class RCPAsynchronousRequestHandlerImpl extends RCPAsynchronousRequestHandler {
  
  private static ILogger logger = ILPLogManager.getLogger(RCPAsynchronousRequestHandlerImpl.class);

  /**
   * Inner classes share the outer class's logger, and each one forwards to the handler it was
   * given.
   */
  class SWTBrowserFunction extends BrowserFunction {
    RCPAsynchronousRequestHandler handler;

    public SWTBrowserFunction(Browser browser, RCPAsynchronousRequestHandler handler) {
      // The JavaScript name comes from handler.getName(), so pages call it by that name.
      super(browser, handler.getName());
      logger.info("Create SWTBrowserFunction for browser: " + browser
          + " with RCPSynchronousRequestHandler name: " + handler.getName());
      this.handler = handler;
    }

    @Override
    public Object function(Object[] arguments) {
      logger.info("SWTBrowserFunction for RCPSynchronousRequestHandler, handle call with arguments: "
          + Arrays.toString(arguments));
      
      // Whatever handleRequest returns becomes the script's return value.
      return handler.handleRequest(arguments);
    }
  }
  
  class ChromiumBrowserFunction extends com.equo.chromium.swt.BrowserFunction {
    RCPAsynchronousRequestHandler handler;

    public ChromiumBrowserFunction(com.equo.chromium.swt.Browser browser, RCPAsynchronousRequestHandler handler) {
      super(browser, handler.getName());
      logger.info("Create ChromiumBrowserFunction for browser: " + browser
          + " with RCPSynchronousRequestHandler name: " + handler.getName());
      logger.info("ChromiumBrowserFunction Properties, name: " + this.getName() + ", frameNames: " + Arrays.toString(this.getFrameNames()));

      this.handler = handler;
    }

    @Override
    public Object function(Object[] arguments) {
      logger.info("ChromiumBrowserFunction for RCPSynchronousRequestHandler, handle call with arguments: "
          + Arrays.toString(arguments));
      
      return handler.handleRequest(arguments);
    }
  }

  /**
   * Only the Chromium function is kept; the SWT function is created and not stored.
   */
  private ChromiumBrowserFunction chromiumFunction;

  @Override
  public void init(ICBRequestHandler.ICBViewDelegate delegate, BrowserFacade responseDelegate) {
    setICBViewDelegate(delegate);
    setICBResponseDelegate(responseDelegate);

    if (responseDelegate.isUsingSwtBrowser()) {
      Browser swtBrowser = responseDelegate.getSwtBrowser();
      // SWT's BrowserFunction constructor installs the function on the browser, so the new
      // instance is not kept.
      new SWTBrowserFunction(swtBrowser, this);
    } else if (responseDelegate.isUsingChromiumBrowser()) {
      // The cast assumes getChromiumBrowser() returns a ChromiumBrowserImpl. Any other object throws a
      // ClassCastException.
      ChromiumBrowserImpl browser = (ChromiumBrowserImpl) responseDelegate.getChromiumBrowser();
      chromiumFunction = new ChromiumBrowserFunction(browser.getEquoInstance(), this);
    }
  }
}
