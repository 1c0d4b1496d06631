/*
 * Implements the platform hooks of ResourceHelper for the SWT/Eclipse desktop client. Bundle
 * lookups go through resolveBundleResource, which finds an entry in an OSGi bundle and turns it
 * into a file URL. Streaming, reading, copying and image loading build on that lookup. Work that
 * touches widgets, dialogs, the clipboard or Program runs through Display.syncExec, with results
 * passed out in one-element arrays. Downloads and cloud uploads run on their own threads. Two
 * static maps are shared across instances: SWT colours by RGBA value and images by path, and
 * disposeImage leaves cached images alone.
 */
package ch.miretec.ilp.rcp.base.helper;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ILPFilePickerContext;
import ch.miretec.ilp.base.he.ResourceHelper;
import ch.miretec.ilp.base.webview.PageSize;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.webview.ResourceDescriptor;
import ch.miretec.ilp.base.webview.UIColor;
import ch.miretec.ilp.base.webview.UIFont;
import ch.miretec.ilp.book.cloud.CloudSynchStorage;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPResource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.SystemUtils;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGBA;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.wb.swt.SWTResourceManager;
import org.osgi.framework.Bundle;

/**
 * Resource access of the RCP application: bundle resources through OSGi, images as SWT images, the
 * clipboard, file pickers and external programs through SWT, and a cache of the SWT colours built
 * from the application's colour values.
 */
public class RCPResourceHelper extends ResourceHelper {

	private static ILogger logger = ILPLogManager.getLogger(RCPResourceHelper.class);

	/** Longest edge of a thumbnail in pixels. */
	private static final int THUMBNAIL_SIZE = 200;

	/** Size of the continuous-marker cursor image in pixels. */
	private static final int MARKER_CURSOR_SIZE = 24;

	/**
	 * Keyed by RGBA value, so equal colours from different UIColor objects share one Color; access
	 * goes through the synchronized getColor.
	 */
	private static final Map<RGBA, Color> colors = new HashMap<>();

	/**
	 * Images loaded by path, shared: the callers keep only the SWT image of the PlatformImage, whose
	 * finalize would otherwise dispose it while a tool item still shows it. A file is loaded anew
	 * when it has changed.
	 */
	private static final Map<String, Image> imagesByPath = new HashMap<>();

	/**
	 * Bundle id used whenever a method takes no explicit bundle, and the plug-in segment of
	 * platformImageKey.
	 */
	private final String pluginId;

	public RCPResourceHelper(String pluginId) {
		this.pluginId = pluginId;
	}

	/*
	 * SWT colours and fonts
	 */

	/** Colour for a hex string such as "CCCCCC" or "#CCCCCC". */
	public static Color asSWTColor(String hexColor) {
		return asSWTColor(UIColor.fromHex(hexColor));
	}

	public static Color asSWTColor(UIColor color) {
		return getColor(asColor(color));
	}

	public static RGBA asColor(UIColor color) {
		// Alpha is scaled from 0..1 to 0..255 with rounding: 0.5 gives round(127.5) = 128.
		return new RGBA(color.getRed(), color.getGreen(), color.getBlue(), Math.round(color.getAlpha() * 255));
	}

	/** One SWT colour per value, created on first use and kept for the application's lifetime. */
	public static synchronized Color getColor(RGBA rgba) {
		Color color = colors.get(rgba);
		// A Color disposed elsewhere is rebuilt and replaces the stale entry, so a disposed colour
		// is never handed out.
		if (color == null || color.isDisposed()) {
			color = new Color(Display.getDefault(), rgba);
			colors.put(rgba, color);
		}
		return color;
	}

	/** Alpha runs from 0 to 1 (1 is opaque), as in UIColor. */
	public static Color getColorWithRed_Green_Blue_Alpha(int red, int green, int blue, float alpha) {
		return getColor(asColor(new UIColor(red, green, blue, alpha)));
	}

	public static Font asSWTFont(UIFont font) {
		int style;
		// Plain and any unlisted style map to SWT.NORMAL.
		switch (font.getStyle()) {
		case Bold:
			style = SWT.BOLD;
			break;
		case Italics:
			style = SWT.ITALIC;
			break;
		case BoldItalics:
			style = SWT.BOLD | SWT.ITALIC;
			break;
		default:
			style = SWT.NORMAL;
		}
		// Fractional point sizes are rounded: 10.5 becomes 11.
		return SWTResourceManager.getFont(font.getFontName(), Math.round(font.getPointSize()), style);
	}

