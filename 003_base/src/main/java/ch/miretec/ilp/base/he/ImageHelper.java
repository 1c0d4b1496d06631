package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.PageSize;
import ch.miretec.ilp.base.webview.PlatformImage;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.MetadataException;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.jpeg.JpegDirectory;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.SystemUtils;

/**
 * Image helper
 *
 */
public class ImageHelper {

	private static ILogger logger = ILPLogManager.getLogger(ImageHelper.class);

	/**
	 * Fits the given size into bounds if necessary
	 *
	 * @param size
	 * @param bounds
	 * @return resulting pagesize
	 */
	public static PageSize fitSize_inSize(PageSize size, PageSize bounds) {
		// Height is fitted first, then width. Both steps change and return the same object that
		// was passed in as size. Example: 200x100 in bounds 100x100 keeps its height, then the
		// width step scales by 0.5, giving 100x50.
		return fitWidth_inSize(fitHeight_inSize(size, bounds), bounds);
	}

	/**
	 * Fits the given size into bounds no matter what
	 *
	 * @param size
	 * @param bounds
	 * @return resulting pagesize
	 */
	public static PageSize forceFitSize_inSize(PageSize size, PageSize bounds) {
		float scaleWidth = bounds.width / size.width;
		float scaleHeight = bounds.height / size.height;
		// Scales by the smaller of the two factors, so the other side stays within its bound, and
		// ties go to width. Example: 50x80 in 100x100 gives factors 2 and 1.25, so height is used:
		// scale 1.25 gives 62.5x100.
		return scaleHeight < scaleWidth ? forceFitHeight_inSize(size, bounds) : forceFitWidth_inSize(size, bounds);
	}

	/**
	 * Fits the given size's height into bounds's height if necessary
	 *
	 * @param size
	 *            to be fit
	 * @param bounds
	 * @return scaled pageSize to match bounds's height
	 */
	public static PageSize fitHeight_inSize(PageSize size, PageSize bounds) {
		PageSize result = size;
		// This only shrinks and never enlarges. The zero check stops a division by zero.
		if (result.height != 0 && result.height > bounds.height) {
			float scaleFactor = bounds.height / result.height;
			result.width = result.width * scaleFactor;
			result.height = result.height * scaleFactor;
		}
		return result;
	}

	/**
	 * Fits the given size's height into bounds's height
	 *
	 * @param size
	 *            to be fit
	 * @param bounds
	 * @return scaled pageSize to match bounds's height
	 */
	public static PageSize forceFitHeight_inSize(PageSize size, PageSize bounds) {
		PageSize result = size;
		// There is no zero check here. Float division by a zero height gives Infinity or NaN
		// instead of throwing.
		float scaleFactor = bounds.height / result.height;
		result.width = result.width * scaleFactor;
		result.height = result.height * scaleFactor;
		return result;
	}

	/**
	 * Fits the given size's width into bounds's width if necessary
	 *
	 * @param size
	 *            to be fit
	 * @param bounds
	 * @return scaled pageSize to match bounds's width
	 */
	public static PageSize fitWidth_inSize(PageSize size, PageSize bounds) {
		PageSize result = size;
		// Because the check uses >=, an equal width still runs, with a scale of exactly 1.
		if (result.width != 0 && result.width >= bounds.width) {
			float scaleFactor = bounds.width / result.width;
			result.width = result.width * scaleFactor;
			result.height = result.height * scaleFactor;
		}
		return result;
	}

	/**
	 * Fits the given size's width into bounds's width
	 *
	 * @param size
	 *            to be fit
	 * @param bounds
	 * @return scaled pageSize to match bounds's width
	 */
	public static PageSize forceFitWidth_inSize(PageSize size, PageSize bounds) {
		PageSize result = size;
		float scaleFactor = bounds.width / result.width;
		result.width = result.width * scaleFactor;
		result.height = result.height * scaleFactor;
		return result;
	}

	/**
	 * Returns the aspect ratio width / height of the given size
	 *
	 * @param size
	 * @return float
	 */
	public static float aspectRatioOf(PageSize size) {
		// A height of 0 gives Infinity, or NaN when the width is also 0, because this is float
		// division.
		return size.width / size.height;
	}

