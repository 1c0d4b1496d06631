package ch.miretec.ilp.book.ucs.files;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ILPFilePickerContext;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.download.Downloader;
import ch.miretec.ilp.book.download.atma.AtmaDownloadResult;
import ch.miretec.ilp.book.download.atma.AtmaFileManager;
import ch.miretec.ilp.book.download.atma.BasicFileAccessDto;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Facade to upload a file using the File picker and making sure that the file is also
 * copied to the {@link AppDirectories#getStorageDirectory()} location.
 * 
 * The upload of the picked file runs in a separate thread.
 * 
 */
public class UcsFileUploader {

	private static ILogger logger = ILPLogManager.getLogger(UcsFileUploader.class);
	/**
	 * Lazily created singleton with no synchronization, so getInstance is intended to be called
	 * from one thread.
	 */
	private static UcsFileUploader instance;

	private final String[] fileFilters = new String[] { "*.*" };
	/**
	 * Limit in decimal megabytes. isWithinSizeLimit compares against 1000 * 1,000,000 =
	 * 1,000,000,000 bytes.
	 */
	private final int maxSizeMb = 1000;
	@SuppressWarnings("unused")
	private final int retryCount = 4;
	
	private static final float ratioHigh = 80F/100;
	private static final float ratioLow = 75F/100;
	
	private boolean busy = false;
	private int activeCount = 0;
	private int failureCount = 0;
	

	private UcsFileUploader() {
	}

	public static UcsFileUploader getInstance() {
		if (instance == null) {
			instance = new UcsFileUploader();
		}
		return instance;
	}

	/**
	 * Opens the file picker and asynchronously uploads the picked file. Completion of the upload
	 * and error callbacks run on the upload thread.
	 * 
	 * @param result The element result the created link belongs to.
	 * @param user The currently logged in user.
	 * @param group The group to write to
	 * @param nodeId The node that mainly uses the file.
	 * @param callback Callback to report on progress.
	 * @param allowVideo True if video is allowed.
	 * @param allowImage True if images are allowed.
	 * @param allowDocument True if all document is allowed.
	 * @param allowAudio True if all audio is allowed.
	 */
	public void startUpload(final ILPScenarioElementResult result, final ILPUser user, final ILPGroup group, final String nodeId, final UploadCallback callback, final boolean allowVideo, final boolean allowImage, final boolean allowDocument, final boolean allowAudio) {
		ILPFilePickerContext filePickerContext = new ILPFilePickerContext();
		filePickerContext.putObjectToContext("user", user);
		filePickerContext.putObjectToContext("group", group);
		filePickerContext.putObjectToContext("nodeId", nodeId);
		// The picker reports its choice through this callback. Each rejected check alerts the user
		// and returns before any upload thread starts.
		filePickerContext.setCallback(new ILPFilePickerContext.ILPFilePickerCallback() {
			
			@Override
			public void onSuccess(final String filePath) {
				try {
					// should that be handled with more precaution?
					ILPBookRegistry.instance().setFilePickerContext(null);
					
					final File file = new File(filePath);
					
					if(!file.exists()) {
						logger.warn("User selected a file that does not exist in the fileSystem: " + file.getAbsolutePath());
						
						// send an error to user
						AppConfig.getInstance().getViewHelper().alertWarning("message.userTopic.upload.file.notfound", new Object[0]);
						
						return;
					}

					// Extension check runs on the absolute path, and the alert shows only the
					// extension.
					if (ConverterUtil.containsBlockedExtensions(file.getAbsolutePath())) {
						final String absolutePath = file.getAbsolutePath();
						logger.warn("User selected file with illegal file extension: " + absolutePath);
						AppConfig.getInstance().getViewHelper().alertWarning("message.userTopic.upload.file.forbidden.fileextension", new Object[]{StringHelper.pathExtension(absolutePath)});
						return;
					}

					// finally check if the size is within the limit
					if(!isWithinSizeLimit(file, maxSizeMb)) {
						// The logged size uses integer division by 1,000,000, so a 999,999-byte
						// file logs as 0mb.
						logger.warn("File is too big for upload: " + file.getAbsolutePath() + ", fileSize: " + (file.length() / 1000000) + "mb.");
						AppConfig.getInstance().getViewHelper().alertWarning("message.userTopic.upload.file.too.big", new Object[]{maxSizeMb});
						return;
					}
					
					// Runs the upload on a new thread, so onStarted, onUploaded and onError all
					// run off the caller's thread. A UcsException passes its error code to
					// onError, while any other failure passes null.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								callback.onStarted();
								//upload file to UCS to get the fileReference
								final UcsFileService fileUtil = new UcsFileService();
								final DetailResultResponse detailedFile = fileUtil.putFile(user, group, file);
								//store the file in userContent/{fileReference}/{version}/filename below the storage directory
								final File fileRelativeToStorage = copyToStorage(file, detailedFile.getFileReference(), detailedFile.getVersion(), "userContent");
								//create the link with the fileReference and fileLabel
								final ILPLink link = createLink(detailedFile.getFileReference(), detailedFile.getVersion(), detailedFile.getMimeType(), nodeId, detailedFile.getFileLabel(), fileRelativeToStorage.toString(), result);
								callback.onUploaded(link, filePath);
							} catch (final UcsException ex) {
								logger.error("Could not handle upload file to ucs", ex);
								callback.onError(ex.getErrorCode());
							} catch (final Exception ex) {
								logger.error("Could not handle upload file to ucs", ex);
								callback.onError(null);
							}
						}
					}).start();

				} catch (Exception ex) {
					logger.error("Could not select file for upload.", ex);
					callback.onError(null);
				}
			}
			
			@Override
			public void onFailure() {
				logger.error("No file selected for upload.");
				return;
			}
		});
		
		AppConfig.getInstance().getResourceHelper().pickFileWithFilePickerContext(
				UcsFileService.getFileFilterPatterns(allowVideo, allowDocument, allowImage, allowAudio),
				UcsFileService.getFilterLabels(allowVideo, allowDocument, allowImage, allowAudio), filePickerContext);
	}

	/**
	 * When persisting the link throws SQLException, an IllegalStateException is thrown instead of
	 * returning the unsaved link.
	 */
	private ILPLink createLink(final String fileReference, int version, final String mimeType, final String localStoreItemKey, final String fileLabel, final String filePath, final ILPScenarioElementResult result) {
		ILPLink link = null;
		try {
			link = new ILPLink();
			link.setFileReference(fileReference);
			// The link name is the sanitized stored name, not the name the user picked.
			link.setName(new File(filePath).getName());
			link.setUrl(StringHelper.normalizeForFilePath(filePath));
			link.setType(ILPLink.LinkType.LINK_TYPE_UCS.getCode());
			link.setLocalStoreItemKey(localStoreItemKey);
			link.setMimeType(mimeType);
			link.setVersion(version);
			link.setDeleted(false);
			link.setScenarioElementResult(result);
			
			PersistenceManager.getInstance().getLinkDao().create(link);
			
		} catch(SQLException ex) {
			logger.error("Could not create link: " + link + ", for elementResult: " + result, ex);
			throw new IllegalStateException("Could not create link", ex);
		}
		return link;
	}
	
	
	/**
	 * Copies a {@link File} to the storage internal to the book application.
	 * 
	 * Returns a {@link File} object that is relative to the {@link AppDirectories#getStorageDirectory()}
	 * location. To get the full path of the file you have to construct it like so:
	 * {@code
	 * 	new File(AppDirectories.getStorageDirectory(), file.toString() );
	 * }
	 * Note: The file does not exist unless it has been copied.
	 * 
	 * The folder structure is built like so:
	 * {@code
	 * 	folder}/{@code fileReference}/{@code version}/{@code fileName}
	 * 
	 * Example:
	 * {@code
	 *  userContent/fileReference/1/picture.jpg
	 * }
	 *
	 * @param file The full path to the file you want copied, must exist otherwise null will be
	 * returned
	 * @param fileReference The UCS file reference
	 * @param version The file version
	 * @param folder The top folder
	 * @return a {@link File} object that is relative to the {@link AppDirectories#getStorageDirectory()} location.
	 * Not that the file does not exist unless it has been copied.
	 * @throws IOException If an error occured copying the file
	 */
	private File copyToStorage(final File file, final String fileReference, final int version, final String folder) throws IOException {
		if (file != null && file.exists()) {
			final File relativePath = buildStoragePath(file, folder, fileReference, version);
			//get the full path
			final File fullPath = new File(AppDirectories.getStorageDirectory(), relativePath.toString());
			// Rejects paths whose canonical form escapes the folder, for example a fileReference
			// containing "..".
			if (!isInsideDirectory(new File(AppDirectories.getStorageDirectory(), folder), fullPath)) {
				throw new IOException("Storage path is outside of the storage folder: " + relativePath);
			}
			//make sure the folder exists
			if (!fullPath.getParentFile().exists()) {
				// mkdirs failure is not checked here. A missing parent then surfaces as an
				// IOException from copyFile.
				fullPath.getParentFile().mkdirs();
			}
			//perform the copy
			FileUtils.copyFile(file, fullPath);
			logger.info("Successfully copied file from file: " + file + " to: " + fullPath);
			return relativePath;
		} else {
			return null;
		}
	}

	/**
	 * Builds the normalized file name relative to {@link AppDirectories#getStorageDirectory()}
	 */
	private File buildStoragePath(final File file, final String folder, final String fileReference, final int version) {
		// Removes spaces and percent signs, so "my file%.jpg" is stored as "myfile.jpg" after any
		// further changes makeFileSystemFriendlyFilename applies.
		final String sanitizedFilename = StringHelper.makeFileSystemFriendlyFilename(file.getName()).replace(" ", "").replace("%", "");
		return new File("" + folder + "/" + fileReference + "/" + version + "/" + sanitizedFilename);
	}

	/**
	 * @return true if the target resolves to a location below the given base directory
	 */
	private static boolean isInsideDirectory(final File baseDir, final File target) throws IOException {
		final String basePath = baseDir.getCanonicalPath();
		// Appends the separator so that a sibling such as "userContent2" does not pass as a prefix
		// match for "userContent".
		final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return target.getCanonicalPath().startsWith(prefix);
	}

	/**
	 * @return true if the file is smaller than the given size in megabytes
	 */
	private boolean isWithinSizeLimit(final File file, final long maxSizeMb) {
		// Uses a strict comparison, so a file of exactly maxSizeMb * 1,000,000 bytes is rejected.
		if (file.length() < (maxSizeMb * 1000000L)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Check if the data needs no update by checking the filesystem
	 * @param link
	 * @return true if no update needed
	 */
	public static boolean isLocallyAvailable(final ILPLink link) {
		// A null link or a link without a URL always counts as not available.
		if (link == null || link.getUrl() == null) {
			return false;
		}
		return new File(AppDirectories.getStorageDirectory(), link.getUrl()).exists();
	}
	
	/**
	 * Download File from UCS and store it at appropriate location
	 * @param link
	 * @return true if the file was downloaded and the link updated
	 */
	public boolean downloadFile(final ILPLink link) {
		try {
			final String fileReference = link.getFileReference();
			// resolveUrl may return null. The failure then surfaces as an exception in the
			// download and this method returns false.
			final URL url = resolveUrl(fileReference, link.getVersion());
			// fileExtension is computed but never used in the target path, which is built from the
			// link name.
			String fileExtension = ConverterUtil.getFileExtensionForMimeType(link.getMimeType());
			if (StringUtils.isBlank(fileExtension)) {
				logger.warn("No file extension found for MimeType: " + link.getMimeType() + ". Set '.dat'");
				fileExtension = "dat";
			}
			
			final String relativeFilePath = fileReference + "/" + link.getVersion() + "/" + link.getName();
			final File relativeFile = new File("userContent", relativeFilePath);
			// Downloads go below the storage directory, against which isLocallyAvailable resolves
			// the stored relative URL.
			final File targetFile = new File(AppDirectories.getStorageDirectory(), relativeFile.toString());
			if (!isInsideDirectory(new File(AppDirectories.getStorageDirectory(), "userContent"), targetFile)) {
				throw new IOException("Download path is outside of the storage folder: " + relativeFile);
			}
			
			final Downloader downloader = new Downloader();
			// The last argument is passed to Downloader as 30. Its unit is defined by Downloader.
			final boolean success = downloader.download(url, targetFile.toString(), null, 30);
			if (!success) {
				final String message = "Could not download ucs file from url: " + url;
				logger.error(message);
				throw new IOException(message);
			}
			// The link URL and database row change only after a successful download. Any exception
			// returns false and leaves the link unchanged.
			link.setUrl(StringHelper.normalizeForFilePath(relativeFile.toString()));
			
			PersistenceManager.getInstance().getLinkDao().update(link);
			return true;
		} catch (Exception e) {
			logger.error("Could not download ucs file from link:" + link, e);
			return false;
		}
	}
	
	/**
	 * Resolves url for a file to download it.
	 * @param fileReference
	 * @param version
	 * @return the tokenized url, or null if none was returned
	 * @throws MalformedURLException
	 */
	private URL resolveUrl(final String fileReference, final int version) throws MalformedURLException {
		final BasicFileAccessDto fileAccessDto = new BasicFileAccessDto(fileReference, version);
		final AtmaFileManager manager = new AtmaFileManager();
		final List<AtmaDownloadResult> result = manager.getAccessUrls(Arrays.asList(fileAccessDto));
		// Uses only the first access URL when several are returned.
		if (result == null || result.isEmpty()) {
			return null;
		} else {
			return new URL(result.get(0).getTokenizedUrl());
		}
	}

	/**
	 * Callbacks to show progress and completion of an upload.
	 */
	public interface UploadCallback {
		
		/**
		 * Called when the upload starts.
		 */
		void onStarted();
		
		/**
		 * Called when the upload is done.
		 * @param link The link
		 */
		void onUploaded(ILPLink link, String filePath);
		
		/**
		 * Called when the upload failed.
		 * @param errorCode code, can be null
		 */
		void onError(String errorCode);

	}

}
