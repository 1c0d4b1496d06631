package com.equo.chromium.swt;

/**
 * Stands in for com.equo.chromium.swt.WindowEvent (Equo Chromium, no registry serves it): a copy of
 * SWT's org.eclipse.swt.browser.WindowEvent handed to an Equo OpenWindowListener. The listener sets
 * browser (and required), which com.equo.chromium.swt.Browser passes back to SWT.
 */
public class WindowEvent extends org.eclipse.swt.browser.WindowEvent {

	private static final long serialVersionUID = 1L;

	WindowEvent(org.eclipse.swt.browser.WindowEvent swtEvent) {
		super(swtEvent.widget);
		display = swtEvent.display;
		widget = swtEvent.widget;
		time = swtEvent.time;
		data = swtEvent.data;
		browser = swtEvent.browser;
		required = swtEvent.required;
		location = swtEvent.location;
		size = swtEvent.size;
		addressBar = swtEvent.addressBar;
		menuBar = swtEvent.menuBar;
		statusBar = swtEvent.statusBar;
		toolBar = swtEvent.toolBar;
	}
}
