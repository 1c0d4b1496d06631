/*
 * Tracks the program version found in the application bundle. It compares that version with the
 * version and first installation date stored by SystemHelper to tell first, fresh and updated
 * installations apart. setProgramVersionInBundle must run before the comparisons, which read the
 * static version it stores. The class also points the Eclipse instance location at a workspace
 * folder and logs display and viewer settings.
 */
package ch.miretec.ilp.rcp.config;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.constants.ViewerSettings;

import java.io.File;
import java.net.URL;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.internal.DPIUtil;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/**
 * Suppresses the restriction warning from using SWT's internal DPIUtil.
 */
@SuppressWarnings("restriction")
public class RCPSystemHelper {

	/**
	 * Null until setProgramVersionInBundle runs.
	 */
	private static String programVersionInBundle;

	private static ILogger logger = ILPLogManager.getLogger(RCPSystemHelper.class);

	public static String programVersionInBundle() {
		return programVersionInBundle;
	}

	public static void setProgramVersionInBundle(final Bundle bundle) {
		// "1.2.3.qualifier" becomes "1.2.3", which is kept. A result longer than 8 characters is
		// cut with extractLeadingString_beforeLast on ".".
		String newProgramVersion = bundle.getVersion().toString().replace(".qualifier", "");
		if (newProgramVersion.length() > 8) {
			newProgramVersion = StringHelper.extractLeadingString_beforeLast(newProgramVersion, ".");
		}
		RCPSystemHelper.programVersionInBundle = newProgramVersion;
	}

	public static void updateProgramVersion() {
		SystemHelper.updateProgramVersion(programVersionInBundle());
	}

	public static void updateInstallationDate() {
		SystemHelper.updateInstallationDate(RCPSystemHelper.isUpdatedInstallation());
	}

	/**
	 * Very first means no installation date has been recorded yet.
	 */
	public static boolean isVeryFirstInstallation() {
		return StringUtils.isBlank(SystemHelper.firstInstallationDateAsString());
	}

	/**
	 * True for a very first installation and also when the stored version differs from the bundle
	 * version, so every very first installation is also fresh.
	 */
	public static boolean isFreshInstallation() {
		if (StringUtils.isBlank(SystemHelper.firstInstallationDateAsString())
				|| !SystemHelper.programVersion().equals(programVersionInBundle())) {
			return true;
		}

		return false;
	}

	/**
	 * Requires a recorded installation date, so a very first installation is never an update, even
	 * when the versions differ.
	 */
	public static boolean isUpdatedInstallation() {
		if (StringUtils.isNotBlank(SystemHelper.firstInstallationDateAsString())
				&& !programVersionInBundle().equals(SystemHelper.programVersion())) {
			return true;
		}

		return false;
	}

	public static String configureWorkspace(final File workspaceLocation) {
		final Location location = Platform.getInstanceLocation();
		try {
			// The false argument leaves the location unlocked. A failure here is only logged into
			// the log buffer.
			location.set(new URL("file", null, workspaceLocation.toString()), false);
			SystemHelper.addToLogBuffer("Configured workspace location to: " + workspaceLocation);
		} catch (final Exception e) {
			SystemHelper.addToLogBuffer("Could not set workspace location to: " + workspaceLocation, e);
		}

		// Returns the location that actually took effect, which is the earlier one if setting it
		// failed.
		return Platform.getInstanceLocation().getURL().getFile();
	}

	/**
	 * Any failure, such as no current Display on this thread, is logged once and skips the
	 * remaining lines.
	 */
	static void logRCPSystemConfig() {
		try {
			logger.info("RCP Device Settings:");
			logger.info(String.format(Locale.ENGLISH, "Display bounds: %s", Display.getCurrent().getBounds()));
			logger.info(String.format(Locale.ENGLISH, "Display device zoom: %d", DPIUtil.getDeviceZoom()));
			logger.info(String.format(Locale.ENGLISH, "Display DPI: %s dpi", Display.getCurrent().getDPI()));
			logger.info(String.format(Locale.ENGLISH, "Display touch enabled: %s", Display.getCurrent().getTouchEnabled() ? "true" : "false"));
			logger.info(String.format(Locale.ENGLISH, "Current browser: %s", ViewerSettings.getInstance().getBrowserType()));
			logger.info(String.format(Locale.ENGLISH, "Open videos externally: %s", ViewerSettings.getInstance().isOpenResourcesExternally()));
			logger.info(String.format(Locale.ENGLISH, "Open urls externally: %s", ILPBookSettingsHelper.instance().isOpenUrlsExternally()));
		} catch (final Exception e) {
			logger.error("Could not log rcp device settings", e);
		}
	}

}
