package ch.miretec.ilp.rcp.base.dialogs.notifier;

import org.eclipse.swt.SWT;

/**
 * Kind of a notification; decides the icon the Notifier shows.
 */
public enum NotificationType {
	INFO(SWT.ICON_INFORMATION),
	WARN(SWT.ICON_WARNING);

	/**
	 * One of the SWT.ICON_* constants.
	 */
	private final int systemIcon;

	NotificationType(int systemIcon) {
		this.systemIcon = systemIcon;
	}

	/** SWT system image id, for Display.getSystemImage. */
	public int getSystemIcon() {
		return systemIcon;
	}
}
