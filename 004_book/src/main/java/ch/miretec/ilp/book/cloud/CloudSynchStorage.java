/*
 * Abstract base for sync storages that map a key to both a local file path and a remote key;
 * subclasses supply every transfer, listing and path method. Its concrete helpers compare a local
 * file's modification time with the subclass's getRemoteModified for the same key. They also place
 * temporary files in an 'S3' folder under the system temp directory.
 */
package ch.miretec.ilp.book.cloud;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.download.DownloadListener;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Root class of synchronisation storages. Contains the common features between the different synch storages.
 */
public abstract class CloudSynchStorage {

	private static ILogger logger = ILPLogManager.getLogger(CloudSynchStorage.class);

	public abstract boolean isConnected();

	public abstract boolean isReady();

	public abstract void init();

	public abstract void close();

	public abstract boolean notifyCloudState(Object state);

	public abstract String getRemoteRoot();

	public abstract boolean renameFile(String srcPath, String dstPath);

	public abstract boolean createFolder(String path);

	public abstract Date getFolderDate(String path);

	public abstract Date uploadFiles(List<String> transferList, DownloadListener listener);

	public abstract boolean removeFile(String path);

	public abstract boolean downloadFiles(List<String> downloadList);

	public abstract long getFileSize(String path);

	public abstract List<String> listFiles(String path, boolean includeFolders);

	public abstract List<String> listFilesSince(String path, boolean includeFolders, DateTime sinceDate);

	public abstract boolean removeFolder(String path);

	public abstract boolean removeFiles(List<String> removeList);

	public abstract boolean fileExists(String path);

	public abstract boolean isFileValid(String path) throws Exception;

	public abstract List<String> listFolder(String string);

	/**
	 * isLocalNewer and isLocalOlder pass the result of getRemoteKey here; a null return makes both
	 * of them report false.
	 */
	public abstract Date getRemoteModified(String path);

	public abstract void clearCache();

	public abstract boolean isUpToDate(String path);

	public abstract long getRemoteSize(String path);

	/**
	 * Returns the remote key of the file. The key is the relative path of the file.
	 */
	public abstract String getRemoteKey(String key);

	/**
	 * Receives the same key as getRemoteKey. isLocalNewer and isLocalOlder build a File from the
	 * result directly, so it must not be null.
	 */
	public abstract String getLocalPath(String key);

	public abstract File getRootDirectory(File file);

	public abstract File getLocalDirectory();

	public abstract String getRelativeRoot();

	public abstract boolean isLocalOnly();

	public abstract void setRootDirectory(File rootDirectory);

	public abstract void copyMetadata(String srcPath, String dstPath);

	public abstract InputStream openFile(String key);

	public abstract void downloadTo(String remoteKey, File localFile);

	public abstract void uploadFrom(String remoteKey, File localFile);

	/**
	 * Returns true if local file is newer than remote file.
	 */
	public boolean isLocalNewer(String path) {
		// Example: a local file modified at 10:00:05 against a remote date of 10:00:00 gives true.
		// Equal millisecond times or an unknown remote date give false. A missing local file is
		// logged as an error and also gives false.
		String localPath = this.getLocalPath(path);
		String remoteKey = this.getRemoteKey(path);
		File file = new File(localPath);
		if (file != null && file.exists()) {
			Date localDate = new Date(file.lastModified());
			Date remoteDate = this.getRemoteModified(remoteKey);
			if (localDate != null && remoteDate != null) {
				if (localDate.equals(remoteDate)) {
					return false;
				}
				return localDate.after(remoteDate);
			}
		} else {
			logger.error("Local file " + localPath + " doesn't exists!");
			return false;
		}
		return false;
	}

	/**
	 * Returns true if the local file is older than the remote file.
	 */
	public boolean isLocalOlder(String key) {
		// Unlike isLocalNewer, a missing local file counts as older and returns true without
		// querying the remote side; an unknown remote date gives false.
		String localPath = this.getLocalPath(key);
		String remoteKey = this.getRemoteKey(key);
		File file = new File(localPath);
		if (!file.exists()) {
			return true;
		}
		Date localDate = new Date(file.lastModified());
		Date remoteDate = this.getRemoteModified(remoteKey);
		if (localDate != null && remoteDate != null) {
			return localDate.before(remoteDate);
		}
		return false;
	}

	/**
	 * @return The path of the "S3" directory inside the system temporary directory
	 */
	public String getTempDirectory() {
		String tempDir = SystemHelper.tmpDirectory();
		return StringHelper.stringByAppendingPathComponent(tempDir, "S3");
	}

}