	/**
	 * Return the image found under the given url
	 *
	 * @param urlString
	 * @return resulting image
	 */
	public static PlatformImage imageWithUrlString(String urlString) {
		PlatformImage result = null;
		try {
			// The localhost prefix is replaced with the server URL only on Mac and Windows. On
			// other systems the URL is used unchanged.
			if (SystemUtils.IS_OS_MAC || SystemUtils.IS_OS_WINDOWS) {
				urlString = urlString.replace("http://localhost/", AppDirectories.getServerUrl());
			}
			// Each fallback below runs only while the result is still null, so the first hit wins.
			// Any exception, such as a malformed URL, skips the rest and null is returned.
			String fixedUrlString = StringHelper.decodeFromPercentEscapeString(urlString);
			result = AppConfig.getInstance().getResourceHelper().loadImageWithUrl(new URL(fixedUrlString));
			if (result == null) {
				// try the undecoded url
				result = AppConfig.getInstance().getResourceHelper().loadImageWithUrl(new URL(urlString));
			}
			if (result == null) {
				// try as path without the localhost prefix
				result = PlatformImage.fromPath(urlString.replace("http://localhost/", ""));
			}
			if (result == null) {
				// try as path without the localhost prefix and the imageresource folder
				result = PlatformImage.fromPath(urlString.replace("http://localhost/", "").replace("imageresource/", ""));
			}
			if (result == null) {
				// try the decoded url as path
				result = PlatformImage.fromPath(fixedUrlString);
			}
		} catch (Exception e) {
			logger.error("Could not load image with urlString: " + urlString +". " + e);
		}
		return result;
	}

	/**
	 * @param urlString
	 * @return imageSize
	 */
	public static PageSize imageSizeOfImageWithUrlString(String urlString) {
		PlatformImage platformImage = null;
		try {
			platformImage = imageWithUrlString(urlString);
			// The image is disposed in finally after its size is read, so only the size survives.
			return platformImage == null ? null : platformImage.getImageSize();
		} catch(Exception ex) {
			logger.error("Could not determine size of image: " + urlString, ex);
		} finally {
			if (platformImage != null) {
				platformImage.dispose();
			}
		}
		return null;
	}

	/**
	 * @param platformImage
	 * @return imageSize
	 */
	public static PageSize imageSizeOfImage(PlatformImage platformImage) {
		try {
			// The image passed in is disposed here, so the caller must not use it afterwards.
			return platformImage == null ? null : platformImage.getImageSize();
		} catch(Exception ex) {
			logger.error("Could not determine size of image: " + platformImage, ex);
		} finally {
			if (platformImage != null) {
				platformImage.dispose();
			}
		}
		return null;
	}

	/**
	 * @param data
	 *            to be evaluated for image size
	 * @return imagesize if image info found in data, else null
	 */
	public static PageSize imageSizeOfImageWithData(byte[] data) {
		PageSize pageSize = null;
		PlatformImage platformImage = PlatformImage.fromData(data);
		if (platformImage != null) {
			pageSize = platformImage.getImageSize();
		}
		return pageSize;
	}

