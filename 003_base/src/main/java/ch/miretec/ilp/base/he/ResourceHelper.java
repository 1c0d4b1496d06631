package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.PageSize;
import ch.miretec.ilp.base.webview.ResourceDescriptor;
import ch.miretec.ilp.base.webview.PlatformImage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Date;

/**
 * Resource fetching.
 * This class
 * <ul>
 * 		<li>resolves resources depending on the platform.</li>
 * 		<li>loads images, allows copying of these images to the clipboard etc.</li>
 * 		<li>manages the size of images (fullsize - thumbnail)</li>
 * 		<li>opens URLs and files with external applications.</li>
 * 		<li>Offers a file picker method that works across all platforms and device categories</li>
 * </ul>
 *
 */
public abstract class ResourceHelper {

	public interface ILPFileExchangeUploadCallback {
		public void finished();
		public void canceled();
	}

	public interface Abortable {
		void abort();
		void successful();
		void failed();
		void reset();
	}

	private static ILogger logger = ILPLogManager.getLogger(ResourceHelper.class);

	/**
	 * Read timeout in seconds for use by subclasses.
	 */
	protected static final int kReadTimeoutSecs = 5;  

	/**
	 * Window during which a cached network check result is reused instead of checking again.
	 */
	protected static final long NETWORKCHECK_GRACE_PERIOD_MS = 10000;
	protected Date lastNetworkCheck = null;
	protected boolean lastNetworkCheckResult;
	
	/** 
	 * Gets resource bundle with lowResFilename image
	 * get image data and creates PlatformImage
	 */
	public abstract Object loadBundleImageNamed(String lowResFilename);

	/**
	 * Loads full size image given path of bundle resources.
	 */
	public abstract Object loadImageFromPath(String bundlePath);

	/**
	 * Loads full size image given an array of bytes
	 */
	public abstract Object loadImageFromData(byte[] data);

	/**
	 * Loads full size image given path (URI).
	 */
	public abstract PlatformImage loadFullsizeImageFromPath(String path);
	
	/** 
	 * Loads thumbnail given URI
	 */
	public abstract PlatformImage loadThumbnailImageFromPath(String path);

	/** 
	 * Resolves platform specific URI for given key.
	 */
	public abstract String platformImageURI(String originalKey);

	/** 
	 * Compresses given image data and modifies such as format
	 */
	public abstract byte[] resizeFitHeight(byte[] imageRawData, String format, int height);

	/** 
	 * Resolves platform specific key for given key. 
	 */
	public abstract String platformImageKey(String key);

	/**
	 * Creates a PlatformImage for given image URL (downloads image)
	 */
	public abstract PlatformImage loadImageWithUrl(URL url);

	/**
	 * Unzips bundle with bundleUrl into targetPath directory
	 * 
	 */
	public abstract boolean copyItemfromBundleUrl_toTargetPath(String bundleUrl,
			File targetPath);

	/** 
	 * Copies an item from some resource bundle at path bundle
	 * to directory at targetDirectoryPath
	 * 
	 */
	public abstract boolean copyItemfromBundle_resourcePath_toTargetPath(
			String bundle, String resourcePath, File targetPath);
	
	/**
	 * Given a resource (maybe processed properties file)
	 * this method finds the full resource path.
	 */
	public abstract URL resolveBundleResource(String resource);

	/**
	 * Given a resource (maybe processed properties file) in a bundle
	 * this method finds the full resource path.
	 */
	public abstract URL resolveBundleResource(String bundle, String resource);

	/**
	 * Returns whole content of text file from bundle as a string
	 */
	public abstract String contentOfBundleResource(String resource);

	/**
	 * Returns whole content of text file from given bundle as a string
	 */
	public abstract String contentOfBundleResource(String bundle, String resource);

	/**
	 * Returns a stream for the given resource from bundle
	 */
	public abstract InputStream streamForBundleResource(String resource) throws IOException;

	/**
	 * Returns a stream for the given resource from given bundle
	 */
	public abstract InputStream streamForBundleResource(String bundle, String resource) throws IOException;

	/**
	 * Copy exchange resource into target path and return bool success
	 */
	public abstract  boolean copyResource_toTargetPath(ResourceDescriptor resource,
			File targetPath);

	/**
	 * Launches given URL in an externals app
	 */
	public abstract boolean openURLExternally(URL url);

	/**
	 * Launches given URI in an externals app
	 */
	public abstract boolean openURIExternally(java.net.URI uri);

	/** 
	 * Open a given url string externally
	 */
	public boolean openURLStringExternally(String urlString) {

		// Stays false when the string is null or when opening throws; the exception is logged, not
		// rethrown.
		boolean result = false;

		// Null input returns false before any parsing, so a null string never reaches URL or File.
		if(urlString == null) return result;

		try {
			// Any string starting with "http" (so also "https" and "httpfoo") is treated as a URL;
			// anything else, including "file:" or "mailto:" strings, is opened as a local file
			// path.
			if(urlString.startsWith("http")) {
				URL url = new URL(urlString);
				result = this.openURLExternally(url);
			} else {
				File file = new File(urlString);
				result = this.openFileExternally(file);
			}

		} catch (Exception e) {

			//  Failed to load URL.
			logger.error("Could not load urlString externally: " + StringHelper.removeURLParams(urlString), e);
		}

		// A malformed URL or a failing open leaves this false; the logged message has URL
		// parameters stripped.
		return result;
	}

	/**
	 * Open given file in external app
	 */
	public abstract boolean openFileExternally(File targetFile);

	/** 
	 * Download URL of given resource and open it
	 */
	public abstract void downloadAndOpenUrlOfResource(Object folderItem);

