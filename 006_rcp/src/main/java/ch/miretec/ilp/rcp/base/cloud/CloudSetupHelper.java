/*
 * Reconnects the registry's cloud service and settles its root directory. detectCloudRoot records
 * the current user data directory, then disconnects and reinitializes the service and resolves the
 * root. When a directory cloud has no folder, the user picks one; when nothing exists, the setting
 * falls back to no cloud. Finally it offers to copy the old user data into the new user data
 * directory. One shared instance is reached through getInstance.
 */
package ch.miretec.ilp.rcp.base.cloud;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

public class CloudSetupHelper {
	private static ILogger logger = ILPLogManager.getLogger(CloudSetupHelper.class);
	private static CloudSetupHelper instance = new CloudSetupHelper();

	public static CloudSetupHelper getInstance() {
		return instance;
	}

	public File detectCloudRoot(ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType cloudServiceType, Shell startupShell) {
		// Read before disconnect and initialize, so it still names the previous location that
		// copyUserData compares with and copies from.
		File oldUserDataDirectory = ILPBookRegistry.instance().getCloudService().getCacheDirectory();

		ILPBookRegistry.instance().getCloudService().disconnect();

		ILPBookRegistry.instance().getCloudService().initialize();
		File cloudRootDirectory = ILPBookRegistry.instance().getCloudService().resolveFile(null);

		File f;

		// perform auto-detection
		f = ILPBookRegistry.instance().getCloudService().resolveFile(cloudRootDirectory);

		// a directory cloud that has no folder yet: the user chooses it
		if (((f == null) || !f.exists()) && cloudServiceType == ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType.CLOUD_SERVICE_OTHER) {
			// If the dialog is cancelled, f stays null and the fallback below applies; a chosen
			// folder becomes both the service's local root and the returned root.
			f = selectDirectory(startupShell);
			if (f != null) {
				ILPBookRegistry.instance().getCloudService().setLocalRoot(f);
				cloudRootDirectory = f;
			}
		}

		/**
		 * not found: fall back to CLOUD_SERVICE_NONE
		 */
		if ((f == null) || !f.exists()) {

			logger.warn("Could not auto-detect cloud root directory. SEt cloud service type to CLOUD_SERVICE_NONE");
			// Only the stored setting changes: the method still returns cloudRootDirectory, which
			// may be null or absent, and still offers the copy.
			ILPBookSettingsHelper.instance().setCloudServiceType(ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType.CLOUD_SERVICE_NONE);
		}
		try {
			// A failing copy is only logged, so the root is returned either way.
			copyUserData(oldUserDataDirectory);
		} catch (Exception ex) {
			logger.warn("Could not copy user data folder, reason: " + ex);
		}
		return cloudRootDirectory;
	}

	/**
	 * Directory selection dialog, starting in the user's home directory.
	 *
	 * @param startupShell
	 * @return the selected directory, or null if none was selected
	 */
	public File selectDirectory(Shell startupShell) {
		File startDirectory = new File(SystemHelper.userHomeDirectory());

		DirectoryDialog fileChooser = new DirectoryDialog(startupShell, 268439552);
		if (startDirectory != null) {
			fileChooser.setFilterPath(startDirectory.getPath());
		}
		// open returns null when the dialog is cancelled; a blank path such as "  " trims to empty
		// and also yields null.
		String path = fileChooser.open();
		File selection = null;
		if (path != null) {
			path = path.trim();
			if (path.length() > 0) {
				selection = new File(path);
			}
		}
		return selection;
	}

	/**
	 * Offers to copy the user data from the previous location into the current user data directory.
	 */
	private void copyUserData(File oldUserDataDirectory) {
		File userDataDirectory = ILPBookRegistry.instance().getCloudService().getCacheDirectory();
		// Comparing absolute paths keeps a directory from being copied onto itself; sizeInMb uses
		// integer division, so 1,572,864 bytes reports 1.
		if ((oldUserDataDirectory != null) && (userDataDirectory != null)
				&& !oldUserDataDirectory.getAbsolutePath().equals(userDataDirectory.getAbsolutePath())) {
			long sizeInMb = FileUtils.sizeOfDirectory(oldUserDataDirectory) / (1024 * 1024);
			String message = LocalizedStrings.localizeFormat("message.cloud.copy.userdata", new Object[]{ sizeInMb, userDataDirectory.getAbsolutePath() });
			if (AppConfig.getInstance().getViewHelper().askCode(message,
					new Object[]{"label.yes", "label.no"})) {
				if (!oldUserDataDirectory.exists()) {
					return;
				}
				// Creates the target so copyDirectory has a destination; files of the same name
				// already there are overwritten.
				userDataDirectory.mkdirs();
				try {
					FileUtils.copyDirectory(oldUserDataDirectory, userDataDirectory);
					logger.info("Copy user data from " + oldUserDataDirectory.getAbsolutePath() + " to " + userDataDirectory.getAbsolutePath());
				} catch (IOException ex) {
					logger.warn("Could not copy old user data folder into new cloud root, reason: " + ex);
				}
			}
		}
	}
}
