/*
 * Backs up, restores and relocates the application's data on disk: a single profile, the whole
 * workspace, the cloud cache and sync folders, and the log files. Each public operation first
 * checks its path. It asks the user through the view helper before writing into a non-empty
 * target, copies with Commons IO, and reports the result with a message code. Workspace restore
 * and move close the persistence manager before copying and then force an application restart. A
 * move also rewrites the workspaceDir line of the installation properties file. Cloud export
 * decrypts the sync XML files of its copy, and cloud import re-encrypts them and then starts a
 * full resynchronisation.
 */
package ch.miretec.ilp.rcp.base.helper;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.cloud.CloudSynchHelper;
import ch.miretec.ilp.rcp.base.cloud.CloudServiceController;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.co.ILPProfile;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.co.ILPWorkspace;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.syn.SyncManager;
import ch.miretec.ilp.constants.ILPViewRegistry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;

/**
 * The only instance state is the date formatter, which only exportCloudDataTo uses. Every method
 * runs on the caller's thread, and askCode returning false is treated as the user declining.
 */
public class RCPWorkspaceHelper {

	/*********************************************************************************************
	 * 
	 * Attributes
	 * 
	 ********************************************************************************************/
	private static ILogger logger = ILPLogManager.getLogger(RCPWorkspaceHelper.class);

	/**
	 * Hour and minute are not zero-padded, so 9:05 yields the suffix "_95" and 14:30 yields
	 * "_1430".
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_Hm");

	/*********************************************************************************************
	 * 
	 * Public Methods
	 * 
	 ********************************************************************************************/
	public void exportCurrentProfileTo(File destDir) {
		// Passes the current profile directory as srcDir, so the srcDir checks in exportProfileTo
		// compare it with the chosen destination.
		exportProfileTo(AppDirectories.getCurrentProfileDirectory(), destDir);
	}

	public void exportProfileTo(File srcDir, File destDir) {
		// Rejects a null or blank path, a destination that is not an existing directory, and a
		// destination equal to the source. For example, exporting a profile into its own folder
		// stops here with the invalid-path notice.
		if (srcDir == null || destDir == null
				|| StringUtils.isBlank(srcDir.getAbsolutePath())
				|| StringUtils.isBlank(destDir.getAbsolutePath())
				|| destDir.isDirectory() == false
				|| srcDir.equals(destDir)) {

			AppConfig.getInstance().getViewHelper()
					.alertNoticeCodeAsync("message.workspace.path.invalid");
			return;
		}

		try {
			// Only a non-empty destination triggers the overwrite question. An empty folder is
			// written to without asking, and existing content is merged rather than cleared.
			File[] fileList = destDir.listFiles();
			if (fileList != null
					&& fileList.length > 0
					&& AppConfig.getInstance()
							.getViewHelper()
							.askCode(
									"message.workspace.path.overwrite",
									new Object[] { "label.ok", "label.abort" }) == false) {

				return;
			}

			// Items are copied from the current profile's AppDirectories locations, not from
			// srcDir, which serves only for the checks above and the error log. Each folder lands
			// as a subfolder of destDir under its own name. The data folder has no existence
			// check, unlike the items below, so a missing one fails the copy and ends in the
			// catch.
			FileUtils.copyDirectoryToDirectory(AppDirectories.getDataDirectory(), destDir);

			File userDataSourceFile = AppDirectories.getUserDataDirectory();
			if (userDataSourceFile.exists()) {
				FileUtils.copyDirectoryToDirectory(userDataSourceFile, destDir);
			}

			File synchSourceFile = AppDirectories.getSynchDirectory();
			if (synchSourceFile.exists()) {
				FileUtils.copyDirectoryToDirectory(synchSourceFile, destDir);
			}

			// The profile JSON and properties files are copied flat into destDir, beside the
			// copied folders. isValidBackupFolder later looks for exactly this flat layout.
			File configSourceFile = AppDirectories.profileFile(AppConfig.getInstance().getCurrentProfileId());
			if (configSourceFile.exists()) {
				FileUtils.copyFileToDirectory(configSourceFile, destDir);
			}

			File settingsSourceFile = AppDirectories.getCurrentProfilePropertiesFile();
			if (settingsSourceFile.exists()) {
				FileUtils.copyFileToDirectory(settingsSourceFile, destDir);
			}

			File keystoreSourceFile = AppDirectories.getProfileKeystoreDir();
			if (keystoreSourceFile.exists()) {
				FileUtils
						.copyDirectoryToDirectory(keystoreSourceFile, destDir);
			}

			File dataSourceFile = AppDirectories.getContentDirectory();
			if (dataSourceFile.exists()) {
				FileUtils.copyDirectoryToDirectory(dataSourceFile, destDir);
			}

			AppConfig.getInstance().getViewHelper()
					.alertNoticeCodeAsync(
							"message.profile.backup.successful");

		} catch (Exception e) {
			logger.error("Could not backup profile: " + srcDir
					+ " to: " + destDir, e);
			AppConfig.getInstance().getViewHelper()
					.alertNoticeCodeAsync(
							"message.profile.backup.failed");
		}
	}

