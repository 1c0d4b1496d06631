package ch.miretec.ilp.book.cloud;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.ia.gres.GresConverter.ExportSelection;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang3.StringUtils;

/**
 * Facade for the cloud sharing features. Other classes should use this
 * facade for requesting services from the sharing connector.
 */
public class InvitationSharingManager {

	/** The Constant LOGGER. */
	private static ILogger logger = ILPLogManager
			.getLogger(InvitationSharingManager.class);
	/** provides access to the cloudService for the invitations. */
	private AbstractS3CloudService connector;
	/** The instance. */
	private static InvitationSharingManager instance = null;

	/**
	 * Gets the single instance of InvitationSharingManager.
	 * 
	 * @return single instance of InvitationSharingManager
	 */
	public static InvitationSharingManager getInstance() {
		// Lazily created on first use with no synchronization, so two threads calling this at the
		// same moment can each build an instance; only one of them is kept afterwards.
		if (instance == null) {
			instance = new InvitationSharingManager();
		}
		return instance;
	}

	/**
	 * Reset.
	 */
	public static void reset() {
		// Drops the shared instance; the next getInstance() builds a new manager whose connector
		// starts out null and is initialized on first use.
		instance = null;
	}

	/**
	 * Returns the sharing connector, initializing it if needed.
	 * 
	 * @return the connector
	 */
	public AbstractS3CloudService getConnector() {
		// The connector stays null while cloud use is off or platform initialization threw, so
		// callers chaining on the returned value fail with a NullPointerException in that case.
		if (connector == null) {
			// Lazily initialize the connector if it was reset or not yet created
			initConnector();
		}
		return connector;
	}

	/**
	 * Initializes the sharing connector and aligns the cloud id of the current
	 * user with the connector's remote root.
	 */
	public void initConnector() {

		// When the current profile has cloud use turned off, no connector is created and
		// getConnector() keeps returning null.
		if (!ILPProfileManager.instance().getCurrentProfile()
				.isUseCloud()) {
			logger.info("Cloud is turned off. ");
			return;
		}

		try {
			logger.info("Initialize sharing service");
			// Catches Throwable rather than Exception, so errors such as a missing class during
			// platform setup are logged here and leave the connector null instead of propagating.
			connector = ILPBookRegistry.instance().getPlatformFactory()
					.getSharingConnector();
		} catch (Throwable e) {
			logger.error("Could not initialze sharing service, reason: " + e);
			return;
		}

		// If we do not have a remote user no then we set it
		ILPUser currentUser = ILPProfileManager.instance()
				.getCurrentProfile().getCurrentUser();
		// First case: the user has no cloud id yet and the connector reports a non-blank remote
		// root, which then becomes the user's cloud id.
		if (currentUser != null && currentUser.getCloudID() == null
				&& StringHelper.isNotBlank(connector.getRemoteRoot())) {
			currentUser.setCloudID(connector.getRemoteRoot());
			logger.info("CloudID set to current user from connector: "
					+ currentUser.getCloudIDTruncated());
			// A failure to persist is only logged, so the in-memory user keeps the new id while
			// the stored row may still hold the old one.
			try {
				PersistenceManager.getInstance().getUserDao()
						.update(currentUser);
			} catch (SQLException e) {
				logger.warn("Could not add cloudId to currentUser", e);
			}
		} else if (currentUser != null && currentUser.getCloudID() != null
				&& getRemoteRoot() != null
				&& !getRemoteRoot().equals(currentUser.getCloudID())) {
			// Second case: the user's stored cloud id differs from the connector's root; the
			// connector's value wins and overwrites the stored one.
			currentUser.setCloudID(connector.getRemoteRoot());
			logger.info("Fixed missing or wrong CloudID of currentUser. "
					+ "New CloudID: " + currentUser.getCloudIDTruncated());
			try {
				PersistenceManager.getInstance().getUserDao()
						.update(currentUser);
			} catch (SQLException e) {
				logger.warn("Could not add cloudId to currentUser", e);
			}
		}
	}

	/**
	 * Gets the remote root.
	 * 
	 * @return the remote root
	 */
	public String getRemoteRoot() {
		// Unlike getConnector(), this never triggers initialization; it returns null until a
		// connector exists.
		if (connector != null) {
			return connector.getRemoteRoot();
		}
		return null;
	}

	/**
	 * Checks if invite exists.
	 * 
	 * @param inviteCode
	 *            - invitation code
	 * @return If the file is present in the cloud.
	 */
	public boolean inviteExists(String inviteCode) {
		// The invite code maps to a remote file named "<code>.xml" under the invites path;
		// uploadInvitation relies on the local file name following the same pattern.
		String remote = CloudPaths.getInvitePath(inviteCode + ".xml");
		try {
			return getConnector().isFileValid(remote);
		} catch (Exception e) {
			logger.error(
					"Could not check if inviteCode exists: " + inviteCode, e);
			// Any failure, including the network being down, is reported as "does not exist".
			return false;
		}
	}

