/*
 * Local-only storage with no remote side. Its transfer, rename, delete and create calls do nothing
 * and report success, its listings and remote lookups return null, and it reports itself as
 * neither connected nor ready. Only path resolution does real work: it joins keys under a root
 * directory that defaults lazily to the application data directory.
 */
package ch.miretec.ilp.book.cloud;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.download.DownloadListener;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class LocalSynchStorage extends CloudSynchStorage {

	protected File rootDirectory;

	@Override
	public File getRootDirectory(File file) {
		// The argument is ignored. The root is resolved from the data directory on first use
		// unless setRootDirectory ran first, and setting it to null brings back the default on the
		// next call.
		if (rootDirectory == null) {
			String rootDirectoryPath = AppDirectories.getDataDirectory().getAbsolutePath();
			rootDirectory = new File(rootDirectoryPath);
		}
		return rootDirectory;
	}

	@Override
	public void setRootDirectory(File rootDirectory) {
		this.rootDirectory = rootDirectory;
	}

	@Override
	public String getRelativeRoot() {
		return ""; // All files will be relative
	}

	@Override
	public File getLocalDirectory() {
		return new File(getRootDirectory(null), getRelativeRoot());
	}

	@Override
	public boolean isLocalOnly() {
		return true;
	}

	@Override
	public boolean isConnected() {
		return false;
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public void init() {
	}

	@Override
	public void close() {
	}

	@Override
	public boolean notifyCloudState(Object state) {
		// The state argument is ignored; the cloud service is always told NOCLOUD, and the call
		// reports true.
		ILPBookRegistry.instance().getCloudService().notifyStateChange(CloudConstants.CloudStateType.CLOUD_STATE_NOCLOUD);
		return true;
	}

	@Override
	public boolean renameFile(String from, String to) {
		return true;
	}

	@Override
	public boolean createFolder(String path) {
		return true;
	}

	@Override
	public Date getFolderDate(String path) {
		return new Date();
	}

	@Override
	public Date uploadFiles(List<String> pathList, DownloadListener listener) {
		return new Date();
	}

	@Override
	public boolean removeFile(String fileKeyToRemove) {
		return true;
	}

	@Override
	public boolean downloadFiles(List<String> dirs) {
		return true;
	}

	@Override
	public boolean removeFolder(String rootPath) {
		return true;
	}

	@Override
	public boolean removeFiles(List<String> transferList) {
		return true;
	}

	@Override
	public boolean fileExists(String path) {
		return true;
	}

	@Override
	public boolean isFileValid(String path) {
		return true;
	}

	@Override
	public Date getRemoteModified(String path) {
		return null;
	}

	/**
	 * Overridden to return false, so the base comparison never runs here; it would pass the null
	 * key from getRemoteKey to getRemoteModified.
	 */
	@Override
	public boolean isLocalNewer(String path) {
		return false;
	}

	@Override
	public boolean isLocalOlder(String path) {
		return false;
	}

	@Override
	public void clearCache() {
	}

	@Override
	public boolean isUpToDate(String path) {
		return true;
	}

	@Override
	public long getRemoteSize(String path) {
		return 0;
	}

	@Override
	public String getRemoteKey(String key) {
		return null;
	}

	@Override
	public String getLocalPath(String rootPath) {
		// Example: with the root at /data, the key synch/a.pdf becomes /data/synch/a.pdf. The
		// relative root is empty, so getLocalDirectory is the root itself.
		return String.format("%s/%s", getLocalDirectory(), rootPath);
	}

	/**
	 * Replaces the base class's 'S3' temp path with null.
	 */
	@Override
	public String getTempDirectory() {
		return null;
	}

	@Override
	public String getRemoteRoot() {
		return null;
	}

	@Override
	public List<String> listFolder(String rootPath) {
		return null;
	}

	@Override
	public List<String> listFiles(String path, boolean recursive) {
		return null;
	}

	@Override
	public List<String> listFilesSince(String path, boolean recursive, DateTime sinceDate) {
		return null;
	}

	@Override
	public long getFileSize(String remoteFile) {
		return 0;
	}

	@Override
	public void copyMetadata(String from, String to) {
	}

	@Override
	public InputStream openFile(String key) {
		return null;
	}

	@Override
	public void downloadTo(String remoteKey, File localFile) {
	}

	@Override
	public void uploadFrom(String remoteKey, File localFile) {
	}
}