	public void restoreProfileFrom(final File srcDir) {
		if (isValidBackupFolder(srcDir) == false) {
			AppConfig.getInstance().getViewHelper()
					.alertNoticeCodeAsync("message.workspace.path.invalid");
			return;
		}

		// The new profile id is added to the workspace and the workspace JSON is written before
		// any file is copied. The catch below does not remove it again.
		final String newPrfId = ILPProfileManager.instance().getNewProfileId();
		final ILPWorkspace workspace = ILPProfileManager.instance()
				.getWorkspace();
		workspace.addExistingProfileId(newPrfId);
		ILPProfileManager.instance().writeWorkspaceToJson(workspace);

		final File destDir = new File(AppDirectories.getProfilesDirectory(), newPrfId);

		try {
			// srcDir already passed isValidBackupFolder, so it is a directory. Each entry is
			// copied into the new profile folder: files with copyFileToDirectory and folders with
			// copyDirectoryToDirectory.
			File[] fileList = srcDir.listFiles();
			for (File file : fileList) {
				// The backup's .profile.keystore is never copied into the restored profile.
				if (file.getName().equals(".profile.keystore")) {
					continue;
				}

				if (file.isFile()) {
					FileUtils.copyFileToDirectory(file, destDir);
				} else {
					FileUtils.copyDirectoryToDirectory(file, destDir);
				}
			}

			// The copied profile JSON still carries the old profile's id. It is rewritten to the
			// new id and marked for a config resync.
			updateProfileJson(newPrfId);

			AppConfig.getInstance().getViewHelper()
					.alertNoticeCodeAsync(
							"message.profile.restore.successful");

			if (ILPProfileManager.isInitialProfileActive()) {
				ILPViewRegistry.getInstance().getViewMediator().sendPortalClickedEvent();
			}

		} catch (IOException e) {
			logger.error("Could not restore profile backup to: "
					+ destDir, e);
			AppConfig.getInstance().getViewHelper()
					.alertWarningCode("message.profile.restore.failed");
		}
	}

	/**
	 * Parses the profile JSON found at profileFile(newPrfId), changes two fields and writes it
	 * back to the same file. An unreadable or missing file surfaces as the IOException declared
	 * here.
	 */
	private void updateProfileJson(String newPrfId) throws IOException {
		final File jsonProfile = AppDirectories.profileFile(newPrfId);
		final ILPProfile profile = ILPProfile.parse(jsonProfile);
		profile.setId(newPrfId);
		profile.setResynchConfig(true);
		profile.serializeIntoFile(jsonProfile);
	}

	/**
	 * A folder counts as a backup only if it contains all three of "data", ".profile.json" and
	 * ".profile.properties". Commons IO directoryContains returns false for a child that does not
	 * exist, so a backup missing any one of them is rejected.
	 */
	private boolean isValidBackupFolder(File srcDir) {
		if (srcDir != null && srcDir.isDirectory()) {
			try {
				if (FileUtils.directoryContains(srcDir, new File(srcDir,
						"data")) == false
						|| FileUtils.directoryContains(srcDir, new File(srcDir,
								".profile.json")) == false
						|| FileUtils.directoryContains(srcDir,
								new File(srcDir, ".profile.properties")) == false) {

					return false;
				}
			} catch (IOException e) {
				logger.error(
						"Could not validate files from backup folder: "
								+ srcDir, e);
				return false;
			}

		} else {
			return false;
		}

		return true;
	}

