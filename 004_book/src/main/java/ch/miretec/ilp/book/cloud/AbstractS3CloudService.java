/*
 * Stores and fetches the application's files in an Amazon S3 bucket through the s3Client field,
 * which this class never assigns itself. Path fragments such as ~/synch/x or UserData/y are turned
 * into S3 keys by getRemoteKey and into local files by getLocalPath, and the download, upload,
 * list and delete methods build on those two mappings. register must run before most other calls,
 * because it creates pendingActions and cloudCache, and many methods read both without a null
 * check. isUpToDate fills cloudCache with object summaries, which the size, date and existence
 * checks consult before asking S3. Files below UserData/ are DES-encrypted on upload and decrypted
 * on download, and failed uploads are recorded in pendingActions and handed to the registry's
 * cloud service by flushPendingActions.
 */
package ch.miretec.ilp.book.cloud;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.download.DownloadException;
import ch.miretec.ilp.book.download.DownloadListener;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.DeleteObjectsRequest;
import com.amazonaws.services.s3.model.DeleteObjectsResult;
import com.amazonaws.services.s3.model.GetObjectMetadataRequest;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public abstract class AbstractS3CloudService extends CloudSynchStorage {
    public static ILogger logger = ILPLogManager.getLogger(AbstractS3CloudService.class);
    /**
     * Read from the environment property AMAZONS3_DEVELOPER_PROVIDER; register refuses to proceed
     * while it is null.
     */
    protected String developerProvider;
    protected String bucketName;
    /**
     * The field initializer runs before the constructor body, so the constructor sees this value
     * and replaces every '@' with '_'; register requires it to be non-null.
     */
    protected String userSubject = ILPBookSettingsHelper.instance().currentUserSubject();
    /**
     * Keys are path fragments with a " {#upload}" or " {#delete}" suffix; a non-null value marks
     * the action as pending. Null until register creates it, so uploadFiles and
     * flushPendingActions need register first.
     */
    protected Map<String, Object> pendingActions;
    /**
     * Set from the result of fetchCredentials in ensureCredentials and cleared by register and
     * close; isConnected and isReady report it.
     */
    protected boolean registered = false;
    protected String identityPoolId;
    protected String cognitoRole;
    /**
     * Object summaries collected by isUpToDate and searched one by one in findCachedSummary; null
     * until register, so every method that calls findCachedSummary needs register first.
     */
    public List<S3ObjectSummary> cloudCache;
    /**
     * Used by every remote call in this class; it is expected to be set by a subclass, for example
     * while fetching credentials.
     */
    public AmazonS3Client s3Client;

    /**
     * Reads four settings from the current profile's environment. When no environment exists the
     * fields stay null, and a later register then fails on the null developerProvider.
     */
    public AbstractS3CloudService() {
        if (userSubject != null) {
            userSubject = userSubject.replace("@", "_");
        }
        if (ILPProfileManager.instance().getCurrentProfile().getEnvironment() != null) {
            developerProvider = ILPProfileManager.instance().getCurrentProfile().getEnvironment().propertyStringById("AMAZONS3_DEVELOPER_PROVIDER");
            identityPoolId = ILPProfileManager.instance().getCurrentProfile().getEnvironment().propertyStringById("AWS_COGNITO_IDENTITY_POOL_ID");
            cognitoRole = ILPProfileManager.instance().getCurrentProfile().getEnvironment().propertyStringById("AMAZON_COGNITO_ROLE");
            bucketName = ILPProfileManager.instance().getCurrentProfile().getEnvironment().propertyStringById("AMAZONS3_BUCKET_NAME");
       } else {
            logger.error("Could not get environment for current profile");
        }
    }

    /**
     * Returns true if the path maps to a UserData folder
     * This path should be stored encrypted on the cloud server
     *
     * @param path local path
     * @return True, if is user data path
     */
    protected boolean isUserDataPath(String path) {
        // The check is case-sensitive and needs the slash: "UserData/notes.xml" matches, while
        // "UserData" alone or "UserDataX/a" does not. A match means encryption on upload and
        // decryption on download.
        return path.startsWith("UserData/");
    }


    /**
     * Maps a path fragment to its S3 key.
     * Fragments starting with ~, synch, UserData, assetExchange or mediaEdit are placed below
     * users/&lt;remote root&gt;/, a leading ${bucket}/ is stripped and any other path is used as is.
     */
    @Override
    public String getRemoteKey(String path) {
        String retval = "";
        // User-relative prefixes are placed below users/<remote root>/. For example,
        // "~/synch/a.txt" loses "~/" and becomes "users/R/synch/a.txt" when getRemoteRoot returns
        // R. replace removes every "~/" in the string, not only the leading one.
        if (path.startsWith("~") || path.startsWith("synch") || path.startsWith("UserData") || path.startsWith("assetExchange") || path.startsWith("mediaEdit")) {

            path = path.replace("~/", "");

            String remotePathWithBucket = String.format("users/%s/%s", getRemoteRoot(), path);
            retval = remotePathWithBucket;

        } else if (path.startsWith("${bucket}")) {
            // Strips the "${bucket}/" marker so the rest is used as a bucket-level key;
            // "${bucket}/shared/x" gives "shared/x".
            path = path.replace(String.format("%s/", "${bucket}"), "");
            retval = path;

        } else if (path.startsWith("${bucket}")) {
            path = path.replace(String.format("%s/", "${bucket}"), "");
            retval = path;

        } else if (path.startsWith("synch") || path.startsWith("UserData") || path.startsWith("users/eu-") || path.startsWith(CloudPaths.getInvitesPath()) ) {
            retval = path;

        } else {
            // Unknown paths are still used unchanged as keys; the warning is the only difference
            // from the pass-through branch above.
            logger.warn("Received unknown path: " + path);
            retval = path;
        }

        return retval;
    }

    /**
     * local path can be any of the following entries, we need to differentiate between different root dirs on local
     */
    @Override
    public String getLocalPath(String path) {
        String retval = "";
        String newPath = "";
        // Fragments with user-relative prefixes resolve below getLocalDirectory, the current
        // profile directory. For example, "~/synch/a:b.txt" becomes "<profile>/synch/a:b.txt" and,
        // after normalizing, "<profile>/synch/a_b.txt".
        if (path.startsWith("~") || path.startsWith("synch") || path.startsWith("UserData") || path.startsWith("assetExchange") || path.startsWith("mediaEdit")) {

            path = path.replace("~/", "");

            String pathName = String.format("%s/%s", this.getLocalDirectory(), path);
            newPath = pathName;

        } else if (path.startsWith("${fullPath}")) {
            // "${fullPath}/" marks an absolute path that is used without a profile prefix.
            newPath = path.replace(String.format("%s/", "${fullPath}"), "");

        } else {
            /*don't add any assumed header to path, use it as is */
            newPath = path;
        }

        /*don't normalize local path for 'UserData' paths */
        if (path.startsWith("UserData")) {
            return newPath;
        }

        retval = normalizeLocalPath(newPath);
        return retval;
    }

    /**
     * Return local path with the ':' character in the last path fragment replaced by '_',
     * as ':' is not valid in file names under Windows
     */
    private String normalizeLocalPath(String localPath) {
        // Only the last fragment is examined, so a ':' in a directory name, such as a drive
        // letter, is left alone.
        String[] pathFragments = FileHelper.splitPath(localPath);
        String pathTerminator = pathFragments[pathFragments.length - 1];
        if (pathTerminator.contains(":")) {
            // For example, a last fragment "12:30.txt" becomes "12_30.txt", and the fragments are
            // joined again with '/'; paths without ':' in the last fragment are returned
            // unchanged.
            pathFragments[pathFragments.length - 1] = pathFragments[pathFragments.length - 1].replace(":", "_");
            return StringUtils.join(pathFragments, "/");
        }
        return localPath;
    }

    /**
     * Accepts only the exact strings EU_WEST_1 and EU_CENTRAL_1. Any other value, including null,
     * is logged and returns null, so callers must handle a null region.
     */
    protected final Regions parseRegion(String environmentAWSRegion) {
        Regions region = null;
        if (environmentAWSRegion != null && environmentAWSRegion.equals("EU_WEST_1")) {
            region = Regions.EU_WEST_1;
        } else if (environmentAWSRegion != null && environmentAWSRegion.equals("EU_CENTRAL_1")) {
            region = Regions.EU_CENTRAL_1;
        } else {
            logger.error("No region defined in environmentConfig with property AMAZON_COGNITO_REGION: " + environmentAWSRegion);
        }
        return region;
    }


    /**
     * Synonym for listFilesSince with no since value
     *
     * @param path remoteKey in fragment format
     */
    @Override
    public List<String> listFiles(String path, boolean isRecursive) {
        // Passes the fragment unchanged, because listFilesSince maps it through getRemoteKey
        // itself.
        return listFilesSince(path, isRecursive, null);
    }

    @Override
    public boolean isConnected() {
        return registered;
    }

    @Override
    public boolean isReady() {
        return isConnected();
    }

    @Override
    public void init() {

    }


    @Override
    public boolean renameFile(String oldFragment, String newFragment) {
        return true;
    }

    /**
     * No request is made; S3 folders exist only through the keys of objects below them, so
     * reporting success is enough.
     */
    @Override
    public boolean createFolder(String path) {
        return true;
    }

    @Override
    public boolean removeFolder(String path) {
        // Deletes only the object whose key equals the mapped folder path; objects below that
        // prefix are not listed here.
        List<String> paths = new ArrayList<String>();
        paths.add(path);
        return removeFiles(paths);
    }

    @Override
    public boolean removeFiles(List<String> paths) {
        // An empty list succeeds without any request to S3.
        if (paths.size() == 0) {
            return Boolean.TRUE;
        }

        List<String> remoteKeys = new ArrayList<String>();
        for (String fragment : paths) {
            // Each fragment is mapped to its key first, so deleteRemoteFiles always receives real
            // S3 keys.
            String remoteKey = getRemoteKey(fragment);
            remoteKeys.add(remoteKey);
        }
        return deleteRemoteFiles(remoteKeys);
    }

    @Override
    public boolean fileExists(String path) {
        // First tries the exact key, from the cache or a metadata request. If that fails, it
        // treats the path as a folder that exists when any object lies below it.
        if (getLastModified(getRemoteKey(path), true) != null) {
            return true;
        }
        // listObjects returns an empty map rather than null when listing fails, so a listing error
        // gives false here.
        Map<String, Object> map = this.listObjects(path, true);
        if (map == null) {
            return false;
        }

        List<String> remotePathList = new ArrayList<>();
        Set<String> keys = map.keySet();
        remotePathList.addAll(keys);

        return !remotePathList.isEmpty();
    }

    @Override
    public Date getFolderDate(String path) {
        Date retval = null;
        // Returns the newest dateModified among all objects below the path, or null when nothing
        // is listed; equal dates keep the first one found.
        Map<String, Object> map = this.listObjects(path, true);
        for (Object value : map.values()) {
            Date modifiedDate = (Date) ((Map<String, Object>) value).get("dateModified");
            if (modifiedDate != null && (retval == null || modifiedDate.after(retval))) {
                retval = modifiedDate;
            }
        }
        return retval;
    }

    @Override
    public boolean removeFile(String fragment) {
        List<String> tmpList = new ArrayList<String>();
        tmpList.add(fragment);
        return removeFiles(tmpList);
    }

    public File downloadToTempFile(String remotePath) {
        // Returns null when the download produced no file, for example when the key is missing.
        List<File> list = downloadToTempFiles(Arrays.asList(remotePath));
        return list.size() > 0 ? list.get(0) : null;
    }

    public List<File> downloadToTempFiles(List<String> remotePathList) {
        List<File> localFiles = new ArrayList<File>();
        for (int i = 0; i < remotePathList.size(); i++) {
            try {
                // The temp file name keeps the last key segment: "a/b/report.pdf" gives a name
                // like tmpshr<random>_report.pdf. The entries are used as raw S3 keys, without
                // getRemoteKey.
                String fileName = "_" + StringUtils.substringAfterLast(remotePathList.get(i), "/");
                localFiles.add(File.createTempFile("tmpshr", fileName));
            } catch (Exception e) {
                logger.error("Could not download files, reason: " + e);
            }
        }

        // If creating any temp file failed, the two lists differ in length and downloadFilesTo
        // returns an empty list.
        return downloadFilesTo(remotePathList, localFiles);
    }


    /**
     * Flushes any pending upload and delete actions to the cloud service
     */
    protected void flushPendingActions() {
        // Requires register to have created pendingActions.
        Set<String> keys = pendingActions.keySet();
        if (keys.size() == 0) {
            return;
        }
        List<String> tmpUploadPaths = new ArrayList<>();
        List<String> tmpDeletePaths = new ArrayList<>();
        for (String key : keys) {
            // Only keys with a non-null value count; uploadFiles stores false on failure, which is
            // non-null and therefore included. The suffix is cut off, so "synch/a.txt {#upload}"
            // yields "synch/a.txt".
            if (key.endsWith(" {#upload}") && pendingActions.get(key) != null) {
                tmpUploadPaths.add(key.substring(0, key.length() - " {#upload}".length()));
            }
            if (key.endsWith(" {#delete}") && pendingActions.get(key) != null) {
                tmpDeletePaths.add(key.substring(0, key.length() - " {#delete}".length()));
            }
        }

        if (tmpUploadPaths.size() > 0) {
            // The map is not cleared here, so its entries are handed over again on every later
            // flush.
            ILPBookRegistry.instance().getCloudService().addPendingActions(tmpUploadPaths, PendingCloudAction.CloudActionType.CLOUD_ACTION_UPLOAD);
        }
        if (tmpDeletePaths.size() > 0) {
            ILPBookRegistry.instance().getCloudService().addPendingActions(tmpDeletePaths, PendingCloudAction.CloudActionType.CLOUD_ACTION_DELETE);
        }
    }

    @Override
    public Date getRemoteModified(String remotePath) {
        // The argument is used directly as an S3 key; the cache is checked before any request.
        return this.getLastModified(remotePath, true);
    }

    @Override
    public long getFileSize(String path) {
        long retval = 0;

        // Sums the "size" entry, a Long put there by listObjects, of every object below the path;
        // a failed listing gives an empty map and so 0.
        Map<String, Object> map = this.listFolderRecursive(path);

        if (map == null) {
            // listObjects in this class never returns null, so -1 is reached only through an
            // override.
            return -1;
        }

        Set<String> keys = map.keySet();
        Map<String, Object> attributes;
        for (String key : keys) {
            attributes = (Map<String, Object>) map.get(key);
            long currentFileSize = (Long) attributes.get("size");
            retval += currentFileSize;
        }

        return retval;
    }

    /**
     * Lists all files inside a remote directory, including files inside
     * sub-folders.
     *
     * @param remoteRoot The path of the remote dir.
     * @return Map of files where key is the full path of the file located in
     * remote dir and value is sub-map with file properties
     */
    public Map<String, Object> listFolderRecursive(String remoteRoot) {
        // Without a delimiter, S3 returns every object whose key starts with the prefix, at any
        // depth.
        return listObjects(remoteRoot, true);
    }

    /**
     * Lists top-level files inside a remote directory.
     *
     * @param path The path of the remote dir.
     * @return Map of files where key is the full path of the file located in
     * remote dir and value is sub-map with file properties
     */
    public Map<String, Object> listFolderTopLevel(String path) {
        // With the "/" delimiter, only objects directly below the prefix come back; deeper entries
        // are grouped into common prefixes that listObjects does not copy.
        return listObjects(path, false);
    }

    /**
     * Downloads all files and sub-files in remoteDir to local dir
     *
     * @param remotePath The path sub-folder part of the keys
     * @return True if successfull, false otherwise
     */
    public boolean downloadFolder(String remotePath, boolean isRecursive) {
        return downloadFolderModifiedSince(remotePath, null, isRecursive);
    }

    public boolean downloadFolder(String remotePath) {
        return downloadFolderModifiedSince(remotePath, (Date) null);
    }

    /**
     * Downloads the contents of a remote directory to a local directory if not
     * already contained in local dir
     *
     * @param remoteDir The path of the remote dir
     * @param lastModified timestamp to compare
     * @return True if successful, false otherwise
     */
    public boolean downloadFolderModifiedSince(String remoteDir, Date lastModified) {
        return downloadFolderModifiedSince(remoteDir, lastModified, false);
    }

    /**
     * Downloads the contents of a remote directory to a local directory,
     * including files in sub-folders
     *
     * @param uploadFrom The path of the remote dir including the remoteKey
     * @return True if successful, false otherwise
     */
    public boolean downloadFolderModifiedSince(String uploadFrom, Date lastModified, boolean includeSubFolders) {
        // A failed listing yields an empty map, so this method then returns true without
        // downloading anything.
        Map<String, Object> subFiles = listObjects(uploadFrom, true);

        if (subFiles == null) {
            return false;
        }

        Set<String> pathList = subFiles.keySet();
        List<String> downloadList = new ArrayList<String>();
        if (pathList.size() == 0) {
            return true;
        }

        if (lastModified != null) {
             /* Download files if modified date is newer than target date */
            for (String sourcePath : pathList) {
                Map<String, Object> fileProperties = (Map<String, Object>) subFiles.get(sourcePath);
                Date modifiedDate = (Date) fileProperties.get("dateModified");
                if (modifiedDate == null) {
                    continue;
                }
                // The comparison is strict: a file modified at 10:05 is taken when lastModified is
                // 10:00, while one modified exactly at 10:00 is not.
                if (modifiedDate.after(lastModified)) {
                    downloadList.add(sourcePath);
                }
            }
        } else {
            downloadList = new ArrayList<String>(pathList);
        }


        for (int i = 0; i < downloadList.size(); i++) {
            String value = downloadList.get(i);
            // The listed names are in the caller's fragment form; each is trimmed by
            // CloudSynchHelper before downloadFiles maps it again to a local path and a remote
            // key.
            value = CloudSynchHelper.trimToRootFolder(value);
            downloadList.set(i, value);
        }

        if (downloadFiles(downloadList) == false) {
            logger.warn("Could not download files in folder " + StringHelper.truncateCIIDsFromString(uploadFrom));
            return false;
        }

        return true;
    }

    @Override
    public abstract boolean notifyCloudState(Object key);


    /**
     * Starts from registered=false, so a failed call leaves the service disconnected. Each call
     * replaces pendingActions and cloudCache with empty ones, discarding earlier pending entries
     * and cached summaries.
     */
    public boolean register() {
        logger.info("Register service implementation");
        registered = false;
        if (developerProvider == null || userSubject == null) {
            logger.warn("Could not register service-implementation, licenseUsername and/or identityProviderName are empty!");
            return false;
        }

        pendingActions = new HashMap<String, Object>();

        this.cloudCache = new ArrayList<S3ObjectSummary>();
        return ensureCredentials();
    }

    /**
     * Requires a logged-in user; the connected state then becomes whatever fetchCredentials
     * returns.
     */
    private boolean ensureCredentials() {
        boolean credentialsLoaded;
        if (!ILPBookSettingsHelper.instance().isLoggedIn()) {
            logger.warn("Could not get identityId and token due to user not logged in.");
            return false;
        }
        registered = fetchCredentials();
        credentialsLoaded = registered;
        return credentialsLoaded;
    }

    /**
     * Implementations obtain credentials; the returned flag becomes registered and thus the result
     * of isConnected.
     */
    protected abstract boolean fetchCredentials();

    @Override
    public void close() {
        // Only the flag is cleared; s3Client, cloudCache and pendingActions stay as they are.
        logger.info("Unlink cloud service");
        this.registered = false;
    }

    /**
     * Nothing is compared: it lists one level below the mapped path and appends the summaries to
     * cloudCache, returning true when the request succeeds. A single listObjects call is made, so
     * only its first result page is cached. Repeated calls append the same keys again, and
     * findCachedSummary then returns the first match.
     */
    @Override
    public boolean isUpToDate(String path) {
        try {
            ListObjectsRequest request = new ListObjectsRequest();
            request.setBucketName(bucketName);
            String remoteKey = getRemoteKey(path);
            String delimiterKey = remoteKey;
            if (!remoteKey.endsWith("/"))
                delimiterKey += "/";
            request.setPrefix(delimiterKey);
            request.setDelimiter("/");

            ObjectListing listing = s3Client.listObjects(request);
            if (listing.getObjectSummaries().size() > 0 && cloudCache != null) {
                logger.info("List total " + listing.getObjectSummaries().size() + " S3 Objects, add to cloud cache map");

                cloudCache.addAll(listing.getObjectSummaries());
            }

            return true;
        } catch (AmazonS3Exception e) {
            logger.warn(String.format(Locale.ENGLISH,
                    "ListObjects for preparing cloud cache failed because of: " + e.getMessage()));
            String errorCode = e.getErrorCode();
            // Only an access-denied error is shown to the user; every other failure is just logged
            // and returns false.
            if ("AccessDenied".equals(errorCode)) {
                AppConfig.getInstance().getViewHelper().displayWarningCode("message.synchronize.error");
            }
            return false;
        } catch (Exception e) {
            logger.warn(String.format(Locale.ENGLISH,
                    "ListObjects for preparing cloud cache failed because of: " + e.getMessage()));
            return false;
        }
    }

    /**
     * Attempt to download following remote files to the local dir.
     *
     * @param pathFragments The list of remote files to download
     * @return True if successful, false otherwise
     */
    @Override
    public boolean downloadFiles(List<String> pathFragments) {
        // Despite its name, this list collects the fragments that were downloaded, for the summary
        // log in the finally block.
        List<String> uploadList = new ArrayList<String>();
        try {
            if (pathFragments.size() == 0) {
                return true;
            }
            DESEncrypter encrypter = ILPBookSettingsHelper.instance().cloudDESEncrypter();
            for (String remotePath : pathFragments) {
                String localPath = this.getLocalPath(remotePath);
                File file = new File(localPath);
                boolean isEncrypted = this.isUserDataPath(remotePath);
                File directory = file.getParentFile();
                // A failed mkdirs is only logged; the download below then fails for that file and
                // is skipped.
                if (!directory.exists()) {
                    if (!directory.mkdirs()) {
                        logger.warn(String.format(Locale.ENGLISH,
                                "Could not create folder: " + StringHelper.truncateCIIDsFromString(directory.getAbsolutePath())));
                    }
                }
                String remoteKey = getRemoteKey(remotePath);

                GetObjectRequest downloadRequest = new GetObjectRequest(bucketName, remoteKey);
                File f = new File(localPath);
                if (f.exists()) {
                    // Existing files below the protected or read-only directories are never
                    // overwritten; files that do not exist there yet are still downloaded.
                    if (localPath.startsWith(AppDirectories.protectedDirectory().getAbsolutePath()) || localPath.startsWith(AppDirectories.readOnlyDirectory().getAbsolutePath())) { // do not replace any file in protected directory
                        continue;
                    }
                }
                ObjectMetadata response = null;
                try {
                    // Downloads into the final local file; for UserData paths this content is
                    // still encrypted until the decryption step below.
                    response = s3Client.getObject(downloadRequest, f);
                    uploadList.add(StringHelper.truncateUUIDsFromString(remotePath));
                    if (isEncrypted) {
                        //First decrypt to temporary file, then copy to f at the end
                        File tmpFile = File.createTempFile("enc-", "");
                        encrypter.decrypt(f, tmpFile);
                        FileUtils.copyFile(tmpFile, f);
                        tmpFile.delete();
                    }
                } catch (Exception e) {
                    logger.warn(String.format(Locale.ENGLISH,
                            "Error downloading " + StringHelper.truncateCIIDsFromString(downloadRequest.getKey()) + ", reason: " + e.getMessage()));
                    // A failed file is logged and skipped, and the method still returns true after
                    // the loop; only an exception outside this per-file block makes it return
                    // false.
                    continue;
                }
                /*set local file date to remote date */
                Date modifiedDate = response.getLastModified();

                File newFile = new File(this.getLocalPath(remotePath));
                Date localDate = new Date(newFile.lastModified());

                if (!localDate.equals(modifiedDate)) {
                    logger.debug("Setting new date " + modifiedDate + " for downloaded file " + StringHelper.truncateCIIDsFromString(remotePath));
                    // Runs after decryption, so the copied file ends up with the remote
                    // LastModified time. This allows isLocalOlder to compare the two dates later.
                    newFile.setLastModified(modifiedDate.getTime());
                }
            }
            return true;
        } catch (Exception e) {
            Helper.logActionText_withException("Could not download pathFragments", e);
        } finally {
            StringBuffer sb = new StringBuffer();
            if (uploadList.size() > 0) {
                sb.append("{");
                for (String file : uploadList) {
                    sb.append(StringHelper.truncateUUIDsFromString(file));
                    sb.append("\n");
                }
                // Removes the trailing newline before the closing brace.
                sb.setLength(sb.length() - 1);
                sb.append("}");
                logger.info("Downloaded total " + uploadList.size() + " files: " + sb.toString());
            }
        }
        return false;
    }

    /**
     * Uploads the given path fragments, encrypting UserData paths, and returns the
     * last modified date of the last uploaded remote object.
     */
    @Override
    public Date uploadFiles(List<String> pathFragments, DownloadListener listener) {
        List<String> downloadList = new ArrayList<String>();
        Date modifiedDate = null;
        try {
            DESEncrypter encrypter = ILPBookSettingsHelper.instance().cloudDESEncrypter();
            // An empty list returns null, as does an unexpected error, so a null result does not
            // by itself mean failure.
            if (pathFragments.size() == 0) {
                return modifiedDate;
            }
            for (String remotePath : pathFragments) {
                String pendingActionTag = CloudSynchHelper.tagUpload(remotePath);
                String remoteKey = getRemoteKey(remotePath);
                String localPath = this.getLocalPath(remotePath);
                // isFileValid can throw an AmazonServiceException here; it is caught by the
                // outermost handler, which ends the whole upload and returns null.
                if (localPath.startsWith(AppDirectories.protectedDirectory().getAbsolutePath()) && this.isFileValid(remotePath)) {
                    // do not upload a file of the protected directory that already exists remotely
                    continue;
                }
                File file = new File(localPath);

                // A missing local file is skipped without recording a pending action.
                if (!file.exists()) {
                    logger.warn(String.format(Locale.ENGLISH,
                            "Aborting upload: File does not exist locally: %s", localPath));
                    continue;
                }
                boolean isEncrypted = this.isUserDataPath(remotePath);
                try {
                    File tmpFile = null;
                    if (isEncrypted) {
                        tmpFile = File.createTempFile("enc-", "");
                        // UserData files are encrypted into a temp file, and that temp file is
                        // what gets uploaded.
                        encrypter.encrypt(file, tmpFile);
                        file = tmpFile;
                    }
                    try {
                        if (listener == null) {
                            s3Client.putObject(bucketName, remoteKey, file);
                        } else {
                            // With a listener, the upload streams through ProgressInputStream, and
                            // the content length is set explicitly because the client cannot learn
                            // the size of a plain stream.
                            long length = FileUtils.sizeOf(file);
                            ProgressInputStream is = null;
                            try {
                                is = new ProgressInputStream(new FileInputStream(file), length, listener);
                                ObjectMetadata metadata = new ObjectMetadata();
                                metadata.setContentLength(length);
                                s3Client.putObject(bucketName, remoteKey, is, metadata);
                            } finally {
                                if (is != null) {
                                    is.close();
                                }
                            }
                        }
                        downloadList.add(StringHelper.truncateUUIDsFromString(remotePath));
                        // The server's LastModified is fetched after each put and written to the
                        // local file, so the returned date belongs to the last successful upload.
                        ObjectMetadata remoteObjectMetadata = s3Client.getObjectMetadata(bucketName, remoteKey);
                        if (remoteObjectMetadata != null && remoteObjectMetadata.getLastModified() != null) {
                            modifiedDate = remoteObjectMetadata.getLastModified();
                            FileHelper.modifyFileAtPath_creationDate(localPath, modifiedDate);
                        }
                    } catch (Exception e) {
                        // A DownloadException from the listener path is passed through both catch
                        // blocks, so the outermost handler can rethrow it.
                        if(e instanceof DownloadException){
                            throw e;
                        }
                        logger.warn("Could not upload file with fragment from " + localPath + " to bucket " + bucketName + " with key " + StringHelper.truncateCIIDsFromString(remoteKey) + ", reason: " + e);
                        // Stores false under the upload tag; flushPendingActions treats any
                        // non-null value as pending, so the file is queued for a later upload.
                        pendingActions.put(pendingActionTag, false);
                        continue;
                    } finally {
                        if (isEncrypted) {
                            tmpFile.delete();
                        }
                    }

                } catch (Exception e2) {
                    if(e2 instanceof DownloadException){
                        throw e2;
                    }
                    logger.warn("Could not upload file " + localPath + ", an error occured while encrypting ");
                }
                logger.debug("---> Uploaded: " + StringHelper.truncateCIIDsFromString(remoteKey));
            }

        } catch (Exception ex) {
            if(ex instanceof DownloadException){
                // A new DownloadException is thrown, so the original exception's details are not
                // carried along.
                throw new DownloadException();
            }
            logger.error("Could no upload files, reason: " + ex);
            return null;
        } finally {
            StringBuffer sb = new StringBuffer();
            if (downloadList.size() > 0) {
                sb.append("{");
                for (String path : downloadList) {
                    sb.append(StringHelper.truncateCIIDsFromString(path));
                    sb.append("\n");
                }
                sb.setLength(sb.length() - 1);
                sb.append("}");
                logger.info("Uploaded total " + downloadList.size() + " files: " + sb.toString());
            }
        }
        // Runs only when the loop finishes normally; returning null or throwing skips the flush.
        this.flushPendingActions();
        return modifiedDate;
    }

    @Override
    public boolean isLocalOlder(String path) {
        String key = getRemoteKey(path);
        S3ObjectSummary summary = findCachedSummary(key);
        String fileName = this.getLocalPath(path);
        File file = new File(fileName);
        // A missing local file always counts as older, so callers will download it.
        if (!file.exists()) {
            return true;
        }

        Date localModified = new Date(file.lastModified());

        // Without a cached summary, a metadata request is made; a missing key or any error gives
        // false, meaning local is not older.
        if (summary == null) {
            try {
                GetObjectMetadataRequest metaRequest = new GetObjectMetadataRequest(bucketName, key);
                ObjectMetadata oMetadata = s3Client.getObjectMetadata(metaRequest);
                if (oMetadata == null) {
                    return false;
                }
                return oMetadata.getLastModified().after(localModified);
            } catch (Exception ex) {
                logger.warn("Could not make get request for file " + fileName + ", reason: " + ex.getMessage());
                return false;
            }

        } else {
            // Example: remote 12:00 and local 11:59 gives true; equal times give false.
            return summary.getLastModified().after(localModified);
        }
    }

    @Override
    public boolean isFileValid(String remotePath) throws AmazonServiceException {
        // A cached summary means the key was listed by isUpToDate, and so existed at that time.
        if (findCachedSummary(getRemoteKey(remotePath)) != null) {
            //File was already checked once when the cloud cache map has been set up
            return true;
        }

        String remoteKey = getRemoteKey(remotePath);
        GetObjectMetadataRequest metaRequest = new GetObjectMetadataRequest(this.bucketName, remoteKey);
        try {
            ObjectMetadata oMetadata = s3Client.getObjectMetadata(metaRequest);
            if (oMetadata == null) {
                return false;
            }
        } catch (AmazonServiceException e) {
            // Only 404 means the object does not exist; any other service error is rethrown to the
            // caller.
            if (e.getStatusCode() == 404) {
                return false;
            } else {
                logger.warn(String.format(Locale.ENGLISH,
                        "Cannot check if the file " + remoteKey + " exists on remote because of " + e.getMessage()));
                throw (e);
            }
        }

        return true;
    }


    /**
     * key must already be an S3 key. Any failure, including a missing object, gives null, which
     * fileExists reads as the object not existing.
     */
    public Date getLastModified(String key, boolean useCache) {
        Date retval = null;
        S3ObjectSummary summary = null;
        if (useCache) {
            summary = findCachedSummary(key);
        }
        if (summary != null) {
            return summary.getLastModified();
        }
        GetObjectMetadataRequest metaRequest = new GetObjectMetadataRequest(this.bucketName, key);
        try {
            ObjectMetadata oMetadata = s3Client.getObjectMetadata(metaRequest);
            if (oMetadata != null) {
                retval = oMetadata.getLastModified();
            }
        } catch (Exception e) {
            logger.warn(String.format(Locale.ENGLISH,
                    "Cannot check if the file " + key + " exists on remote because of " + e.getMessage()));
        }

        return retval;
    }

    /**
     * List remote files from given path.
     *
     * @param remotePath The path in remote storage
     * @return Top-level files in remotePath
     */
    @Override
    public List<String> listFolder(String remotePath) {
        // The key is mapped again inside listFilesSince; a key starting with users/ falls to the
        // pass-through branches there, so it stays unchanged.
        remotePath = getRemoteKey(remotePath);
        return listFiles(remotePath, false);
    }


    /**
     * Lists the objects stored below the given remote path.
     *
     * @param remotePath Remote path to list objects of
     * @param isRecursive Include files in sub-folders
     * @return Map of files where key is the full path of the file located in
     * remote dir and value is sub-map with file properties
     */
    public Map<String, Object> listObjects(String remotePath, boolean isRecursive) {
        Map<String, Object> retval = new HashMap<String, Object>();

        String remoteKey = getRemoteKey(remotePath);
        String delimiterKey = remoteKey;
        // The trailing slash keeps a prefix such as "books" from also matching "books2/...".
        if (!remoteKey.endsWith("/"))
            delimiterKey += "/";
        ObjectListing objects;
        ListObjectsRequest request = new ListObjectsRequest();
        request.setBucketName(bucketName);
        request.setPrefix(delimiterKey);
        if (isRecursive == false) {
            request.setDelimiter("/");
        }
        objects = null;
        List<S3ObjectSummary> summaries = new ArrayList<S3ObjectSummary>();
        try {
            objects = s3Client.listObjects(request);
            summaries.addAll(objects.getObjectSummaries());
            // Large listings come back in pages; this loop follows isTruncated until every page is
            // collected. If any page fails, the whole result is an empty map.
            while (objects.isTruncated()) {
                objects = s3Client.listNextBatchOfObjects(objects);
                summaries.addAll(objects.getObjectSummaries());
            }
        } catch (Exception e) {
            logger.warn("Could not list objects, reason: " + e.getMessage());
            return retval;
        }
        for (S3ObjectSummary os : summaries) {
            Map<String, Object> fileProperties = new HashMap<>();
            // getFileSize casts "size" to Long, and other methods read "dateModified" as a Date,
            // so these value types must stay as they are.
            fileProperties.put("size", os.getSize());
            fileProperties.put("dateModified", os.getLastModified());

            // The slash is added only on the first pass; later iterations already see the trailing
            // slash.
            if(!remotePath.endsWith("/")){
                remotePath = remotePath + "/";
            }
            // Rewrites each S3 key back into the caller's fragment form. With remotePath
            // "synch/books" and root R, "users/R/synch/books/a/b.xml" becomes
            // "synch/books/a/b.xml".
            String remoteFile = os.getKey().replace(delimiterKey, remotePath);
            //if the requested key equals the returning nodes key, proceed to the next
            if (remoteFile.equals(delimiterKey)) {
                continue;
            }

            retval.put(remoteFile, fileProperties);
        }

        return retval;
    }

    @Override
    public long getRemoteSize(String path) {
        long retval = 0;
        String key = getRemoteKey(path);
        S3ObjectSummary summary = findCachedSummary(key);

        // Without a cached summary, the size comes from a metadata request; a missing object or
        // any error returns 0, the same as an empty file.
        if (summary == null) {
            GetObjectMetadataRequest metaRequest = new GetObjectMetadataRequest(this.bucketName, key);
            try {
                ObjectMetadata oMetadata = s3Client.getObjectMetadata(metaRequest);
                if (oMetadata == null) {
                    return 0;
                } else {
                    retval = oMetadata.getContentLength();
                }
            } catch (Exception e) {
                return 0;
            }
        } else {
            retval = summary.getSize();
        }

        return retval;
    }


    /**
     * List top level remote files after given date
     *
     * @param remotePath remoteKey in fragment format
     * @param since  If non-null, only files with latest modification date
     *               after this will be returned
     */
    @Override
    public List<String> listFilesSince(String remotePath, boolean isRecursive, DateTime since) {
        List<String> list = new ArrayList<String>();

        String remoteKey = getRemoteKey(remotePath);
        String delimiterKey = remoteKey;
        if (!remoteKey.endsWith("/"))
            delimiterKey += "/";

        ObjectListing objects;
        ListObjectsRequest request = new ListObjectsRequest();
        request.setBucketName(bucketName);
        request.setPrefix(delimiterKey);
        // Non-recursive listing limits the result to objects directly below the prefix.
        if (isRecursive == false) {
            request.setDelimiter("/");
        }
        objects = null;
        List<S3ObjectSummary> summaries = new ArrayList<S3ObjectSummary>();
        try {
            objects = s3Client.listObjects(request);
            summaries.addAll(objects.getObjectSummaries());
            while (objects.isTruncated()) {
                objects = s3Client.listNextBatchOfObjects(objects);
                summaries.addAll(objects.getObjectSummaries());
            }
        } catch (Exception e) {
            logger.warn("Could not list objects, reason: " + e);
            return list;
        }

        if (objects == null) {
            return list;
        }

        for (S3ObjectSummary os : summaries) {
            // Unlike listObjects, this returns raw S3 keys. The comparison is strict: an object
            // modified exactly at since is excluded.
            if (since == null || os.getLastModified().after(new Date(since.getMillis()))) {
                list.add(os.getKey());
            }
        }

        return list;
    }

    /**
     * Attempts to delete all files provided.
     *
     * @param remoteKeys List to delete
     * @return True if all files were deleted successfully, false otherwise
     */
    public boolean deleteRemoteFiles(List<String> remoteKeys) {
        // Expects real S3 keys; removeFiles maps fragments before calling.
        int size = remoteKeys.size();
        if (size == 0) {
            return true;
        }

        //Convert remoteKeys List<String> to List<KeyVersion>
        List<DeleteObjectsRequest.KeyVersion> delList = new ArrayList<DeleteObjectsRequest.KeyVersion>();
        List<String> keysToDel = new ArrayList<>();
        for (String key : remoteKeys) {
            keysToDel.add(key);
            delList.add(new DeleteObjectsRequest.KeyVersion(key));
        }

        //use multiObject and delete all files at the same time
        DeleteObjectsRequest dObjectsRequest = new DeleteObjectsRequest(this.bucketName);
        dObjectsRequest.setKeys(delList);

        DeleteObjectsResult result = null;
        try {
            result = s3Client.deleteObjects(dObjectsRequest);
        } catch (Exception e) {
            logger.warn("Could not delete all files, reason: " + e.getMessage());
            return false;
        }
        // When fewer keys are reported deleted than requested, the deleted ones are removed from
        // keysToDel and the rest are logged.
        if (result.getDeletedObjects().size() != size) {
            List<DeleteObjectsResult.DeletedObject> deletedObjects = result.getDeletedObjects();
            for (DeleteObjectsResult.DeletedObject dObject : deletedObjects) {
                keysToDel.remove(dObject.getKey());
            }
            StringBuffer sb = new StringBuffer();
            for (String s : keysToDel) {
                sb.append(s);
                sb.append("\n");
            }
            logger.warn("Could not delete following files: " + sb.toString());
            return false;
        }

        return true;
    }

    /**
     * Uploads a list of local files to a list of remote files
     *
     * @param localFiles List of local files
     * @param remoteKeys List of remote files, must be of equal size
     * @return True if successful, false otherwise
     */
    public boolean uploadLocalFiles(List<File> localFiles, List<String> remoteKeys) {
        // Files and keys are paired by index, so both lists must have the same length. Keys are
        // used as given, with no mapping and no encryption.
        if (localFiles.size() != remoteKeys.size()) {
            logger.warn("Could not upload files, number of local files doesn't match with number of remote files");
            return false;
        }

        List<String> uploadList = new ArrayList<String>();

        try {
            if (localFiles.size() == 0) {
                return true;
            }

            for (int i = 0; i < localFiles.size(); i++) {
                File file = localFiles.get(i);
                String fragment = remoteKeys.get(i);

                if (!file.exists()) {
                    logger.warn(String.format(Locale.ENGLISH,
                            "Aborting upload: File does not exist locally: %s", file));
                    // Stops at the first missing file or failed put; files uploaded before it stay
                    // uploaded, and the flush at the end is skipped.
                    return false;
                }

                try {
                    s3Client.putObject(bucketName, fragment, file);
                    uploadList.add(StringHelper.truncateUUIDsFromString(fragment));
                } catch (Exception e) {
                    logger.warn("Could not upload file in list from " + file + " to bucket " + bucketName + " with key " + StringHelper.truncateCIIDsFromString(fragment) + ", reason: " + e);
                    return false;
                }

                logger.debug("---> Uploaded: " + StringHelper.truncateCIIDsFromString(fragment));
            }

        } catch (Exception e) {
            logger.error("Could no upload files, reason: " + e);
            return false;
        } finally {
            StringBuffer sb = new StringBuffer();
            if (uploadList.size() > 0) {
                sb.append("{");
                for (String file : uploadList) {
                    sb.append(StringHelper.truncateUUIDsFromString(file));
                    sb.append("\n");
                }
                sb.setLength(sb.length() - 1);
                sb.append("}");
                logger.info("Uploaded total " + uploadList.size() + " files: " + sb.toString());
            }
        }

        this.flushPendingActions();
        return true;
    }

    /**
     * Pairs keys and files by index. Failed downloads are skipped, so the returned list can be
     * shorter than the input and its positions no longer match it.
     */
    public List<File> downloadFilesTo(List<String> remoteKeys, List<File> localFiles) {
        List<File> downloadList = new ArrayList<File>();
        Map<String, File> debugMap = new HashMap<>();
        try {
            // A length mismatch returns an empty list without downloading anything.
            if (remoteKeys.size() != localFiles.size()) {
                logger.error("Could not download files. Number of remote files doesn't match number of local files.");
                return downloadList;
            }
            if (remoteKeys.size() == 0) {
                return downloadList;
            }

            for (int i = 0; i < remoteKeys.size(); i++) {
                String remoteKey = remoteKeys.get(i);
                File localFile = localFiles.get(i);

                GetObjectRequest downloadRequest = new GetObjectRequest(bucketName, remoteKey);
                try {
                    s3Client.getObject(downloadRequest, localFile);
                    downloadList.add(localFile);
                    debugMap.put(remoteKey, localFile);
                } catch (Exception e) {
                    logger.warn(String.format(Locale.ENGLISH,
                            "Error downloading " + StringHelper.truncateCIIDsFromString(downloadRequest.getKey()) + ", reason: " + e));
                    continue;
                }
            }

        } catch (Exception ex) {
            Helper.logActionText_withException("Could not download files ", ex);
        } finally {
            StringBuffer sb = new StringBuffer();
            if (debugMap.size() > 0) {
                sb.append("{");
                for (String path : debugMap.keySet()) {
                    sb.append("From: ");
                    sb.append(StringHelper.truncateUUIDsFromString(path));
                    sb.append(" | " + "To: " + debugMap.get(path).getAbsolutePath());
                    sb.append("\n");
                }
                sb.setLength(sb.length() - 1);
                sb.append("}");
                logger.info("Downloaded total " + debugMap.size() + " files: " + sb.toString());
            }
        }

        return downloadList;
    }

    @Override
    public void copyMetadata(String sourceKey, String destinationKey) {
        // A server-side copy within the bucket that copies the whole object, content included,
        // using raw keys.
        s3Client.copyObject(bucketName, sourceKey, bucketName, destinationKey);
    }

    @Override
    public InputStream openFile(String fragment) {
        // The fragment is used as a raw key. The returned stream holds the HTTP connection, so the
        // caller must close it.
        InputStream objectData = s3Client.getObject(bucketName, fragment).getObjectContent();

        return objectData;
    }

    @Override
    public void clearCache() {
        // Later lookups miss the cache and go to S3 directly; requires register to have created
        // cloudCache.
        this.cloudCache.clear();
    }

    /**
     * A linear search that returns the first summary with the exact key, or null; it needs a
     * non-null cloudCache.
     */
    private S3ObjectSummary findCachedSummary(String key) {
        for (S3ObjectSummary summary : this.cloudCache) {
            if (summary.getKey().equals(key)) {
                return summary;
            }
        }
        return null;
    }

    @Override
    public abstract String getRemoteRoot();

    public boolean uploadFile(File localFile, String remoteKey) {
        // Wraps a single file for uploadLocalFiles, so the key is used as given and not encrypted.
        return uploadLocalFiles(Arrays.asList(localFile), Arrays.asList(remoteKey));
    }

    @Override
    public File getRootDirectory(File rootDir) {
        String rootDirFromEnvironment = AppDirectories.getRootDirectory().getAbsolutePath();

        return new File(rootDirFromEnvironment);
    }

    @Override
    public File getLocalDirectory() {
        // The base directory that getLocalPath puts in front of user-relative fragments.
        return AppDirectories.getCurrentProfileDirectory();
    }

    @Override
    public String getRelativeRoot() {
        return null;
    }

    @Override
    public boolean isLocalOnly() {
        return false;
    }

    @Override
    public void setRootDirectory(File userDir) {

    }

    @Override
    public String getTempDirectory() {
        // A "tmp" folder below the application directory; downloadToTempFiles and the encryption
        // steps use the system temp directory instead.
        return new File(AppDirectories.getApplicationDirectory(), "tmp").getAbsolutePath();
    }

    @Override
    public void downloadTo(String key, File file) {
        // Unlike most methods here, errors are not caught, and the key is used without mapping.
        GetObjectRequest request = new GetObjectRequest(bucketName, key);
        s3Client.getObject(request, file);
    }

    @Override
    public void uploadFrom(String key, File file) {
        // Uploads the file as is, with no encryption even for UserData keys; exceptions reach the
        // caller.
        s3Client.putObject(bucketName, key, file);
    }

}
