package com.equo.chromium.swt;

import org.eclipse.swt.internal.SWTEventListener;

/**
 * Stands in for com.equo.chromium.swt.OpenWindowListener (Equo Chromium, no registry serves it):
 * told when the page asks for a new window; com.equo.chromium.swt.Browser feeds it from SWT's own
 * open-window events.
 */
public interface OpenWindowListener extends SWTEventListener {

	public void open(WindowEvent event);
}