	/**
	 * Cursor image for continuous marking: a bar in the marker colour with a dark outline on a
	 * transparent square. The caller owns (and disposes) the image.
	 */
	public static Image createContinousMarkerImage(UIColor markerColor) {
		int size = MARKER_CURSOR_SIZE;
		int barWidth = size / 4;
		// A direct 24-bit palette with RGB masks, so getPixel packs the colour straight into the
		// pixel value.
		ImageData data = new ImageData(size, size, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		int fill = data.palette.getPixel(new org.eclipse.swt.graphics.RGB(markerColor.getRed(), markerColor.getGreen(), markerColor.getBlue()));
		int outline = data.palette.getPixel(new org.eclipse.swt.graphics.RGB(0x33, 0x33, 0x33));
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// With size 24 the bar width is 6, so columns 0 to 6 form an opaque bar 7 pixels
				// wide and columns 7 to 23 are transparent.
				if (x > barWidth) {
					data.setAlpha(x, y, 0);
				} else {
					// The outline covers columns 0 and 6 and rows 0 and 23 of the bar; the inside
					// gets the marker colour.
					boolean edge = x == 0 || x == barWidth || y == 0 || y == size - 1;
					data.setPixel(x, y, edge ? outline : fill);
					data.setAlpha(x, y, 255);
				}
			}
		}
		return new Image(Display.getDefault(), data);
	}

	/**
	 * Icon URL for a path: an existing file as file URL, any other path as resource of this
	 * application's bundle.
	 */
	public URL platformOrFileURLForPath(String path) {
		try {
			File file = new File(path);
			// An existing absolute file wins; relative paths and missing files are treated as
			// bundle resources.
			if (file.isAbsolute() && file.exists()) {
				return file.toURI().toURL();
			}
			return new URL(platformImageKey(path));
		} catch (IOException e) {
			logger.error("Could not build URL for path: " + path, e);
			return null;
		}
	}

	/*
	 * Images
	 */

	@Override
	public Object loadBundleImageNamed(String lowResFilename) {
		try (InputStream in = streamForBundleResource(lowResFilename)) {
			// A missing resource gives a null stream and thus null; the stream is closed after
			// decoding.
			return in != null ? new Image(Display.getDefault(), in) : null;
		} catch (Exception e) {
			logger.warn("Could not load bundle image: " + lowResFilename + ": " + e);
			return null;
		}
	}

	@Override
	public synchronized Object loadImageFromPath(String bundlePath) {
		File file = fileForPath(bundlePath);
		// For an existing file the key is "absolute path@lastModified", so editing the file
		// changes the key and the next call loads it again; other paths are keyed as given.
		String key = file.exists() ? file.getAbsolutePath() + "@" + file.lastModified() : bundlePath;
		Image image = imagesByPath.get(key);
		if (image == null || image.isDisposed()) {
			// Falls back to the bundle when no such file exists.
			image = file.exists() ? new Image(Display.getDefault(), file.getAbsolutePath()) : (Image) loadBundleImageNamed(bundlePath);
			// A failed load is not cached, so the next call tries again.
			if (image != null) {
				imagesByPath.put(key, image);
			}
		}
		return image;
	}

	@Override
	public Object loadImageFromData(byte[] data) {
		// Each call creates a new Image that is not in the cache.
		return new Image(Display.getDefault(), new ByteArrayInputStream(data));
	}

	@Override
	public PlatformImage loadFullsizeImageFromPath(String path) {
		File file = fileForPath(path);
		if (!file.exists()) {
			logger.warn("Image not found: " + path);
			return null;
		}
		return PlatformImage.fromObject(new Image(Display.getDefault(), file.getAbsolutePath()), file.getName());
	}

	@Override
	public PlatformImage loadThumbnailImageFromPath(String path) {
		File file = fileForPath(path);
		if (!file.exists()) {
			logger.warn("Image not found: " + path);
			return null;
		}
		ImageData data = new ImageData(file.getAbsolutePath());
		// Only shrinks: 1000x500 gives scale 0.2 and 200x100, while 100x50 gives min(1, 2) = 1 and
		// stays unchanged.
		float scale = Math.min(1f, (float) THUMBNAIL_SIZE / Math.max(data.width, data.height));
		// The max(1, ...) keeps thin images at least one pixel: 5000x5 gives 200 x round(0.2) = 0,
		// raised to 1.
		ImageData scaled = data.scaledTo(Math.max(1, Math.round(data.width * scale)), Math.max(1, Math.round(data.height * scale)));
		return PlatformImage.fromObject(new Image(Display.getDefault(), scaled), file.getName());
	}

	@Override
	public String platformImageURI(String originalKey) {
		URL url = resolveBundleResource(originalKey);
		// Null when the bundle or the entry is missing.
		return url != null ? url.toExternalForm() : null;
	}

	@Override
	public byte[] resizeFitHeight(byte[] imageRawData, String format, int height) {
		ImageData data = new ImageData(new ByteArrayInputStream(imageRawData));
		// Keeps the aspect ratio: 800x600 fitted to height 300 gives width 400; -1 keeps the
		// encoder's default quality.
		int width = Math.max(1, Math.round((float) data.width * height / data.height));
		return encode(data.scaledTo(width, height), format, -1);
	}

	/** Bundle resources are addressed as platform:/plugin/&lt;application plug-in&gt;/&lt;key&gt;. */
	@Override
	public String platformImageKey(String key) {
		// A leading slash is dropped: "/icons/x.png" becomes
		// "platform:/plugin/<pluginId>/icons/x.png".
		return "platform:/plugin/" + pluginId + "/" + (key.startsWith("/") ? key.substring(1) : key);
	}

	@Override
	public PlatformImage loadImageWithUrl(URL url) {
		try (InputStream in = openStream(url)) {
			byte[] data = IOUtils.toByteArray(in);
			// The name is the last segment of the URL path, and the raw bytes are kept alongside
			// the decoded image.
			PlatformImage image = PlatformImage.fromObject(loadImageFromData(data), FilenameUtils.getName(url.getPath()));
			image.setImageData(data);
			image.setUrl(url);
			return image;
		} catch (Exception e) {
			logger.warn("Could not load image from url: " + url + ": " + e);
			return null;
		}
	}

	@Override
	public void disposeImage(Object bitmapImage) {
		// Images held in imagesByPath are shared with other callers and are not disposed here;
		// containsValue scans the whole map.
		if (bitmapImage instanceof Image && !((Image) bitmapImage).isDisposed() && !imagesByPath.containsValue(bitmapImage)) {
			((Image) bitmapImage).dispose();
		}
	}

	@Override
	public PageSize imageSize(Object resourceImageRep) {
		if (resourceImageRep instanceof Image) {
			Rectangle bounds = ((Image) resourceImageRep).getBounds();
			return new PageSize(bounds.width, bounds.height);
		}
		// Anything that is not an Image must be encoded image bytes; only the header is needed for
		// the size.
		ImageData data = new ImageData(new ByteArrayInputStream((byte[]) resourceImageRep));
		return new PageSize(data.width, data.height);
	}

	/** An empty (blank, 1x1) image. */
	@Override
	public PlatformImage createUIImage() {
		return PlatformImage.fromObject(new Image(Display.getDefault(), 1, 1), "empty");
	}

	@Override
	public void resizeImage(File bean, File targetFile, float newWidth, Float quality) throws IOException {
		ImageData data = new ImageData(bean.getAbsolutePath());
		// Keeps the aspect ratio: 1200x800 resized to width 600 gets height 400; quality 0.8
		// becomes 80, and the format comes from the target file's extension.
		int height = Math.max(1, Math.round(data.height * newWidth / data.width));
		byte[] bytes = encode(data.scaledTo(Math.round(newWidth), height), FilenameUtils.getExtension(targetFile.getName()),
				quality != null ? Math.round(quality * 100) : -1);
		FileUtils.writeByteArrayToFile(targetFile, bytes);
	}

	/*
	 * Bundle resources
	 */

	@Override
	public URL resolveBundleResource(String resource) {
		return resolveBundleResource(pluginId, resource);
	}

	@Override
	public URL resolveBundleResource(String bundle, String resource) {
		Bundle osgiBundle = Platform.getBundle(bundle);
		// Platform.getBundle returns null for an unknown or unresolved bundle id.
		if (osgiBundle == null) {
			logger.warn("Bundle not found: " + bundle);
			return null;
		}
		// Null when the bundle has no entry at that path.
		URL entry = FileLocator.find(osgiBundle, new org.eclipse.core.runtime.Path(resource), null);
		if (entry == null) {
			return null;
		}
		try {
			// Converts the bundle entry URL into a file: URL, which fileForPath and copying rely
			// on.
			return FileLocator.toFileURL(entry);
		} catch (IOException e) {
			logger.warn("Could not resolve bundle resource: " + resource + ": " + e);
			// If conversion fails the unconverted entry URL is returned, which can still be opened
			// as a stream.
			return entry;
		}
	}

	@Override
	public String contentOfBundleResource(String resource) {
		return contentOfBundleResource(resource, pluginId);
	}

	/** The resource path comes first and the bundle id second, as every caller passes them. */
	@Override
	public String contentOfBundleResource(String resource, String bundle) {
		// Returns null for a missing resource instead of throwing.
		try (InputStream in = streamForBundleResource(resource, bundle)) {
			if (in == null) {
				return null;
			}
			// Content is decoded as UTF-8; closing the reader also closes the stream.
			try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				return IOUtils.toString(reader);
			}
		} catch (IOException e) {
			logger.warn("Could not read bundle resource: " + resource + ": " + e);
			return null;
		}
	}

	@Override
	public InputStream streamForBundleResource(String resource) throws IOException {
		return streamForBundleResource(resource, pluginId);
	}

	/** The resource path comes first and the bundle id second, as every caller passes them. */
	@Override
	public InputStream streamForBundleResource(String resource, String bundle) throws IOException {
		URL url = resolveBundleResource(bundle, resource);
		// A missing resource gives null, not an exception.
		return url != null ? url.openStream() : null;
	}

	/** Copies the bundle resource (a file or a folder) at bundleUrl to targetPath. */
	@Override
	public boolean copyItemfromBundleUrl_toTargetPath(String bundleUrl, File targetPath) {
		return copyItemfromBundle_resourcePath_toTargetPath(pluginId, bundleUrl, targetPath);
	}

	/** A file is copied to targetPath (or into it, if it is a folder); a folder is copied with its content. */
	@Override
	public boolean copyItemfromBundle_resourcePath_toTargetPath(String bundle, String resourcePath, File targetPath) {
		URL url = resolveBundleResource(bundle, resourcePath);
		if (url == null) {
			logger.warn("Bundle resource not found: " + bundle + "/" + resourcePath);
			return false;
		}
		try {
			// The file URL from resolveBundleResource becomes a File; fileForPath handles spaces
			// in it.
			File source = fileForPath(url.toExternalForm());
			// A folder's content is copied into targetPath. A file goes into targetPath keeping
			// its name when targetPath is an existing folder, and otherwise is copied as
			// targetPath itself.
			if (source.isDirectory()) {
				FileUtils.copyDirectory(source, targetPath);
			} else if (targetPath.isDirectory()) {
				FileUtils.copyFileToDirectory(source, targetPath);
			} else {
				FileUtils.copyFile(source, targetPath);
			}
			return true;
		} catch (Exception e) {
			logger.error("Could not copy bundle resource " + resourcePath + " to " + targetPath, e);
			return false;
		}
	}

	@Override
	public boolean copyResource_toTargetPath(ResourceDescriptor resource, File targetPath) {
		String bundle = resource.getPluginId() != null ? resource.getPluginId() : pluginId;
		// Directory "css" and filename "main.css" give "css/main.css"; without a directory the
		// filename is used alone.
		String path = resource.getDirectory() != null ? resource.getDirectory() + "/" + resource.getFilename() : resource.getFilename();
		return copyItemfromBundle_resourcePath_toTargetPath(bundle, path, targetPath);
	}

	/*
	 * External programs
	 */

	@Override
	public boolean openURLExternally(URL url) {
		return launch(url.toExternalForm());
	}

	@Override
	public boolean openURIExternally(URI uri) {
		return launch(uri.toString());
	}

	@Override
	public boolean openFileExternally(File targetFile) {
		return launch(targetFile.getAbsolutePath());
	}

	/** Downloads the resource's file into the temporary folder and opens it with its program. */
	@Override
	public void downloadAndOpenUrlOfResource(Object folderItem) {
		// folderItem must be an ILPResource; any other type throws ClassCastException.
		ILPResource resource = (ILPResource) folderItem;
		try {
			URL url = new URL(resource.downloadOrHrefUrl());
			// Named after the last URL segment, so ".../docs/a.pdf" goes to tmpdir/a.pdf; a file
			// of that name is replaced by the download.
			File target = new File(System.getProperty("java.io.tmpdir"), FilenameUtils.getName(url.getPath()));
			downloadExchangeFile(url, target, new Abortable() {
				public void abort() {
				}

				public void successful() {
					// Runs on the UI thread, where downloadExchangeFile reports success.
					openFileExternally(target);
				}

				public void failed() {
					logger.warn("Could not download resource: " + url);
				}

				public void reset() {
				}
			});
		} catch (IOException e) {
			// Reached when the resource's URL string is malformed; nothing is downloaded then.
			logger.error("Could not download resource: " + resource, e);
		}
	}

	/*
	 * Clipboard
	 */

	@Override
	public void copyToClipboard(String string) {
		setClipboard(string, TextTransfer.getInstance());
	}

	@Override
	public void copyImageToClipboard(URL url) {
		PlatformImage image = loadImageWithUrl(url);
		// Nothing is copied when the image cannot be loaded.
		if (image != null) {
			copyImageToClipboard(image);
		}
	}

	@Override
	public void copyImageToClipboard(PlatformImage image) {
		// The PlatformImage must wrap an SWT Image.
		setClipboard(((Image) image.getPlatformImage()).getImageData(), ImageTransfer.getInstance());
	}

	/** Saves an image on the clipboard as PNG file in the temporary folder; null if there is none. */
	@Override
	public File readImageFromClipboard() {
		ImageData data = (ImageData) getClipboard(ImageTransfer.getInstance());
		// Null when the clipboard holds no image.
		if (data == null) {
			return null;
		}
		try {
			// Each call creates a new uniquely named temporary file; this method does not delete
			// it.
			File file = File.createTempFile("clipboard", ".png");
			FileUtils.writeByteArrayToFile(file, encode(data, "png", -1));
			return file;
		} catch (IOException e) {
			logger.error("Could not store clipboard image", e);
			return null;
		}
	}

	@Override
	public String readTextFromClipboard(boolean toUpper) {
		String text = (String) getClipboard(TextTransfer.getInstance());
		// toUpperCase uses the JVM default locale, which LanguageDialog sets.
		return text != null && toUpper ? text.toUpperCase() : text;
	}

	/*
	 * Threads and pickers
	 */

	@Override
	public void synchExecute(Runnable runnable) {
		// Blocks the caller until the runnable has finished on the UI thread.
		Display.getDefault().syncExec(runnable);
	}

	@Override
	public void pickFileWithFilePickerContext(ILPFilePickerContext filePickerContext) {
		pickFileWithFilePickerContext(null, null, filePickerContext);
	}

	@Override
	public void pickFileWithFilePickerContext(String[] fileTypes, String[] fileDescriptions, ILPFilePickerContext filePickerContext) {
		// A one-element array carries the result out of the lambda, because a lambda cannot assign
		// a local variable.
		String[] path = new String[1];
		synchExecute(() -> {
			FileDialog dialog = new FileDialog(Display.getDefault().getActiveShell(), SWT.OPEN);
			if (fileTypes != null) {
				dialog.setFilterExtensions(fileTypes);
			}
			if (fileDescriptions != null) {
				dialog.setFilterNames(fileDescriptions);
			}
			// FileDialog.open returns null when the user cancels.
			path[0] = dialog.open();
		});
		// The callback runs on the caller's thread after the dialog has closed.
		answer(filePickerContext, path[0]);
	}

	@Override
	public void pickFolderWithFilePickerContext(ILPFilePickerContext folderPickerContext) {
		String[] path = new String[1];
		synchExecute(() -> path[0] = new DirectoryDialog(Display.getDefault().getActiveShell()).open());
		answer(folderPickerContext, path[0]);
	}

	/** File dialog opened in the user's download folder; null when cancelled. */
	@Override
	public String pickFile() {
		String[] path = new String[1];
		synchExecute(() -> {
			FileDialog dialog = new FileDialog(Display.getDefault().getActiveShell(), SWT.OPEN);
			// The dialog starts in the Downloads folder under the user's home directory.
			dialog.setFilterPath(Paths.get(SystemUtils.USER_HOME, "Downloads").toString());
			path[0] = dialog.open();
		});
		return path[0];
	}

	/*
	 * Network and files
	 */

	/** True when a network interface other than loopback is up; the answer is reused for 10 seconds. */
	@Override
	public boolean networkAvailable(boolean forceCheck) {
		// Unless forced, an answer still valid from the base class's last check is returned
		// without scanning.
		if (!forceCheck && hasValidLastNetworkCheck()) {
			return lastNetworkCheckResult;
		}
		boolean available = false;
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Counts only an interface that is up, not loopback, and has at least one address.
				if (networkInterface.isUp() && !networkInterface.isLoopback() && networkInterface.getInetAddresses().hasMoreElements()) {
					available = true;
					break;
				}
			}
		} catch (IOException e) {
			// A failed scan leaves available false, and that result is recorded like any other.
			logger.warn("Could not check network interfaces: " + e);
		}
		return updateLastNetworkCheck(available);
	}

	/** A desktop has no radio signal: logs the network interfaces that are up instead. */
	@Override
	public void logSignalStrength() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			for (NetworkInterface networkInterface : Collections.list(interfaces)) {
				if (networkInterface.isUp() && !networkInterface.isLoopback()) {
					logger.info("Network interface up: " + networkInterface.getDisplayName());
				}
			}
		} catch (IOException e) {
			logger.warn("Could not list network interfaces: " + e);
		}
	}

	/**
	 * Uploads the file (a path relative to the local store) to the user's folder of the cloud under the same path, in
	 * the background.
	 */
	@Override
	public void uploadExchangeFileToUserCloud(final File file, final ILPFileExchangeUploadCallback callback) {
		// Each upload gets its own thread, and the callback is invoked on that thread, not on the
		// UI thread.
		new Thread(() -> {
			try {
				CloudSynchStorage connector = ILPBookRegistry.instance().getCloudService().getConnector();
				// The same relative path serves as the remote key and as the local file under the
				// storage directory.
				connector.uploadFrom(connector.getRemoteKey(file.getPath()), new File(AppDirectories.getStorageDirectory(), file.getPath()));
				callback.finished();
			} catch (Exception e) {
				logger.error("Could not copy file to user cloud: " + file, e);
				callback.canceled();
			}
		}, "exchange-upload").start();
	}

	/**
	 * Downloads url into targetFile in the background and reports the outcome to abortable on the
	 * UI thread.
	 */
	@Override
	public void downloadExchangeFile(final URL url, final File targetFile, final Abortable abortable) {
		new Thread(() -> {
			boolean success;
			try (InputStream in = openStream(url)) {
				// Creates missing parent folders before writing.
				targetFile.getParentFile().mkdirs();
				Files.copy(in, targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				success = true;
			} catch (IOException e) {
				logger.error("Could not download " + url, e);
				success = false;
			}
			// A final copy of the result is needed for the lambda below.
			final boolean result = success;
			// asyncExec returns at once; the callback runs later on the UI thread.
			Display.getDefault().asyncExec(() -> {
				if (result) {
					abortable.successful();
				} else {
					abortable.failed();
				}
			});
		}, "exchange-download").start();
	}

	@Override
	public byte[] base64Decode(String binaryData) {
		// The MIME decoder ignores line breaks in the input; the encoder below writes none.
		return Base64.getMimeDecoder().decode(binaryData);
	}

	@Override
	public String base64EncodeAsString(byte[] fileData) {
		return Base64.getEncoder().encodeToString(fileData);
	}

	/** The machine's serial or id as the operating system reports it; null if unknown. */
	@Override
	public String getDeviceSerial() {
		try {
			if (SystemUtils.IS_OS_MAC) {
				for (String line : IOUtils.readLines(runCommand("ioreg", "-rd1", "-c", "IOPlatformExpertDevice"), StandardCharsets.UTF_8)) {
					if (line.contains("IOPlatformSerialNumber")) {
						// Takes the text after '=' and strips quotes and spaces from the property
						// line.
						return line.substring(line.indexOf('=') + 1).replace("\"", "").trim();
					}
				}
			} else if (SystemUtils.IS_OS_WINDOWS) {
				for (String line : IOUtils.readLines(runCommand("wmic", "bios", "get", "serialnumber"), StandardCharsets.UTF_8)) {
					// Skips blank lines and the "SerialNumber" header line and returns the first
					// value.
					if (!line.isBlank() && !line.trim().equalsIgnoreCase("SerialNumber")) {
						return line.trim();
					}
				}
			} else {
				File machineId = new File("/etc/machine-id");
				if (machineId.canRead()) {
					// trim removes the trailing newline of the file.
					return FileUtils.readFileToString(machineId, StandardCharsets.UTF_8).trim();
				}
			}
		} catch (IOException e) {
			logger.warn("Could not read device serial: " + e);
		}
		return null;
	}

	/*
	 * helpers
	 */

	private static InputStream runCommand(String... command) throws IOException {
		// Standard error is merged into the returned stream so the process cannot block on a full
		// error pipe.
		return new ProcessBuilder(command).redirectErrorStream(true).start().getInputStream();
	}

	private static InputStream openStream(URL url) throws IOException {
		URLConnection connection = url.openConnection();
		// kReadTimeoutSecs is in seconds and URLConnection expects milliseconds; it applies to
		// both connecting and reading.
		connection.setConnectTimeout(kReadTimeoutSecs * 1000);
		connection.setReadTimeout(kReadTimeoutSecs * 1000);
		return connection.getInputStream();
	}

	/** Paths may come as file: URIs or plain paths. */
	private static File fileForPath(String path) {
		if (path.startsWith("file:")) {
			// Raw spaces would make URI.create throw, so "file:/a b/c.png" is read as
			// "file:/a%20b/c.png".
			return new File(URI.create(path.replace(" ", "%20")));
		}
		return new File(path);
	}

	private boolean launch(String target) {
		boolean[] result = new boolean[1];
		// Program.launch runs on the UI thread; a one-element array carries its result out.
		synchExecute(() -> result[0] = Program.launch(target));
		if (!result[0]) {
			logger.warn("No program could open: " + target);
		}
		return result[0];
	}

	private static void answer(ILPFilePickerContext context, String path) {
		// A null path means the picker was cancelled and is reported as a failure.
		if (path != null) {
			context.getCallback().onSuccess(path);
		} else {
			context.getCallback().onFailure();
		}
	}

	/** Encodes image data as png, gif, bmp or (any other format) jpeg; quality 0-100 for jpeg, -1 for the default. */
	private static byte[] encode(ImageData data, String format, int quality) {
		// Formats are matched by substring: "image/png" or "PNG" give PNG, "jpg" or any unknown
		// format gives JPEG, and null gives PNG.
		String name = format != null ? format.toLowerCase() : "png";
		int type = name.contains("png") ? SWT.IMAGE_PNG : name.contains("gif") ? SWT.IMAGE_GIF : name.contains("bmp") ? SWT.IMAGE_BMP : SWT.IMAGE_JPEG;
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { data };
		// Compression is set only for a non-negative quality; otherwise the encoder keeps its
		// default.
		if (quality >= 0) {
			loader.compression = quality;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		loader.save(out, type);
		return out.toByteArray();
	}

	private static void setClipboard(Object content, Transfer transfer) {
		Display.getDefault().syncExec(() -> {
			// A new Clipboard is made and disposed on the UI thread for each call.
			Clipboard clipboard = new Clipboard(Display.getDefault());
			try {
				clipboard.setContents(new Object[] { content }, new Transfer[] { transfer });
			} finally {
				clipboard.dispose();
			}
		});
	}

	private static Object getClipboard(Transfer transfer) {
		Object[] content = new Object[1];
		Display.getDefault().syncExec(() -> {
			Clipboard clipboard = new Clipboard(Display.getDefault());
			try {
				content[0] = clipboard.getContents(transfer);
			} finally {
				clipboard.dispose();
			}
		});
		return content[0];
	}
}