	/**
	 * Only a blank path is rejected here. Whether the target is usable is left to the copy calls,
	 * whose IOException leads to the export-failed notice.
	 */
	public void exportWorkspaceTo(String destDirPath) {
		if (StringUtils.isBlank(destDirPath)) {
			AppConfig.getInstance().getViewHelper()
					.alertNoticeCodeAsync("message.workspace.path.invalid");
			return;
		}

		try {
			File srcFile = AppDirectories.getWorkspaceDirectory();
			File destDir = new File(destDirPath);
			logger.info("Exporting workspace from "
					+ srcFile + " to " + destDir);
			File[] fileList = destDir.listFiles();
			if (fileList != null
					&& fileList.length > 0
					&& AppConfig.getInstance()
							.getViewHelper()
							.askCode(
									"message.workspace.path.overwrite",
									new Object[] { "label.ok", "label.abort" }) == false) {

				return;
			}

			FileUtils.copyDirectoryToDirectory(
					new File(srcFile, "data"), destDir);

			// The registry's cloud service is cast to the RCP controller; the cache and sync
			// folders are exported only while cloud use is enabled.
			CloudServiceController cloudService = (CloudServiceController) ILPBookRegistry.instance()
					.getCloudService();
			if (cloudService.isCloudEnabled()) {
				File userDataDir = cloudService.getCacheDirectory();
				if (userDataDir.exists()) {
					FileUtils.copyDirectoryToDirectory(userDataDir, destDir);
				}

				File synchDir = cloudService.getSyncDirectory();
				if (synchDir.exists()) {
					FileUtils.copyDirectoryToDirectory(synchDir, destDir);
				}
			}

			// User_Default.properties is copied without an existence check, unlike the cloud
			// folders above.
			FileUtils.copyFileToDirectory(new File(srcFile,
					"User_Default.properties"), destDir);

			AppConfig.getInstance().getViewHelper()
					.alertNoticeCodeAsync(
							"label.workspace.export.successful");

		} catch (IOException e) {
			logger.error(
					"Could not copy workspace, reason: " + e.getMessage(), e);
			AppConfig.getInstance().getViewHelper()
					.alertNoticeCodeAsync(
							"label.workspace.export.failed");
		}
	}

	/**
	 * The checks run in this order: blank path, presence of a profile database, user confirmation,
	 * and finally same-path. A source equal to the workspace therefore returns silently, after the
	 * user has already confirmed.
	 */
	public void restoreWorkspaceFrom(String srcDirPath) {
		final File destDir = AppDirectories.getWorkspaceDirectory();

		if (StringUtils.isBlank(srcDirPath)) {
			AppConfig.getInstance().getViewHelper()
					.alertNoticeCodeAsync("message.workspace.path.invalid");
			return;
		}

		logger.info("Restoring workspace from " + srcDirPath
				+ " to " + destDir);

		final File srcDir = new File(srcDirPath);

		if (isExistingWorkspaceDir(srcDirPath) == false) {
			AppConfig.getInstance().getViewHelper()
					.alertNoticeCodeAsync("message.workspace.path.no.data");
			return;
		}

		if (AppConfig.getInstance()
				.getViewHelper()
				.askCode(
						"message.workspace.path.restore.overwrite",
						new Object[] { "label.ok", "label.abort" }) == false) {

			return;
		}

		if (srcDir.getAbsolutePath().equals(destDir.getAbsolutePath())) {
			return;
		}

		try {
			// The persistence manager is closed before its files are overwritten. The restart
			// follows on success and on failure alike, because the application cannot continue
			// with persistence closed.
			PersistenceManager.getInstance().close();
			// copyDirectory merges the source's contents into the workspace, so workspace files
			// absent from the backup stay in place.
			FileUtils.copyDirectory(srcDir, destDir);
			RCPApplicationConfig.instance().forceRestart();

		} catch (IOException e) {
			logger.error(
					"Could not restore workspace, reason: " + e.getMessage(), e);
			AppConfig.getInstance().getViewHelper()
					.alertWarningCode("message.workspace.restore.failed");
			RCPApplicationConfig.instance().forceRestart();
		}
	}

