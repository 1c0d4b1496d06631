/*
 * Serves local HTTP requests from an embedded Jetty server by routing each target on its path
 * prefix. Application-scheme URLs go to the UI thread and OAuth callbacks go through the login and
 * profile flow. All other targets are resolved to bundle files, synchronized files, filesystem
 * paths, user image paths, exchange assets, user content or book resources and written to the
 * response. The write helpers share one convention: true means the response was written and handle
 * can stop, while false lets handle try the next source or mark the request unhandled so Jetty can
 * pass it to later handlers. Range headers produce 206 partial responses, local JPEG files are
 * re-encoded after orientation loading, and in-memory resource data can be scaled to a max-height
 * parameter.
 */
package ch.miretec.ilp.rcp.base.cache;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.UserDefaults;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ImageHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.co.ILPResourceHtmlEmbedder;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.resource.ResourceManager;
import ch.miretec.ilp.book.download2.SubjectMismatchException;
import ch.miretec.ilp.book.wizard.ActionMapper;
import ch.miretec.ilp.book.wizard.action.LoginAction;
import ch.miretec.ilp.book.wizard.action.LinkAccountAction;
import ch.miretec.ilp.book.wizard.action.ProfileSetupAction;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.rcp.base.auth.OAuthLoginHandler;
import ch.miretec.ilp.assetexchange.AssetExchangeUploader;
import ch.miretec.ilp.vc.portalv2.PortalPageRenderer;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.eclipse.jetty.io.EofException;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;

public class ResourceHandler2 extends AbstractHandler {
    /**
     * Shared by every instance and static path; resetLogger replaces it, so log calls always use
     * whichever logger was fetched last.
     */
    private static ILogger logger;

    static {
        ResourceHandler2.logger = ILPLogManager.getLogger(ResourceHandler2.class);
    }

    /**
     * Fetches a fresh logger from ILPLogManager in the same way as the static initializer, so
     * later log calls go through whatever logger the manager hands out at this moment.
     */
    public static void resetLogger() {
        ResourceHandler2.logger = ILPLogManager.getLogger(ResourceHandler2.class);
    }

