/*
 * Downloads an xpub archive to a temporary file, unzips it into a temporary folder and imports its
 * content into the book store. Control runs from downloadXpub through downloadFile, unpackEpub and
 * importContent to findContentOpf. container.xml names the content.opf file, whose manifest
 * entries are split into exercise XML, handed to ExerciseImporter, and all other files, stored as
 * database resources. setContext must be called first, because the download and import read the
 * issue, listener and exercise definition it stores. Temporary entries are named with a prefix and
 * later removed by matching that prefix.
 */
package ch.miretec.ilp.book.epub;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.DataBuffer;
import ch.miretec.ilp.base.gdata.XmlAttribute;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.gdata.XmlException;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.base.he.UnZip;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.download.Downloader;
import ch.miretec.ilp.book.mo.ILPExerciseDefinition;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.syn.importer.ExerciseImporter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public class XpubImporter {
	public static ILogger logger = ILPLogManager.getLogger(XpubImporter.class);

	/**
	 * Name prefix of the unzip folders; cleanTempFiles deletes by this prefix, so it must stay
	 * distinct from downloadPrefix.
	 */
	public final String unpackPrefix = "~unpack";
	public final String downloadPrefix = "~download";
	public final static String CONTENT_OPF = "content.opf";
	public static final String CONTAINER_XML = "META-INF/container.xml";
	public static final String MANIFEST_ELEMENT = "manifest";

    /**
     * Cached size index, where 0 means not yet computed; see getFileSize.
     */
    private int fileSize;
    /**
     * Null when built with the no-arg constructor, until getDecrypter fills it in; while null,
     * container.xml and content.opf are parsed without decryption.
     */
    private DESEncrypter decrypter;
	private float progress;
	private Downloader downloader = new Downloader();
    /**
     * May be null, in which case setProgress and notifyStatus report nothing.
     */
    private DownloadListener listener;
    private ILPIssueDef issue;
    private ILPExerciseDefinition exerciseDefinition;
    private URL url;
    /**
     * Set by unpackEpub, read by the resource branch of importContent, and deleted after a
     * downloadXpub run.
     */
    private File unpackDir;

    public XpubImporter() {}

    public XpubImporter(DESEncrypter encrypter)
    {
        decrypter = encrypter;

    }

    /**
     * Must be called before downloadXpub or unpackEpub: both dereference issue, and getFileSize
     * dereferences exerciseDefinition.
     */
    public void setContext(ILPIssueDef issue, DownloadListener listener, ILPExerciseDefinition exerciseDefinition) {
		this.issue = issue;
        this.listener = listener;
        this.exerciseDefinition = exerciseDefinition;
    }

    public void setProgress(float progress) {
		this.progress = progress;
		if (listener != null) listener.onProgress(this.progress);
	}
	
	private void notifyStatus(String text) {
		if (listener != null) listener.onMessage(text);
	}

    /**
     * Runs the whole pipeline synchronously, since downloadFile goes on to unzip and import. Any
     * Throwable is logged and shown as an alert, and the finally block removes leftover download
     * and unpack entries either way.
     */
    public void downloadXpub(URL url) {
        this.url = url;

        String pathToDownload = createTempPath(downloadPrefix);
        if (AppConfig.getInstance().isVerbose())
        {
            logger.info(String.format(Locale.ENGLISH, "Downloading xpub from %s into %s", StringHelper.removeURLParams(url), pathToDownload));
        }
        try {
			downloadFile(url, pathToDownload);
        } catch (Throwable e) {
            logger.fatal("Error grabbing xpub: " + StringHelper.removeURLParams(url), e);
            AppConfig.getInstance().getViewHelper().alertNoticeCode("message.epub.fileContentError", new Object[0]);
        } finally {
        	//clean up
        	cleanTempFiles(downloadPrefix);
        	cleanTempFiles(unpackPrefix);
        	if (unpackDir != null) {
        		// File.delete only succeeds on an empty directory.
        		deleteDir(unpackDir);
        	}
        }

	}

    public void unpackEpub(String epubPath) {

		notifyStatus(LocalizedStrings.localize("label.progress.installing") + " " + issue.getIssueProduct().getTitle());
		 
		// A missing file, or one under 100 bytes, is treated as a failed download and nothing is
		// imported.
		if (!FileHelper.fileExistsAtPath(epubPath) || (FileUtils.sizeOf(new File(epubPath)) < 100) ) {
            logger.warn("Could not download file: " + StringHelper.removeURLParams(url));
            return;
        }
        setProgress(0);

        // Each call gets a new folder named from the current time, so folders from earlier runs
        // are not reused.
        String unpackPath = createTempPath(unpackPrefix);
        unpackDir = new File(unpackPath);
        unpackDir.mkdir();

        if (AppConfig.getInstance().isVerbose())
        {
            logger.info(String.format(Locale.ENGLISH, "Unzipping epub %s into %s", epubPath, unpackPath));
        }

        new UnZip();
		try {
            UnZip.unzip(new File(epubPath), new File(unpackPath));

        } catch (IOException e) {
			// A failed unzip may mean the server sent an error text instead of an archive; a body
			// starting with Unauthorized is logged as such.
			try {
				String fileContent = FileHelper.contentsOfFile(new File(epubPath));
				if (fileContent.startsWith("Unauthorized"))
				{
					logger.warn(String.format(Locale.ENGLISH, "Unauthorized while downloading file: %s", epubPath));
					return;
				}
			} catch (IOException e1) {
				logger.warn(String.format(Locale.ENGLISH, "Could not read File: %s in Folder: %s. Exception: %s", epubPath, unpackPath, e.getMessage()));
				return;
			}

            logger.error(String.format(Locale.ENGLISH, "Could not unzip File: %s in Folder: %s. Exception: %s", epubPath, unpackPath, e.getMessage()));
            return;
        } finally {
        	// clean up the epub file, after unzipping
        	cleanTempFiles(downloadPrefix);        	
        }
		// Parse errors, including a missing content.opf, are logged here and not passed to the
		// caller.
		try {
			importContent(unpackPath);
		}catch(Exception e){

			logger.error("Could not read or parse. ", e);
		}
    }
    
    /**
     * Throws FileNotFoundException when no content.opf can be located; XML parse errors are only
     * logged.
     */
    public void importContent(String unpackPath) throws FileNotFoundException {
		File contentOpfFile = findContentOpf(new File(unpackPath));
		
		if (contentOpfFile != null) {
			try {
				// Decryption failures are logged, and parsing goes on with the file as it is.
				if (decrypter != null) {
					try {
						decrypter.decrypt(contentOpfFile);
					}catch (Exception e){
						logger.error("Cannot decrypt content.opf File",e);
					}
				}
				XmlDocument doc = new XmlDocument(contentOpfFile);
				List<XmlElement> root = doc.getRoot().getChildElements();

				// getDecrypter loads the app-wide encrypter when none was given, so exercises and
				// resources can be decrypted even when the opf was not.
				ExerciseImporter importer = new ExerciseImporter(getDecrypter());
				for(XmlElement e : root)
				{

					if (e.getName().equals(MANIFEST_ELEMENT))
					{
						List<XmlElement> elements = e.getChildElements();
						for(XmlElement manifestItem : elements)
						{
							XmlAttribute properties = manifestItem.getAttribute("properties");
							// Looks up media-type, falls back to media-Type, then to an empty
							// string, so an item with no type never matches text/xml.
							String mediaType = manifestItem.getAttributeValue("media-type", manifestItem.getAttributeValue("media-Type", ""));
							// Only items whose properties are exactly exercise and whose type is
							// text/xml are exercises; every other item goes to the resource
							// branch.
							if (properties != null && properties.getValue().equals("exercise") && mediaType.equals("text/xml"))
							{
								XmlAttribute href = manifestItem.getAttribute("href");
								File f = new File(unpackPath, href.getValue());
								// Skips hrefs such as ../x that resolve outside the unpack folder,
								// and the loop moves on to the next item.
								if (!isWithinDirectory(new File(unpackPath), f)) {
									logger.error("Manifest item points outside of the unpacked xpub: " + href.getValue());
									continue;
								}
								try {
									importer.importIssue(exerciseDefinition, issue, exerciseDefinition.getExerciseProduct().getExerciseGroup(), f.toURI().toURL());

								} catch (Exception e1) {
									logger.error("Could not parse XML file: " + f, e1);
								}

							}else{

								XmlAttribute href = manifestItem.getAttribute("href");
								// Resolved against unpackDir, so this branch needs unpackEpub to
								// have run on this instance.
								File fromFile = new File(unpackDir.getAbsoluteFile(), href.getValue());
								if (!isWithinDirectory(unpackDir.getAbsoluteFile(), fromFile)) {
									logger.error("Manifest item points outside of the unpacked xpub: " + href.getValue());
									continue;
								}
								String identifier = href.getValue();
								try {
									// Reuses a resource with the same href for this issue;
									// otherwise one is created first, so the update below has a
									// row to write.
									ILPResource imgResource = BookRepository.getInstance().getResourceByHref(identifier, issue);
									if (imgResource == null) {
										imgResource = new ILPResource(ILPResource.ResourceLocation.RESOURCE_LOCATION_DATABASE);
										imgResource.setIssue(issue);
										imgResource.setExerciseDefinition(exerciseDefinition);
										imgResource.setHref(identifier);

										PersistenceManager.getInstance().getResourceDao().create(imgResource);
									}
									imgResource.setIdentifier(identifier);
									imgResource.setMediaType(ConverterUtil.mimeTypeForFilename(fromFile.getAbsolutePath()));

									DataBuffer binaryContent = DataBuffer.fromFile(fromFile);

									if (getDecrypter() != null) {
										try {
											// If decryption fails, the raw file bytes are stored
											// instead.
											byte[] decryptedBytes = getDecrypter().decryptBytes(binaryContent.getBuffer());
											binaryContent.setBuffer(decryptedBytes);
										}catch(Exception ex){
											logger.warn("Could not decrypt image of exercise: " + fromFile.getAbsolutePath() + " load without encryption.");
										}
									}
									imgResource.setData(binaryContent);

									PersistenceManager.getInstance().getResourceDao().update(imgResource);
								}catch(Exception ex){
									logger.error("Could not import file: " + fromFile, ex);
								}
							}
						}
					}
				}
			} catch (XmlException e) {
				logger.error(e);
			}
		}else{
			logger.error("Could not get content_opf.file");
			throw new FileNotFoundException();
		}
    }

    /**
     * Reads META-INF/container.xml and returns the first attribute named full-path whose value
     * contains content.opf, searching the children of the root's child elements. Returns null when
     * the file is missing, fails to parse or has no match.
     */
    private File findContentOpf(File rootFolder) {


			try {
				File dir = rootFolder;
				File containerXmlFile = new File(dir, CONTAINER_XML);
				if (containerXmlFile.exists()) {
					if (decrypter != null)
					{
						try {
							decrypter.decrypt(containerXmlFile);
						}catch (Exception e){
							logger.error("Cannot decrypt container.xml File",e);
						}

					}
					XmlDocument containerXml = new XmlDocument(containerXmlFile);
					List<XmlElement> rootElements = containerXml.getRoot().getChildElements();

					for (XmlElement rootElement : rootElements)
					{
						List<XmlElement> childElements = rootElement.getChildElements();

						for (XmlElement childElement : childElements)
						{
							List<XmlAttribute> attributes = childElement.getAttributes();

							for (XmlAttribute attribute : attributes)
							{
								String name = attribute.getName();
								String value = attribute.getValue();

								if (name.equals("full-path") && value.contains(CONTENT_OPF))
								{
									File f = new File(rootFolder,value);
									// A match outside the root ends the search with null; later
									// entries are not tried.
									if (!isWithinDirectory(rootFolder, f)) {
										logger.error("content.opf path points outside of the unpacked xpub: " + value);
										return null;
									}

									return f;
								}
							}
						}
					}
				}else{
					logger.error("META-INF/container.xml does not exist, seems not a valid xpub");
				}
			} catch (XmlException e) {
				logger.error("Could not get content_opf.file",e);
			}


		return null;
	}

    /**
     * A download IOException is only logged; unpackEpub still runs and then rejects the missing or
     * too-small file.
     */
    public void downloadFile(URL url, String downloadLocation) {
        String title = issue.getEProduct().getTitle();

        notifyStatus(String.format(Locale.ENGLISH, "%s %s", LocalizedStrings.localize("label.progress.loading"), title));


        setProgress(0);
        try {
            downloader.download(url, downloadLocation, listener, getFileSize());
        } catch (IOException e) {
            logger.error("Failed to download file: " + StringHelper.removeURLParams(url) + " Exception: " + StringHelper.removeURLParams(e.getMessage()));
        }
        setProgress(0);

       unpackEpub(downloadLocation);
    }

    /**
     * Deletes every entry in the temp directory whose name starts with prefix, including entries
     * this instance did not create. If deleting a directory fails, deleteQuietly is tried; when
     * listFiles returns null, nothing is deleted.
     */
    public void cleanTempFiles(final String prefix) {
    	String tempFolder = getTempDirectory();
    	
    	File tempFolderFile = new File(tempFolder);
    	File[] listFiles = tempFolderFile.listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {
				return filename.startsWith(prefix);
			}
		});
    	
    	if (listFiles != null) {
    		for (File file : listFiles) {
    			if (file.isDirectory()) {
    				try {
						FileUtils.deleteDirectory(file);
					} catch (IOException e) {
						if (!FileUtils.deleteQuietly(file)) {
							logger.error(String.format(Locale.ENGLISH, "Cannot remove directory: %s. Reason: %s", file.getAbsoluteFile(), e.getMessage()));
						}
					}
    			}else{
    				if (file.delete() == false) {
    					logger.error(String.format(Locale.ENGLISH, "Cannot remove file: %s.", file.getAbsoluteFile()));
    				}
    			}
    		}
    	}    	
    }

    public String createTempPath(String prefix) {
        // Milliseconds times 1000. With 5 ms since the epoch and prefix ~unpack, the name is
        // ~unpack.5000.0f, where .0f is literal text.
        long ts =  (new Date().getTime() * 1000);
        return StringHelper.stringByAppendingPathComponent(getTempDirectory(), String.format(Locale.ENGLISH, "%s.%d.0f", prefix,ts));
    }
    
    private String getTempDirectory() {
    	String tmpFolder = "";
    			
    	if (SystemHelper.isAndroidSystem())
    	{
    		// On Android the tmp subfolder of the cache directory is used; elsewhere the system
    		// temp directory is used.
    		tmpFolder = StringHelper.stringByAppendingPathComponent(AppDirectories.cacheDirectory().getPath(),  "/tmp/");

    	}else{
    		tmpFolder = SystemHelper.tmpDirectory();
    	}
    	return tmpFolder;
    }

    /**
     * Compares canonical paths, which resolves .. segments. The separator is appended so that a
     * sibling such as /tmp/a1 does not count as inside /tmp/a. The base directory itself does not
     * count as inside, and any IOException yields false.
     */
    private static boolean isWithinDirectory(File baseDir, File file) {
    	try {
    		String base = baseDir.getCanonicalPath();
    		String path = file.getCanonicalPath();
    		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    	} catch (IOException e) {
    		return false;
    	}
    }

    private void deleteDir(File dir){
    	if (dir.isDirectory())
    	{
    		dir.delete();
    	}
    }

	/**
	 * Fetches the app-wide encrypter on first use and keeps it in the field, so later
	 * findContentOpf and importContent calls on this instance also decrypt.
	 */
	private DESEncrypter getDecrypter() {
		if (decrypter == null) {
			decrypter = AppDirectories.getDESEncrypter();
		}
		return decrypter;
	}

    /**
     * Computed from the definition's byte count through AppSettings and then cached. It stays 0
     * when the byte count is null, and a result of 0 is recomputed on each call.
     */
    public int getFileSize() {
        if (fileSize == 0 && exerciseDefinition.getFileSizeBytes() != null )
        {
            this.fileSize = AppSettings.getInstance().fileSizeIndexForBytes(exerciseDefinition.getFileSizeBytes().longValue());
        }
        return fileSize;
    }

    /**
     * A non-zero value set here bypasses the computation in getFileSize.
     */
    public void setFileSize(int fileSize)
    {
        this.fileSize = fileSize;
    }
}