	public void moveWorkspace(String destDirPath) {
		if (StringUtils.isBlank(destDirPath)) {
			AppConfig.getInstance().getViewHelper()
					.alertNoticeCodeAsync("message.workspace.path.invalid");
			return;
		}

		File srcDir = new File(AppConfig.getInstance().getWorkspaceDir());

		try {
			logger.info("Moving workspace from "
					+ srcDir + " to " + destDirPath);

			// The overwrite prompt uses the converted local File, while the restart step further
			// down receives the original string.
			File destDir = FileHelper.convertToLocalFile(destDirPath);
			File[] fileList = destDir.listFiles();
			if (fileList != null
					&& fileList.length > 0
					&& AppConfig.getInstance()
							.getViewHelper()
							.askCode(
									"message.workspace.path.overwrite",
									new Object[] { "label.ok", "label.abort" }) == false) {

				return;
			}

			// Persistence is closed before the copy so the database files are copied in a settled
			// state. Every later path ends in a restart.
			PersistenceManager.getInstance().close();

			logger.info("Copying all files from " + srcDir
					+ " to " + destDir);
			FileUtils.copyDirectory(srcDir, destDir);

			if (AppConfig.getInstance()
					.getViewHelper()
					.askCode(
							"label.workspace.delete",
							new Object[] { "label.yes", "label.no" }) == true) {

				try {
					// Log4j is shut down, which stops its appenders, before the old workspace
					// folder is deleted. A failed delete is only logged, and the move still goes
					// on.
					LogManager.shutdown();
					FileUtils.deleteDirectory(srcDir);
				} catch (IOException e) {
					logger.warn(
							"Could not delete all workspace files, reason: " + e.getMessage(), e);
				}

			}

			// If this call returns early, for example because the user aborts the prompt, no
			// restart follows even though persistence is already closed.
			changeWorkspacePathAndRestart(destDirPath);

		} catch (IOException e) {
			logger.error(
					"Could not copy workspace, reason: " + e.getMessage());
			AppConfig.getInstance().getViewHelper()
					.alertNoticeCodeAsync(
							"label.workspace.export.failed");
			// The failure path restarts too, since persistence may already be closed at this
			// point.
			RCPApplicationConfig.instance().forceRestart();
		}

	}

	/**
	 * Returns true as soon as one profile folder holds the configured database file. With a
	 * database name of "book.db", it checks <srcDirPath>/profiles/<each entry>/data/book.db. A
	 * missing or unreadable profiles folder makes listFiles return null, and the result is then
	 * false.
	 */
	private boolean isExistingWorkspaceDir(String srcDirPath) {
		String dbFileName = AppConfig.getInstance()
				.getString(ILPBookTypes.kApplicationConfigDatabaseFile);

		String pathRelToProfile = File.separator + "data" + File.separator
				+ dbFileName;
		// the databases stand in the profiles' folders: <workspace>/profiles/<id>/data/<database>
		File[] profileDirs = new File(srcDirPath, "profiles").listFiles();
		for (int i = 0; profileDirs != null && i < profileDirs.length; i++) {
			if (new File(profileDirs[i] + pathRelToProfile).exists() == true) {
				return true;
			}
		}

		return false;
	}