	/**
	 * Copies given string to clipboard
	 */
	public abstract void copyToClipboard(String string);

	/** 
	 * Download image from given URL and copy to clipboard
	 */
	public abstract void copyImageToClipboard(URL url);

	/** 
	 * Copies given image to clipboard
	 */
	public abstract void copyImageToClipboard(PlatformImage image);

	/** 
	 * Runs given runnable synchronously
	 */
	public abstract void synchExecute(Runnable runnable);

	/**
	 * Creates implementation dependent ResourceImageRep.
	 */
	public abstract PlatformImage createUIImage();

	/**
	 * Disposes given platform image.
	 */
	public abstract void disposeImage(Object bitmapImage);

	/**
	 * get image size
	 */
	public abstract PageSize imageSize(Object resourceImageRep);

	/**
	 * Checks whether given filename denotes a document, audio or video file
	 * that is to be opened in an external app.
	 */
	public boolean isExternalDocumentLink(String filename) {
		// Audio and video are recognised by mime type, while the document formats below are
		// matched by filename suffix only.
		String mimetype = ConverterUtil.mimeTypeForFilename(filename);

		// Suffix checks have no leading dot, so "mm" also matches names like "comm" and "xml" also
		// matches "fooxml". A null filename throws a NullPointerException here.
		if (filename.toLowerCase().endsWith("doc")
				|| filename.toLowerCase().endsWith("docx")
				|| filename.toLowerCase().endsWith("dot")
				|| filename.toLowerCase().endsWith("dotx")
				|| // word
				filename.toLowerCase().endsWith("xls")
				|| filename.toLowerCase().endsWith("xlsx")
				|| filename.toLowerCase().endsWith("xlt")
				|| filename.toLowerCase().endsWith("xltx")
				|| // excel
				filename.toLowerCase().endsWith("ppt")
				|| filename.toLowerCase().endsWith("pptx")
				|| // powerpoint
				filename.toLowerCase().endsWith("pdf")
				|| filename.toLowerCase().endsWith("pot")
				|| filename.toLowerCase().endsWith("pst")
				|| filename.toLowerCase().endsWith("properties")
				|| filename.toLowerCase().endsWith("strings")
				|| filename.toLowerCase().endsWith("odt")
				|| filename.toLowerCase().endsWith("ost")
				|| filename.toLowerCase().endsWith("ott") || filename.toLowerCase().endsWith("mm")
				|| filename.toLowerCase().endsWith("xml")
				|| SystemHelper.isAudioFormat(mimetype) || SystemHelper.isVideoFormat(mimetype)) {
			// Note that "properties" and "strings" files count as external documents too.
			return true;
		}
		return false;
	}

	/** 
	 * Given a file picker context.
	 */
	public abstract void pickFileWithFilePickerContext(ILPFilePickerContext filePickerContext);

	/** 
	 * Given a file picker context.
	 */
	public abstract void pickFileWithFilePickerContext(String fileTypes[], String fileDescriptions[], ILPFilePickerContext filePickerContext);

	/** 
	 * Given a folder picker context.
	 */
	public abstract void pickFolderWithFilePickerContext(ILPFilePickerContext folderPickerContext);

	/** 
	 * Prompt user with a file open dialog.
	 * Searched in download directory.
	 */
	public abstract String pickFile();
	
	/**
	 * Checks wether we are connected to a device. If android, this will check if the
	 * app is able to establish an INTERNET connection.
	 */
	public abstract boolean networkAvailable(boolean forceCheck);
	
	/**
	 * Logs current signal strength into application log.
	 */
	public abstract void logSignalStrength();
	
	/** 
	 * Uploads given file
	 * @param file file to be uploaded.
	 * @param callback. 
	 */
	public abstract void uploadExchangeFileToUserCloud(final File file, ILPFileExchangeUploadCallback callback);

	/** 
	 * Downloads an exchange file
	 * @param url a url where the file will be downloaded from
	 * @param targetFile file to be downloaded to.
	 * @param abortable
	 */
	public abstract void downloadExchangeFile(final URL url, final File targetFile, final Abortable abortable);
	
	public abstract void resizeImage(File bean, File targetFile, float newWidth, Float quality) throws IOException;
	
	public abstract byte[] base64Decode(String binaryData);
	
	public abstract String base64EncodeAsString(byte[] fileData);
	
	/**
	 * A cached result counts as valid for 10 seconds after the last update; e.g. a check at t=1000
	 * ms stays valid while now < 11000 ms. Before the first update it is never valid.
	 */
	protected boolean hasValidLastNetworkCheck() {
    	final Date date = new Date();
    	
    	// This read is not synchronized, unlike updateLastNetworkCheck, so it may observe the
    	// fields mid-update from another thread.
    	if(lastNetworkCheck != null && date.getTime() < lastNetworkCheck.getTime() + NETWORKCHECK_GRACE_PERIOD_MS) {
    		return true;
    	}
    	
    	return false;
	}
	
	/**
	 * Stores the time and the result together and passes the result back, so callers can write
	 * "return updateLastNetworkCheck(check())".
	 */
	protected synchronized boolean updateLastNetworkCheck(boolean networkAvailable) {
    	lastNetworkCheck = new Date();
    	this.lastNetworkCheckResult = networkAvailable;
    	return networkAvailable;
	}

	/** 
	 *  Reads in image from clipboard.
	 */
	public abstract File readImageFromClipboard();
	
	public abstract String getDeviceSerial();

    /**
     * read text from the clip board
     */
	public abstract String readTextFromClipboard(boolean toUpper);
}