	/**
	 * Uploads the invitation. The local file is deleted afterwards.
	 * 
	 * @param invitationXml
	 *            - .xml-file
	 * @return If the upload was successful.
	 */
	public boolean uploadInvitation(File invitationXml) {
		if (invitationXml == null) {
			return false;
		}
		String remoteFile = CloudPaths.getInvitePath(invitationXml.getName());
		// The local file is deleted whether the upload succeeds or fails, so the caller cannot
		// retry with the same File.
		if (getConnector().uploadFile(invitationXml, remoteFile)) {
			invitationXml.delete();
			return true;
		} else {
			logger.warn("Could not upload invitation XML. Deleting file.");
			invitationXml.delete();
			return false;
		}
	}

	/**
	 * Upload the group information. The local file is deleted afterwards.
	 * 
	 * @param groupInfoXml
	 *            - .xml-file
	 * @param groupNo
	 *            - the group number
	 * @return If the upload was successful.
	 */
	public boolean uploadGroupInfo(File groupInfoXml, String groupNo) {
		if (groupInfoXml == null) {
			return false;
		}
		// The remote name comes from groupNo, not from the local file name.
		String remoteFile = CloudPaths.getGroupMetaFile(groupNo);
		if (getConnector().uploadFile(groupInfoXml, remoteFile)) {
			groupInfoXml.delete();
			return true;
		} else {
			logger.warn("Could not upload group info XML. Deleting file.");
			groupInfoXml.delete();
			return false;
		}
	}

	public boolean uploadMemberFile(String groupNo, String memberNo, File file) {
		String remoteFile = CloudPaths.getMemberFile(groupNo, memberNo);
		return getConnector().uploadFile(file, remoteFile);
	}

	/**
	 * Upload the request to join a group.
	 * 
	 * @param joinGroupXml
	 *            - .xml-file
	 * @return If the upload was successful.
	 */
	public boolean uploadJoinRequest(File joinGroupXml, String groupKey,
			String userNo) {
		// The remote root is part of the target path, so this needs an initialized connector to
		// produce a path with a root in it.
		String remoteFile = CloudPaths.getJoinRequestFile(userNo, groupKey,
				getConnector().getRemoteRoot());
		return getConnector().uploadFile(joinGroupXml, remoteFile);
	}

	/**
	 * This is for the recipient of the invitation to confirm that the
	 * invitation has been processed and that it can be deleted.
	 * 
	 * @param inviteCode
	 *            - invitation code
	 * @return If the deletion was successful
	 */
	public boolean deleteInvite(String inviteCode) {
		String remote = CloudPaths.getInvitePath(inviteCode + ".xml");

		boolean success = getConnector().removeFiles(
				Arrays.asList(remote));
		return success;
	}

	/**
	 * Download invitation files.
	 * 
	 * @param expirationList
	 *            - list of remote files to download
	 * @return the list
	 */
	public List<File> downloadInvitationFiles(List<String> expirationList) {
		List<File> files = getConnector().downloadToTempFiles(
				expirationList);
		return files;
	}

	/**
	 * Downloads the invitation.
	 * 
	 * @return the file
	 */
	public File downloadInvitation(String inviteCode) {
		String remote = CloudPaths.getInvitePath(inviteCode + ".xml");
		try {
			return getConnector().downloadToTempFile(remote);
		} catch (Exception e) {
			logger.error(
					"Could not download invitation file, reason: " + e);
			return null;
		}
	}

	/**
	 * Sync the invitations that have been sent to you.
	 * 
	 * @param inbox
	 *            for this current device/person
	 * @return the list of downloaded files
	 */
	public List<File> downloadInvitationsSince(String inbox, Date lastSync) {
		String remote = CloudPaths.getJoinRequestsPath(inbox);
		// lastSync is not used here; every file listed in the inbox is downloaded each time.
		List<String> files = getConnector().listFiles(remote, false);

		logger.info("Found total " + files.size()
				+ " invitation files for download");
		List<File> searchInvitation = getConnector().downloadToTempFiles(
				files);

		return searchInvitation;
	}

	/**
	 * Download invitation grants.
	 * 
	 * @return the list
	 */
	public List<File> downloadInvitationGrants() {
		// Returns null rather than an empty list when offline, so callers must check for null.
		if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
			return null;
		}
		String groupsInbox = CloudPaths.getInboxGroupsPath();
		List<String> files = getConnector().listFiles(groupsInbox, true);

