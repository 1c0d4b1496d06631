/*
 * Utility statics for the cloud sync layer. They build and parse the action tags that are appended
 * to lowercased remote keys. They turn local paths into remote keys that start at a known top
 * folder. They remove or back up the local synch folder into dated folders, and they read the
 * current profile's environment to tell whether a cloud is configured. actionFromTag recognises a
 * tag only by the suffixes that tagForAction returns, so both depend on the TAG_ constants. The
 * backup methods share the folder naming of backupFolderFor, so a full backup and issue backups
 * taken with the same Date land in one folder.
 */
package ch.miretec.ilp.book.cloud;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPProfileManager;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class CloudSynchHelper {

	private static ILogger logger = ILPLogManager.getLogger(CloudSynchHelper.class);

	protected static String prefix = "";

	public static void cleanupCloud() {
		CloudService cloudService = ILPBookRegistry.instance().getCloudService();
		// Unplugging and the NOCLOUD notice happen only when isReadyForSync is true, but the
		// pending list file is removed in either case.
		if (cloudService.isReadyForSync()) {
			cloudService.unplug();
			notifyCloudStatus(CloudConstants.CloudStateType.CLOUD_STATE_NOCLOUD);
		}
		// Remove the pending list
		FileHelper.removeFileAtPath(cloudService.getPendingListPath());
	}

	public static void notifyCloudStatus(CloudConstants.CloudStateType noCloud) {
		logger.warn("Method 'notifyCloudStatus' is not yet implemented");
	}

	public static String tagUpload(String remotePath) {
		return remotePath.concat(TAG_UPLOAD);
	}

	/**
	 * Tag : {#download}
	 */
	public static String tagDownload(String remotePath) {
		// Example: 'Synch/Issue/A.pdf' gives 'synch/issue/a.pdf {#download}'; the tag keeps its
		// case because it is appended after lowercasing.
		return remotePath.toLowerCase() + TAG_DOWNLOAD;
	}

	public static String tagCreateFolder(String key) {
		return key.toLowerCase() + TAG_CREATE_FOLDER;
	}

	/**
	 * Tag : {#meta}
	 */
	public static String tagMeta(String remotePath) {
		return remotePath.toLowerCase() + TAG_METADATA;
	}

	/**
	 * Tag : {#delete}
	 */
	public static String tagDelete(String remotePath) {
		return remotePath.toLowerCase() + TAG_DELETE;
	}

	/**
	 * Tag : {#FolderTransfer}
	 */
	public static String tagFolderTransfer(String remotePath) {
		// remotePath needs a parent directory: for a bare name getParent returns null and concat
		// throws NullPointerException. With '/' as separator, 'Synch/Issue/A.pdf' gives
		// 'synch/issue {#foldertransfer}'. The tag is lowercased together with the path, so the
		// result does not end with TAG_FOLDER_TRANSFER.
		File file = new File(remotePath);
		String parent = file.getParent();
		String path = parent.concat(TAG_FOLDER_TRANSFER);
		return path.toLowerCase();
	}

	/**
	 * Lowercases the same way the tag builders do, so a normalized key equals the path part of a
	 * tagged key.
	 */
	public static String normalizeKey(String key) {
		return key.toLowerCase();
	}

	public static String tagForAction(PendingCloudAction.CloudActionType pendingActionType) {
		// Inverse of actionFromTag for the three transfer actions; CLOUD_ACTION_UNDEFINED and any
		// other value give null.
		switch (pendingActionType) {
		case CLOUD_ACTION_DELETE:
			return TAG_DELETE;
		case CLOUD_ACTION_DOWNLOAD:
			return TAG_DOWNLOAD;
		case CLOUD_ACTION_UPLOAD:
			return TAG_UPLOAD;
		default:
			return null;
		}
	}

	public static PendingCloudAction.CloudActionType actionFromTag(String tag) {
		// Matches by suffix only, so 'synch/a.pdf {#delete}' yields CLOUD_ACTION_DELETE. Keys
		// carrying the create-folder, meta or folder-transfer tags fall through to
		// CLOUD_ACTION_UNDEFINED.
		if (tag.endsWith(TAG_DELETE)) {
			return PendingCloudAction.CloudActionType.CLOUD_ACTION_DELETE;
		} else if (tag.endsWith(TAG_UPLOAD)) {
			return PendingCloudAction.CloudActionType.CLOUD_ACTION_UPLOAD;
		} else if (tag.endsWith(TAG_DOWNLOAD)) {
			return PendingCloudAction.CloudActionType.CLOUD_ACTION_DOWNLOAD;
		}
		return PendingCloudAction.CloudActionType.CLOUD_ACTION_UNDEFINED;
	}

	// ----------------------------------------------------------------------------------------------------
	// Static methods to manage the synch folder and its backups
	// ----------------------------------------------------------------------------------------------------

	public static void removeSynchFolder() {
		FileHelper.removeDirectory(AppDirectories.getSynchDirectory());
	}

	public static void removeBackupFolder() {
		FileHelper.removeDirectory(AppDirectories.getSynchBackupDirectory());
	}

	public static void removeTempFolder() {
		FileHelper.removeDirectory(AppDirectories.getTempDirectory());
	}

	/**
	 * Remove all files in the given folder.
	 */
	public static void removeAllFilesIn(File folder) {
		// Only the direct children are handed to FileHelper.removeFileAtPath; the folder itself is
		// kept.
		if (!folder.isDirectory()) {
			logger.warn("Given folder is not a directory. Could not remove all files from folder.");
			return;
		}
		for (File subFile : folder.listFiles()) {
			FileHelper.removeFileAtPath(subFile.getAbsolutePath());
		}
	}

	/** Perform a full backup of the local synch folder */
	public static void backupSynchFolder(Date now) {
		try {
			File synchRootDataFolder = AppDirectories.getSynchDirectory();
			// The copy first goes into a fixed 'synch' folder inside the backup directory and is
			// then renamed to the dated folder. If copying throws, the partial copy stays under
			// that fixed name and no dated folder is created.
			File tempBackupRoot = new File(AppDirectories.getSynchBackupDirectory(), "synch");
			File backupRootDataFolder = backupFolderFor(now);
			if (!synchRootDataFolder.exists())
				return;
			logger.info("Backup of complete local synch folder into: " + backupRootDataFolder);
			FileUtils.forceMkdir(AppDirectories.getSynchBackupDirectory());
			// The third argument keeps the original file dates in the copy.
			FileUtils.copyDirectory(synchRootDataFolder, tempBackupRoot, true);
			tempBackupRoot.renameTo(backupRootDataFolder);
		} catch (Exception ex) {
			logger.error("Could not perform a full backup of the local synch folder", ex);
		}
	}

	/** Backup the requested issue into a directory matching the sync issue key. */
	public static void backupIssueFolder(String synchIssueKey, Date now) {
		try {
			File localIssueKeyFolder = new File(AppDirectories.getSynchDirectory(), synchIssueKey);
			if (!localIssueKeyFolder.exists())
				return;
			// Uses the same dated folder as backupSynchFolder, so issue backups made with one Date
			// collect under one folder.
			File backupRootDataFolder = backupFolderFor(now);
			File backupIssueKeyFolder = new File(backupRootDataFolder, synchIssueKey);
			FileUtils.copyDirectory(localIssueKeyFolder, backupIssueKeyFolder, true);
			FileHelper.deleteEmptyFoldersRecursive(backupIssueKeyFolder.getParentFile());
		} catch (Exception ex) {
			logger.error("Could not perform a backup of the issue folder: " + synchIssueKey + " in local synch folder", ex);
		}
	}

	/** Return the local backup folder using the provided date in its name */
	public static File backupFolderFor(Date now) {
		return new File(AppDirectories.getSynchBackupDirectory(), ConverterUtil.formatDateAsFileBasename(now));
	}

	/**
	 * Top-level folder names recognised by trimToRootFolder, matched case-sensitively as whole
	 * path components.
	 */
	final public static String FOLDER_SYNCH = "synch";
	final public static String FOLDER_USERDATA = "UserData";
	final public static String FOLDER_SHARED = "shared";
	final public static String FOLDER_OUTBOX = "outbox";
	final public static String FOLDER_INBOX = "inbox";

	/**
	 * Each tag starts with a space and is appended after a remote key; actionFromTag relies on
	 * these exact suffixes.
	 */
	final public static String TAG_DELETE = " {#delete}";
	final public static String TAG_UPLOAD = " {#upload}";
	final public static String TAG_DOWNLOAD = " {#download}";
	final public static String TAG_CREATE_FOLDER = " {#createFolder}";
	final public static String TAG_METADATA = " {#meta}";
	final public static String TAG_FOLDER_TRANSFER = " {#FolderTransfer}";

	private final static String CLOUD_AVAILABLE_SERVICES_PROPERTY = "CLOUD_AVAILABLE_SERVICES";
	private final static String CLOUD_SERVICE_AMAZONS3 = "CLOUD_SERVICE_AMAZONS3";

	/**
	 * Normalize the given path to only contains the root folder and all its children. For example, the path:
	 * /path/to/app/synch/transfer-folder/issue-folder/documents/Mapping.txt will be transformed into
	 * synch/transfer-folder/issue-folder/documents/Mapping.txt
	 *
	 * @param path
	 *            A path to a local file
	 * @return The normalized path to store it into a remote storage (cloud, network)
	 */
	public static String trimToRootFolder(String path) {
		// Backslashes become slashes first, so Windows-style paths split the same way.
		String normalizedPath = path.replaceAll(Pattern.quote("\\"), "/");
		List<String> pathComponents = Arrays.asList(normalizedPath.split("/"));
		String result = "/";
		String rootFolder = "";
		// Roots are tried in this fixed order, not by their position in the path: a path holding
		// both 'shared' and 'synch' components is cut at 'synch'. If none of them is present, the
		// slash-normalized path is returned unchanged.
		if (pathComponents.contains(FOLDER_SYNCH)) {
			rootFolder = FOLDER_SYNCH;
		} else if (pathComponents.contains(FOLDER_USERDATA)) {
			rootFolder = FOLDER_USERDATA;
		} else if (pathComponents.contains(FOLDER_SHARED)) {
			rootFolder = FOLDER_SHARED;
		} else if (pathComponents.contains(FOLDER_OUTBOX)) {
			rootFolder = FOLDER_OUTBOX;
		} else if (pathComponents.contains(FOLDER_INBOX)) {
			rootFolder = FOLDER_INBOX;
		} else
			return normalizedPath;
		// indexOf takes the first occurrence. Example: 'C:\app\synch\issue\doc.txt' splits into
		// [C:, app, synch, issue, doc.txt], rootIndex is 2, and the result is
		// 'synch/issue/doc.txt' with no leading slash.
		int rootIndex = pathComponents.indexOf(rootFolder);
		if (pathComponents.size() - rootIndex > 0) {
			List<String> cloudPathComponents = pathComponents.subList(rootIndex, pathComponents.size());
			StringBuffer buffer = new StringBuffer();
			if (cloudPathComponents != null && cloudPathComponents.size() > 0) {
				for (String component : cloudPathComponents) {
					buffer.append(component);
					buffer.append("/");
				}
				result = StringUtils.removeEnd(buffer.toString(), "/");
			}
		}
		return result;
	}

	/**
	 * Expects a path that already starts with 'synch'. Example: 'synch/issue-7/doc.txt' gives
	 * 'synch/issue-7'. A leading slash makes the first component empty and the result null, and
	 * 'synch' alone also gives null.
	 */
	public static String getSynchIssueKey(String path) {
		List<String> pathComponents = Arrays.asList(path.replace("\\", "/").split("/"));
		if (pathComponents.get(0).equals(FOLDER_SYNCH)) {
			if (pathComponents.size() < 2)
				return null;
			String theIssue = pathComponents.get(1);
			return String.format("%s/%s", FOLDER_SYNCH, theIssue);
		} else {
			return null;
		}
	}

	/**
	 * True only for exactly two components beginning with 'synch', such as 'synch/issue-7'. split
	 * drops trailing empty strings, so 'synch/issue-7/' is also true, while
	 * 'synch/issue-7/doc.txt' is false.
	 */
	public static boolean isSynchRoot(String path) {
		List<String> pathComponents = Arrays.asList(path.replace("\\", "/").split("/"));
		if (pathComponents.get(0).equals(FOLDER_SYNCH)) {
			if (pathComponents.size() == 2)
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	public static boolean hasInternalCloud() {
		try {
			String availableServices = ILPProfileManager.instance().getCurrentProfile().getEnvironment().propertyStringById(CLOUD_AVAILABLE_SERVICES_PROPERTY);
			if (!StringUtils.contains(availableServices, CLOUD_SERVICE_AMAZONS3))
				return true;
			return true;

		} catch (Exception ex) {
			logger.error("Could not check if hasInternalCloud", ex);
			return true; // we asume internal cloud as always available
		}
	}

	public static boolean isCloudConfigured() {
		// False when the current profile has no environment, or when its CLOUD_AVAILABLE_SERVICES
		// property is null, empty or whitespace. Any other value counts as configured, whatever
		// services it names.
		if (ILPProfileManager.instance().getCurrentProfile().getEnvironment() == null) {
			return false;
		} else {
			if (StringUtils.isBlank(ILPProfileManager.instance().getCurrentProfile().getEnvironment().propertyStringById(CLOUD_AVAILABLE_SERVICES_PROPERTY))) {
				return false;
			} else {
				return true;
			}
		}
	}
}
