package com.equo.chromium.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;

/**
 * Stands in for com.equo.chromium.swt.Browser, the Equo Chromium browser widget (no registry serves
 * it). The work is handed to SWT's own org.eclipse.swt.browser.Browser (WebKitGTK on Linux); this
 * class only adds the Equo listener type for new-window requests.
 */
public class Browser extends org.eclipse.swt.browser.Browser {

	private final Map<OpenWindowListener, org.eclipse.swt.browser.OpenWindowListener> openWindowListeners = new HashMap<>();

	public Browser(Composite parent, int style) {
		super(parent, style);
	}

	/** SWT refuses subclasses of its Browser outside its own package unless this check is replaced. */
	@Override
	protected void checkSubclass() {
	}

	/**
	 * Registers an SWT open-window listener that hands each request to the given listener as an Equo
	 * WindowEvent and passes back the browser and the required flag it set.
	 */
	public void addOpenWindowListener(OpenWindowListener listener) {
		org.eclipse.swt.browser.OpenWindowListener forward = new org.eclipse.swt.browser.OpenWindowListener() {
			@Override
			public void open(org.eclipse.swt.browser.WindowEvent swtEvent) {
				WindowEvent event = new WindowEvent(swtEvent);
				listener.open(event);
				swtEvent.browser = event.browser;
				swtEvent.required = event.required;
			}
		};
		openWindowListeners.put(listener, forward);
		super.addOpenWindowListener(forward);
	}

	public void removeOpenWindowListener(OpenWindowListener listener) {
		org.eclipse.swt.browser.OpenWindowListener forward = openWindowListeners.remove(listener);
		if (forward != null) {
			super.removeOpenWindowListener(forward);
		}
	}
}
