/*
 * Supplies ChromiumBrowser instances: each getChromiumBrowser call logs an info message and
 * returns a new ChromiumBrowserImpl built on the given parent and style.
 */
package ch.miretec.ilp.rcp.base;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import org.eclipse.swt.widgets.Composite;

public class ChromiumBrowserProviderImpl extends ChromiumBrowserProvider {
	private static ILogger logger = ILPLogManager.getLogger(ChromiumBrowserProviderImpl.class);

	public ChromiumBrowser getChromiumBrowser(Composite parent, int style) throws ChromiumBrowserProvider.ChromiumBrowserProviderException {
		logger.info("Do init chromium");

		return new ChromiumBrowserImpl(parent, style);
	}
}
