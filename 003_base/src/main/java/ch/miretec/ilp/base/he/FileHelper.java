package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.DataBuffer;
import ch.miretec.ilp.base.webview.Request;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.input.BOMInputStream;
import org.apache.commons.lang3.StringUtils;
import org.apache.tika.Tika;

public class FileHelper {

	private static ILogger logger = ILPLogManager.getLogger(FileHelper.class);

	public static int MAX_FILENAME_LENGTH = 255;

	public static File convertToLocalFile(String urlString) {
		try {
			// Only "file:" strings are handled specially; the plain path is tried first and the
			// URL parser is used only when that path does not exist.
			if (urlString != null && urlString.startsWith("file:")) {
				String path = removeFilePrefix(urlString);
				File file = new File(path);
				if (file.exists()) {
					return file;
				} else {
					return convertToLocalFile(new URL(urlString));
				}
			}
		} catch (MalformedURLException e) {
			logger.error("Could not convert urlString: " + urlString + " to local file", e);
		}
		// Reached for non-file strings and after a malformed URL; a null urlString reaches this
		// constructor as well.
		return new File(urlString);
	}

	public static File convertToLocalFile(URL url) {
		try {
			URI uri = url.toURI();
			if (uri.getAuthority() != null && uri.getAuthority().length() > 0) {
				url = new URL("file://" + url.toExternalForm().substring("file:".length())).toURI().toURL();
			}
		} catch (Exception e) {
			logger.error("Could not convert url: " + url + " to unc compatible url", e);
		}
		String path = removeFilePrefix(url.toExternalForm());
		// When the host equals the first path segment, the host is a share name rather than a
		// server, and it is turned back into a drive-style path below.
		if (url.getHost() != null && url.getHost().length() > 0 && url.getHost().equals(StringHelper.extractStringFrom_until(path, "/"))) {
			// we've got a share name like C$ or $D instead of on
			// disk like C: or D:
			path = url.getHost() + ":/" + StringHelper.extractString_after(path, "/");
		}
		// Percent escapes are decoded only after the prefix and host handling, so an escaped "/"
		// or ":" cannot change how the path is split.
		path = StringHelper.decodeFromPercentEscapeString(path);
		return new File(path);
	}

	public static String removeFilePrefix(String urlString) {
		String result;
		if (urlString.startsWith("file://")) {
			result = StringHelper.extractString_after(urlString, "file://");
		} else if (urlString.startsWith("file:/")) {
			result = StringHelper.extractString_after(urlString, "file:");
		} else {
			result = StringHelper.extractString_after(urlString, "file:");
		}
		return result;
	}

	public static boolean isImageFilename(String filename) {
		String extension = "";
		int i = filename.lastIndexOf('.');

		// A dot at index 0 (a hidden file such as ".png") or no dot at all leaves the extension
		// empty, so the name does not count.
		if (i > 0) {
			extension = filename.substring(i + 1).toLowerCase();
		}
		if (("jpg".equals(extension) || "jpeg".equals(extension) || "png".equals(extension) || "bmp".equals(extension) || "tiff".equals(extension)
				|| "tif".equals(extension) || "gif".equals(extension))) {
			return true;
		}
		return false;
	}

