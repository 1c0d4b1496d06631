/*
 * Decides, by a resource's location, how an ILPResource is reached: as a file URL, a web href, a
 * database request URL or a tokenized server URL. It also downloads resources into local storage.
 * Downloads branch by resource kind. Asset resources pass network, login and server-URL checks,
 * UCS resources are fetched by file reference and version into userContent, and any other resource
 * is fetched straight from its href. After a successful asset or UCS download, the resource's
 * location and href are switched to the local variant and saved through the resource DAO, which is
 * what isLocallyAvailable checks later. deleteLocalAsset reverses that switch for asset-local
 * resources.
 */
package ch.miretec.ilp.book.resource;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPResourceHtmlEmbedder;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.download.Downloader;
import ch.miretec.ilp.book.download.atma.AtmaDownloadResult;
import ch.miretec.ilp.book.download.atma.AtmaFileManager;
import ch.miretec.ilp.book.download.atma.BasicFileAccessDto;
import ch.miretec.ilp.book.download.atma.ProductFileAccess;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.lms.ILPLessonsContent;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ResourceManager {

    private static ILogger LOG = ILPLogManager.getLogger(ResourceManager.class);

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ResourceManager INSTANCE = null;

    public static ResourceManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ResourceManager();
        }
        return INSTANCE;
    }

    //#### Implementation
    //------------------------------------------------------------------------------------------------------------------

    /**
     * check if the resource can be accessed as a file
     */
    public boolean isFileAccessible(ILPResource res) {
        // Answer comes only from the location's flag, not from whether a file exists.
        return res.getResourceLocation().isSupportsFileAccess();
    }

    /**
     * check if it is allowed to download the content (as file)
     */
    public boolean isDownloadAllowed(ILPResource res) {
        // The location flag is checked first; a resource without an issue or without a course is
        // allowed whenever its location supports download.
        if (!res.getResourceLocation().isSupportsDownload()) {
            return false;
        }
        boolean isAllowed = true;
        if (null != res.getIssue() && null != res.getIssue().getCourse()) {
            // A course with no "allowDownloadResources" property allows downloads, because the
            // default passed is true.
            isAllowed = res.getIssue().getCourse().propertyBooleanWithName_defaultValue("allowDownloadResources", true);
        }
        return isAllowed;
    }

    /**
     * return the file url of the resource if it has an absolute path
     */
    public URL toFileUrl(ILPResource res) {
        // Returns null both when the resource has no absolute path and when conversion fails; the
        // failure is logged.
        File absolutPath = res.getAbsolutPath();
        if (null != absolutPath) {
            try {
                return absolutPath.toURI().toURL();
            } catch (MalformedURLException e) {
                LOG.error("Could not convert file path to url: " + absolutPath, e);
            }
        }
        return null;
    }

    /**
     * format the request to load the local file of the resource
     */
    public String formatLocalResourceRequest(ILPResource res) {
        try {
            // Any exception, including a null absolute path, is logged and turned into a null
            // result.
            return AppDirectories.getLocalResourceRequestPrefix() + res.getAbsolutPath().toString();
        } catch (Exception e) {
            LOG.error("Could not format request to load local resource: " + res, e);
        }
        return null;
    }

    /**
     * return the url of the resource (local file, web, database or server)
     */
    public URL getResourceUrl(ILPResource res) {
        // File-access locations win over every other branch; a conversion failure here returns
        // null at once and tries nothing else.
        if (res.getResourceLocation().isSupportsFileAccess()) {
            try {
                return res.getAbsolutPath().toURI().toURL();
            } catch (MalformedURLException e) {
                LOG.error("Could not parse absolut path to URL: " + res.getAbsolutPath(), e);
                return null;
            }
        }

        // A malformed web href is only logged and falls through to resolveResourceLocation, which
        // returns null for web locations.
        if (res.getResourceLocation() == ILPResource.ResourceLocation.RESOURCE_LOCATION_WEB
                || res.getResourceLocation() == ILPResource.ResourceLocation.RESOURCE_LOCATION_WEB_MEDIA) {
            try {
                return new URL(res.getHref());
            } catch (MalformedURLException e) {
                LOG.error("Could not convert href to url: " + res.getHref(), e);
            }
        }

        if (res.getResourceLocation() == ILPResource.ResourceLocation.RESOURCE_LOCATION_DATABASE) {
            try {
                // Database resources get no stored URL; one is built from the resource's
                // primary-key URL and turned into an application request URL.
                String pkId = AppDirectories.formatRequestUrl(ILPResourceHtmlEmbedder.formatResourcePkUrl(res));
                return new URL(pkId);
            } catch (Exception e) {
                LOG.error("Could not convert resource.data to url: " + res.getHref(), e);
            }
        }

        // Locations not handled above end here; only asset-server and media-edit-server locations
        // can still yield a URL.
        return resolveResourceLocation(res);
    }

    /**
     * Asks AtmaFileManager for a tokenized access URL for asset-server and media-edit-server
     * resources. Only the first result is used. Empty or null results, other locations and a
     * malformed URL all give null.
     */
    public URL resolveResourceLocation(ILPResource res) {
        ILPResource.ResourceLocation location = res.getResourceLocation();

        if (location == ILPResource.ResourceLocation.RESOURCE_LOCATION_ASSET_SERVER
                || location == ILPResource.ResourceLocation.RESOURCE_LOCATION_MEDIA_EDIT_SERVER) {
            try {
                List<ProductFileAccess> unassigned = new ArrayList<>();
                // A single access request pairs the asset definition with the license that its
                // product reports as validly usable.
                unassigned.add(new ProductFileAccess(res.getAssetDefinition(), res.getAssetDefinition().getAssetProduct().determineLicenseWithValidUsage()));
                List<AtmaDownloadResult> downloadResults = new AtmaFileManager().requestFileAccess(unassigned);

                if (null != downloadResults && !downloadResults.isEmpty()) {
                    return new URL(downloadResults.get(0).getTokenizedUrl());
                }

                return null;
            } catch (MalformedURLException e) {
                LOG.error("Could not get tokenized url for resoruce: " + res, e);
            }
        }
        return null;
    }

    /**
     * Only UCS-server locations produce a URL; the Long version is narrowed to int for the request
     * and the first tokenized result is used.
     */
    private URL getUcsServerUrl(ILPResource res, String fileReference, Long version) throws MalformedURLException {
        if (res.getResourceLocation() == ILPResource.ResourceLocation.RESOURCE_LOCATION_UCS_SERVER) {
            BasicFileAccessDto url = new BasicFileAccessDto(fileReference, version.intValue());
            List<AtmaDownloadResult> downloadResults = new AtmaFileManager().getAccessUrls(Arrays.asList(url));

            if (null != downloadResults && !downloadResults.isEmpty()) {
                return new URL(downloadResults.get(0).getTokenizedUrl());
            }

        }
        return null;
    }

    /**
     * check if the resource is not available in the local storage
     */
    public boolean isRemote(ILPResource res) {
        // Exact negation, so every location other than the three local ones counts as remote.
        return !isLocallyAvailable(res);
    }

    /**
     * check if the resource is available in the local storage
     */
    public boolean isLocallyAvailable(ILPResource res) {
        ILPResource.ResourceLocation location = res.getResourceLocation();

        // Only these three local locations can count as available; file-system, web and server
        // locations return false here.
        if (!location.equals(ILPResource.ResourceLocation.RESOURCE_LOCATION_ASSET_LOCAL)
                && !location.equals(ILPResource.ResourceLocation.RESOURCE_LOCATION_MEDIA_EDIT_LOCAL)
                && !location.equals(ILPResource.ResourceLocation.RESOURCE_LOCATION_UCS_LOCAL)) {
            return false;
        }

        // Even for a local location, the file on disk is checked only for externally downloadable
        // asset or UCS-local resources; anything else is reported unavailable.
        if (res.isExternalDownloadable() &&
                (res.isAssetResource() || location.equals(ILPResource.ResourceLocation.RESOURCE_LOCATION_UCS_LOCAL))) {
            File absolutPath = res.getAbsolutPath();
            if (null == absolutPath) {
                return false;
            }
            return FileHelper.fileExistsAtPath(absolutPath.getAbsolutePath());
        }

        return false;
    }

    public boolean downloadResource(ILPResource res, DownloadListener listener) {
        // The timeout comes from AppSettings for the resource's size, with 30 as the second
        // argument.
        int downloadTimeout = AppSettings.getInstance().getDownloadTimeout(res.getSizeBytes(), 30);
        return downloadResourceWithTimeout(res, listener, downloadTimeout);
    }

    public boolean downloadResourceWithTimeout(ILPResource res, DownloadListener listener, int downloadTimeout) {
        // Dispatch order is asset, then UCS, then a plain href download; the timeout parameter
        // reaches only the asset branch.
        if (res.isAssetResource()) {
            return downloadAssetResource(res, listener, downloadTimeout, null);
        }

        if (res.isUCSResource()) {
            try {
                // The UCS path reports failures as exceptions, such as an invalid path or a failed
                // download, and these become false here.
                return downloadUcsResourceContent(res, listener);
            } catch (Exception e) {
                LOG.error("Could not download resource: " + res, e);
                return false;
            }
        }

        Downloader downloader = new Downloader();
        File absolutPath = res.getAbsolutPath();
        try {
            // The generic branch computes its own timeout with the same settings call, rather than
            // using the parameter.
            int timeout = AppSettings.getInstance().getDownloadTimeout(res.getSizeBytes(), 30);
            // Downloads the href into the resource's absolute path; a null path or a malformed
            // href lands in the catch and gives false.
            return downloader.download(new URL(res.getHref()), absolutPath.getAbsolutePath(), listener, timeout);
        } catch (Exception e) {
            LOG.error("Could not download resource: " + res.getHref(), e);
        }
        return false;
    }

    private boolean downloadAssetResource(ILPResource res, DownloadListener listener, int timeout, DESEncrypter encrypter) {
        // Each precondition failure shows a localized message code to the user and returns false
        // before any download starts.
        if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
            AppConfig.getInstance().getViewHelper().sayCode("message.network.notAvailable");
            return false;
        }
        if (!ILPBookSettingsHelper.instance().isLoggedIn()) {
            AppConfig.getInstance().getViewHelper().sayCode("message.asset.login.required");
            return false;
        }
        URL resourceUrl = resolveResourceLocation(res);
        if (null == resourceUrl) {
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.asset.resourceNotFound");
            LOG.error("Could not create assetServer url for resource: " + res);
            return false;
        }

        try {
            boolean needsDownload = true;
            File targetFile;

            // Media-edit files are cached in the media-edit directory, and an existing file skips
            // the download; asset files are fetched again into the asset directory on every call.
            if (res.getAssetDefinition().isMediaEdit()) {
                // check if file already exists (use cache)
                targetFile = new File(AppDirectories.getMediaEditDirectory(), res.getAssetDefinition().getRelativeFilePath());
                if (targetFile.exists()) {
                    needsDownload = false;
                }
            } else {
                targetFile = new File(AppDirectories.getAssetDirectory(), res.getAssetDefinition().getRelativeFilePath());
            }

            if (needsDownload) {
                Downloader downloader = new Downloader();
                // The encrypter is optional; downloadResourceWithTimeout passes null, so the
                // downloader keeps its own setting.
                if (null != encrypter) {
                    downloader.setEncrypter(encrypter);
                }
                boolean downloadSuccess = downloader.download(resourceUrl, targetFile.getAbsolutePath(), listener, timeout);
                if (!downloadSuccess) {
                    AppConfig.getInstance().getViewHelper().displayWarningCode("message.asset.resourceNotFound");
                    LOG.error("Could not create assetServer url for resource: " + res);
                    return false;
                }
            }
            // The location is switched to its local variant only after the file is present,
            // whether it was downloaded or already cached.
            if (res.getAssetDefinition().isMediaEdit()) {
                res.setResourceLocation(ILPResource.ResourceLocation.RESOURCE_LOCATION_MEDIA_EDIT_LOCAL);
            } else {
                res.setResourceLocation(ILPResource.ResourceLocation.RESOURCE_LOCATION_ASSET_LOCAL);
            }

            String relativePath = res.getAssetDefinition().getRelativeFilePath();
            // The href now holds the relative file path instead of a remote reference.
            res.setHref(relativePath);

            // If this update fails, the method returns false even though the file is already on
            // disk.
            PersistenceManager.getInstance().getResourceDao().update(res);
            return true;

        } catch (IOException e) {
            LOG.error("Could not download resource: " + res, e);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.internal.error");
            return false;
        } catch (SQLException e) {
            LOG.error("Could not update resource: " + res, e);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.internal.error");
            return false;
        }
    }

    /**
     * @param content
     * @return true if the resource has been downloaded, false otherwise
     * @throws java.sql.SQLException
     */
    public boolean downloadLessonsContent(ILPLessonsContent content) throws IOException, SQLException {
        try {
            // A failed refresh is only logged; the download goes on with the in-memory content
            // values.
            PersistenceManager.getInstance().getLessonsContentDao().refresh(content);
        } catch (Exception e) {
            LOG.error("Could not refresh lessonsContent: " + content, e);
        }

        // No listener is passed, so lessons-content downloads report no progress.
        return saveUcsResourceLocally(content.getResource(),
                content.getFileReference(),
                content.getVersion(),
                content.getTitle(),
                content.getMimeType(),
                null);
    }

    public boolean downloadUcsResourceContent(ILPResource res, DownloadListener listener) throws IOException, SQLException {
        return saveUcsResourceLocally(res,
                res.getFileReferenceFromUCSResource(),
                res.getFileVersionFromUCSResource(),
                res.getTitle(),
                res.getMediaType(),
                listener);
    }

    public boolean downloadUcsResourceById(ILPResource res, String fileReference, Long version) throws IOException, SQLException {
        // Unlike downloadUcsResourceContent, the caller supplies the file reference and version
        // instead of taking them from the resource.
        return saveUcsResourceLocally(res, fileReference, version, res.getTitle(), res.getMediaType(), null);
    }

    private boolean saveUcsResourceLocally(ILPResource res,
                                           String fileReference,
                                           Long version,
                                           String title,
                                           String mimeType,
                                           DownloadListener listener) throws IOException, SQLException {

        // get tempUrl for the asset
        URL remoteUrl = getUcsServerUrl(res, fileReference, version);

        // A mime type with no known extension falls back to "dat", giving a file name such as
        // "Title.dat".
        String fileExtension = ConverterUtil.getFileExtensionForMimeType(mimeType);
        if (StringUtils.isBlank(fileExtension)) {
            LOG.warn("No file extension found for MimeType: " + mimeType + ". Set '.dat'");
            fileExtension = "dat";
        }

        // Removes the characters \ / : * ? " < > | from the title; for example "A/B: C?" becomes
        // "AB C", stored as "<fileReference>/AB C.<ext>".
        String fileName = title.replaceAll("[\\\\/:*?\"<>|]", "");
        String resourceFilePath = fileReference + "/" + fileName + "." + fileExtension;

        // download into userContent/<fileReference>/<title>.ext
        File localFile = new File(AppDirectories.getUserDataDirectory(), (new File("userContent", resourceFilePath)).toString());
        // The target is compared by canonical path with userContent, so a file reference such as
        // "../x" that leads outside it throws IOException before any download.
        File userContentDirectory = new File(AppDirectories.getUserDataDirectory(), "userContent");
        if (!isInsideDirectory(localFile, userContentDirectory)) {
            String msg = "Invalid file reference for resource: " + res;
            LOG.error(msg);
            throw new IOException(msg);
        }

        Downloader downloader = new Downloader();
        // A fixed timeout of 30 is passed here; unlike the asset path, a failed download throws
        // instead of returning false.
        if (!downloader.download(remoteUrl, localFile.toString(), listener, 30)) {
            String msg = "Could not download resource: " + res;
            LOG.error(msg);
            throw new IOException(msg);
        }

        // update resource.resourceLocation and resource.href
        res.setResourceLocation(ILPResource.ResourceLocation.RESOURCE_LOCATION_UCS_LOCAL);
        // The href is stored relative to userContent, as the same fileReference/title.ext path
        // built above.
        res.setHref(resourceFilePath);
        PersistenceManager.getInstance().getResourceDao().update(res);
        // The method only ever returns true; every failure is reported by throwing.
        return true;
    }

    private static boolean isInsideDirectory(File file, File directory) throws IOException {
        String basePath = directory.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Appending the separator stops a sibling such as "userContent2" from matching the prefix;
        // the directory itself does not count as inside.
        return filePath.startsWith(basePath + File.separator);
    }

    public boolean deleteLocalAsset(ILPResource res) {
        // Only asset-local resources are changed; any other location returns false untouched.
        if (res.getResourceLocation() == ILPResource.ResourceLocation.RESOURCE_LOCATION_ASSET_LOCAL) {
            File localFile = res.getAbsolutPath();
            // delete the File (if it exists)
            if (null != localFile && localFile.exists()) {
                FileHelper.removeFileAtPath(localFile.getAbsolutePath());
                LOG.info("Delete asset resource: " + localFile.getAbsolutePath());
            }
            // remove href (path to the file)
            res.setResourceLocation(ILPResource.ResourceLocation.RESOURCE_LOCATION_ASSET_SERVER);
            // Returning to the server location with no href makes isLocallyAvailable false, and a
            // later download can fetch the file again.
            res.setHref(null);

            try {
                PersistenceManager.getInstance().getResourceDao().update(res);
                return true;
            } catch (SQLException e) {
                LOG.error("Could not update resource: " + res, e);
                return false;
            }
        }
        return false;
    }

    public void removeAssetResource(ILPResource resource) {
        // The second update runs even when deleteLocalAsset changed nothing or already saved; its
        // failure is only logged.
        deleteLocalAsset(resource);
        saveResource(resource);
    }

    private void saveResource(ILPResource r) {
        try {
            PersistenceManager.getInstance().getResourceDao().update(r);
        } catch (SQLException ex) {
            // URL parameters are stripped from the exception message before it is logged.
            LOG.error("Failed to save Resource: " + r + " Exception: " + StringHelper.removeURLParams(ex.getMessage()));
        }
    }

    /**
     * Format the message for all download.
     *
     * @param 'messageKey' key for a Localized message, gets the total size in MB as parameter
     * @return return a String. NULL if size equals 0 (0.0)
     */
    public String formatTotalSizeMessage(String messageKey, List<ILPResource> resources, boolean remote) {
        // Sums sizes in MB of resources whose local availability differs from the remote flag.
        // With remote true, two non-local resources of 1048576 bytes each plus one local resource
        // give 2.0.
        float totalDownloads = 0;

        for (ILPResource r : resources) {
            boolean resLocalyAvailable = ResourceManager.getInstance().isLocallyAvailable(r);
            if (resLocalyAvailable != remote) {
                // Dividing by 1024.0 twice converts bytes to MB; the sum is kept as a float.
                totalDownloads += ((r.getSizeBytes() / 1024.0) / 1024.0);
            }
        }

        // An empty list, or counted resources whose sizes are all zero, give null rather than a
        // message.
        if (totalDownloads == 0.0) return null;

        // The localized string for the key is the format pattern, and the key itself is used when
        // no translation exists; the MB total is its one argument.
        String message = String.format(LocalizedStrings.getDefaultBundle().getStringOrDefault(messageKey, messageKey), totalDownloads);

        // Only a total below zero, which needs negative sizes, reaches this branch.
        if (totalDownloads < 0) {
            // clean String message => removePostfixAfter("?") and add "?"
            String pre = StringHelper.removePostfixAfter(message, "?");
            message = pre + "?";
        }
        return message;
    }

    //#### Default implementation
    //------------------------------------------------------------------------------------------------------------------

    public URL getCourseUrl(String action, ILPCourseDef courseDef) {
        // Default that yields no course URL; getIssueUrl below likewise returns null.
        return null;
    }

    public URL getIssueUrl(String action, ILPIssueDef issueDef) {
        return null;
    }

    /**
     * The event and download hooks here have empty bodies, so calling them has no effect.
     */
    public void onCourseEvent(String event, ILPCourseDef courseDef, String key, boolean isDirectory, boolean fileExists,
                              DownloadListener listener, Object src) {
    }

    public void onIssueEvent(String event, ILPIssueDef issueDef, String key, boolean isDirectory, boolean fileExists,
                             DownloadListener listener, Object src) {
    }

    public void onIssueDownload(ILPIssueDef issueDef, String issueId, DownloadListener downloader) {

    }

    //#### Helper
    //------------------------------------------------------------------------------------------------------------------

    /**
     * resolve the resourceLocation scheme for the given href
     */
    public void resolveLocationFromHref(ILPResource resource) {
        // The href must be non-null, since the prefix checks below call startsWith on it.
        String href = resource.getHref();

        // A media type is filled in only when missing: first guessed from the file name, then from
        // the href pattern.
        if (resource.getMediaType() == null) {
            String mimeType = ConverterUtil.mimeTypeForFilename(href);
            if (StringUtils.isEmpty(mimeType)) {
                mimeType = getMediaTypeForHref(href);
            }
            resource.setMediaType(mimeType);
        }

        String appSchema = AppConfig.getInstance().getString("ILPBase.application.url.scheme", "") + "://";

        // Prefixes are checked in order, and an href matching none leaves the current location
        // unchanged; audio, video, document and zip groups become web media.
        if (href.startsWith("http://") || href.startsWith("https://")) {
            if (resource.getResourceGroup() == ILPResource.ResourceGroup.RESOURCE_GROUP_AUDIO
                    || resource.getResourceGroup() == ILPResource.ResourceGroup.RESOURCE_GROUP_VIDEO
                    || resource.getResourceGroup() == ILPResource.ResourceGroup.RESOURCE_GROUP_DOCUMENT
                    || resource.getResourceGroup() == ILPResource.ResourceGroup.RESOURCE_GROUP_ZIP) {
                resource.setResourceLocation(ILPResource.ResourceLocation.RESOURCE_LOCATION_WEB_MEDIA);
            } else {
                resource.setResourceLocation(ILPResource.ResourceLocation.RESOURCE_LOCATION_WEB);
            }
        } else if (href.startsWith("file:/")) {
            resource.setResourceLocation(ILPResource.ResourceLocation.RESOURCE_LOCATION_FILE_SYSTEM);
        } else if (href.startsWith("userData://")) {
            resource.setResourceLocation(ILPResource.ResourceLocation.RESOURCE_LOCATION_CLOUD_DATA);
        } else if (href.startsWith(appSchema)) {
            resource.setResourceLocation(ILPResource.ResourceLocation.RESOURCE_LOCATION_INTERNAL_LINK);
        }
    }

    private String getMediaTypeForHref(String href) {
        String mediaType = "";
        // Only http(s) hrefs containing one of the two host names checked get "video/mpeg"; all
        // others return the empty string.
        if ((href.startsWith("http://") || href.startsWith("https://"))
                && (href.contains("youtube") || href.contains("vimeo"))) {
            mediaType = "video/mpeg";
        }
        return mediaType;
    }
}