    /**
     * Jetty calls this for each request, and the order of prefix checks decides which source wins.
     * Any Throwable is caught at the bottom and only logged, so no exception reaches Jetty from
     * here. Several branches return without writing anything and without touching the handled
     * flag, while the explicit setHandled(false) calls let later handlers in the chain try the
     * request.
     */
    public void handle(final String target, final Request baseRequest, final HttpServletRequest request, final HttpServletResponse response) throws IOException, ServletException {
        try {
            // Requests for the socket communication path are left completely alone: nothing is
            // written and the handled flag is not changed.
            if (target != null && target.contains("socketcomm")) {
                return;
            }
            try {
                // The original URI is decoded, not the target, so the full requested URL reaches
                // handleApplicationUrl. The UI work is only queued, and 200 is sent at once
                // without waiting for it. If anything here throws, the catch below logs it and
                // routing continues with the later checks.
                if (target.startsWith("/" + ILPBookSettingsHelper.instance().applicationUrlSchemeComplete())) {
                    ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            final String targetDecoded = StringHelper.decodeFromPercentEscapeString(baseRequest.getOriginalURI().toString());
                            ILPViewRegistry.getInstance().getViewMediator().handleApplicationUrl(targetDecoded, true);
                        }
                    });
                    baseRequest.setHandled(true);
                    response.setStatus(200);
                    return;
                }
            }
            catch (Throwable th) {
                logger.error("Could not handle application url: " + target + ". " + th);
            }
            try {
                // If the callback yields no HTML or throws, the request falls through to the
                // ordinary resource routing below.
                if ((target.startsWith("/oauth2callback"))) {
                    final String responseHTML = this.handleOAuthCallback(target, request);
                    if (responseHTML != null) {
                        this.writeStream(response, new ByteArrayInputStream(responseHTML.getBytes()), "text/html");
                        return;
                    }
                }
            }
            catch (Exception th) {
                logger.error("Could not process oAuth redirect, reason: " + th);
            }
            // Set before any branch writes, so every response produced below carries this header.
            // redirectVideo is the exception, because its reset clears it.
            response.setHeader("Access-Control-Allow-Origin", "*");
            logger.info("Requested " + target);
            // The cache entry can be used only once: after it is served it is removed. A second
            // request for the same key, for example "/loadFromCache/abc" with key "abc", finds
            // nothing and falls through to the final else branch.
            if (target.startsWith("/loadFromCache/")) {
                final Map<String, String> cache = ILPViewRegistry.getInstance().getContentCache();
                final String key = StringHelper.extractStringFrom_after(target, "/loadFromCache/");
                final String val = cache.get(key);
                if (val != null) {
                    this.writeStream(response, new ByteArrayInputStream(val.getBytes()), "text/html");
                    cache.remove(key);
                    return;
                }
            }
            // For "/angular/..." targets the "/bundle/" marker is absent, so the whole target
            // becomes the file name. The sources below are tried in a fixed order: image cache,
            // fileSynch, resourceSynch, bundle, app-config bundle, config bundle, and then the
            // placeholder.
            if (target.startsWith("/bundle/") || target.startsWith("/angular/")) {
                final String fileName = StringHelper.extractString_after_ifNotFound(target, "/bundle/", target);
                // Only file names that FileHelper treats as images are looked up in the image
                // cache. A miss there falls through to the other sources.
                if (FileHelper.isImageFilename(fileName) && this.writeUrlResponse(FileHelper.urlForImageCacheResource(fileName), request, response, target, null)) {
                    return;
                }
                // The text after the "fileSynch" marker names a file in the file-synch area. If
                // that file cannot be served, the same name with every "@2x" removed is tried, so
                // a missing high-resolution variant falls back to the normal image.
                if (fileName.startsWith("fileSynch")) {
                    final String bundleFile = StringHelper.extractStringFrom_after(fileName, "fileSynch");
                    if (this.writeUrlResponse(FileHelper.urlForFileSynchFile(bundleFile), request, response, target, null)) {
                        return;
                    }
                    final URL fallBackUrl = FileHelper.urlForFileSynchFile(bundleFile.toString().replace("@2x", ""));
                    if (this.writeUrlResponse(fallBackUrl, request, response, target, null)) {
                        logger.warn("Image with @2x not found. Load normal image instead. Image url: " + fallBackUrl);
                        return;
                    }
                }
                if (fileName.startsWith("resourceSynch") && this.writeUrlResponse(FileHelper.urlForResourceSynchFile(StringHelper.extractStringFrom_after(fileName, "resourceSynch")), request, response, target, null)) {
                    return;
                }
                if (this.writeUrlResponse(FileHelper.urlForBundleResource(fileName), request, response, target, null)) {
                    return;
                }
                // writeStreamResponse returns false for a null stream, so a missing resource
                // simply moves on to the next source. The streams are closed here only after a
                // successful write.
                final InputStream inputStream = FileHelper.streamForAppConfigBundleResource(fileName);
                if (this.writeStreamResponse(inputStream, request, response, target, null)) {
                    inputStream.close();
                    return;
                }
                final InputStream fallBackStream = FileHelper.streamForConfigBundleResource(fileName);
                if (this.writeStreamResponse(fallBackStream, request, response, target, null)) {
                    fallBackStream.close();
                    return;
                }
                // A target ending in "/" that was not served from any bundle source is left for
                // other handlers.
                if (target.endsWith("/")) {
                    baseRequest.setHandled(false);
                    return;
                }
                // Only these four lowercase suffixes get a placeholder image instead of a miss.
                // The PROD asset stage uses the plain placeholder and every other stage uses the
                // debug one.
                if (StringUtils.endsWithAny(target, new CharSequence[] { ".png", ".jpeg", ".jpg", ".svg" })) {
                    String placeholderPath = null;
                    if (AppSettings.getInstance().getAssetStage() == AppDirectories.AssetStage.PROD) {
                        placeholderPath = "icons/common/placeholder.png";
                    }
                    else {
                        placeholderPath = "icons/common/placeholder_debug.png";
                    }
                    logger.warn("Resource not found in bundle: " + target);
                    if (this.writeUrlResponse(FileHelper.urlForBundleResource(placeholderPath), request, response, target, null)) {
                        return;
                    }
                }
                // Reached when no source and no placeholder could be written, so the request is
                // marked unhandled.
                baseRequest.setHandled(false);
                logger.warn("Resource not found in bundle: " + target);
            }
            else if (target.startsWith("/filesystem/")) {
                // The remainder after the prefix is used as a local path. It is served only when
                // isInResourceFolder accepts it. Otherwise nothing is written and handle simply
                // returns.
                final String filePath = StringHelper.extractStringFrom_after(target, "/filesystem/");
                final URL url = new File(filePath).toURL();
                if (this.isInResourceFolder(new File(filePath)) && this.writeUrlResponse(url, request, response, target, null)) {
                    return;
                }
            }
            else if (target.startsWith("/imageresource/")) {
                // Each custom scheme is decoded by ILPBookTypes into a local path, which is kept
                // in originalPath for the sharedData check. An unprefixed value is treated as a
                // plain file path and leaves originalPath null.
                final String encodedFileURL = StringHelper.extractStringFrom_after(target, "imageresource/");
                URL url = null;
                String originalPath = null;
                if (encodedFileURL.startsWith("userData://")) {
                    originalPath = ILPBookTypes.decodeUserDataURLString(encodedFileURL);
                    url = new java.io.File(originalPath).toURI().toURL();
                }
                else if (encodedFileURL.startsWith("sharedData://")) {
                    originalPath = ILPBookTypes.decodeSharedDataURLString(encodedFileURL);
                    url = new java.io.File(originalPath).toURI().toURL();
                }
                else if (encodedFileURL.startsWith("profileBanner://")) {
                    originalPath = ILPBookTypes.decodeProfileBannerURLString(encodedFileURL);
                    url = new java.io.File(originalPath).toURI().toURL();
                }
                else if (encodedFileURL.startsWith("userContent://")) {
                    originalPath = ILPBookTypes.decodeUserContentURLString(encodedFileURL);
                    url = new java.io.File(originalPath).toURI().toURL();
                }
                else if (encodedFileURL.startsWith("userContent/")) {
                    originalPath = ILPBookTypes.decodeUserContentFolderURLString(encodedFileURL);
                    url = new java.io.File(originalPath).toURI().toURL();
                }
                else {
                    url = new File(encodedFileURL).toURL();
                }
                // A decoded path under sharedData that does not exist ends the request after an
                // error log, without writing a response or setting the handled flag.
                if (StringHelper.isNotBlank(originalPath) && originalPath.contains("sharedData")) {
                    final File checkFile = new File(originalPath);
                    if (!checkFile.exists()) {
                        logger.error("User file in sharedData not found: " + checkFile.getAbsolutePath());
                        return;
                    }
                }
                if (url != null && this.writeUrlResponse(url, request, response, target, null)) {
                    return;
                }
            }
            else if (target.startsWith("/assetExchange/")) {
                // The last path segment is the file reference. The link's URL is opened as a local
                // file when the uploader reports a local copy, and as a remote URL otherwise. The
                // link's own MIME type is passed along so it overrides any guess made from the
                // file name.
                final String identifier = StringHelper.extractTrailingString_after(target, "/");
                final ILPLink asset = BookRepository.getInstance().findLinkByFileReference(identifier);
                final String assetPath = AssetExchangeUploader.getInstance().getLinkUrl(asset);
                URL url = null;
                if (AssetExchangeUploader.isLocalFileAvailable(asset)) {
                    url = new File(assetPath).toURI().toURL();
                }
                else {
                    url = new URL(assetPath);
                }
                if (url != null && this.writeUrlResponse(url, request, response, target, asset.getMimeType())) {
                    return;
                }
            }
            else if (target.startsWith("/userContent/")) {
                try {
                    // Expects "/userContent/<assetId>/<issueId>/...": for "/userContent/abc/12/x"
                    // this gives assetId "abc" and issueId 12. A link match resolves into the
                    // shared data directory, and otherwise the resource "abc_12" is tried. A
                    // non-numeric issue, a missing segment, or no match (file stays null, so new
                    // File throws) all end in the catch below.
                    final String assetPath = StringHelper.extractString_after(target, "userContent/");
                    final String[] elements = assetPath.split("/");
                    final String assetId = elements[0];
                    final int issueId = Integer.valueOf(elements[1]);
                    String file = null;
                    String mimeType = null;
                    final ILPLink link = BookRepository.getInstance().findLinkByFileReference(assetId, Integer.valueOf(issueId));
                    if (link != null) {
                        file = String.valueOf(AppDirectories.getSharedDataDirectory()) + "/" + link.getUrl();
                        mimeType = link.getMimeType();
                    }
                    else {
                        final ILPResource res = BookRepository.getInstance().getResourceByIdentifier(assetId + "_" + issueId);
                        if (res != null) {
                            file = String.valueOf(res.getAbsolutPath());
                            mimeType = res.getMediaType();
                        }
                    }
                    final URL url = new File(file).toURI().toURL();
                    if (url != null && this.writeUrlResponse(url, request, response, target, mimeType)) {
                        return;
                    }
                }
                catch (Exception e) {
                    logger.error("Could not load relative userContent File, target: " + target, e);
                }
            }
            else {
                // Book resources are looked up by href, which is the target without its leading
                // slash. An empty href, as for the root "/", returns without writing anything.
                String href = target;
                if (href.startsWith("/")) {
                    href = href.substring(1);
                }
                if (href.length() == 0) {
                    return;
                }
                ILPResource resource = null;
                final ILPResourceHtmlEmbedder htmlEmbedder = new ILPResourceHtmlEmbedder();
                // Lookups run in priority order: a pk URL is resolved directly, and otherwise the
                // current issue's resources are searched with fallback. Without a current issue
                // only the pk lookup and the asset lookup can find anything.
                if (htmlEmbedder.isEmbeddedPkUrl(href)) {
                    resource = htmlEmbedder.fetchResourceByPkUrl(href);
                }
                final ILPIssueDef currentIssue = ILPBookRegistry.instance().getCurrentIssue();
                if (currentIssue != null && resource == null) {
                    resource = BookRepository.getInstance().findResourceWithFallback(href, currentIssue);
                }
                // An "/asset/" target replaces any resource found above with the one whose
                // identifier is the text after "asset/". A failed lookup is only logged.
                if (target.startsWith("/asset/")) {
                    try {
                        logger.debug("Load asset resource from target: " + target);
                        final String assetFileName = StringHelper.extractString_after(target, "asset/");
                        resource = BookRepository.getInstance().getResourceByIdentifier(assetFileName);
                    }
                    catch (Exception e) {
                        logger.error("Could not fetch asset resource with identifier. target: " + target, e);
                    }
                }
                // When no resource was found, the raw target is tried as a local file path before
                // giving up.
                if (resource == null && this.writeUrlResponse(new java.io.File(target).toURI().toURL(), request, response, target, null)) {
                    return;
                }
                if (resource == null) {
                    // These targets are expected to miss often, so they are marked unhandled
                    // without the warning.
                    if (!target.contains("ILPBookAdditions") && !target.contains("stylesheet.css") && !target.startsWith("videos/")) {
                        logger.warn("No resource found with href: " + href + ", target: " + target + " issue: " + ((currentIssue != null) ? Integer.valueOf(currentIssue.getIssueId()) : null));
                    }
                    baseRequest.setHandled(false);
                    return;
                }
                // The content type is the resource's media type, even when scaleImage returns
                // resized bytes.
                final String mediaType = resource.getMediaType();
                response.setContentType(mediaType);
                // Resources carrying their data in memory are written directly, optionally scaled
                // by the max-height and mimeType query parameters. Content length is taken from
                // the scaled bytes, so it matches what is actually written.
                final byte[] data = resource.getData();
                if (data != null) {
                    final byte[] scaledData = this.scaleImage(request, data);
                    response.setContentLength(scaledData.length);
                    response.getOutputStream().write(scaledData);
                    response.getOutputStream().flush();
                    response.getOutputStream().close();
                    return;
                }
                // Asset resources are read through ResourceManager's URL. A video that has not
                // been downloaded is redirected to that URL instead of being streamed through this
                // handler. The result of writeUrlResponse is not checked, so a failed write leaves
                // the handled flag unchanged.
                if (resource.isAssetResource()) {
                    final URL url = ResourceManager.getInstance().getResourceUrl(resource);
                    if (resource.getResourceGroup() == ILPResource.ResourceGroup.RESOURCE_GROUP_VIDEO && !resource.isAssetDownloaded()) {
                        this.redirectVideo(url, request, response, target, mediaType);
                        return;
                    }
                    this.writeUrlResponse(url, request, response, target, mediaType);
                    return;
                }
                else {
                    logger.warn("Resource has no data, href: " + href + ", issue: " + ((currentIssue != null) ? Integer.valueOf(currentIssue.getIssueId()) : null));
                    baseRequest.setHandled(false);
                }
            }
        }
        catch (Throwable e3) {
            // Logging itself is guarded, and if the logger throws, the message goes to standard
            // output instead.
            try {
                logger.warn("Could not load resource: " + target + ". " + e3);
            }
            catch (Exception e4) {
                System.out.println("Could not log: could not load resource " + target + ". " + e3);
            }
        }
    }

    /**
     * Sends a 307 so the client fetches the video from its source URL with the same method. reset
     * clears everything set earlier, including the CORS header, and the no-cache headers stop the
     * redirect from being cached. If anything fails, the video is streamed through
     * writeUrlResponse instead.
     */
    private void redirectVideo(final URL url, final HttpServletRequest request, final HttpServletResponse response, final String target, final String mimeType) {
        try {
            final String redirectUrl = url.toExternalForm();
            response.reset();
            response.setStatus(307);
            response.setHeader("Location", redirectUrl);
            response.setHeader("Cache-Control", "no-store, no-cache, must-revalidate, max-age=0");
            response.setHeader("Pragma", "no-cache");
            response.flushBuffer();
        }
        catch (Exception e) {
            logger.error("Could not redirect asset video request to aws with url: " + url, e);
            this.writeUrlResponse(url, request, response, target, mimeType);
        }
    }

    /**
     * Whether the file lies inside one of the folders local resources are kept in (the root paths of
     * ILPResource.ResourceLocation), the only files the filesystem prefix is made for
     * (ResourceManager.formatLocalResourceRequest).
     */
    private boolean isInResourceFolder(final File file) throws IOException {
        // Canonical paths resolve ".." segments and symbolic links before comparing, so a path
        // such as "root/../other" is judged by where it really points.
        final String filePath = file.getCanonicalPath();
        for (final ILPResource.ResourceLocation location : ILPResource.ResourceLocation.values()) {
            final File rootPath = location.getRootPath();
            // Adding the separator makes the check require a real child of the root: a root
            // "/data/res" does not match "/data/resources/x".
            if (rootPath != null && filePath.startsWith(rootPath.getCanonicalPath() + File.separator)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the content behind url and returns true when written. The MIME type is the caller's
     * value if given, otherwise a guess from the URL's file part, and if that is blank a guess
     * from the target. A matching Range header produces a partial response. Local JPEG files go
     * through orientation-aware image writing, and everything else is streamed. Any IOException
     * yields false so handle tries its next source.
     */
    private boolean writeUrlResponse(final URL url, final HttpServletRequest request, final HttpServletResponse response, final String target, final String mimeType) {
        if (url == null) {
            return false;
        }
        try {
            String mt = (mimeType != null) ? mimeType : ((url != null) ? ConverterUtil.mimeTypeForFilename(url.getFile()) : null);
            if (StringHelper.isBlank(mt)) {
                mt = ConverterUtil.mimeTypeForFilename(target);
            }
            final String range = request.getHeader("range");
            if (range != null) {
                // Partial content for HTTP range requests
                final Pattern byteRangePattern = Pattern.compile("bytes=(\\d+)-(\\d*)");
                final Matcher matcher = byteRangePattern.matcher(range);
                if (matcher.matches()) {
                    // The length comes from getFileLength, which can be 0 for a missing local file
                    // or -1 when a remote length cannot be read. An open-ended range then gets end
                    // -1 and is rejected below as start > end.
                    final long fileLength = this.getFileLength(url);
                    final String startGroup = matcher.group(1);
                    String endGroup = matcher.group(2);
                    // An open-ended range runs to the last byte. For "bytes=500-" on a 1000-byte
                    // file the end becomes 999.
                    if (endGroup.length() == 0) {
                        endGroup = ("" + (fileLength - 1L));
                    }
                    // Values beyond int range throw NumberFormatException, which is not an
                    // IOException, so it escapes the catch below and reaches handle's outer catch.
                    final int start = Integer.parseInt(startGroup);
                    final int end = Integer.parseInt(endGroup);
                    if (start > end || start > fileLength || end > fileLength) {
                        response.setStatus(416);
                        response.setHeader("Content-Range", String.format("bytes */%s", Long.toString(fileLength)));
                        response.addHeader("Accept-Ranges", "bytes");
                        response.getOutputStream().flush();
                        response.getOutputStream().close();
                        return false;
                    }
                    response.setStatus(206);
                    // For "bytes=0-99" on a 1000-byte file the header is "bytes 0-99/1000" and
                    // exactly 100 bytes follow.
                    response.setHeader("Content-Range", String.format("bytes %s-%s/%s", startGroup, endGroup, Long.toString(fileLength)));
                    response.addHeader("Accept-Ranges", "bytes");
                    return this.writeByteRange(response, url.openStream(), mt, start, end);
                }
            }
            // Only JPEG content whose URL StringHelper.isURLFile accepts is decoded and
            // re-encoded. Other JPEG URLs are streamed unchanged.
            if (ConverterUtil.isMimeTypeJpg(mt) && StringHelper.isURLFile(url)) {
                return this.writeImageResponse(response, request, url, target, mt);
            }
            return this.writeStreamResponse(url.openStream(), request, response, target, mt);
        }
        catch (IOException ex) {
            return false;
        }
    }

    /**
     * Returns false for a null stream so callers can chain sources. The MIME type falls back to a
     * guess from the target name. Write failures are logged at info level and reported as false.
     * The input stream is not closed here, so callers that need it closed must do so themselves.
     */
    private boolean writeStreamResponse(final InputStream inputStream, final HttpServletRequest request, final HttpServletResponse response, final String target, final String mediaType) {
        if (inputStream == null) {
            return false;
        }
        logger.info("loading file from stream: " + target);
        final String mt = (mediaType != null) ? mediaType : ConverterUtil.mimeTypeForFilename(target);
        try {
            return this.writeStream(response, inputStream, mt);
        }
        catch (Exception e) {
            logger.info("Resource: " + target + " could not be written to response: " + e);
            return false;
        }
    }

    /**
     * Decodes the image with ImageHelper's orientation handling and re-encodes it in the format
     * named by the URL's path extension, for example "jpg" for "photo.jpg". No content type or
     * length is set on this path. A failed decode, or any exception other than Jetty's
     * EofException, falls back to streaming the raw bytes. EofException returns false without
     * retrying.
     */
    private boolean writeImageResponse(final HttpServletResponse response, final HttpServletRequest request, final URL url, final String target, final String mimeType) throws IOException {
        try {
            BufferedImage picture = null;
            try {
                picture = ImageHelper.loadImageWithOrientationFromUrl(url);
            }
            catch (Throwable th) {
                logger.error("Could not load image with orientation from url: " + url, th);
            }
            if (picture != null) {
                ImageIO.write(picture, StringHelper.pathExtension(url.toString()), response.getOutputStream());
                return true;
            }
            return this.writeStreamResponse(url.openStream(), request, response, target, null);
        }
        catch (EofException ioe) {
            return false;
        }
        catch (Exception ex) {
            logger.error("Could not load image with orientation. Calling Fallback loadFileFromStream-method. FileURL: " + url, ex);
            return this.writeStreamResponse(url.openStream(), request, response, target, null);
        }
        catch (Throwable th) {
            logger.error("Could not load image with orientation. Calling Fallback loadFileFromStream-method. FileURL: " + url, th);
            return this.writeStreamResponse(url.openStream(), request, response, target, null);
        }
    }

    /**
     * For file URLs this returns the file length, or 0 when the file does not exist. A URL that
     * cannot become a File, such as an http URL, throws, so its path part is checked locally next.
     * If no local file matches, the length is asked from the remote server.
     */
    protected long getFileLength(final URL url) {
        String absPathName = null;
        try {
            final File f = new File(url.toURI());
            if (f.exists()) {
                return f.length();
            }
            return 0L;
        }
        catch (Exception e) {
            try {
                absPathName = new File(url.getFile()).toString();
                final File f = new File(absPathName);
                if (f.exists()) {
                    return f.length();
                }
                return this.getRemoteContentLength(url);
            }
            catch (Exception ex) {
                return this.getRemoteContentLength(url);
            }
        }
    }

    /**
     * Opens a connection to the URL and reads its Content-Length header, which is -1 when the
     * server sends none or the value exceeds int range. A URL whose connection is not an
     * HttpURLConnection throws ClassCastException, which is also logged and reported as -1. The
     * connection is always disconnected in the finally block.
     */
    protected long getRemoteContentLength(final URL url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection)url.openConnection();
            connection.connect();
            return connection.getContentLength();
        }
        catch (Exception e) {
            logger.error("Could not query content length of url: " + url, e);
            return -1L;
        }
        finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Scaling happens only when both the max-height and mimeType parameters are usable. With
     * "?max-height=200&mimeType=image/png" the data is fitted to height 200 in the extension
     * ConverterUtil maps that type to. A missing height, an unknown type or a parse failure
     * returns the original bytes unchanged.
     */
    private byte[] scaleImage(final HttpServletRequest request, final byte[] scalableImageData) {
        try {
            final String maxHeight = request.getParameter("max-height");
            final String mimeType = request.getParameter("mimeType");
            if (maxHeight == null) {
                return scalableImageData;
            }
            final int heightValue = Integer.parseInt(maxHeight);
            final String fileExtension = ConverterUtil.getFileExtensionForMimeType(mimeType);
            if (fileExtension == null) {
                return scalableImageData;
            }
            return AppConfig.getInstance().getResourceHelper().resizeFitHeight(scalableImageData, fileExtension, heightValue);
        }
        catch (Exception e) {
            logger.error("Could not scale image on request. " + e);
            return scalableImageData;
        }
    }

    /**
     * Checks run in order and the first match allows the request: verbose mode, then the dumpHtml
     * profile flag on Android, then a cookie matching the configured setting, then some Windows
     * targets (fonts, two named files, and targets ending in an integer), then pk resources and
     * the app icon requested without a query. Otherwise the query must carry the same cookie value
     * as a parameter.
     */
    private boolean isRequestAllowed(final HttpServletRequest request, final String target) {
        if (ch.miretec.ilp.base.core.AppConfig.getInstance().isVerbose()) {
            return true;
        }
        final boolean dumpHtmlFlag = UserDefaults.getProfile().getBooleanOrDefault("dumpHtml", Boolean.valueOf(false));
        final boolean isDesktop = !ch.miretec.ilp.base.he.SystemHelper.isAndroidSystem();
        if (dumpHtmlFlag && !isDesktop) {
            return true;
        }
        final String cookieValue = AppSettings.getInstance().getCookieSetting();
        // The setting has the form "name=value;...", so "sid=abc;" gives the cookie name "sid" and
        // the expected value "abc".
        final String cookieName = StringHelper.extractStringFrom_until(cookieValue, "=");
        final String cookieTarget = StringHelper.extractStringFrom_after_until(cookieValue, "=", ";");
        try {
            final Cookie[] cookies = request.getCookies();
            if (cookies != null) {
                for (final Cookie cookie : cookies) {
                    if (cookie.getName().equals(cookieName)) {
                        if (cookie.getValue().equals(cookieTarget)) {
                            return true;
                        }
                    }
                }
            }
            if (SystemUtils.IS_OS_WINDOWS && (target.toLowerCase().endsWith(".ttf") || target.toLowerCase().endsWith(".otf") || target.toLowerCase().endsWith(".woff") || target.toLowerCase().endsWith("svg_edit_icons.svg") || target.toLowerCase().endsWith("lang.en.js") || StringHelper.isNotBlank(StringHelper.trailingInteger(target)))) {
                return true;
            }
            final String queryString = request.getQueryString();
            if (queryString == null && (target.contains("/resource/pk/") || target.contains("/bundle/icons/app/appIcon.png"))) {
                return true;
            }
            // The parameter is read up to the next "&": a query "sid=abc&x=1" yields "abc", which
            // must equal the cookie value exactly.
            final String queryCookieTarget = StringHelper.extractStringFrom_after_until(queryString, String.valueOf(cookieName) + "=", "&");
            if (!cookieTarget.equals(queryCookieTarget)) {
                return false;
            }
            return true;
        }
        catch (Exception e) {
            ResourceHandler2.logger.error("Could not get cookies: " + e.getMessage());
            return false;
        }
    }

    /**
     * Reads the whole stream into memory first, so the exact Content-Length can be set before any
     * byte is written and the headers are still open to change. It always returns true, and
     * failures surface as exceptions. The input stream is left open.
     */
    private boolean writeStream(final HttpServletResponse response, final InputStream inputStream, final String mimeType) throws Exception {
        final ServletOutputStream os = response.getOutputStream();
        final byte[] resourceData = FileHelper.readFile(inputStream);
        response.setContentLengthLong(resourceData.length);
        response.setContentType(mimeType);
        for (int i = 0; i < resourceData.length; ++i) {
            final byte value = resourceData[i];
            os.write(value);
        }
        os.flush();
        os.close();
        return true;
    }

    /**
     * The range is inclusive, so start 100 and end 199 give length 100. Bytes before start are
     * skipped, and then exactly length bytes are copied one at a time. A stream that ends early
     * throws EOFException, which writeUrlResponse turns into false.
     */
    private boolean writeByteRange(final HttpServletResponse response, final InputStream inputStream, final String mimeType, final int start, final int end) throws IOException {
        final int length = end - start + 1;
        final ServletOutputStream os = response.getOutputStream();
        response.setContentType(mimeType);
        response.setContentLength(length);
        inputStream.skip(start);
        for (int i = 0; i < length; ++i) {
            final int value = inputStream.read();
            if (value == -1) {
                throw new EOFException();
            }
            os.write((byte)value);
        }
        os.flush();
        os.close();
        return true;
    }

    /**
     * Picks the wizard action waiting for this login from ActionMapper's current state. The casts
     * follow the mapper's flags as they stand: create profile maps to LoginAction, login to
     * ProfileSetupAction, and link account to LinkAccountAction. The result is the portal
     * renderer's success or failure HTML, which handle writes as text/html.
     */
    private String handleOAuthCallback(final String fullUri, final HttpServletRequest request) {
        logger.debug("Received OAuth callback");
        LoginAction createProfileAction = null;
        ProfileSetupAction loginAction = null;
        LinkAccountAction finalizeAction = null;
        if (ActionMapper.getInstance().isCreateProfile()) {
            createProfileAction = (LoginAction)ActionMapper.getInstance().getCurrentAction();
        }
        else if (ActionMapper.getInstance().isLogin()) {
            loginAction = (ProfileSetupAction)ActionMapper.getInstance().getCurrentAction();
        }
        else if (ActionMapper.getInstance().isLinkAccount()) {
            finalizeAction = (LinkAccountAction)ActionMapper.getInstance().getCurrentAction();
        }
        final PortalPageRenderer portalResponse = new PortalPageRenderer(null);
        final OAuthLoginHandler authenticationService = (OAuthLoginHandler)ILPBookRegistry.instance().getAuthenticationService();
        Map<String, Object> arguments = new HashMap<String, Object>();
        try {
            // While a link-account flow runs, the callback only obtains an ID token and its
            // subject and hands both to the portal as "performLinkAccounts". The normal login
            // completion below is skipped in that case. A missing current profile throws here and
            // ends in the generic failure branch.
            if (ILPProfileManager.instance().getCurrentProfile().getProfileState() == ILPProfileManager.ProfileState.PROFILE_STATE_RUNNING_LINK_ACCOUNT || ILPProfileManager.instance().getCurrentProfile().getProfileState() == ILPProfileManager.ProfileState.PROFILE_STATE_CREATING_LINK_ACCOUNT) {
                final String oAuthIdToken = authenticationService.requestIdToken(authenticationService.toCallbackUri(request));
                final String oldSubject = authenticationService.getSubjectFromToken(oAuthIdToken);
                arguments.put("idToken", oAuthIdToken);
                arguments.put("oldSubject", oldSubject);
                authenticationService.notifyPortal("performLinkAccounts", arguments);
                return portalResponse.buildSuccess();
            }
            // After a successful callback the portal's "finalizeLogin" message is used only when
            // no create-profile or login action is waiting. Otherwise the waiting action is
            // resumed directly.
            authenticationService.handleCallback(authenticationService.toCallbackUri(request));
            arguments.put("successful", true);
            arguments.put("wrongSubject", false);
            if (createProfileAction != null) {
                logger.debug("Handling successful login with createProfileAction...");
                createProfileAction.onLinkAccountResult(arguments);
            }
            else if (loginAction != null) {
                logger.debug("Handling successful login with loginAction...");
                loginAction.proceed();
            }
            else {
                logger.debug("Handling successful login on portal ...");
                authenticationService.notifyPortal("finalizeLogin", arguments);
            }
            return portalResponse.buildSuccess();
        }
        catch (SubjectMismatchException e) {
            logger.warn("Subject does not match the profiles subject: " + e);
            arguments.put("successful", false);
            arguments.put("wrongSubject", true);
            authenticationService.notifyPortal("finalizeLogin", arguments);
            return portalResponse.buildFailure();
        }
        catch (Exception ex) {
            logger.error("Could not parse oauth2 callback response, reason: ", ex);
            arguments.put("successful", false);
            arguments.put("wrongSubject", false);
            if (createProfileAction != null) {
                createProfileAction.failLogin();
            }
            else if (loginAction != null) {
                loginAction.failWithProfile();
            }
            else if (finalizeAction != null) {
                finalizeAction.failLinkAccount();
            }
            else {
                authenticationService.notifyPortal("finalizeLogin", arguments);
            }
            return portalResponse.buildFailure();
        }
    }
}