	public void changeWorkspacePathAndRestart(String destDirPath) {
		// The comparison is an exact string match, so the same folder written with a trailing
		// separator counts as a change.
		if (AppConfig.getInstance().getWorkspaceDir().equals(destDirPath) == true) {
			return; // don't do anything, when path has not changed
		}

		if (isExistingWorkspaceDir(destDirPath) == false) {
			if (AppConfig.getInstance()
					.getViewHelper()
					.askCode(
							"message.workspace.path.no.data.proceed",
							new Object[] { "label.ok", "label.abort" }) == false) {

				return;
			}
		}

		// The first line starting with "workspaceDir" is replaced; if none exists, a new line is
		// appended. escapeJava doubles backslashes, so C:\ws is written as workspaceDir = C:\\ws.
		boolean workspaceInstalled = false;
		ArrayList<String> lineList = loadInstallationProperties();
		// A null list means the file could not be read; this returns silently without a restart. A
		// missing file gives an empty list, so the result is a file holding only the new line.
		if (lineList == null) {
			return;
		}
		for (int i = 0; i < lineList.size(); i++) {
			String line = lineList.get(i);
			if (line.startsWith("workspaceDir")) {

				workspaceInstalled = true;
				lineList.set(i, "workspaceDir = "
						+ StringEscapeUtils.escapeJava(destDirPath));
				break;
			}
		}

		if (workspaceInstalled == false) {
			// Adding an empty string and then overwriting the last element amounts to appending
			// the workspaceDir line.
			lineList.add("");

			lineList.set(lineList.size() - 1, "workspaceDir = "
					+ StringEscapeUtils.escapeJava(destDirPath));
		}

		if (saveInstallationProperties(lineList) == false) {
			AppConfig.getInstance().getViewHelper()
					.alertWarningCode("message.workspace.path.save.failed", destDirPath,
							AppConfig.getInstance().getInstallationPropertiesPath());
			return;
		}

		// The restart happens only after the properties file has been written, so the next start
		// reads the new path.
		RCPApplicationConfig.instance().forceRestart();
	}

	/**
	 * Distinguishes two outcomes: an absent file yields an empty list, while a read error yields
	 * null, which callers must check.
	 */
	private ArrayList<String> loadInstallationProperties() {
		ArrayList<String> lines = new ArrayList<String>();
		final String installPropsPath = AppConfig.getInstance().getInstallationPropertiesPath();

		try {
			File filePath = FileHelper.convertToLocalFile(installPropsPath);
			if (filePath.exists()) {
				lines = (ArrayList<String>) FileUtils.readLines(filePath,
						"UTF-8");
			}
		} catch (IOException e) {
			logger.error("Could not read installation properties from "
					+ installPropsPath + ", reason: " + e.getMessage());
			return null;
		}

		return lines;
	}

	/**
	 * Replaces the whole file with the given lines; returns false and logs when writing fails.
	 */
	private boolean saveInstallationProperties(ArrayList<String> lines) {
		final String installPropsPath = AppConfig.getInstance().getInstallationPropertiesPath();

		try {
			FileUtils.writeLines(FileHelper.convertToLocalFile(installPropsPath),
					lines);
		} catch (IOException e) {
			logger.error("Could not write installation properties to "
					+ installPropsPath + ", reason: " + e.getMessage());
			return false;
		}
		return true;
	}

	public void exportCloudDataTo(File destDir) {
		final AppConfig preferences = AppConfig.getInstance();
		String appCode = preferences.getString("ILPView.app.code");
		// The folder name combines the configured app code, "_export_" and the timestamp. Two
		// exports within the same formatted minute therefore hit the alreadyExists check below.
		String dirName = appCode + "_export_" + format.format(new Date());
		
		File targetDir = new File(destDir, dirName);
		if (targetDir.exists()) {
			AppConfig.getInstance().getViewHelper()
					.alertNoticeCodeAsync("message.cloud.data.backup.alreadyExists");
			return;
		}

		if (AppDirectories.getUserDataDirectory().exists()) {
			final File userDataDir = new File(targetDir, "UserData");
			FileHelper.copyItemAtPath_targetPath(
					AppDirectories.getUserDataDirectory().getAbsolutePath(),
					userDataDir.getAbsolutePath());
		}

		if (AppDirectories.getSynchDirectory().exists()) {
			final File synchDir = new File(targetDir, "synch");
			FileHelper.copyItemAtPath_targetPath(
					AppDirectories.getSynchDirectory().getAbsolutePath(),
					synchDir.getAbsolutePath());

			// Only the exported copy is decrypted; the live sync folder stays encrypted. Files are
			// listed recursively with no extension filter. Anything not ending in .xml is left as
			// is and logged. An error on one file is logged and the loop goes on, and the success
			// notice is shown in any case.
			for (final File xmlFile : FileUtils
					.listFiles(synchDir, null, true)) {
				try {
					if (xmlFile.getAbsolutePath().endsWith(".xml")) {
						decryptXMLFile(xmlFile);
					} else {
						logger.warn("Filetype is not supported: "
								+ xmlFile.getName());
						continue;
					}
				} catch (Exception e) {
					logger.error(
							"Could not decrypt file: " + xmlFile
									+ ". Maybe it is not encrypted.", e);
				}
			}
		}

		AppConfig.getInstance().getViewHelper()
				.alertNoticeCodeAsync("message.cloud.data.backup.successful");
	}

