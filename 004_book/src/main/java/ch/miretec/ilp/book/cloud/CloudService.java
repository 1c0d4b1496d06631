/*
 * Coordinates cloud synchronisation over an exchangeable CloudSynchStorage connector, leaving
 * directories, initialization and state notification to subclasses. linkService initializes the
 * connector and, once connected, ensures the remote root and loads the persisted pending list; any
 * failure calls unplug, which switches the setting to no cloud and swaps in a LocalSynchStorage.
 * Most remote operations first ask isOperational, which needs network, a connected connector and a
 * profile with cloud enabled. Uploads that cannot run are recorded as PendingCloudAction entries,
 * written one per line to a file in the library directory and replayed later by
 * processPendingList.
 */
package ch.miretec.ilp.book.cloud;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType;
import ch.miretec.ilp.book.cloud.CloudConstants.CloudStateType;
import ch.miretec.ilp.book.cloud.PendingCloudAction.CloudActionType;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPProfile;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.misc.TransactionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public abstract class CloudService {

	private static ILogger log = ILPLogManager.getLogger(CloudService.class);
	/**
	 * In-memory queue of deferred actions; loadPendingList merges the file into it,
	 * savePendingList writes it back, and a failed load sets it to null, which processPendingList
	 * treats as empty.
	 */
	protected List<PendingCloudAction> pendingActions = new ArrayList<>();

	/**
	 * Set through setConnector or subclasses; unplug replaces it with a LocalSynchStorage.
	 */
	protected CloudSynchStorage connector;

	public CloudService() {

	}

	public abstract void initialize();

	/**
	 * Establish a connection and authentication to a remote service
	 */
	public void linkService() {

		// Throwable is caught so that any failure in connector setup falls back to unplug instead
		// of leaving a half-linked service.
		try {
			if (connector != null) {
				connector.init();
				
				// The remote root and the pending list are only touched after a successful
				// connection; a connector that stays disconnected is left in place without
				// unplugging.
				if (connector.isConnected()) {
					createRemoteRoot();
					loadPendingList();
				}
			}
		} catch (Throwable tEx) {
			log.error("Could not link cloud service", tEx);
			unplug();
		}
	}

	/**
	 * Unlink and remove any stored authentication informations
	 */
	public void unplug() {
		try {
			connector.close();
			log.info("Unplug cloud connector");
			// Resetting the stored service type to NONE keeps later starts from trying the same
			// service again.
			ILPBookSettingsHelper.instance().setCloudServiceType(CloudConstants.CloudServiceType.CLOUD_SERVICE_NONE);
			connector = new LocalSynchStorage();
		} catch (Throwable tEx) {
			log.error("Could not clear cloud connector", tEx);
		}

	}

	/**
	 * Disconnect from a remote service without clearing any informations
	 */
	public void disconnect() {
		connector.close();
	}

	public boolean isLinked() {
		try {
			if (connector == null)
				return false;
			else
				return connector.isConnected();
		} catch (Throwable tEx) {
			log.error("Could not ask cloud connector for linked", tEx);
		}
		return false;
	}

	/**
	 * Unlike isOperational, this does not check network availability and relies on the connector's
	 * own readiness.
	 */
	public boolean isReadyForSync() {
		if (connector == null)
			return false;
		else
			return (connector.isReady() && isCloudEnabled());
	}

	public boolean isOperational() {
		if (connector == null)
			return false;
		else {
			// all three checks are always evaluated
			return ConnectivityChecker.getInstance().isNetworkAvailable(false) & connector.isConnected() & isCloudEnabled();
		}
	}

	public boolean isCloudEnabled() {
		ILPProfileManager mgr = ILPProfileManager.instance();
		ILPProfile activeProfile = mgr.getCurrentProfile();
		// A missing current profile counts as cloud disabled, which makes isOperational and every
		// gated remote call return their failure value.
		if (activeProfile != null && activeProfile.isUseCloud()) {
			return true;
		}
		return false;
	}

	public boolean createRemoteRoot() {
		if (!isOperational())
			return false;

		if (ILPBookSettingsHelper.instance().getCloudServiceType() == CloudServiceType.CLOUD_SERVICE_AMAZONS3) {
			// there is no need to verify on S3, we'll create the root on the go
			return true;
		}

		boolean result = false;
		// On other services the root "/" is checked first and created only when missing; the
		// method is true if it existed or the creation succeeded.
		result = remoteFileExists("/");
		if (result == false) {
			result = createRemoteFolder("/");
		}
		if (result)
			return result;
		else {
			log.warn("Could not create remote root directory");
		}
		return false;
	}

	public boolean isPathAvailable(String path) {
		if (!isOperational())
			return false;

		if (connector != null) {
			// Delegates freshness to the connector; a non-operational service reports every path
			// as unavailable.
			return connector.isUpToDate(path);
		} else
			return false;
	}

	public File resolveFile(File file) {
		return connector.getRootDirectory(file);
	}

	public String getRemoteLink(String path) {
		return connector.getRemoteKey(path);
	}

	public File getLocalRoot() {
		return connector.getLocalDirectory();
	}

	public abstract void setLocalRoot(File newLocalRoot);

	public abstract File getCacheDirectory();

	public abstract File getDataDirectory();

	public abstract File getBackupDirectory();

	public Date uploadFile(String path, DownloadListener listener) {
		return this.uploadFile(path, false, listener);
	}

	/**
	 * 
	 * @param path
	 * @param prioritySynch
	 * @return null if the service is not operational, otherwise the date
	 *         returned by the connector upload
	 */
	public Date uploadFile(String path, boolean prioritySynch, DownloadListener listener) {
		List<String> updateList = new ArrayList<>();
		updateList.add(path);
		// A single path is wrapped in a list so the single and batch uploads share one filtering
		// path.
		return this.uploadFiles(updateList, prioritySynch, listener);
	}

	/**
	 * Uploads multiple files.
	 * 
	 * @param paths
	 * @param prioritySynch
	 * @return null if the service is not operational, otherwise the date
	 *         returned by the connector upload
	 */
	public Date uploadFiles(List<String> paths, boolean prioritySynch, DownloadListener listener) {

		// Returns null before any filtering when not operational, so nothing is queued as pending
		// in that case.
		if (!isOperational())
			return null;

		List<String> updateList = new ArrayList<>();

		// build local path list
		for (String path : paths) {
			try {
				boolean addItem = true;
				// With prioritySynch a path is dropped when the remote copy is valid and the local
				// one is not newer; a path missing remotely is always kept.
				if (prioritySynch) {
					if (connector.isFileValid(path))
						if (!connector.isLocalNewer(path)) {
							log.debug(String.format(Locale.ENGLISH,
									"Excluding from uploads: %s. Because this local is NOT more recent than remote file", path));
							addItem = false;
						}
				}
				// isOperational is rechecked per path, so if the service drops out mid-loop the
				// remaining paths are queued as pending uploads instead of sent.
				if (addItem && !isOperational()) {
					log.info(String.format(Locale.ENGLISH, "Currently not allowed to upload, adding path: %s to pending list", path));
					List<String> singleItem = new ArrayList<>();
					singleItem.add(path);
					addPendingActions(singleItem, CloudActionType.CLOUD_ACTION_UPLOAD);
					addItem = false;
				}
				if (addItem) {
					updateList.add(path);
				}
			} catch (Exception e) {
				log.error("Could not check remote file to upload: " + StringHelper.truncateUUIDsFromString(path), e);
			}
		}

		int listSize = updateList.size();

		if (listSize > 0) {
			log.info("Files to upload: " + listSize);

		}

		// Called even with an empty list, so the returned date comes from the connector in every
		// operational case.
		return connector.uploadFiles(updateList, listener);
	}

	public boolean downloadFile(String path, boolean prioritySynch) {
		List<String> updateList = new ArrayList<>();
		updateList.add(path);
		return this.downloadFiles(updateList, prioritySynch);
	}

	/**
	 * Downloads one file and returns the server version (remote modification date) the local copy now
	 * has, or null when the service is not operational, the file is not on the remote or the download
	 * failed.
	 */
	public Date downloadFile(String path, boolean prioritySynch, DownloadListener listener) {
		if (!isOperational())
			return null;
		// The remote date is read before downloading, so the returned version is the one the
		// connector reported just before the transfer.
		Date remoteDate = connector.getRemoteModified(connector.getRemoteKey(path));
		if (remoteDate == null || !this.downloadFile(path, prioritySynch))
			return null;
		// The listener only receives a single final progress of 1.0 after a successful download,
		// never intermediate values.
		if (listener != null)
			listener.onProgress(1.0f);
		return remoteDate;
	}

	public boolean downloadFiles(List<String> paths, boolean prioritySynch) {
		if (!isOperational())
			return false;

		List<String> updateList = new ArrayList<>();

		// build local path list
		for (String path : paths) {
			try {

				// Paths missing on the remote are skipped with a debug log rather than treated as
				// failures.
				if (!connector.isFileValid(path)) {
					log.debug(String.format(Locale.ENGLISH, " File does not exist on remote: %s", path));
				} else {
					if (prioritySynch) {
						// With prioritySynch a download happens only when the local copy is older
						// than the remote.
						if (!connector.isLocalOlder(path)) {
							log.debug(String.format(Locale.ENGLISH, " Skipping download of %s because remote is not more recent than local file",
									path));
							continue;
						}
					}
					updateList.add(path);
				}
			} catch (Exception e) {
				log.error("Could not check remote file to download: " + path, e);
			}
		}

		int listSize = updateList.size();
		if (listSize > 0) {
			log.info("Downloading " + listSize + " files.");

		}
		// The overall result is the connector's answer for the filtered list, which may be empty.
		boolean result = connector.downloadFiles(updateList);

		return result;
	}

	public long getTotalSize() {
		return connector.getFileSize("~/");
	}

	public String getTotalSizeText() {
		return (ConverterUtil.formatBytesNicely(getTotalSize()));
	}

	public void startCourseProductSync() {

		// Without an authenticated user no thread is created and the flags stay unchanged.
		if (!ILPBookRegistry.instance().getAuthenticationService().isAuthenticated()) {
			log.warn("Skipping course product cloud data update, not logged in");
			return;
		}

		Runnable updateCourseProductsRunnable = new Runnable() {

			@Override
			public void run() {
				updateCourseProductCloudFlags();
			}
		};

		Thread updateCourseProductsThread = new Thread(updateCourseProductsRunnable);
		updateCourseProductsThread.setDaemon(true);
		// run() executes on the calling thread
		updateCourseProductsThread.run();
	}

	/**
	 * wil list all cloud sub-folders in synch path and compares them witch all
	 * stored coursProducts and if coursProduct is found, update this entitiy and
	 * flag HasCloudData
	 */
	public void updateCourseProductCloudFlags() {

		if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
			log.warn("Cannot update cloud data flag on courseProducts due to no network");
			return;
		}

		try {
			// Synchronizing on the shared connection source and running inside one transaction
			// keeps the flag updates from interleaving with other database work on that source.
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(),
						new Callable<Void>() {
							@Override
							public Void call() throws Exception {
								String cloudId = getConnector().getRemoteRoot();
								if (cloudId == null) {
									log.warn("Cannot update cloudData flag on courses due to no cloudId (yet)");
									return null;
								}

								log.info("Updating cloudData flag on courses");
								// Same layout as CloudPaths.getSynchPath but built from the
								// connector's remote root and without a trailing slash, because
								// the extraction below appends "/" itself.
								String synchPath = String.format("users/%s/%s", cloudId, "synch");
								List<String> remoteSynchList = listRemoteFiles(synchPath, true);

								String lastCourseId = "";
								String lastCourseProductId = "";
								for (String remotePath : remoteSynchList) {
									// Each remote key below the synch folder is split into a
									// course id and a course product id from the two segments that
									// follow synchPath, e.g. "users/abc/synch/C1/P2/file" gives
									// "C1" and "P2".
									String courseId = StringHelper.extractStringFrom_after_until(remotePath, synchPath + "/", "/");
									String courseproductId = StringHelper.extractStringFrom_after_until(remotePath,
											synchPath + "/" + courseId + "/", "/");
									// Only a repeat of the last updated pair is skipped, so the
									// saving depends on files of one product being listed next to
									// each other; a pair with no matching product is looked up
									// again each time.
									if (courseId.equals(lastCourseId) && courseproductId.equals(lastCourseProductId))
										continue;
									else {
										ILPCourseProduct courseProduct = BookRepository.getInstance().findCourseProductByReference(courseId,
												courseproductId);
										if (courseProduct != null) {
											courseProduct.setHasCloudData(true);
											PersistenceManager.getInstance().getCourseProductDao().update(courseProduct);
											lastCourseId = courseId;
											lastCourseProductId = courseproductId;
										}
									}
								}
								return null;
							}
						});
			}
		} catch (Exception ne) {
			log.error("Could not update cloudData flag on courseProducts", ne);
		}
	}

	public List<String> listRemoteFiles(String path, boolean recursive) {
		List<String> result = new ArrayList<>();
		List<String> objMap = connector.listFiles(path, recursive);

		// A null listing from the connector becomes an empty list, so callers can iterate without
		// a null check.
		if (objMap != null)
			result.addAll(objMap);

		return result;

	}

	public List<String> listRemoteSince(String path, boolean skipTrack, DateTime d) {
		List<String> result = new ArrayList<>();
		// As in listRemoteFiles, a null listing (the local storages list nothing) becomes an empty list.
		List<String> objMap = connector.listFilesSince(path, skipTrack, d);

		if (objMap != null)
			result.addAll(objMap);

		return result;
	}

	public boolean deleteRemote(String path) {
		if (!isOperational())
			return false;

		// Goes through removeFolder, so one call handles a folder key as well as the path given.
		return connector.removeFolder(path);
	}

	public boolean deleteRemoteFiles(List<String> paths) {
		if (!isOperational())
			return false;
		return connector.removeFiles(paths);
	}

	/**
	 * Checks if a remote entity exists and returns true if so
	 */
	public boolean remoteFolderExists(String path) {
		if (!isOperational())
			return false;

		return connector.fileExists(path);
	}

	/**
	 * Looks for a sub-folder called /synch and returns true if one if found
	 */
	public boolean hasSynchFolder() {
		return connector.fileExists("synch");
	}

	/**
	 * Looks for a sub-folder called /UserData and returns true if one if found
	 */
	public boolean hasUserDataFolder() {
		return connector.fileExists("UserData");
	}

	/**
	 * Creates a new entity and returns true if successful.
	 */
	public boolean createRemoteFolder(String path) {
		if (!isOperational())
			return false;

		return connector.createFolder(path);
	}

	/**
	 * Returns true if the remote folder exists or could be created.
	 */
	public boolean ensureFolderExists(String path) {
		// Short-circuits: creation is attempted only when the existence check fails, and both
		// return false when the service is not operational.
		return remoteFolderExists(path) || createRemoteFolder(path);
	}

	public boolean remoteFileExists(String path) {
		if (!isOperational())
			return false;
		try {
			// A failed validity check is logged and reported as absent rather than thrown.
			return connector.isFileValid(path);
		} catch (Exception e) {
			log.error("Could not check remote file if it exicsts: " + StringHelper.truncateUUIDsFromString(path), e);
			return false;
		}
	}

	public long getRemoteSize(String path) {
		return connector.getRemoteSize(path);
	}

	public void syncRemoteState() {
		if (!isOperational())
			return;

		// Only clears the connector's cache; the next queries fetch remote state again.
		connector.clearCache();
	}

	public abstract void notifyStateChange(CloudStateType state);

	public String toFullPath(String dataLocation) {
		if (dataLocation.startsWith(CloudConstants.FULL_PATH_PREFIX)) {
			// Every occurrence of the prefix is removed, e.g. "[fullPath]/tmp/a.xml" becomes
			// "/tmp/a.xml"; without the prefix "a.xml" becomes "<localRoot>/a.xml".
			return dataLocation.replace(CloudConstants.FULL_PATH_PREFIX, "");
		} else
			return getLocalRoot() + "/" + dataLocation;
	}

	public boolean addPendingActions(List<String> list, CloudActionType action) {

		// A null or empty list writes nothing and counts as success.
		if (list == null || list.size() == 0)
			return true;

		log.info("CloudService() appending to pending-list: ");

		for (String item : list) {
			// Building the entry reads the local file length through toFullPath, so the service's
			// local root must already be resolvable.
			PendingCloudAction newItem = new PendingCloudAction(item, action);
			if (!this.pendingActions.contains(newItem)) {
				log.info(item + "-" + newItem.describeAction());
				this.pendingActions.add(newItem);
			}
		}
		// The whole queue is rewritten after every append, so the file mirrors memory after each
		// change.
		return savePendingList();
	}

	public boolean savePendingList() {
		String filePath = this.getPendingListPath();
		String contents = "";

		List<String> list = new ArrayList<String>();
		for (Iterator<PendingCloudAction> iter = pendingActions.iterator(); iter.hasNext();) {
			PendingCloudAction item = iter.next();
			// Entries whose path contains "conflicted copy" are dropped from memory as well as
			// from the file.
			if (item.getPath().contains("conflicted copy")) {
				iter.remove();
				continue;
			}
			// Each line is the path followed by the tag CloudSynchHelper gives for its action.
			list.add(String.format("%s%s", item.getPath(), CloudSynchHelper.tagForAction(item.getAction())));
		}

		// With no entries left nothing is written and true is returned.
		if (list.size() > 0) {
			contents = StringUtils.join(list, "\n");
			File lastSynchFile = new File(filePath);

			boolean writeOK = true;
			try {
				// The file is overwritten, not appended, with UTF-8 content.
				FileUtils.write(lastSynchFile, contents, "UTF-8", false);
			} catch (Exception fe) {
				writeOK = false;
			}

			if (!writeOK)
				log.error("Could not writing pending-cloud-actions-list file with items \"" + contents + "\" at path: " + filePath);
			else
				log.info(String.format(Locale.ENGLISH, "Wrote pending list to file with content: %s", contents));

			return writeOK;

		} else
			return true;
	}

	/**
	 * Reads the pending-list file and merges its entries into pendingActions, creating the list
	 * when it is null.
	 */
	public void loadPendingList() {
		String fileContents = null;

		if (pendingActions == null)
			pendingActions = new ArrayList<>();

		try {
			String filePath = this.getPendingListPath();
			File pendingFile = new File(filePath);

			// A missing file leaves the in-memory queue unchanged.
			if (!pendingFile.exists())
				return;

			try {
				fileContents = FileUtils.readFileToString(pendingFile, "UTF-8");
			} catch (Exception e) {
				log.warn(String.format(Locale.ENGLISH, "C.loudService() Could not read pendingList file at path: %s.", filePath));
			}

			if (fileContents == null)
				return;
			if (fileContents.length() > 0) {
				List<String> pendingList = Arrays.asList(fileContents.split("\n"));
				List<PendingCloudAction> loadedList = new ArrayList<>();
				for (String item : pendingList) {
					if (item.contains("conflicted copy"))
						continue;

					// The action is taken from the line's tag and that tag is then stripped,
					// restoring the bare path that savePendingList wrote.
					CloudActionType action = CloudSynchHelper.actionFromTag(item);
					String pathWithoutTags = CloudSynchHelper.tagForAction(action);

					if (item.contains(pathWithoutTags)) {
						item = item.replace(pathWithoutTags, "");
					}
					loadedList.add(new PendingCloudAction(item, action));
				}
				// An existing non-empty queue is extended with loaded entries not already
				// contained; an empty one is replaced by the loaded list.
				if (pendingActions.size() > 0) {
					for (PendingCloudAction item : loadedList) {
						if (!pendingActions.contains(item)) {
							pendingActions.add(item);
						}
					}
				} else {
					pendingActions = loadedList;
				}
			}

		} catch (Exception e) {
			log.warn("CloudService() Could not read pendingCloudActionList list from file because of: " + e);
			pendingActions = null;
		}

	}

	public void processPendingList() {
		if (pendingActions == null || pendingActions.size() == 0)
			return;

		log.info(">> Starting processing pending upload list");

		for (Iterator<PendingCloudAction> iter = pendingActions.iterator(); iter.hasNext();) {
			PendingCloudAction item = iter.next();
			String itemPath = item.getPath();
			// Each entry is removed and the file rewritten before its action runs, so an entry
			// interrupted mid-action is not replayed from the file on the next load.
			iter.remove();
			savePendingList();

			CloudActionType actionType = item.getAction();
			switch (actionType) {
			case CLOUD_ACTION_DELETE: {
				if (!this.deleteRemote(itemPath)) {
					log.warn(String.format(Locale.ENGLISH, "Could not delete object " + itemPath + " while proccessing pending list"));
				}
				break;
			}
			case CLOUD_ACTION_UPLOAD: {
				// Uploads run with prioritySynch, so a file whose remote copy is at least as
				// recent is not sent again.
				Date result = this.uploadFile(itemPath, true, null);
				if (result == null) {
					log.warn(String.format(Locale.ENGLISH, "Did not upload while proccessing pending list: %s", itemPath));
				}
				break;
			}
			// Download and undefined entries are dropped with a warning, since only deletes and
			// uploads are replayed.
			default:
				log.warn("Could not process pending cloud item, bad action " + actionType.name());
			}
		}
		log.info(">> Finished processing pending upload list");
	}

	public String getPendingListPath() {
		// The file lives in the library directory, so pending actions outlive a restart until
		// processed.
		return SystemHelper.libraryDirectory() + CloudConstants.PENDING_LIST_FILE;
	}

	public List<String> listSubfolders(String path) {

		return connector.listFolder(path);

	}

	public String getCloudUserId() {
		if (connector != null)
			return connector.getRemoteRoot();
		else
			return null;
	}

	public String getShortCloudUserId() {
		// Returns the remote root shortened by StringHelper for display, or null without a
		// connector.
		if (connector != null)
			return StringHelper.truncateCIIDsFromString(connector.getRemoteRoot());
		else
			return null;
	}

	/**
	 * @return the cloud connector
	 */
	public CloudSynchStorage getConnector() {
		return connector;
	}

	/**
	 * @param amazonS3Connector
	 *            the cloud connector to set
	 */
	public void setConnector(CloudSynchStorage amazonS3Connector) {
		this.connector = amazonS3Connector;
	}

	public String getUserRootPath() {
		// Matches CloudPaths.getUserPath for the current remote root, e.g. "users/abc/".
		return String.format("users/%s/", this.getCloudUserId());
	}

}
