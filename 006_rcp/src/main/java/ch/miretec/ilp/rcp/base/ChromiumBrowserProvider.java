/*
 * Base provider for ChromiumBrowser: getProviderInstance loads the same-named class suffixed Impl
 * and builds a new one on each call, while getChromiumBrowser here always throws, so callers must
 * catch ChromiumBrowserProviderException.
 */
package ch.miretec.ilp.rcp.base;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import org.eclipse.swt.widgets.Composite;

public class ChromiumBrowserProvider {
	private static ILogger logger = ILPLogManager.getLogger(ChromiumBrowserProvider.class);
	public ChromiumBrowserProvider getProviderInstance() {
		// the implementation is looked up by this class's name plus "Impl"
		String className = ChromiumBrowserProvider.class.getName() + "Impl";
		try {
			// Any failure, including a missing class, no no-argument constructor or a class that
			// is not a ChromiumBrowserProvider, is rethrown as an unchecked RuntimeException.
			return (ChromiumBrowserProvider) ChromiumBrowserProvider.class.getClassLoader().loadClass(className)
					.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public ChromiumBrowser getChromiumBrowser(Composite parent, int style) throws ChromiumBrowserProviderException {
		throw new ChromiumBrowserProviderException("Chromium Browser not supported");
	}
	
	/**
	 * Non-static inner class, so constructing it needs an enclosing provider instance, as in
	 * provider.new ChromiumBrowserProviderException(message).
	 */
	public class ChromiumBrowserProviderException extends Exception {
		private static final long serialVersionUID = -1824645111584411877L;
		public ChromiumBrowserProviderException(String string) {
			super(string);
		}
		public ChromiumBrowserProviderException(String string, Throwable ex) {
			super(string,ex);
		}
	}
}