	/**
	 * Import is refused while a full synchronisation runs, since the live sync folder is about to
	 * be replaced.
	 */
	public void importCloudDataTo(File cloudDataFile) {
		if (SyncManager.getInstance().isSynchronizingAll()) {
			AppConfig.getInstance().getViewHelper()
					.alertWarningCode("message.cloud.synch.running");
			return;
		}

		final File userDir = new File(cloudDataFile, "UserData");
		final File synchDir = new File(cloudDataFile, "synch");

		// A backup is accepted if it has at least one of UserData or synch.
		if (!(userDir.exists()) && !(synchDir.exists())) {
			AppConfig.getInstance().getViewHelper()
					.alertNoticeCodeAsync(
							"message.cloud.data.restore.notValid");
			return;
		}

		// The current sync folder is backed up before any live folder is deleted.
		CloudSynchHelper.backupSynchFolder(new Date());

		// The live UserData folder is deleted even when the backup has no UserData, in which case
		// nothing replaces it.
		if (AppDirectories.getUserDataDirectory().exists()) {
			try {
				FileUtils.forceDelete(AppDirectories.getUserDataDirectory());
			} catch (IOException e) {
				AppConfig.getInstance().getViewHelper()
						.alertNoticeCodeAsync(
								"message.cloud.data.restore.error");
				logger.error("Could not delete userdata folder: ", e);
				return;
			}
		}

		if (userDir.exists()) {
			FileHelper.copyItemAtPath_targetPath(
					userDir.getAbsolutePath(),
					AppDirectories.getUserDataDirectory().getAbsolutePath());
		}

		if (AppDirectories.getSynchDirectory().exists()) {
			try {
				FileUtils.forceDelete(AppDirectories.getSynchDirectory());
			} catch (IOException e) {
				AppConfig.getInstance().getViewHelper()
						.alertNoticeCodeAsync(
								"message.cloud.data.restore.error");
				logger.error("Could not delete synch folder: ", e);
				return;
			}
		}

		if (synchDir.exists()) {
			FileHelper.copyItemAtPath_targetPath(
					synchDir.getAbsolutePath(),
					AppDirectories.getSynchDirectory().getAbsolutePath());

			// The restored files are plain XML, as written by exportCloudDataTo. They are
			// encrypted in place so the sync folder returns to its stored form, and files that are
			// not XML stay unchanged.
			for (final File xmlFile : FileUtils.listFiles(AppDirectories.getSynchDirectory(), null,
					true)) {
				try {
					if (xmlFile.getAbsolutePath().endsWith(".xml")) {
						encryptXMLFile(xmlFile);
					} else {
						logger.warn("Filetype is not supported: "
								+ xmlFile.getName());
						continue;
					}
				} catch (Exception e) {
					logger.error("Could not encrypt file: "
							+ xmlFile, e);
				}
			}
		}

		// Clearing every course's last-sync marker before synchronizeAllCourses makes the next
		// sync treat all courses as changed.
		SyncManager.getInstance().resetLastSyncForAllCourses();
		SyncManager.getInstance()
				.synchronizeAllCourses(true, false);

		AppConfig.getInstance().getViewHelper()
				.alertNoticeCodeAsync("message.cloud.data.restore.successful");
	}

