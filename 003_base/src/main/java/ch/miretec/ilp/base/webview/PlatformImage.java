/*
 * Wraps a platform-specific image object from the app's resource helper, together with an optional
 * name, source URL and raw bytes. Static factories build wrappers from bytes, file paths, URLs,
 * bundle resources or the image resource directory. Each factory records whether the wrapper owns
 * the native object. Name-based lookups try a file under the resource directory first and then
 * fall back to the bundle, and the icon helpers add folder variants on top of that. dispose hands
 * an owned native object back to the resource helper, and finalize calls dispose so that owned
 * images are released once the wrapper is collected.
 */
package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.FileHelper;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class PlatformImage {
    /**
     * Opaque image object produced by the resource helper. Its concrete type depends on the
     * platform, and it may be null when loading from data failed.
     */
    private Object platformImage;
    /**
     * Marks ownership of the native object. It is set true by the data, path and URL factories and
     * stays false for bundle images and fromObject, so dispose never releases shared images.
     */
    private boolean disposable;
    private static ILogger logger = ILPLogManager.getLogger(PlatformImage.class);
    /**
     * Defaults to an empty string, but fromData stores null here.
     */
    private String name = "";
    private URL url = null;
    /**
     * Only fromDataNamed fills this field. getImageSize falls back to these bytes when there is no
     * native object.
     */
    private byte[] imageData;

    public static String getResourceDirectory() {
        return AppDirectories.getImageResourcesDir().getAbsolutePath();
    }

    public static PlatformImage fromData(byte[] data){
        return fromDataNamed(data,null);
    }

    public static PlatformImage fromObject(Object platformImageObject, String name){
        // Wraps the caller's object without taking ownership, since disposable keeps its default
        // false.
        PlatformImage pi = new PlatformImage();
        pi.setPlatformImage(platformImageObject);
        pi.setName(name);
        return pi;
    }

    public static PlatformImage fromDataNamed(byte[] data,String name) {
        PlatformImage ret = new PlatformImage();
        // Any Throwable is logged and a wrapper is still returned, so this method never returns
        // null. After a failure the bytes and name are set but platformImage may be null, so
        // callers must check getPlatformImage.
        try {
            ret.setImageData(data);
            ret.setName(name);
            ret.setPlatformImage(AppConfig.getInstance().getResourceHelper().loadImageFromData(data));
            ret.disposable = true;
        } catch (Throwable e) {
            logger.error("Could not load image named: " + name, e);
        }
        return ret;
    }


    public static PlatformImage fromPath(String pathToImage) {
        // Returns null when the loader yields nothing. On success the full path becomes the name.
        Object image = AppConfig.getInstance().getResourceHelper().loadImageFromPath(pathToImage);
        if (image != null) {
            PlatformImage ret = new PlatformImage();
            ret.setPlatformImage(image);
            ret.setName(pathToImage);
            ret.disposable = true;
            return ret;
        } else
            return null;
    }


    public static PlatformImage fromUrl(URL url) throws IOException {
        // An IOException from reading the URL propagates to the caller. The name stays empty and
        // the URL is recorded so hasUrl reports true.
        byte[] data = FileHelper.readUrl(url);
        Object image = AppConfig.getInstance().getResourceHelper().loadImageFromData(data);
        if (image != null) {
            PlatformImage ret = new PlatformImage();
            ret.setPlatformImage(image);
            ret.setUrl(url);
            ret.disposable = true;
            return ret;
        } else
            return null;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public PlatformImage() {
    }

    public static boolean fileExists(String path) {
        File f = new File(path);
        return f.exists();
    }


    public static PlatformImage loadFromDirectory(String name, String directory) {
        // Joins the directory and name with the platform separator and then asks the bundle for
        // that path; the file system is not searched here.
        String fullPath = new File(directory, name).toString();
        return loadBundleImage(fullPath);
    }

    public static PlatformImage loadBundleImage(String name) {
        // Load failures are logged and turned into null. Bundle images are marked non-disposable
        // because the bundle may hand out the same object again.
        try {
            Object image = AppConfig.getInstance().getResourceHelper().loadBundleImageNamed(name);
            if (image != null){
                PlatformImage ret = new PlatformImage();
                ret.setPlatformImage(image);
                ret.setName(name);
                ret.disposable = false;
                return ret;
            }else
                return null;
        } catch (Exception e) {
            logger.error("Could not get bundleImageNamed with name: " + name, e);
        }
        return null;
    }

    /**
     * Returns the url of the platformindependent path.
     */
    public static URL resolveBundleUrl(String name) {
        if (name == null)
            return null;
        // Backslashes become forward slashes so that Windows-style relative names resolve as
        // bundle resources.
        name = name.replace("\\", "/");
        return AppConfig.getInstance().getResourceHelper().resolveBundleResource(name);
    }

    public static PlatformImage loadFullsizeImage(String pathToImage) {
        return AppConfig.getInstance().getResourceHelper().loadFullsizeImageFromPath(pathToImage);
    }

    public static PlatformImage loadThumbnailImage(String pathToImage) {
        return AppConfig.getInstance().getResourceHelper().loadThumbnailImageFromPath(pathToImage);
    }

    public static PlatformImage loadImageByName(String name) {
        if (name == null)
            return null;

        // Tries a file under the image resource directory first. If that yields null, the name is
        // looked up as a bundle image.
        String resourceDirectory = getResourceDirectory();
        String appPath = new File(resourceDirectory, name).toString();
        PlatformImage image = PlatformImage.fromPath(appPath);
        if (image == null) {
            image = PlatformImage.loadBundleImage(name);
        }
        return image;
    }


    public static boolean imageExists(String pathToImage) {
        if (pathToImage == null)
            return false;
        // Only the file system is checked, first under the resource directory and then the path
        // exactly as given. Bundle-only images therefore report false here even though
        // loadImageByName could load them.
        String resourceDirectory = getResourceDirectory();
        String appPath = new File(resourceDirectory, pathToImage).toString();
        if (fileExists(appPath))
            return true;
        if (fileExists(pathToImage))
            return true;
        else
            return false;
    }


    public static void empty() {

    }

    /**
     * Loads an icon/image by it's simple name.
     *
     * @param iconFolder e.g. "icons/books"
     */
    public static PlatformImage loadIcon(String name, String iconFolder) {
        // Lookup order for ("book.png", "books"): books/book.png as a file or bundle image, then
        // book.png, then a bundle lookup of books/book.png, and finally icons/books/book.png,
        // tried only because "books" does not start with "icons".
        PlatformImage icon = loadImageByName(new File(iconFolder, name).toString());
        if (icon == null) {
            icon = loadImageByName(name);
        }
        if (icon == null) {
            icon = loadFromDirectory(name, iconFolder);
        }
        if (icon == null && !iconFolder.startsWith("icons")) {
            icon = loadFromDirectory(name, "icons/" + iconFolder);
        }

        return icon;
    }

    /**
     * Checks whether an icon/image exists by it's simple name.
     *
     * @param iconFolder e.g. "icons/books"
     */
    public static boolean iconExists(String name, String iconFolder) {
        // Every check goes through imageExists, so only files are found, never bundle-only
        // resources. Folders not starting with "icons" also get the icons/ and icons/books/
        // prefixed variants.
        if (imageExists(new File(iconFolder, name).toString()))
            return true;
        if (imageExists(name))
            return true;
        if (imageExists(new File(iconFolder, name).toString()))
            return true;
        if (!iconFolder.startsWith("icons")) {

            if (imageExists(new File("icons/" + iconFolder, name).toString()))
                return true;
            if (imageExists(new File("icons/books/" + iconFolder, name).toString()))
                return true;
        }
        return false;
    }


    /**
     * Returns the external form of the bundle url for this image's name,
     * or an empty string if it cannot be resolved.
     *
     * @deprecated
     */
    @Deprecated
    public String getUrlString() {
        // A null name yields an empty string. Otherwise the name is resolved the same way as
        // resolveBundleUrl, and a miss is logged and returned as an empty string.
        String name = this.name;
        if (name == null)
            return "";
        name = name.replace("\\", "/");
        URL url = AppConfig.getInstance().getResourceHelper().resolveBundleResource(name);
        String ret = "";
        if (url != null)
            ret = url.toExternalForm();
        else {
            logger.warn("Could not find url for image: " + name);
        }
        return ret;
    }


    public Object getPlatformImage() {
        return platformImage;
    }

    public void setPlatformImage(Object platformImage) {
        this.platformImage = platformImage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * True only after fromUrl or an explicit setUrl.
     */
    public boolean hasUrl() {
        if (url != null)
            return true;
        else
            return false;
    }

    /**
     * Returns the url the image was loaded from, if any
     */
    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    /**
     * Stub that always returns null.
     */
    public static PlatformImage fromDataStub(byte[] data) {
        return null;
    }


    public void dispose() {
        // The field is cleared after release, so an explicit dispose followed by finalize releases
        // the object only once. Errors are logged and not rethrown because this also runs from
        // finalize.
        try {
            // only dispose, if this image knows it's a private copy ...
            if (platformImage != null && disposable) {
                AppConfig.getInstance().getResourceHelper().disposeImage(platformImage);
                platformImage = null;
            }
        } catch (Exception e) {
            logger.warn("Error while disposing image in finalize: " + e);
        }
    }

    /**
     * Disables the automatic disposing of this image when running in a managed environment.
     */
    public void disableAutoDispose() {
        // After this call neither dispose nor finalize releases the native object, so its caller
        // becomes responsible for it.
        disposable = false;
    }

    public PageSize getImageSize() {
        // Prefers the native object and falls back to the raw bytes. A failure, or having neither,
        // yields a 0 by 0 PageSize.
        try {
            if (this.platformImage != null) {
                return AppConfig.getInstance().getResourceHelper().imageSize(platformImage);
            } else if (this.imageData != null) {
                return AppConfig.getInstance().getResourceHelper().imageSize(this.imageData);
            }
        } catch (Exception e) {
            logger.warn("Could not get image size: " + e);
        }
        return new PageSize(0.0F, 0.0F);
    }


    @Override
    protected void finalize() throws Throwable {
        // Releasing here covers wrappers that were never disposed explicitly.
        super.finalize();
        dispose();
    }
}