		// Skip join requests and rejection files
		for (Iterator<String> iterator = files.iterator(); iterator.hasNext();) {
			String string = iterator.next();
			if (string.startsWith(groupsInbox + "join_requests")) {
				iterator.remove();
			}
			if (string.endsWith(SharingConstants.USER_REJECTION_FILE_NAME)) {
				iterator.remove();
			}
		}
		// The recursive listing also returns the folder key itself, which is dropped here so it is
		// not downloaded as a file.
		files.remove(groupsInbox);

		logger.info("Downloading " + files.size()
				+ " new invitation grants");
		List<File> invitationGrants = getConnector().downloadToTempFiles(
				files);
		return invitationGrants;
	}

	/**
	 * Download group rejections.
	 * 
	 * @return the list
	 */
	public List<File> downloadGroupRejections() {
		// Returns null rather than an empty list when offline.
		if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
			return null;
		}
		String groupsInbox = CloudPaths.getInboxGroupsPath();
		List<String> files = getConnector().listFiles(groupsInbox, true);

		// Skip join requests and invitation grants
		for (Iterator<String> iterator = files.iterator(); iterator.hasNext();) {
			String string = iterator.next();
			if (string.startsWith(groupsInbox + "join_requests")) {
				iterator.remove();
			}
			if (string.endsWith(SharingConstants.INVITATION_GRANT_FILE_NAME)) {
				iterator.remove();
			}
		}
		files.remove(groupsInbox);

		logger.info("Downloading " + files.size()
				+ " new group rejection files.");
		return downloadRejectionFiles(files);
	}

	/**
	 * Download rejection files.
	 * 
	 * @param remotePaths
	 *            the remote paths
	 * @return the list
	 */
	public List<File> downloadRejectionFiles(List<String> remotePaths) {
		List<File> localFiles = new ArrayList<File>();
		// Takes the text between "groups/" and "/user_rejection" as the group number, e.g.
		// "inbox/groups/G12/user_rejection.xml" gives "G12". With no match the temp file name
		// holds an empty group number.
		String regex = "(?<=groups/)(.*)(?=/user_rejection)";
		Pattern pattern = Pattern.compile(regex);
		for (int i = 0; i < remotePaths.size(); i++) {
			String groupNo = "";
			try {
				Matcher m = pattern.matcher(remotePaths.get(i));
				if (m.find()) {
					groupNo = m.group();
				}
				// If creating a temp file fails, that entry is skipped, so localFiles becomes
				// shorter than remotePaths and later pairs are misaligned in downloadFilesTo.
				localFiles.add(File.createTempFile("rejection", "_" + groupNo
						+ "_" + CloudPaths.getUserRejectionFileName()));
			} catch (Exception e) {
				logger.error("Could not download files, reason: " + e);
			}
		}
		List<File> files = getConnector().downloadFilesTo(remotePaths,
				localFiles);
		return files;
	}

	/**
	 * Gets the groups that user is in.
	 * 
	 * @return the groups
	 */
	public List<String> listGroupMetaFiles() {
		String remote = CloudPaths.getGroupMetaPath();
		List<String> groups = getConnector().listFiles(remote, false);
		// Removes the folder key that the listing returns along with its contents.
		groups.remove(remote);
		return groups;
	}

	/**
	 * Gets the keys in a folder.
	 * 
	 * @param remote
	 *            the remote
	 * @return the list of files
	 */
	public List<String> listRemoteKeys(String remote, boolean showDirectoies) {
		List<String> files = new ArrayList<String>();
		files.addAll(getConnector().listFiles(remote, showDirectoies));
		return files;
	}

	public boolean exportTransaction(String userId, String groupId,
			String transactionId, ExportSelection exportSelectionWrapper) {
		// Goes through getInstance() rather than this, so on an instance other than the shared one
		// the local path is built from the shared instance's connector.
		String localTransactionPath = getInstance().getGroupTransactionPath(
				groupId, transactionId);
		String remoteTransactionPath = CloudPaths.getTransactionPath(userId,
				groupId, transactionId);
		// The remote path is set on the selection before uploading, so it is set even when the
		// upload fails.
		exportSelectionWrapper.setBasePath(remoteTransactionPath);
		boolean uploadDirectory = uploadDirectory(localTransactionPath,
				remoteTransactionPath, true);
		return uploadDirectory;
	}

	public String getOutboxPath() {
		String outboxPath = String.format("%s/%s", getCloudRootPath(),
				SharingConstants.OUTBOX_FOLDER);
		return outboxPath;
	}

	private String getOutboxTransactionsPath() {
		String outboxTransactionsPath = String.format("%s/%s/",
				getOutboxPath(), SharingConstants.TRANSACTIONS_SUBFOLDER);
		return outboxTransactionsPath;
	}

	public String getGroupTransactionPath(String groupId, String transactionId) {

		// Example: root "/tmp/c", transaction "T1", group "G2" gives
		// "/tmp/c/outbox/transactions//T1/groups/G2/"; the outbox transactions path already ends
		// with "/", so a double slash appears.
		String groupTransactionPath = String.format("%s/%s/%s/%s/",
				getOutboxTransactionsPath(), transactionId,
				SharingConstants.GROUPS_FOLDER, groupId);
		return groupTransactionPath;
	}

	private String getInboxPath() {
		String inboxPath = String.format("%s/%s", getCloudRootPath(),
				SharingConstants.INBOX_FOLDER);
		return inboxPath;
	}

	private String getTransactionImportsPath() {
		String importPath = String.format("%s/%s", getInboxPath(),
				SharingConstants.TRANSACTION_IMPORTS_FOLDER);
		return importPath;
	}

	private String getCloudRootPath() {
		// The local "cloud root" is the connector's temp directory, not the remote root.
		return getConnector().getTempDirectory();
	}

	public boolean uploadFileTo(File uploadedFile, String remoteFile) {
		return getConnector().uploadFile(uploadedFile, remoteFile);
	}

	private boolean uploadDirectory(String localPath, String remotePath,
			boolean deleteOnSuccess) {
		// Get all Files and Directories in a local Directory
		List<File> fileList = ((List<File>) FileUtils.listFiles(
				new File(localPath), TrueFileFilter.INSTANCE,
				TrueFileFilter.INSTANCE));
		List<String> remoteFileList = new ArrayList<String>();
		// Build the remote absolute path of every File or Directory to upload
		for (File file : fileList) {
			// Only the file name is appended, so files in subfolders are flattened into
			// remotePath, and two files with the same name in different subfolders map to the same
			// remote key. remotePath must end with "/".
			remoteFileList.add(remotePath.concat(file.getName()));
		}
		// Upload the whole Directory and return the boolean
		boolean wasSuccessfull = getConnector().uploadLocalFiles(fileList,
				remoteFileList);
		if (wasSuccessfull && deleteOnSuccess) {
			try {
				// Empties the directory but keeps the folder itself; a cleanup failure is only
				// logged and the upload still counts as a success.
				FileUtils.cleanDirectory(new File(localPath));
				return true;
			} catch (IOException e) {
				logger.warn("Could not clean directory, reson: " + e);
			}
		}
		return wasSuccessfull;
	}

	public List<File> downloadTransactionImports(
			List<String> listOfRemoteFilesToImport) {

		List<File> localFiles = new ArrayList<File>();
		for (String absoluteRemoteFile : listOfRemoteFilesToImport) {

			// Keeps everything after the first "/shared", e.g. "a/shared/x/y.xml" gives
			// "/x/y.xml". Without that segment the result is empty and the file maps to the
			// imports folder itself.
			String relativePath = StringUtils.substringAfter(
					absoluteRemoteFile, "/"
							+ SharingConstants.SHARED_FOLDER);
			localFiles.add(new File(getTransactionImportsPath(), relativePath));
		}

		return getConnector().downloadFilesTo(listOfRemoteFilesToImport, localFiles);
	}

	public boolean deleteRemoteFile(String remotePath) {
		List<String> remoteFile = new ArrayList<String>();
		remoteFile.add(remotePath);
		return getConnector().deleteRemoteFiles(remoteFile);

	}

	public boolean deleteRemoteFolder(String remotePath) {
		return getConnector().removeFolder(remotePath);
	}
	
	public boolean removeFolderContents(String remotePath) {
		List<String> listRemoteKeys = listRemoteKeys(remotePath, true);
		// Lists the folder's keys, directories included, and passes them to removeFiles; the
		// result is that call's result.
		return getConnector().removeFiles(listRemoteKeys);
	}

	public void resetConnector() {
		// The next getConnector() runs initConnector() again, which can also rewrite the user's
		// cloud id.
		connector = null;
	}

	public String getLocalTransactionPath(String groupNo, String transactionNo) {
		File cloudServiceDir = ILPBookRegistry.instance().getCloudService()
				.getDataDirectory();
		// Example: group "G2", transaction "T1" gives "<data dir>/groups/G2/transactions/T1", with
		// no trailing separator after getAbsolutePath().
		String format = String.format("groups/%s/transactions/%s/", groupNo,
				transactionNo);
		File localTransactionsDir = new File(cloudServiceDir, format);
		return localTransactionsDir.getAbsolutePath();
	}

}