	/**
	 * The original is renamed to old_<name>, and the same path then receives the plain text.
	 * Reading unwraps in reverse of storage order: DES decryption of the raw bytes first, then
	 * gunzip, then UTF-8 text. The old_ copy is deleted in finally, whether decoding succeeded or
	 * not.
	 */
	private void decryptXMLFile(File file) {
		File copy = new File(file.getParentFile(), "old_" + file.getName());
		File destFile = new File(file.getAbsolutePath());

		file.renameTo(copy);

		InputStream in = null;
		try {
			in = new FileInputStream(copy);
			in = ILPBookSettingsHelper.instance().cloudDESEncrypter()
					.wrapInputStreamDecrypt(in);
			in = new GZIPInputStream(in);

			FileHelper.writeFile(destFile, new BufferedReader(new InputStreamReader(in, "UTF-8")));
		} catch (Exception e) {
			logger.error("Could not encrypt xml file: " + copy,
					e);
		} finally {
			try {
				in.close();
				copy.delete();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Mirrors decryptXMLFile. Bytes pass through GZIP and then DES before reaching the file, so
	 * they are compressed first and then encrypted. close() is called inside the try so that the
	 * GZIP trailer and the cipher's final block are written before the encrypted flag is set.
	 */
	private void encryptXMLFile(File file) {
		File copy = new File(file.getParentFile(), "old_" + file.getName());
		File destFile = new File(file.getAbsolutePath());

		file.renameTo(copy);

		OutputStream out = null;
		boolean encrypted = false;
		try {
			byte[] in = FileHelper.readFile(copy);
			DESEncrypter encrypter = ILPBookSettingsHelper.instance()
					.cloudDESEncrypter();

			out = new FileOutputStream(destFile);
			out = encrypter.wrapOutputStreamEncrypt(out);
			out = new GZIPOutputStream(out);

			out.write(in);
			out.flush();
			out.close();
			encrypted = true;
		} catch (Exception e) {
			logger.error("Could not encrypt xml file: " + copy,
					e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			// On success the old_ copy is dropped. On failure the partial output is deleted and
			// the original is renamed back, so a file is never left half-encrypted.
			if (encrypted) {
				copy.delete();
			} else if (copy.exists()) {
				destFile.delete();
				copy.renameTo(destFile);
			}
		}
	}

	/**
	 * Zips the top-level entries of the logs folder into destDir/beook_log_files.zip. Returns true
	 * on success and false after an IOException, which shows no notice.
	 */
	public boolean copyLogFilesTo(File destDir) {
		final String LOG_FILES_ZIP_FILE_NAME = "beook_log_files.zip";

		try {

			File srcFolder = new File(AppDirectories.getLogsDir().getAbsolutePath());
			File destinationFile = new File(destDir, LOG_FILES_ZIP_FILE_NAME);

			FileHelper.zipFiles(Arrays.asList(srcFolder.listFiles()),
					destinationFile);

			AppConfig.getInstance().getViewHelper()
					.alertNoticeCodeAsync(
							"message.workspace.export.log.files.successful");
			return true;
		} catch (IOException e) {
			logger.error(
					"Could not Zip and copy log files to desktop: ", e);
		}

		return false;
	}

	/**
	 * Builds <user home>/Desktop without checking that it exists.
	 */
	public static File getDesktopFolder() {
		return new File(SystemHelper.userHomeDirectory(), "Desktop");
	}

	/*********************************************************************************************
	 * 
	 * Public Classes & Interfaces
	 * 
	 ********************************************************************************************/
	public class MoveWorkspaceRunnable implements Runnable {

		/**
		 * The old workspace folder, deleted entirely by run.
		 */
		private File sourceFolder;
		private MoveWorkspaceCallback callback;

		public MoveWorkspaceRunnable(File sourceFolder,
				MoveWorkspaceCallback callback) {
			super();

			this.sourceFolder = sourceFolder;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				LogManager.shutdown();
				// A deletion failure is only logged; control still reaches the callback.
				FileUtils.deleteDirectory(sourceFolder);
			} catch (IOException e) {
				logger.warn(
						"Could not delete all workspace files, reason: " + e.getMessage(), e);
			}

			// Called after every deletion attempt, successful or not, so the callback cannot tell
			// whether the folder is gone.
			callback.workspaceMoved();
		}
	}

	/**
	 * Receives a single notification from MoveWorkspaceRunnable once its delete attempt has
	 * finished.
	 */
	public interface MoveWorkspaceCallback {
		void workspaceMoved();
	}
}
