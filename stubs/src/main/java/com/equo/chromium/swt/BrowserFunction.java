package com.equo.chromium.swt;

/**
 * Stands in for com.equo.chromium.swt.BrowserFunction (Equo Chromium, no registry serves it): a Java
 * function callable from the page's JavaScript, registered through SWT's own
 * org.eclipse.swt.browser.BrowserFunction; subclasses override function(Object[]).
 */
public class BrowserFunction extends org.eclipse.swt.browser.BrowserFunction {

	public BrowserFunction(Browser browser, String name) {
		super(browser, name);
	}

	/**
	 * The frames the function was installed in by name. It is installed in the top frame (SWT's
	 * default for this constructor), so no frame is named.
	 */
	public String[] getFrameNames() {
		return new String[0];
	}
}