	public static boolean isVideoFilename(String filename) {
		String extension = "";
		int i = filename.lastIndexOf('.');

		if (i > 0) {
			extension = filename.substring(i + 1).toLowerCase();
		}
		if (("mp4".equals(extension))) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the url for the given resourcesynch file
	 */
	public static URL urlForResourceSynchFile(String filename) throws MalformedURLException {
		if (filename == null) {
			return null;
		}
		URL url = null;
		File file = new File(AppDirectories.getResourceSynchDir(), filename);
		try {
			// Returns null when the file is missing, so callers must handle null as well as the
			// declared exception, which is never actually thrown here.
			if (file.exists()) {
				url = file.toURI().toURL();
			}
		} catch (MalformedURLException e) {
		}
		return url;
	}

	/**
	 * Returns the url for the given filesynch file
	 */
	public static URL urlForFileSynchFile(String filename) throws MalformedURLException {
		if (filename == null) {
			return null;
		}
		URL url = null;
		File file = new File(AppDirectories.getFileSynchDir(), filename);
		try {
			if (file.exists()) {
				url = file.toURI().toURL();
			}
		} catch (MalformedURLException e) {
		}
		return url;
	}

	/**
	 * Returns the path for the given base resourcesfile.
	 */
	public static String pathForResourcesFile(String filename) {
		// The session host value is used as the parent directory of the resource path.
		File file = new File(AppConfig.getInstance().getSessionHost(), filename);
		return file.toString();
	}

	/**
	 * Returns the url for the given base resourcesfile.
	 */
	public static URL urlForBundleResource(String filename) throws MalformedURLException {
		// A null base URL yields an empty base, so the result is just "/" plus the filename, which
		// new URL rejects as having no protocol.
		String baseUrl = AppConfig.getInstance().getBaseUrl() != null ? AppConfig.getInstance().getBaseUrl().toExternalForm() : "";
		if (!baseUrl.endsWith("/")) {
			baseUrl += "/";
		}
		baseUrl += filename;
		// Backslashes are normalised after joining so Windows-style relative names form a valid
		// URL path.
		baseUrl = baseUrl.replace("\\", "/");

		return new URL(baseUrl);
	}

	/**
	 * Returns the url for the given base resourcesfile.
	 */
	public static URL urlForBundleResource(String bundleName, String filename) throws MalformedURLException {
		// Uses the Eclipse "platform:/plugin" scheme, which is only resolvable where a handler for
		// that protocol is registered.
		String baseUrl = String.format("platform:/plugin/%s/resources/%s", bundleName, filename);
		baseUrl = baseUrl.replace("\\", "/");
		return new URL(baseUrl);
	}

	/**
	 * Returns the url for the given resourcesimagefile.
	 */
	public static URL urlForImageCacheResource(String filename) {
		if (filename == null) {
			return null;
		}
		URL url = null;
		File file = new File(AppDirectories.getImageResourcesDir(), filename);
		try {
			if (file.exists()) {
				url = file.toURI().toURL();
			}
		} catch (MalformedURLException e) {
		}
		return url;
	}

	/**
	 * Returns the url for the given base resourcesfile and logs errors if any
	 */
	public static Request urlRequestForBundleResource(String filename) {
		// Returns null after logging if the URL cannot be built or the request cannot be created.
		Request request = null;
		try {
			request = Request.create(urlForBundleResource(filename));
		} catch (Exception e) {
			Helper.logActionText_withException("Resource not found: " + filename, e);
		}
		return request;
	}

	/**
	 * Returns the url for the given base resourcesfile and logs errors if any
	 */
	public static Request urlRequestForBundleResource(String bundleName, String filename) {
		Request request = null;
		try {
			request = Request.create(urlForBundleResource(bundleName, filename));
		} catch (Exception e) {
			Helper.logActionText_withException("Resource not found: " + filename, e);
		}
		return request;
	}

	/**
	 * Returns true if a file exists at the given path
	 */
	public static boolean fileExistsAtPath(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.exists();
	}

	/**
	 * Returns true if the given directory contains one or more files
	 */
	public static boolean containsFiles(String path) {
		File file = new File(path);
		// list() can return null on an I/O error for an existing directory, which would throw
		// here.
		if (file.isDirectory() && file.list().length > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if the given directory contains one or more files
	 */
	public static boolean containsFiles(File file) {
		if (file.isDirectory() && file.list().length > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if the given path instances a directory
	 */
	public static boolean isDirectory(String path) {
		File file = new File(path);
		return file.isDirectory();
	}

	/**
	 * Creates a directory at path and its parent folders
	 */
	public static void createDirectory(String path) {
		if (path != null) {
			createDirectory(new File(path));
		}
	}

	/**
	 * Creates a directory at path and its parent folders
	 */
	public static void createDirectory(File file) {
		if (file != null) {
			try {
				FileUtils.forceMkdir(file);
			} catch (IOException e) {
				logger.error("Directory could not be created: " + file + ". Reason: " + e);
			}
		}
	}

	public static boolean deleteDirectory(File file) {
		try {
			FileUtils.deleteDirectory(file);
			return true;
		} catch (IOException e) {
			logger.error("Directory could not be deleted: " + file + ". Reason: " + e);
			return false;
		}
	}

	/**
	 * Removes the directory at path including its contents
	 */
	public static boolean removeDirectory(String path) {
		File directory = new File(path);
		return removeDirectory(directory);
	}

	/**
	 * Removes the directory including its contents
	 */
	public static boolean removeDirectory(File directory) {
		try {
			// A missing directory counts as already removed and returns true; an existing plain
			// file returns false and is left alone.
			if (!directory.exists()) {
				return true;
			}
			if (!directory.isDirectory()) {
				return false;
			}
			FileUtils.deleteDirectory(directory);
			return true;
		} catch (Exception e) {
			logger.error("Could not delete directory " + directory);
		}
		return false;
	}

	/**
	 * Moves the directory at path to toPath
	 */
	public static boolean moveDirectoryFromPath_toPath(String fromPath, String toPath) {
		return moveDirectoryFrom_to(new File(fromPath), new File(toPath));
	}

	/**
	 * Moves the source directory to destination
	 */
	public static boolean moveDirectoryFrom_to(File source, File destination) {
		// Only the source is checked here; an existing destination makes the move fail and return
		// false.
		if (source.exists()) {
			try {

				FileUtils.moveDirectory(source, destination);
				return true;
			} catch (IOException e) {
				logger.error("Could not move directory: " + source + " to: " + destination, e);
			}
		} else {
			logger.warn(String.format("Cannot move from %s to %s since the former path does not exist", source, destination));
		}
		return false;
	}

	/**
	 * Deletes the files in the folder that start with fileFilterToDelete (all if blank), except those starting with fileFilterToKeep
	 */
	public static void deleteAllFilesInFolder_matching_keepFilesWithPrefix(File folder, final String fileFilterToDelete,
			final String fileFilterToKeep) {
		String[] files = folder.list(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				// The keep prefix wins over the delete prefix, e.g. delete "img", keep "img_keep":
				// "img_keep1" stays, "img2" goes, "doc" stays.
				if (StringUtils.isNotBlank(fileFilterToKeep) && name.startsWith(fileFilterToKeep)) {
					return false;
				}
				if (!StringUtils.isBlank(fileFilterToDelete) && !name.startsWith(fileFilterToDelete)) {
					return false;
				}
				return true;
			}

		});
		// list() returns null when the folder is not a directory or cannot be read, in which case
		// nothing is deleted.
		if (files != null) {
			for (String file : files) {
				File currentFile = new File(folder, file);
				if (!FileUtils.deleteQuietly(currentFile)) {
					logger.warn("Could not delete file at path: " + currentFile);
				}
			}
		}
	}

	public static void deleteAllFilesInFolder(File folder) {
		try {
			FileUtils.cleanDirectory(folder);
		} catch (IOException e) {
			logger.warn("Could not clean directory at path: " + folder);
		}
	}

	/**
	 * Recursively deletes the given folder and all its subfolders if they are empty
	 * 
	 * @throws FileNotFoundException if the given folder does not exist
	 */
	public static void deleteEmptyFoldersRecursive(File aStartingDir) throws FileNotFoundException {
		// Only the top call throws for a missing folder; recursion only visits existing
		// subdirectories.
		if (!aStartingDir.exists()) {
			throw new FileNotFoundException(aStartingDir.getAbsolutePath());
		}
		try {
			if (aStartingDir.isDirectory()) {
				// Children are handled first so a parent emptied by their removal is deleted in
				// the same pass.
				for (File file : aStartingDir.listFiles()) {
					if (file.isDirectory()) {
						deleteEmptyFoldersRecursive(file);
					}
				}
			}
			if (aStartingDir.isDirectory() && aStartingDir.list().length == 0) {

				// The result of delete is ignored; a folder that cannot be removed is silently
				// kept.
				aStartingDir.delete();

			}
		} catch (Exception e) {
			logger.error("Could not delete empty folders of: " + aStartingDir, e);
		}
	}

	/**
	 * Removes the file at path
	 */
	public static boolean removeFileAtPath(String path) {
		File file = new File(path);
		if (file.exists()) {
			// A missing file counts as removed and returns true.
			return FileUtils.deleteQuietly(file);
		}
		return true;
	}

	/**
	 * Moves the file at fromPath to toPath
	 */
	public static boolean renameFileAtPath_toPath(String fromPath, String toPath) {
		try {

			FileUtils.moveFile(new File(fromPath), new File(toPath));
			return true;
		} catch (IOException e) {
			logger.error("Could not move file: " + fromPath + " to: " + toPath, e);
		}
		return false;
	}

	/**
	 * Checks if the necessary folders for the filepath exist and creates them if necessary
	 */
	public static void assureDirectoryExistsForFilePath(String path) {
		File file = new File(path);
		// getParentFile() is null for a bare filename without a directory, which throws a
		// NullPointerException here.
		file.getParentFile().mkdirs();
	}

	/**
	 * Checks if the necessary folders for the filepath exist and creates them if necessary
	 */
	public static void assureDirectoryExistsForFilePath(File file) {
		file.getParentFile().mkdirs();
	}

	/**
	 * Checks and creates the necessary path folders
	 */
	public static void assureDirectoryExistsForPath(File file) {
		file.mkdirs();
	}

	/**
	 * Returns the path to the file for the cache. File urls return their own path, other urls are encoded into a filename trimmed to fit the maximum filename length and joined with datapath.
	 */
	public static String filePathFromURL_dataPath(URL url, String dataPath) {
		if (url.getProtocol().equals("file")) {
			// File URLs are not cached; their own path is returned without percent decoding.
			return url.getPath();
		} else {
			// The encoded name is trimmed so that dataPath plus name stays within
			// MAX_FILENAME_LENGTH, e.g. a 55-character dataPath leaves 200 characters for the
			// name.
			return StringHelper.stringByAppendingPathComponent(dataPath,
					StringHelper.trimUnique_toLength(encodeURLString(url.toString()), MAX_FILENAME_LENGTH - dataPath.length()));
		}
	}

	/**
	 * Returns the path to the file for the cache. File urls return their own path, other urls are stripped of their query params, encoded into a filename trimmed to fit the maximum filename length and
	 * joined with datapath.
	 */
	public static String filePathWithoutQueryParamFromURL_dataPath(URL url, String dataPath) {
		if (url == null) {
			return null;
		}
		if (url.getProtocol().equals("file")) {
			return url.getPath();
		}

		return StringHelper.stringByAppendingPathComponent(dataPath,
				StringHelper.trimUnique_toLength(encodeURLString(StringHelper.removeURLParams(url.toExternalForm())), MAX_FILENAME_LENGTH - dataPath.length()));
	}

	/**
	 * Returns the path to the file for the cache. File urls return their own path, other urls are stripped of their query params and turned into a unique filename with fixed umlauts, joined with datapath
	 * and the optional subPath.
	 */
	public static String filePathNiceWithoutQueryParamFromURL_dataPath(URL url, String dataPath, String subPath) {
		if (url == null) {
			return null;
		}
		if (url.getProtocol().equals("file")) {
			return url.getPath();
		}

		// The timestamp makes each call produce a new name, so the same URL never maps to the same
		// cached file twice.
		String filename = uniqueFileName(StringHelper.removeURLParams(url.toExternalForm()));
		String dataPathForUrl = StringUtils.isNotEmpty(subPath) ? StringHelper.stringByAppendingPathComponent(dataPath, subPath) : dataPath;

		return StringHelper.stringByAppendingPathComponent(dataPathForUrl, filename);
	}

	public static String uniqueFileName(String urlString) {
		String filename = StringHelper.lastPathComponent(urlString);
		String extension = StringHelper.pathExtension(filename);

		filename = StringHelper.fixUmlautCharacters(StringHelper.stringByDeletingPathExtension(filename));
		// Millisecond resolution: two calls in the same millisecond for the same name give the
		// same result.
		String dateString = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
		// With no extension the result ends in a trailing dot, e.g. "a_20200101_120000000.".
		return String.format("%s_%s.%s", filename, dateString, extension);
	}

	/**
	 * Returns the contents of the file identified by the config bundle resource name
	 */
	public static String contentsOfConfigBundleResource(String filename) {
		return contentsOfBundleResource_classLoader_bundleName(filename, AppConfig.getInstance().getDefaultClassLoader(), "ch.miretec.ilp.config");
	}

	/**
	 * Returns the stream of the file identified by the config bundle resource name
	 */
	public static InputStream contentsOfConfigBundleResourceStream(String filename) {
		return contentsOfBundleResource_classLoader_bundleName_inputstream(filename, AppConfig.getInstance().getDefaultClassLoader(), "ch.miretec.ilp.config");
	}

	/**
	 * Returns the contents of the file identified by the bundle resource name
	 */
	public static String contentsOfAppConfigBundleResource(String filename) {
		return contentsOfBundleResource_classLoader_bundleName(filename, AppConfig.getInstance().getContextClassLoader(), AppDirectories.getAppConfigPackage());
	}

	public static InputStream streamForAppConfigBundleResource(String filename) {
		return streamForBundleResource_classLoader_bundleName(filename, AppConfig.getInstance().getContextClassLoader(), AppDirectories.getAppConfigPackage());
	}

	public static InputStream streamForConfigBundleResource(String filename) {
		return streamForBundleResource_classLoader_bundleName(filename, AppConfig.getInstance().getDefaultClassLoader(), "ch.miretec.ilp.config");
	}

	public static InputStream streamForBundleResource_classLoader_bundleName(String filename, ClassLoader loader, String bundleName) {
		InputStream inputStream = null;
		try {
			if (loader != null) {
				// The class loader is tried first; the bundle lookup is only the fallback when it
				// finds nothing.
				inputStream = loader.getResourceAsStream(filename);
			}
			if (inputStream == null) {
				inputStream = AppConfig.getInstance().getResourceHelper().streamForBundleResource(filename, bundleName);
			}
		} catch (Exception e) {
			logger.warn("Could not load bundleResource: " + filename + " from bundle: " + bundleName + " using classLoader: " + loader, e);
		}
		// Returns null when neither lookup finds the resource or an exception occurs; the caller
		// owns and must close the stream.
		return inputStream;
	}

	/**
	 * Returns the contents of the file identified by the bundle resource name
	 */
	public static String contentsOfBundleResource_classLoader_bundleName(String filename, ClassLoader loader, String bundleName) {
		InputStream is = null;
		try {
			is = streamForBundleResource_classLoader_bundleName(filename, loader, bundleName);
			if (is != null) {
				return contentsOfFile(is);
			}
		} catch (Exception e) {
			logger.warn("Could not load bundleResource: " + filename + " from bundle: " + bundleName + " using classLoader: " + loader, e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	/**
	 * Returns the inputstream of the file identified by the bundle resource name
	 */
	public static InputStream contentsOfBundleResource_classLoader_bundleName_inputstream(String filename, ClassLoader loader, String bundleName) {
		InputStream is = null;
		try {
			// Returns the stream open; closing it is the caller's job.
			return streamForBundleResource_classLoader_bundleName(filename, loader, bundleName);
		} catch (Exception e) {
			logger.warn("Could not load bundleResource: " + filename + " from bundle: " + bundleName + " using classLoader: " + loader, e);
		}
		return null;
	}

	/**
	 * Returns the contents of the file identified by the bundle resource name
	 */
	public static String localizedContentsOfAppConfigBundleResource(String filename) {
		return localizedContentsOfBundleResource_classLoader_bundleName(filename, AppConfig.getInstance().getContextClassLoader(), AppDirectories.getAppConfigPackage());
	}

	/**
	 * Returns the contents of the file identified by the bundle resource name with automagical localization
	 */
	public static String localizedContentsOfBundleResource_classLoader_bundleName(String filename, ClassLoader loader, String bundleName) {
		String language = AppSettings.getInstance().getLanguage();
		// Lookup order is language folder, then the plain name, then "webResources/"; the first
		// non-null contents win.
		String localizedPath = language + "/" + filename;
		String result = contentsOfBundleResource_classLoader_bundleName(localizedPath, loader, bundleName);
		if (result == null) {
			result = contentsOfBundleResource_classLoader_bundleName(filename, loader, bundleName);
			if (result == null) {
				// might be in webResources
				result = contentsOfBundleResource_classLoader_bundleName("webResources/" + filename, loader, bundleName);
				if (result == null) {
					logger.warn("Could not load contents from " + localizedPath + ", nor " + filename);
				}
			}
		}
		return result;
	}

	/**
	 * Returns the contents of the given stream as UTF-8 string
	 */
	public static String contentsOfFile(InputStream input) throws IOException {
		return contentsOfFile(input, "UTF-8");
	}

	/**
	 * Returns the contents of the given stream decoded with the given encoding
	 */
	public static String contentsOfFile(InputStream input, String encoding) throws IOException {

		byte[] contents = readFile(input);
		// An unknown encoding name throws UnsupportedEncodingException, a subtype of IOException.
		return new String(contents, encoding);

	}

	/**
	 * Returns the contents of the given file as UTF-8 string
	 */
	public static String contentsOfFile(File file) throws IOException {
		return contentsOfFile(file, "UTF-8");
	}

	/**
	 * Returns the contents of the given file decoded with the given encoding
	 */
	public static String contentsOfFile(File file, String encoding) throws IOException {

		byte[] contents = readFile(file);
		return new String(contents, encoding);

	}

	/**
	 * Returns the contents of the given url as UTF-8 string
	 */
	public static String contentsOfFile(URL url) throws IOException {
		return contentsOfFile(url, "UTF-8");
	}

	/**
	 * Returns the contents of the given url decoded with the given encoding
	 */
	public static String contentsOfFile(URL url, String encoding) throws IOException {

		byte[] contents = readFile(url);
		return new String(contents, encoding);

	}

	/**
	 * Returns the data read from the specified file
	 */
	public static byte[] readFile(File file) throws IOException {

		InputStream input = null;
		try {
			input = new FileInputStream(file);
			return readFile(input);
		} catch (FileNotFoundException e) {
			logger.error("Could not open file: " + StringHelper.removeURLParams(file.toString()), e);
			throw e;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static byte[] readUrl(URL url) throws IOException {

		InputStream input = null;
		try {
			input = url.openStream();
			return readFile(input);
		} catch (FileNotFoundException e) {
			logger.error("Could not open file: " + StringHelper.removeURLParams(url.toString()), e);
			throw e;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static String contentsOfBundleResource(String filename) throws IOException {
		try {
			return contentsOfFile(urlForBundleResource(filename));
		} catch (FileNotFoundException e) {
			logger.error("Could not load bundle resource: " + filename, e);
			return null;
		}

	}

	/**
	 * Returns the data read from the specified stream
	 */
	public static byte[] readFile(InputStream input) throws IOException {

		try {

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads in 16 KB chunks until end of stream; the whole content is kept in memory, so
			// size is bounded only by the heap.
			byte[] buffer = new byte[16384];
			int count;
			while ((count = input.read(buffer, 0, buffer.length)) != -1) {
				out.write(buffer, 0, count);
			}
			out.flush();
			return out.toByteArray();
		} catch (IOException e) {
			// The stream is not closed here; callers that opened it close it themselves.
			logger.error("Could not read inputstream: " + StringHelper.removeURLParams(e.getMessage()));
			throw e;
		}
	}

	/**
	 * Returns the data read from the specified url
	 */
	public static byte[] readFile(URL url) throws IOException {
		// This stream is never closed.
		InputStream input = url.openStream();
		return readFile(input);
	}

	/**
	 * Appends data to an existing file
	 */
	public static void appendFile(File file, String content) throws IOException {
		FileUtils.write(file, content, Charset.forName("UTF-8"), true);
	}

	/**
	 * Writes string to file
	 */
	public static void writeFile(File file, String content) throws IOException {
		FileUtils.write(file, content, Charset.forName("UTF-8"));
	}

	/**
	 * Writes the lines of the reader to file, replacing any existing file
	 */
	public static void writeFile(File file, BufferedReader input) throws IOException {
		// The old file is removed first because each line is then appended, followed by a line
		// separator.
		FileUtils.deleteQuietly(file);
		String line;
		while ((line = input.readLine()) != null) {
			// Uses UTF-8, like the overloads above.
			FileUtils.write(file, line + System.lineSeparator(), Charset.forName("UTF-8"), true);
		}
	}

	/**
	 * Writes data to file, creates file if it didn't exist before
	 */
	public static void writeFile(File file, byte[] data) throws IOException {
		FileUtils.writeByteArrayToFile(file, data);
	}

	/**
	 * Writes data to file, creates file if it didn't exist before
	 */
	public static void writeFile(File file, DataBuffer data) throws IOException {
		FileUtils.writeByteArrayToFile(file, data.getBuffer(), 0, data.getLength());
	}

	/**
	 * If item is a directory, copies it with all its contents to 'targetPath'. If item is a file and targetPath an existing file, the file is overwritten by item. If item is a file and targetPath an
	 * existing directory, item is copied into that directory.
	 * <p>
	 * Otherwise, or if copying fails, returns false.
	 */
	public static boolean copyItemAtPath_targetPath(String sourcePath, String destinationPath) {
		try {
			File source = new File(sourcePath);
			File destination = new File(destinationPath);
			// A directory source is copied even when the destination does not exist yet; a file
			// source needs an existing destination.
			if (source.isDirectory()) {
				FileUtils.copyDirectory(source, destination);
				return true;
			} else if (source.exists() && destination.isFile()) {
				FileUtils.copyFile(new File(sourcePath), new File(destinationPath));
				return true;
			} else if (source.exists() && destination.isDirectory()) {
				FileUtils.copyFileToDirectory(new File(sourcePath), new File(destinationPath));
				return true;
			}
		} catch (IOException e) {
			logger.warn("Could not copy file from " + StringHelper.removeURLParams(sourcePath) + " to " + destinationPath);
		}
		return false;
	}

	/**
	 * Backup the given file
	 */
	public static boolean backupFile(File file) {
		File backupFile = null;
		try {
			// The backup always sits beside the file with ".bak" appended, e.g. "data.xml" becomes
			// "data.xml.bak"; a new backup overwrites the old one.
			backupFile = new File(file.getAbsolutePath() + ".bak");
			FileUtils.copyFile(file, backupFile);
			return true;
		} catch (IOException e) {
			logger.warn("Could not backup file from " + file + " to " + backupFile);
		}

		return false;
	}

	/**
	 * Restores the given file from backup
	 */
	public static boolean restoreFile(File file) {
		File backupFile = null;
		try {
			backupFile = new File(file.getAbsolutePath() + ".bak");
			FileUtils.copyFile(backupFile, file);
			return true;
		} catch (IOException e) {
			logger.warn("Could not restore file from " + file + " to " + backupFile);
		}

		return false;
	}

	/**
	 * Remove a backup
	 */
	public static boolean removeBackup(File file) {
		File backupFile = null;
		backupFile = new File(file.getAbsolutePath() + ".bak");
		if (backupFile.exists()) {
			return backupFile.delete();
		}

		// Returns false when no backup exists, unlike removeFileAtPath, which treats a missing
		// file as success.
		return false;
	}

	/**
	 * Returns the external form of the url
	 */
	public static String encodeURL(URL url) {
		return url.toExternalForm();
	}

	/**
	 * Replaces special characters contained in the url string so that it can be used as a filename, keeping its extension
	 */
	public static String encodeURLString(String urlString) {
		String extension = StringHelper.pathExtension(urlString);
		String base = StringHelper.stringByDeletingPathExtension(urlString);
		// Order matters: "." is replaced after the extension was split off, so only the extension
		// keeps its dot.
		base = base.replace("?", "_").replace("/", "-").replace(".", "_").replace(":", "_").replace("%20", "_");

		if (extension.length() > 0) {
			return String.format(Locale.ENGLISH, "%s.%s", base, extension);
		} else {
			return base;
		}
	}

	/**
	 * Copies the given bundlefile into the given path under the given relative path
	 */
	public static boolean copyFromBundle_intoDir_atRelativePath_overwrite(String bundlefile, String directory, String relativePath, boolean overwrite) {
		try {
			String path = directory;

			if (relativePath != null) {
				path = StringHelper.stringByAppendingPathComponent(directory, relativePath);
			}
			File file = new File(path);
			// An existing directory is never removed here, even with overwrite set.
			if (file.exists() && overwrite && !file.isDirectory()) {
				if (!removeFileAtPath(path)) {
					logger.warn("Could not remove existing file: " + path);
				}
			}
			boolean success = AppConfig.getInstance().getResourceHelper().copyItemfromBundleUrl_toTargetPath(bundlefile, file);

			if (success) {
				logger.info(String.format(Locale.ENGLISH, "Copied bundle file %s to %s", bundlefile, path));
			} else {
				logger.error("Could not copy bundle " + bundlefile);
			}

			return success;
		} catch (Exception e) {
			logger.error("Exception while copying bundle file: " + bundlefile + ": " + e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Copies the given bundlefile into the library private documents directory under the given relative path
	 */
	public static boolean copyFromBundle_intoLibraryPrivateDocumentsPath_overwrite(String bundlefile, String relativePath, boolean overwrite) {
		return copyFromBundle_intoDir_atRelativePath_overwrite(bundlefile, SystemHelper.libraryPrivateDocumentsDirectory(), relativePath, overwrite);

	}

	/**
	 * Copies the given bundlefile into the documents directory under the given relative path
	 */
	public static boolean copyFromBundle_intoDocumentsPath_overwrite(String bundlefile, String relativePath, boolean overwrite) {
		return copyFromBundle_intoDir_atRelativePath_overwrite(bundlefile, SystemHelper.documentDirectory(), relativePath, overwrite);
	}

	/**
	 * Adds the given files to a zip file
	 */
	public static void zipFiles(Collection<File> files, File result) throws IOException {
		// Entries are named by file name only, so two files with the same name in different
		// folders make the second putNextEntry fail, and that file is skipped and logged.
		result.getParentFile().mkdirs();

		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(result));
		for (File file : files) {
			try {
				// A failure after this point skips closing this input stream.
				FileInputStream fis = new FileInputStream(file);
				// begin writing a new ZIP entry, positions the stream to the
				// start of the entry data
				zos.putNextEntry(new ZipEntry(file.getName()));

				int length;

				byte[] buffer = new byte[1024];
				while ((length = fis.read(buffer)) > 0) {
					zos.write(buffer, 0, length);
				}

				fis.close();
				zos.closeEntry();
			} catch (Exception e) {
				logger.error("Could not add file: " + file + " to zipFile: " + result + ". Reson: " + e);
			}
		}

		// Not reached if the loop throws outside the per-file catch; per-file failures only skip
		// that file.
		zos.close();
	}

	/**
	 * Returns the date when the file was last modified
	 */
	public static Date getFileModificationDate(String path) {
		File file = new File(path);

		// A missing file gives lastModified 0, which becomes the epoch date, not null.
		return new Date(file.lastModified());
	}

	/**
	 * Returns the date when the file was created
	 */
	public static Date getFileCreationDate(File file) {
		BasicFileAttributes attributes;
		try {
			attributes = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
			return new Date(attributes.creationTime().toMillis());
		} catch (IOException e) {
			logger.error("Could not detect creationDate of file: " + file, e);
		}
		return null;
	}

	/**
	 * Sets the last modified date of a file
	 */
	public static void modifyFileAtPath_creationDate(String path, Date date) {
		File file = new File(path);
		// Despite the method name, this sets the modification time, not the creation time.
		file.setLastModified(date.getTime());
	}

	/**
	 * Create a file at a path location.
	 */
	public static void createFileAtPath(String path) throws IOException {
		createFileAtPath(new File(path));
	}

	/**
	 * Create a file at a path location.
	 */
	public static void createFileAtPath(File file) throws IOException {
		file.createNewFile();
	}

	/**
	 * Returns the short (MS-DOS) path of the given file
	 */
	public static String getMSDOSName(String path) {
		try {
			String absolutePath = getAbsolutePath(path);
			// Runs a Windows command that expands the path into its 8.3 short form, so it only
			// works on Windows.
			String cmd = "cmd /c for %I in (\"" + absolutePath + "\") do @echo %~fsI";
			Process proc = Runtime.getRuntime().exec(cmd);
			// Waiting before reading can block if the process fills its output pipe; a single read
			// assumes the short path arrives in one chunk.
			proc.waitFor();

			byte[] buffer = new byte[65536];
			int bytesRead = proc.getInputStream().read(buffer);
			if (bytesRead > 0) {
				// remove linebreaks, etc
				return new String(buffer, 0, bytesRead).replaceAll("\\r\\n", "");
			}
			byte[] errorbuffer = new byte[65536];
			int errorbytesRead = proc.getErrorStream().read(errorbuffer);
			// If the error stream is also empty, read returns -1 and the String constructor
			// throws, which the outer catch turns into returning the original path.
			String error = new String(errorbuffer, 0, errorbytesRead);

			logger.error("Could not get MSDOS filename for: " + path + ". cmd returned an empty result. Exit value: " + proc.exitValue() + ", error: " + error);
			return null;

		} catch (Exception e) {
			logger.error("Could not get MSDOS filename for: " + path, e);
		}

		// An exception returns the input path unchanged, while an empty command result returns
		// null.
		return path;
	}

	public static String getAbsolutePath(String path) throws IOException {
		File file = new File(path);
		String absoluteFile = file.getAbsolutePath();

		// fall back to the absolute path if the file does not exist
		if (!file.exists()) {
			file = new File(absoluteFile);
		}

		// getCanonicalPath resolves "." and ".." segments and may throw an IOException.
		String fullPath = file.getCanonicalPath();
		if (file.isDirectory()) {
			// make sure directories end with a separator
			if (!fullPath.endsWith(File.separator)) {
				fullPath = fullPath + File.separator;
			}
		}
		return fullPath;
	}

	public static boolean isDownloadableFileUrl(String urlString) {

		String urlPath = StringHelper.extractStringFrom_until(urlString, "?");
		// Only the part before the first "&" is checked, so an extension after a "&" is not seen.
		String postParams = StringHelper.extractStringFrom_until(urlString, "&");

		if (postParams.endsWith(".doc") || postParams.endsWith(".docx") || postParams.endsWith(".ppt") || postParams.endsWith(".pptx") || postParams.endsWith(".xls") || postParams.endsWith(".xlsx")
				|| postParams.endsWith(".zip")) {
			return true;
		}
		return false;
	}

	/**
	 * Remove the Byte-Order-Marker from the specified filelocation, by copying to a new temp file that starts with the filename and then swapping names again
	 */
	public static void removeBOM(File file) {
		try {

			// The temp file lives in the system temp directory; moving it back falls back to a
			// copy when the file systems differ.
			File tempFile = File.createTempFile(file.getName(), "tmp");
			// The false flag tells the stream to skip the BOM rather than include it.
			BOMInputStream bInputStream = new BOMInputStream(new FileInputStream(file), false);
			FileUtils.copyInputStreamToFile(bInputStream, tempFile);

			bInputStream.close();
			file.delete();
			FileUtils.moveFile(tempFile, file);
		} catch (IOException e) {
			logger.error("Could not remove BOM on file: " + file, e);
		}

	}

	public static String[] splitPath(File file) {
		return splitPath(file.getAbsolutePath());
	}

	public static String[] splitPath(String s) {
		// Leading and trailing separators are removed before splitting, e.g. "\a\b\" becomes
		// ["a","b"]; an empty string gives [""].
		return StringUtils.removeEnd(StringUtils.removeStart(s.replaceAll("\\\\", "/"), "/"), "/").split("/");
	}

	public static String fileToValidS3Key(File file) {
		return stringToValidS3Key(file.toString());
	}

	public static String stringToValidS3Key(String path) {
		return path.replaceAll("\\\\", "/");
	}

	/**
	 * Returns the mimetype of the given file
	 */
	public static String getMimeTypeOfFile(File file) {
		try {
			return new Tika().detect(file);
		} catch (IOException e) {
			logger.error("Could not determine mime type of file: " + file.getAbsolutePath(), e);
			return "";
		}
	}

	public static boolean isFileLocked(File f) {
	    // Renaming a file onto itself fails when another process holds it open on some platforms;
	    // a missing file also reports as locked.
	    return !f.renameTo(f);  
	}

}