	/**
	 * Converts image at given sourcePath to new format
	 *
	 * @param sourcePath
	 * @param targetPath
	 * @param formatName
	 *            (png, jpg, bmp, ...)
	 */
	public static boolean convertFormat(String sourcePath, String targetPath, String formatName) {
		boolean success = false;
		FileInputStream input = null;
		FileOutputStream fos = null;
		try {
			input = new FileInputStream(sourcePath);
			fos = new FileOutputStream(targetPath);
			// If no reader matches, ImageIO.read gives null and write throws; that is caught. If
			// no writer matches formatName, the result is false. The target file is created or
			// truncated before reading.
			success = ImageIO.write(ImageIO.read(input), formatName, fos);
		} catch (Exception e) {
			AppConfig.getInstance().getViewHelper().displayNoticeCode("message.image.annotation.fileError", targetPath);
			logger.error("Could not convert image: " + sourcePath + " into: " + targetPath + ", format: " + formatName, e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException noIssueHere) {
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException noIssueHere) {
				}
			}
		}
		return success;
	}

	/**
	 * Image loader
	 *
	 * @param url
	 * @return resulting BufferedImage
	 * @throws ImageProcessingException
	 * @throws IOException
	 * @throws MetadataException
	 */
	public static BufferedImage loadImageWithOrientationFromUrl(URL url) throws ImageProcessingException, IOException, MetadataException {
		// Only the URL path is used as a file path. The result is null when the file is missing or
		// lacks a JPEG directory or an orientation tag.
		File fileWithMetadata = new File(url.getPath());
		if (!fileWithMetadata.exists()) {
			return null;
		}
		Metadata metadata = ImageMetadataReader.readMetadata(fileWithMetadata);
		Directory exifIFD0Directory = metadata.getFirstDirectoryOfType(ExifIFD0Directory.class);
		JpegDirectory jpegDirectory = metadata.getFirstDirectoryOfType(JpegDirectory.class);
		if (exifIFD0Directory != null && exifIFD0Directory.containsTag(ExifIFD0Directory.TAG_ORIENTATION) && jpegDirectory != null) {
			int orientation = exifIFD0Directory.getInt(ExifIFD0Directory.TAG_ORIENTATION);
			int width = jpegDirectory.getImageWidth();
			int height = jpegDirectory.getImageHeight();
			AffineTransform affineTransform = getExifTransformation(orientation, width, height);

			BufferedImage destinationImage = ImageIO.read(fileWithMetadata);
			AffineTransformOp affineTransformOp = new AffineTransformOp(affineTransform, AffineTransformOp.TYPE_BICUBIC);
			Rectangle2D r = affineTransformOp.getBounds2D(destinationImage);
			// The target is sized from the transformed bounds, so a quarter turn swaps the sides:
			// 400x300 with orientation 6 gives 300x400.
			BufferedImage destinationImageRotated = new BufferedImage((int) r.getWidth(), (int) r.getHeight(), destinationImage.getType());
			return affineTransformOp.filter(destinationImage, destinationImageRotated);
		} else {
			return null;
		}
	}

	/**
	 * Orientations outside 1 to 8 fall through to identity. Later calls apply to points first. In
	 * case 6, (x, y) becomes (height - y, x).
	 */
	private static AffineTransform getExifTransformation(int orientation, int width, int height) {

		AffineTransform t = new AffineTransform();

		switch (orientation) {
			case 1:
				break;
			case 2: // Flip X
				t.scale(-1.0, 1.0);
				t.translate(-width, 0);
				break;
			case 3: // PI rotation
				t.translate(width, height);
				t.rotate(Math.PI);
				break;
			case 4: // Flip Y
				t.scale(1.0, -1.0);
				t.translate(0, -height);
				break;
			case 5: // - PI/2 and Flip X
				t.rotate(-Math.PI / 2);
				t.scale(-1.0, 1.0);
				break;
			case 6: // PI/2 rotation
				t.translate(height, 0);
				t.rotate(Math.PI / 2);
				break;
			case 7: // Flip X and 3PI/2 rotation
				t.scale(-1.0, 1.0);
				t.translate(-height, 0);
				t.translate(0, width);
				t.rotate(3 * Math.PI / 2);
				break;
			case 8: // 3PI/2 rotation
				t.translate(0, width);
				t.rotate(3 * Math.PI / 2);
				break;
		}

		return t;
	}

	/**
	 * Converts awtImage into tempfile and returns the File otherwise null
	 * 
	 * @param awtImage
	 */
	public static File storeAWTImageAsTempFile(Image awtImage) {
		File tmpImageFile = null;
		try {
			// An image that is not yet loaded reports a size of -1, which makes the constructor
			// throw. That is caught, and null is returned.
			BufferedImage bufferedImage = new BufferedImage(awtImage.getWidth(null), awtImage.getHeight(null), BufferedImage.TYPE_INT_ARGB);
			// Draw the image on to the buffered image
			Graphics2D bGr = bufferedImage.createGraphics();
			bGr.drawImage(awtImage, 0, 0, null);
			bGr.dispose();
			// Nothing here deletes this file, so the caller owns it.
			tmpImageFile = File.createTempFile("clipboardImage", ".png");
			ImageIO.write(bufferedImage, "png", tmpImageFile);
		} catch (Exception e) {
			logger.error("Could not store awtImage as tempFile", e);
		}
		return tmpImageFile;
	}

}
