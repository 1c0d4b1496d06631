/*
 * Moves user-chosen files between the local store and a cloud file exchange, and fetches them back
 * through tokenized URLs. An upload starts in pickAndUploadFile: the picker callback checks the
 * file, copies it under the storage directory, may shrink a large image, and hands it to
 * ResourceHelper for the cloud upload. Once that finishes, the file is registered under a fresh
 * UUID file reference and a persisted ILPLink is passed to the LinkCallback. Downloads map file
 * references to tokenized URLs through AtmaFileManager and write each file to the path its stored
 * link points at. The single shared instance is the Abortable for downloads, so its abort flag and
 * counters are shared by every batch and are reset at the start of each one.
 */
package ch.miretec.ilp.assetexchange;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.ILPFilePickerContext;
import ch.miretec.ilp.base.he.ResourceHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.download2.DetailResult;
import ch.miretec.ilp.book.download2.GlobalResult;
import ch.miretec.ilp.book.download.atma.AtmaFileExchange;
import ch.miretec.ilp.book.download.atma.AtmaFileManager;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.syn.SyncManager;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class AssetExchangeUploader implements ResourceHelper.Abortable {
    static ILogger log = ILPLogManager.getLogger(AssetExchangeUploader.class);

    /**
     * Lazily created by getInstance; all callers share this object and therefore share aborted,
     * failedCount and successCount.
     */
    private static AssetExchangeUploader instance;
    /**
     * A single wildcard pattern, so the picker is not limited to particular extensions; blocked
     * extensions are rejected after picking instead.
     */
    private final String[] filePatterns = new String[]{"*.*"};
    /**
     * Fallback for the course property assetExchangeMaxUploadSizeMB when the course does not set
     * it.
     */
    private final int maxUploadSizeMb = 1000;
    /**
     * Fallback for the course property assetExchangeImageResizeThresholdMB; images at or above
     * this size are offered a resize.
     */
    private final int imageResizeThresholdMb = 4;

    /**
     * Scale factors passed to ResourceHelper.resizeImage on every pass; together one pass keeps
     * 0.75 × 0.8 = 0.6 of the pixel area.
     */
    private static final float heightScale = 0.8f;
    private static final float widthScale = 0.75f; //=> Format ~ 0,75
    /**
     * Set through abort() while a download batch runs; downloadFiles stops starting new downloads
     * once it is true.
     */
    private boolean aborted = false;
    private int failedCount = 0;
    private int successCount = 0;

    private AssetExchangeUploader() {
    }

    public static AssetExchangeUploader getInstance() {
        if (instance == null) {
            instance = new AssetExchangeUploader();
        }
        return instance;
    }

    /**
     * Wraps the single key in a one-element list and reads its URL back from the returned map.
     */
    public String getTokenizedUrl(String key) {
        Map<String, String> urlsMap = getTokenizedUrls(Arrays.asList(key));

        return urlsMap.get(key);
    }

    /**
     * Returns a map from file reference to tokenized URL. It returns null when the manager gives
     * no result or when any exception is thrown. On a warning result, each detail is logged but
     * the partial map is still returned.
     */
    public Map<String, String> getTokenizedUrls(List<String> keys) {
        try {
            AtmaFileManager downloader = new AtmaFileManager();
            AtmaFileManager.TokenizedResult urls = downloader.getTokenizedUrls(keys);
            if (urls == null) {
                return null;
            } else if (urls.getResult().getResultState() == AbstractResult.ResultState.ResultStateWarning) {
                if (urls.getResult().getResultState() != AbstractResult.ResultState.ResultStateError) {
                    GlobalResult globalResult = (GlobalResult) urls.getResult();
                    for (DetailResult tokenizeError : globalResult.getDetails()) {
                        // UUIDs are cut out of the logged text by truncateUUIDsFromString, as in
                        // the other log lines here.
                        log.warn("Could not get tokenizedUrl: " + StringHelper.truncateUUIDsFromString(tokenizeError.toString()));
                    }
                } else {
                    log.error("Could not get tiokenized urls for assetExchnageFileReference : " + StringHelper.truncateUUIDsFromString(keys.toString()) + ", globalResult: " + urls.getResult());
                }
            }
            return urls.getUrls();
        } catch (Exception e) {
            log.error("Could not get tokenized urls for file reference: " + StringHelper.truncateUUIDsFromString(keys.toString()));
        }
        return null;
    }

    /**
     * Stores issue, topic and item key in the picker context and opens the picker. All checking
     * and uploading happens later, in the callback, once the user has chosen a path.
     */
    public void pickAndUploadFile(ILPIssueDef issue, ILPTopic topic, String localStoreItemKey, LinkCallback callback) {
        ILPFilePickerContext filePickerContext = new ILPFilePickerContext();
        filePickerContext.putObjectToContext("currentIssue", issue);
        filePickerContext.putObjectToContext("currentTopic", topic);
        filePickerContext.putObjectToContext("localStoreItemKey", localStoreItemKey);
        filePickerContext.setCallback(new ILPFilePickerContext.ILPFilePickerCallback() {
            @Override
            public void onSuccess(String path) {
                File localFile;
                try {
                    // Clears the registry's picker context first, so it is already gone whichever
                    // of the early returns below is taken.
                    ILPBookRegistry.instance().setFilePickerContext(null);
                    File selectedFile = new File(path);
                    ILPCourseDef courseDef = issue.getCourse();
                    if (!selectedFile.exists()) {
                        log.warn("User selected a file that does not exist in the fileSystem: " + selectedFile.getAbsolutePath());
                        AppConfig.getInstance().getViewHelper().alertWarning("message.userTopic.upload.file.notfound");
                        return;
                    }
                    if (ConverterUtil.containsBlockedExtensions(selectedFile.getAbsolutePath())) {
                        String filepath = selectedFile.getAbsolutePath();
                        log.warn("User selected file with illegal file extension: " + filepath);
                        AppConfig.getInstance().getViewHelper().alertWarning("message.userTopic.upload.file.forbidden.fileextension", StringHelper.pathExtension(filepath));
                        return;
                    }
                    // Compares the chosen file's size with the cloud service's current total; if
                    // the profile's license refuses, nothing is copied or uploaded.
                    if (!ILPProfileManager.instance().getCurrentProfile().getLicensePermissionManager().hasEnoughCloudStorage(selectedFile.length(), ILPBookRegistry.instance().getCloudService().getTotalSize())) {
                        AppConfig.getInstance().getViewHelper().alertWarning("message.userTopic.upload.file.exceeded.cloud.storage");
                        return;
                    }
                    // The limit comes from the course and defaults to 1000 MB, counted in decimal
                    // megabytes by isFileSmallerThan.
                    int thresholdFileSizeMB = courseDef.propertyIntWithName_defaultValue("assetExchangeMaxUploadSizeMB", maxUploadSizeMb);
                    if (!isFileSmallerThan(selectedFile, thresholdFileSizeMB)) {
                        // The logged size uses integer division by 1,000,000; for example,
                        // 1,500,000,000 bytes is shown as 1500mb.
                        log.warn("File is to big for upload: " + selectedFile.getAbsolutePath() + ", fileSize: " + selectedFile.length() / 1000000 + "mb.");
                        AppConfig.getInstance().getViewHelper().alertWarning("message.userTopic.upload.file.too.big", thresholdFileSizeMB);
                        return;
                    }
                    // Copy selected file in local storage
                    localFile = copyToLocalStore(selectedFile, "assetExchange", issue);

                    int thresholdImageResizeSizeMB = courseDef.propertyIntWithName_defaultValue("assetExchangeImageResizeThresholdMB", imageResizeThresholdMb);
                    // The image check uses the original file's size, which equals the fresh copy's
                    // size at this point.
                    if (FileHelper.isImageFilename(selectedFile.getName()) && !isFileSmallerThan(selectedFile, thresholdImageResizeSizeMB)) {
                        if (!shrinkImageIfNeeded(localFile, thresholdImageResizeSizeMB)) {
                            return; //-= User does not want a smaller image.
                        }
                    }
                    // selectedFile is used only for the cancel message; localFile, the relative
                    // path, is the one uploaded.
                    uploadFileToCloud(topic, selectedFile, localFile, localStoreItemKey, callback);
                } catch (Exception e) {
                    log.error("Could not select file for upload.", e);
                }
            }

            @Override
            public void onFailure() {
                log.error("Could not select file for media upload.");
            }
        });
        AppConfig.getInstance().getResourceHelper().pickFileWithFilePickerContext(filePatterns, null, filePickerContext);
    }

    /**
     * Returns whether the upload should go on. When the "always shrink" setting is on, result
     * stays 0 and no dialog is shown.
     */
    private boolean shrinkImageIfNeeded(File localFile, int imageResizeThresholdMb) {
        try {
            boolean alwaysShrinkImage = ILPBookSettingsHelper.instance().getAlwaysShrinkImagesExtendedUserTopic();
            int result = 0;
            if (alwaysShrinkImage == false) {
                // The option index is the result: 0 is yes, 1 is yes and always, and 2 is no; a
                // result of -1 is treated like no.
                result = AppConfig.getInstance().getViewHelper().askOptionCode("title.userTopic.upload.file.image.too.big", "message.userTopic.upload.file.image.too.big",
                        new String[]{"label.yes", "label.yes.always", "label.no"});
            }
            if (result == 0) {
                // localFile is relative, so it is resolved against the storage directory before
                // resizing in place.
                File localFileImage = new File(AppDirectories.getStorageDirectory(), localFile.toString());
                resizeImage(localFileImage, imageResizeThresholdMb);
                return true;
            } else if (result == 1) {
                // Saves the choice, so later large images skip the dialog and take the result 0
                // path.
                ILPBookSettingsHelper.instance().setAlwaysShrinkImagesExtendedUserTopic(true);
                File localFileImage = new File(AppDirectories.getStorageDirectory(), localFile.toString());
                resizeImage(localFileImage, imageResizeThresholdMb);
                return true;
            } else if (result == 2 || result == -1) {
                log.warn("User dont want to shrink the image.");
                AppConfig.getInstance().getViewHelper().alertWarning("message.userTopic.upload.file.too.big", imageResizeThresholdMb);
                return false;
            }
        } catch (Exception e) {
            // Any failure while asking or resizing still returns true, so the upload goes ahead
            // with whatever file is on disk.
            log.error("Could not shrink image: " + localFile + ", be kind and upload the image in full size.");
            return true;
        }
        return true;
    }

    /**
     * Uploads file to cloudStore.
     */
    public void uploadFileToCloud(ILPTopic topic, final File selectedFile, final File localFile, String localStoreItemKey, LinkCallback callback) {
        // ResourceHelper runs the upload; only finished() continues to registration, while a
        // cancel only shows a notice and never calls the LinkCallback.
        AppConfig.getInstance().getResourceHelper().uploadExchangeFileToUserCloud(localFile, new ResourceHelper.ILPFileExchangeUploadCallback() {

            public void finished() {
                uploadToS3(localFile, topic, localStoreItemKey, callback);
            }

            public void canceled() {
                log.warn("User has aborted video file upload: " + selectedFile.getAbsolutePath());
                AppConfig.getInstance().getViewHelper().alertNoticeCodeAsync("Erfolgreich abgebrochen! ");
            }
        });
    }

    /**
     * Download files form aws s3
     */
    public boolean downloadLinkFiles(List<ILPLink> links) {
        // Collects the file reference of each link, including null ones, and delegates to
        // downloadFiles; null or empty input and any exception give false.
        try {
            if (links != null && !links.isEmpty()) {
                List<String> assetExchangeFileReferences = new ArrayList<>();
                for (ILPLink link : links) {
                    assetExchangeFileReferences.add(link.getFileReference());
                }
                return downloadFiles(assetExchangeFileReferences);
            } else {
                log.error("Link is not a AssetExchange link: " + links);
                return false;
            }
        } catch (Exception e) {
            log.error("Could not download files form s3: " + links);
        }
        return false;
    }


    /**
     * Download files form aws s3
     */
    public boolean downloadFiles(List<String> assetExchangeFileReferences) {
        // Returns true only if no download reported failure and the batch was not aborted; null or
        // empty input returns false at once.
        if (assetExchangeFileReferences != null && !assetExchangeFileReferences.isEmpty()) {
            // Clears the shared abort flag and failure count before the batch, because they are
            // kept on the singleton between calls.
            reset();
            Map<String, String> fileReferenceUrlsMap = getTokenizedUrls(assetExchangeFileReferences);

            if (fileReferenceUrlsMap != null && !fileReferenceUrlsMap.isEmpty()) {

                for (Map.Entry<String, String> mapEntry : fileReferenceUrlsMap.entrySet()) {
                    if (aborted) {
                        break;
                    }
                    String tokenizedUrl = mapEntry.getValue();
                    String fileReference = mapEntry.getKey();
                    try {
                        BookRepository answerRepository = BookRepository.getInstance();
                        // The target path comes from the stored link with this file reference, so
                        // the file lands where getLocalFile and isLocalFileAvailable later look.
                        ILPLink link = answerRepository.findLinkByFileReference(fileReference);
                        File localFile = getLocalFile(link);
                        // This object is passed as the Abortable, so ResourceHelper reports back
                        // through abort(), failed() and successful().
                        AppConfig.getInstance().getResourceHelper().downloadExchangeFile(new URL(tokenizedUrl), localFile, this);
                    } catch (MalformedURLException e) {
                        log.error("Could not download assetExchnage file from tokenized url: " + StringHelper.truncateUUIDsFromString(StringHelper.removeURLParams(tokenizedUrl)));
                    }
                }
            }
        } else {
            log.error("Could not download assetExchange files from references. Provides references list ar null or empty.");
            return false;
        }
        // Reads the counters as they stand when the loop ends.
        return (failedCount == 0 && !aborted) ? true : false;
    }

    /**
     * Generates uuid and uploads to S3.
     */
    private void uploadToS3(File selectedFile, ILPTopic topic, String localStoreItemKey, LinkCallback callback) {
        // The parameter is the relative store path; it is made absolute here to read the MIME type
        // and byte length.
        File localFile = new File(AppDirectories.getStorageDirectory(), selectedFile.toString());
        String mimeType = FileHelper.getMimeTypeOfFile(localFile);
        String localFileKey = getS3BasePath() + selectedFile.toString();
        String s3key = FileHelper.stringToValidS3Key(localFileKey);

        AtmaFileExchange uploadRequest = new AtmaFileExchange();
        AtmaFileExchange.FileConfigExchangeSave builder = uploadRequest.new FileConfigExchangeSave();
        builder.setFilePath(s3key);
        // The random UUID becomes the file reference under which the file is registered and later
        // found by createLink and downloadFiles.
        String uuid = generateUuid();
        builder.setFileReference(uuid);
        builder.setTitle(selectedFile.getName());
        // The byte length is narrowed to int for the request.
        builder.setFileSize(Long.valueOf(localFile.length()).intValue());
        builder.setFileType(mimeType);
        List<AtmaFileExchange.FileConfigExchangeSave> requests = new ArrayList<>();
        requests.add(builder);
        AtmaFileManager downloader = new AtmaFileManager();
        AtmaFileManager.SaveCallback uploadCallback = new AtmaFileManager.SaveCallback() {
            @Override
            public void onSuccess(AbstractResult result) {
                // The link is created only after the server accepts the registration; on failure
                // the LinkCallback is never called.
                ILPLink link = createLink(topic, uuid, selectedFile.getPath(), localStoreItemKey, mimeType);
                callback.onLinkReady(link);
            }

            @Override
            public void onFailure(AbstractResult result) {
                log.error("Could not register uploaded assetExchange file: " + StringHelper.truncateUUIDsFromString(s3key) + ", result: " + result);
            }
        };
        downloader.saveFileConfigs(requests, uploadCallback);
    }

    /**
     * Fills in an asset-exchange link whose url is the normalized relative store path and persists
     * it through the link DAO. If the insert throws SQLException, the error is logged and the
     * filled but unstored link is still returned.
     */
    private ILPLink createLink(ILPTopic topic, String fileReference, String selectedFilePath, String localStoreKey, String mimeType) {
        ILPLink link = null;
        try {
            link = new ILPLink();
            link.setFileReference(fileReference);
            link.setName(new File(selectedFilePath).getName());
            link.setUrl(StringHelper.normalizeForFilePath(selectedFilePath));
            link.setType(ILPLink.LinkType.LINK_TYPE_ASSET_EXCHANGE.getCode());
            link.setLocalStoreItemKey(localStoreKey);
            link.setMimeType(mimeType);
            link.setTopic(topic);
            PersistenceManager.getInstance().getLinkDao().create(link);
        } catch (SQLException e) {
            log.error("Could not create link: " + link + ", for userTopic: " + topic, e);
        }
        return link;
    }

    /**
     * Works in place. The image is copied to "<path>_tmp.<ext>", the original is deleted, and the
     * temp copy is resized back into the original path before the temp file is removed. The method
     * then calls itself again until the file is under the threshold. For example, two passes leave
     * 0.6 × 0.6 = 0.36 of the pixel area.
     */
    private File resizeImage(File localFileImage, int imageResizeThresholdMb) {
        File destFile = null;
        try {
            String extension = StringHelper.pathExtension(localFileImage.getAbsolutePath());
            File localTmpFileImage = new File(localFileImage + "_tmp." + extension);
            FileUtils.copyFile(localFileImage, localTmpFileImage);
            if (localTmpFileImage.exists()) {
                // The original is removed only once the temp copy exists, so a failed copy leaves
                // the image untouched.
                FileUtils.forceDelete(localFileImage);
            }
            AppConfig.getInstance().getResourceHelper().resizeImage(localTmpFileImage, localFileImage, widthScale, heightScale);
            if (localTmpFileImage.exists()) {
                FileUtils.forceDelete(localTmpFileImage);
            }
            if (!isFileSmallerThan(localFileImage, imageResizeThresholdMb)) {
                resizeImage(localFileImage, imageResizeThresholdMb);
            }
        } catch (IOException e) {
            log.error("Could not resize image: " + localFileImage, e);
        }
        return destFile;
    }

    private String getS3BasePath() {
        // The bucket name is read from the current profile's environment properties.
        String s3Bucket = ILPProfileManager.instance().getCurrentProfile().getEnvironment().propertyStringById("AMAZONS3_BUCKET_NAME");
        String s3Base = "s3://" + s3Bucket + "/" + ILPBookRegistry.instance().getCloudService().getUserRootPath();
        return s3Base;
    }

    /**
     * Copies a selected file to the local store folder and returns a relative path to the target file.
     */
    private File copyToLocalStore(File selectedFile, String containerName, ILPIssueDef issue) throws IOException {
        if (selectedFile != null && selectedFile.exists()) {
            File localFile = buildLocalFilePath(selectedFile, containerName, issue);
            File localFileAbsolute = new File(AppDirectories.getStorageDirectory(), localFile.toString());
            if (!localFileAbsolute.getParentFile().exists()) {
                localFileAbsolute.getParentFile().mkdirs();
            }
            org.apache.commons.io.FileUtils.copyFile(selectedFile, localFileAbsolute);
            log.info("Successfully copied file from file: " + selectedFile + " to: " + localFileAbsolute);
            return localFile;
        }
        return null;
    }

    /**
     * Builds the local file path in the local ilp store.
     */
    private File buildLocalFilePath(File selectedFile, String baseFolder, ILPIssueDef issue) {
        // The name is made filesystem friendly and unique; spaces and percent signs are then
        // removed. For example, if the helpers return "my file%.png", the stored name is
        // "myfile.png".
        String fileName = FileHelper.uniqueFileName(StringHelper.makeFileSystemFriendlyFilename(selectedFile.getName()));
        fileName = fileName.replace(" ", "").replace("%", "");
        // Layout: baseFolder/issuePath/fileName, relative to the storage directory.
        File localFile = new File(baseFolder + "/" + SyncManager.getInstance().issuePath(issue) + "/" + fileName);
        return localFile;
    }


    ////////////////////////////////////
    //== Validation ===
    ///////////////////////////////

    private String generateUuid() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * Counts 1 MB as 1,000,000 bytes, and the limit is computed in long. For example, with a 4 MB
     * limit, a file of exactly 4,000,000 bytes is not smaller.
     */
    private boolean isFileSmallerThan(File selectedFile, long fileSizeMb) {
        if (selectedFile.length() < fileSizeMb * 1000000) {
            return true;
        }
        return false;
    }

    ////////////////////////////////////
    // == INTERFACE FOR LINK CALLBACK ==
    ////////////////////////////////////

    public interface LinkCallback {
        public void onLinkReady(ILPLink link);
    }

    /**
     * Prefers the local copy's absolute path; otherwise it asks for a tokenized URL. A null link
     * or any exception gives an empty string.
     */
    public String getLinkUrl(ILPLink link) {
        if (link == null) {
            log.warn("Could not get url from link, link object is null.");
            return "";
        }
        try {
            if (isLocalFileAvailable(link)) {
                return getLocalFile(link).getAbsolutePath();
            } else {
                String fileReference = link.getFileReference();
                Map<String, String> tokenizedUrl = getTokenizedUrls(Arrays.asList(fileReference));
                return tokenizedUrl.get(fileReference);
            }
        } catch (Exception e) {
            log.error("Could not get Url from link: " + link);
        }
        return "";
    }

    /**
     * True only if a file exists at the link's url resolved against the storage directory.
     */
    public static boolean isLocalFileAvailable(ILPLink link) {
        if (link != null) {
            return new File(AppDirectories.getStorageDirectory(), link.getUrl()).exists();
        }
        return false;
    }

    /**
     * Resolves the link's relative url against the storage directory without checking that the
     * file exists.
     */
    public static File getLocalFile(ILPLink link) {
        return new File(AppDirectories.getStorageDirectory(), link.getUrl());
    }


    @Override
    public void abort() {
        aborted = true;
    }

    @Override
    public void failed() {
        // Counted per failed download and read by downloadFiles for its result.
        failedCount++;
    }

    @Override
    public void successful() {
        successCount++;
    }

    /**
     * Only aborted and failedCount are cleared; successCount keeps counting across batches.
     */
    public void reset() {
        aborted = false;
        failedCount = 0;
    }
}
