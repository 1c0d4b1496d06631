/*
 * Imports an EPUB into the book database: it downloads the archive, unzips it into a temp folder,
 * then reads container.xml, the OPF package and the navigation document in turn, storing resources
 * and topics for one issue. Each stage runs on a fresh importer prepared by the private
 * setContext, which carries the issue, progress, unpack path, EPUB version, listeners and options
 * forward. parseDocument routes a parsed document to parseContainer, parseOpf or parseToc by its
 * root element. parseOpf stores manifest files as resources and spine entries as ordered topics
 * inside database transactions. parseToc then walks the NCX navMap or XHTML nav recursively in
 * buildTopics, titling those topics, adding alias topics for repeated files and assigning access
 * paths by the chosen AccessPathStrategy, while progress climbs from 0 to 0.9.
 */
package ch.miretec.ilp.book.epub;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.co.AppDirectories.EncryptionType;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.ex.ILPException;
import ch.miretec.ilp.base.webview.DataBuffer;
import ch.miretec.ilp.base.webview.ErrorInfo;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.gdata.ConfigurationParser;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.gdata.XmlUtils;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.HTMLUtils;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.base.he.UnZip;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.download.Downloader;
import ch.miretec.ilp.book.mo.ILPClassification.ClassificationType;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPResource.ResourceLocation;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPTopic.TopicType;
import ch.miretec.ilp.book.mo.ILPTopicDefinition;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdom2.Namespace;
import org.joda.time.DateTime;

public class EpubImporter extends ConfigurationParser {

	/**
	 * Selects how buildTopics derives a topic's access path and title; each constant carries the
	 * code string that fromCode maps back to it.
	 */
	public static enum AccessPathStrategy {

		ACCESSPATH_EXTRACTION_STRATEGY_NONE("none"), ACCESSPATH_EXTRACTION_STRATEGY_AUTO_NUMBER("autoNumber"), ACCESSPATH_EXTRACTION_STRATEGY_ORDERED_FROM_TITLE(
				"orderedFromTitle"), ACCESSPATH_EXTRACTION_STRATEGY_ANY_FROM_TITLE("anyFromTitle"), ACCESSPATH_EXTRACTION_STRATEGY_GENERATE_NUMBERS(
				"generateNumbers");

		private String code;

		/**
		 * Lookup from code string to constant, filled once by the static block from all constants,
		 * so fromCode is a single map lookup.
		 */
		private static final Map<String, AccessPathStrategy> codeMap = new HashMap<String, EpubImporter.AccessPathStrategy>();

		static {
			for (AccessPathStrategy code : EnumSet.allOf(AccessPathStrategy.class)) {
				codeMap.put(code.getCode(), code);
			}
		}

		private AccessPathStrategy(final String code) {
			this.code = code;
		}

		public String getCode() {
			return this.code;
		}

		/**
		 * Falls back to NONE for null, blank or unknown codes; for example "autoNumber" gives
		 * AUTO_NUMBER while "auto" gives NONE.
		 */
		public static AccessPathStrategy fromCode(String code) {
			if (StringUtils.isBlank(code)) {
				return ACCESSPATH_EXTRACTION_STRATEGY_NONE;
			}

			AccessPathStrategy answer = codeMap.get(code);
			if (answer == null) {
				answer = ACCESSPATH_EXTRACTION_STRATEGY_NONE;
			}

			return answer;
		}
	}

	/**
	 * Prefixes for this instance's temp entries, stamped with the millisecond time at
	 * construction; createTempPath builds full names from them and deleteTempEntries removes
	 * whatever starts with them.
	 */
	public final String downloadTempName = "~download-" + new Date().getTime();
	public final String unpackTempName = "~unpack-" + new Date().getTime();
	/**
	 * Last topic stored by buildTopics across the whole recursion, unlike the previousTopic
	 * parameter, which is the parent; the GENERATE_NUMBERS strategy derives the next access path
	 * from this field.
	 */
	private ILPTopic previousTopic;
	/**
	 * Download URL, kept so later warnings can name the source.
	 */
	private java.net.URL sourceUrl;

	public EpubImporter() {
		super();
	}

	public EpubImporter(final DESEncrypter encrypter) {
		super(encrypter);
	}

	/* Statics */

	public static java.lang.String containerNamespace = "urn:oasis:names:tc:opendocument:xmlns:container";

	public static java.lang.String dcNamespace = "http://purl.org/dc/elements/1.1/";

	public static java.lang.String dctermsNamespace = "http://purl.org/dc/terms/";

	public static java.lang.String opfNamespace = "http://www.idpf.org/2007/opf";

	public static java.lang.String ncxNamespace = "http://www.daisy.org/z3986/2005/ncx/";

	public static java.lang.String opsNamespace = "http://www.idpf.org/2007/ops";

	public static java.lang.String encNamespace = "http://www.w3.org/2001/04/xmlenc#";

	public static java.lang.String calibreNamespace = "http://calibre.kovidgoyal.net/2009/metadata";

	public static java.lang.String xhtmlNamespace = "http://www.w3.org/1999/xhtml";

	public static java.lang.String ilpNamespace = "http://miretec.ch/schemas/2016/ilp";

	/**
	 * Media types that identify the navigation document: NCX for EPUB 2, XHTML carrying the nav
	 * property for EPUB 3.
	 */
	public static java.lang.String ncxMimeType = "application/x-dtbncx+xml";

	public static java.lang.String xhtmlMimeType = "application/xhtml+xml";

	public static java.lang.String navProperty = "nav";

	/**
	 * Attribute name for the aspect classification; applyClassifications builds names of the same
	 * form for every ClassificationType.
	 */
	public static java.lang.String classificationTypeKey = "classificationType_"
			+ ClassificationType.CLASSIFICATION_TYPE_ASPECT.getCode();

	/* Instance Variables */

	private static ILogger logger = ILPLogManager.getLogger(EpubImporter.class);

	/**
	 * Version from the OPF package root; it stays 0 until parseOpf sets it or a parent importer
	 * passes it on, and at 0 both isEpub2 and isEpub3 return false after a warning.
	 */
	private float epubVersion;

	/**
	 * Stays null after either constructor; getEncrypter fills it from AppDirectories on first use.
	 */
	private DESEncrypter encrypter;

	private EpubImporter.AccessPathStrategy accessPathStrategy;

	/**
	 * Unzip folder created by unpackAndParse on this instance; child importers receive the same
	 * path as basePath instead.
	 */
	private File unpackDir;

	/**
	 * Passed unchanged to child importers; parseToc hands maxLevel - 1 to buildTopics as the last
	 * sibling number already used at the top level.
	 */
	private int maxLevel;

	private String sourceName;

	private String targetName;

	/**
	 * Null after setContext; postProcess fills it with the single imported issue for the listener.
	 */
	private List<ILPIssueDef> issues;

	private final Downloader downloader = new Downloader();

	/**
	 * Cached download size bucket, where 0 means not yet computed (see getFileSizeIndex).
	 */
	private int fileSizeIndex;

	private ILPIssueDef issue;

	private ILPTopicDefinition topicDefinition = null;

	private DownloadListener progressReporter;

	private ConversionListener importListener;

	private boolean forceReload;

	/**
	 * Fraction from 0 to 1 reported to progressReporter; each stage adds its share and hands the
	 * total to the next importer.
	 */
	private float progress;

	/**
	 * Font encryption entries read lazily from META-INF/encryption.xml by decryptResource; null
	 * until that file has been found.
	 */
	private Map<String, String> encryptionMap;

	private String identifier;

	/**
	 * Root of the unzipped archive, passed to child importers; isInsideBase and decryptResource
	 * resolve paths against it.
	 */
	private String basePath;

	/**
	 * Folder that holds the OPF file; manifest hrefs are resolved against it.
	 */
	private String rootPath;

	/**
	 * Navigation document found in the manifest; when it is set, parseOpf hands it to a TOC
	 * importer, otherwise the spine order alone gives the structure.
	 */
	private File tocFile;

	/**
	 * Prepares a top-level importer before downloadEpub; progress, basePath and epubVersion keep
	 * their current values, and issues is cleared.
	 */
	public void setContext(final ILPIssueDef issue, final ConversionListener conversionListener,
			final DownloadListener progressReporter, final boolean forceReload,
			final EpubImporter.AccessPathStrategy accessPathStrategy, final int maxLevel,
			final ILPTopicDefinition definition) {
		this.issue = issue;
		this.issues = null;
		this.importListener = conversionListener;
		this.progressReporter = progressReporter;
		this.forceReload = forceReload;
		this.accessPathStrategy = accessPathStrategy;
		this.maxLevel = maxLevel;
		this.topicDefinition = definition;
	}

	/**
	 * Hands the state of the current stage to a freshly created child importer; tocFile, rootPath,
	 * unpackDir, identifier and encryptionMap are not copied, so parseOpf sets the first two on
	 * the TOC importer itself.
	 */
	private void setContext(final ILPIssueDef issue, final float progress, final String basePath,
			final ConversionListener conversionListener, final DownloadListener progressReporter, final boolean forceReload,
			final EpubImporter.AccessPathStrategy accessPathStrategy, final int maxLevel, final float epubVersion,
			final ILPTopicDefinition definition) {
		this.issue = issue;
		this.progress = progress;
		this.basePath = basePath;
		this.issues = null;
		this.importListener = conversionListener;
		this.progressReporter = progressReporter;
		this.forceReload = forceReload;
		this.accessPathStrategy = accessPathStrategy;
		this.maxLevel = maxLevel;
		this.epubVersion = epubVersion;
		this.topicDefinition = definition;
	}

	/**
	 * Returns the folder of the file the base parser last parsed, by dropping the last path
	 * component of parsedFile.
	 */
	public String getBaseDirectory() {
		return StringHelper.stringByDeletingLastPathComponent(this.parsedFile.getAbsolutePath());
	}

	/**
	 * The value is stored before the listener is notified, so stages that add a step to progress
	 * build on the updated total.
	 */
	public void setProgress(final float newProgress) {
		this.progress = newProgress;
		if (this.progressReporter != null) {
			this.progressReporter.onProgress(this.progress);
		}
	}

	private void reportStatus(final String status) {
		if (this.progressReporter != null) {
			this.progressReporter.onMessage(status);
		}
	}

	/**
	 * Entry point of an import: fetchToDirectory downloads, unzips and starts parsing, and the
	 * finally block removes download and unpack leftovers once it returns, whether it succeeded or
	 * threw.
	 */
	public void downloadEpub(final URL epubUrl) {
		this.sourceUrl = epubUrl;
		final String tempFileName = this.createTempPath(this.downloadTempName);
		if (AppConfig.getInstance().isVerbose()) {
			logger.debug(String.format(Locale.ENGLISH, "Downloading epub from %s into %s", StringHelper.removeURLParams(epubUrl),
					tempFileName));
		}

		// Without network the download is skipped and only a debug line is logged.
		boolean fetch = ConnectivityChecker.getInstance().isNetworkAvailable(false);

		// when running local server, fetch to local file
		if (!fetch) {
			fetch = epubUrl.getPath().startsWith("http://localhost");
		}

		if (fetch == true) {
			try {
				this.fetchToDirectory(epubUrl, tempFileName);
			} catch (final Throwable e) {
				// Any Throwable from the download-and-import chain is logged as fatal and shown to
				// the user as a content error notice; cleanup below still runs.
				logger.fatal("Error grabbing epub: " + StringHelper.removeURLParams(epubUrl), e);
				AppConfig.getInstance().getViewHelper().alertNoticeCode("message.epub.fileContentError");
			} finally {
				this.deleteTempEntries(this.downloadTempName);
				this.deleteTempEntries(this.unpackTempName);
				if (this.unpackDir != null) {
					this.removeDirectory(this.unpackDir);
				}
			}
		} else {
			logger.debug("Network not available, but debug mode continues.");
		}
	}

	/**
	 * Builds a path under the temp root from a base name and the current milliseconds times 1000;
	 * for base "~unpack-5" at 42 ms the name is "~unpack-5.42000.0f", the literal ".0f" coming
	 * from the format string.
	 */
	public String createTempPath(final String baseName) {
		final long time = new Date().getTime() * 1000;
		return StringHelper.stringByAppendingPathComponent(this.getTempRoot(),
				String.format(Locale.ENGLISH, "%s.%d.0f", baseName, time));
	}

	/**
	 * On Android the temp folder is a tmp subfolder of the app's data directory; elsewhere it is
	 * the system temp directory.
	 */
	private String getTempRoot() {
		return SystemHelper.isAndroidSystem() ? StringHelper.stringByAppendingPathComponent(AppDirectories.getDataDirectory().getPath(), "/tmp/")
				: SystemHelper.tmpDirectory();
	}

	/**
	 * Deletes each file or folder directly inside the temp root whose name starts with the prefix,
	 * so all temp paths made from one base name go together; failures are only logged.
	 */
	public void deleteTempEntries(final String startsWith) {
		final String tempRoot = this.getTempRoot();
		final File tmpDir = new File(tempRoot);
		final File[] erroneous = tmpDir.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(final File dir, final String name) {
						return name.startsWith(startsWith);
					}
				});

		// listFiles returns null when the temp root is missing or not a directory, and then
		// nothing is deleted.
		if (erroneous != null) {
			for (final File file : erroneous) {
				if (file.isDirectory()) {
					try {
						FileUtils.deleteDirectory(file);
					} catch (final IOException ex) {
						// A failed recursive delete gets a second, quiet attempt before it is
						// logged.
						if (!FileUtils.deleteQuietly(file)) {
							logger.error(String.format(Locale.ENGLISH, "Cannot remove directory: %s. Reason: %s",
									file.getAbsoluteFile(), ex.getMessage()));
						}
					}
				} else if (!file.delete()) {
					logger.error(String.format(Locale.ENGLISH, "Cannot remove file: %s.", file.getAbsoluteFile()));
				}
			}
		}
	}

	/**
	 * Unzips the downloaded archive at destination into a new temp folder and starts parsing at
	 * META-INF/container.xml with a child importer.
	 */
	public void unpackAndParse(final String destination) {
		this.reportStatus(LocalizedStrings.localize("label.progress.installing") + " " + this.issue.getIssueProduct().getTitle());

		// A missing file or one under 100 bytes counts as a failed download; a 60-byte error
		// response, for example, ends here with onFailure, before any onStart.
		if (!FileHelper.fileExistsAtPath(destination)
				|| (FileUtils.sizeOf(new File(destination)) < 100L)) {
			logger.warn("Could not download file: " + StringHelper.removeURLParams(this.sourceUrl));
			this.importListener.onFailure(this, new ErrorInfo("", 0, null));
			return;
		}

		// inital progress
		if (this.importListener != null) {
			this.importListener.onStart(this);
		}

		// Progress restarts at 0 for the unzip stage.
		this.setProgress(0.0f);

		final String unpackTempFileName = this.createTempPath(this.unpackTempName);
		this.unpackDir = new File(unpackTempFileName);
		this.unpackDir.mkdir();

		if (AppConfig.getInstance().isVerbose()) {
			logger.debug(String.format(Locale.ENGLISH, "Unzipping epub %s into %s", destination, unpackTempFileName));
		}

		try {
			final UnZip unzip = new UnZip();
			UnZip.unzip(new File(destination), new File(unpackTempFileName));
		} catch (final IOException ex) {
			// When unzipping fails, the file is read as text to tell a server refusal apart:
			// content starting with "Unauthorized" gets its own warning, and each branch marks the
			// import failed and returns.
			try {
				final String reason = FileHelper.contentsOfFile(new File(destination));
				if (reason.startsWith("Unauthorized")) {
					logger.warn(String.format(Locale.ENGLISH, "Unauthorized while downloading file: %s", destination));
					setFailed(true);
					return;
				}
			} catch (final IOException ex2) {
				logger.warn(String.format(Locale.ENGLISH, "Could not read File: %s in Folder: %s. Exception: %s", destination,
						unpackTempFileName, ex.getMessage()));
				setFailed(true);
				return;
			}
			logger.error(String.format(Locale.ENGLISH, "Could not unzip File: %s in Folder: %s. Exception: %s", destination,
					unpackTempFileName, ex.getMessage()));
			setFailed(true);
			return;
		} finally {
			// The downloaded archive is deleted once unzipping has been tried, whatever the
			// result.
			this.deleteTempEntries(this.downloadTempName);
		}

		final String containerPath = "META-INF/container.xml";

		if (AppConfig.getInstance().isVerbose()) {
			logger.debug(String.format(Locale.ENGLISH, "Parsing container at: %s", containerPath));
		}

		try {
			EpubImporter importer;

			// topicDefinition must have been set by setContext; for a DES topic type the child
			// gets the encrypter, which the base parser receives through its constructor.
			if (this.topicDefinition.getTopicTypeDefinition().getEncryptionTypeEnum() == EncryptionType.DES) {
				importer = new EpubImporter(this.getEncrypter());
			} else {
				importer = new EpubImporter();
			}

			// The child receives the unpack folder as basePath, which later stages use to find the
			// OPF and to check resource paths.
			importer.setContext(this.getIssue(), this.progress, unpackTempFileName, this.importListener, this.progressReporter,
					this.isForceReload(), this.accessPathStrategy, this.maxLevel, this.epubVersion, this.topicDefinition);
			final File containerFile = new File(unpackTempFileName, containerPath);
			importer.parse(containerFile);
		} catch (final Exception ex) {
			// An exception escaping any later stage ends up here and is only logged.
			final String msg = String.format(Locale.ENGLISH, "Can't readAndParse File: %s. Exception: %s", containerPath,
					ex.getMessage());
			logger.error(msg);
		}

	}

	/**
	 * Reads the container document, takes its first rootfile entry and parses the OPF it names,
	 * relative to basePath, with a new importer.
	 */
	public void parseContainer(final XmlDocument document) {

		this.setProgress(0.1f);

		// Container elements live in the OCF namespace, bound to the _def_ns prefix for the XPath
		// query.
		final java.util.Map<java.lang.String, java.lang.String> def_nsDict = new HashMap<String, String>();

		def_nsDict.put("_def_ns", EpubImporter.containerNamespace);
		final java.util.List<XmlElement> rootFiles = document.selectNodes("//_def_ns:rootfile", def_nsDict);

		// Without a rootfile the import stops here with a warning.
		if (rootFiles.size() == 0) {
			logger.warn("No rootfile found in container.xml");
			return;
		}

		// assume single rootfile
		final XmlElement rootFile = rootFiles.get(0);
		// full-path is relative to the archive root, for example OEBPS/content.opf below basePath.
		final String opfName = rootFile.getAttribute("full-path").getValue();

		if (AppConfig.getInstance().isVerbose()) {
			logger.debug(String.format(Locale.ENGLISH, "Parsing OPF: %s", opfName));
		}
		try {
			EpubImporter importer;
			if (this.topicDefinition.getTopicTypeDefinition().getEncryptionTypeEnum() == EncryptionType.DES) {
				importer = new EpubImporter(this.getEncrypter());
			} else {
				importer = new EpubImporter();
			}
			importer.setContext(this.getIssue(), this.progress, this.basePath, this.importListener, this.progressReporter,
					this.isForceReload(), this.accessPathStrategy, this.maxLevel, this.epubVersion, this.topicDefinition);
			final File opfFile = new File(this.basePath, opfName);
			importer.parse(opfFile);
		} catch (final Exception ex) {
			final String msg = String.format(Locale.ENGLISH, "Can't readAndParse File: %s. Exception: %s", opfName,
					ex.getMessage());
			logger.error(msg);
		}

	}

	/**
	 * True only for versions in [1.99, 3.0), so 2.0 and 2.1 count as EPUB 2 while 0 (not detected)
	 * does not.
	 */
	private boolean isEpub2() {
		if (this.epubVersion == 0.0f) {
			logger.warn("No epubVersion detected!!");
		}
		if (this.epubVersion >= 1.99f && this.epubVersion < 3.0f) {
			return true;
		}
		return false;
	}

	/**
	 * Reads the package version, timestamp and unique identifier, stores manifest items as
	 * resources and spine items as ordered topics in two transactions, then parses the navigation
	 * document or, without one, finishes with postProcess.
	 */
	public void parseOpf(final XmlDocument document) {
		final BookRepository repository = BookRepository.getInstance();

		final java.util.Map<java.lang.String, java.lang.String> dictionaryWithObjectsAndKeys = new HashMap<String, String>();

		dictionaryWithObjectsAndKeys.put("_def_ns", EpubImporter.opfNamespace);
		dictionaryWithObjectsAndKeys.put("dcterms", EpubImporter.dctermsNamespace);
		dictionaryWithObjectsAndKeys.put("calibre", EpubImporter.calibreNamespace);
		dictionaryWithObjectsAndKeys.put("dc", EpubImporter.dcNamespace);

		// rootPath is the OPF's folder because manifest hrefs are relative to it; isInsideBase
		// falls back to it when basePath is unset.
		this.rootPath = this.parsedFile.getParent();

		this.setProgress(0.2f);

		// A package without a version attribute is treated as 2.0, that is EPUB 2.
		final float version = document.getRoot().getFloatAttribute("version", 2.0f);
		this.epubVersion = version;

		DateTime ebookDate = null;
		java.util.List<XmlElement> elements;
		// The timestamp comes from the first source that matches exactly once: the
		// dcterms:modified meta, then the content of the calibre:timestamp meta, then dc:date.
		elements = document.selectNodes("/_def_ns:package/_def_ns:metadata/_def_ns:meta[@property = 'dcterms:modified']",
				dictionaryWithObjectsAndKeys);
		String timestampText = null;
		if (elements.size() == 1) {
			timestampText = elements.get(0).getText();
		} else {
			elements = document.selectNodes("/_def_ns:package/_def_ns:metadata/_def_ns:meta[@name = 'calibre:timestamp']",
					dictionaryWithObjectsAndKeys);
			if (elements.size() == 1) {
				timestampText = elements.get(0).getAttribute("content").getValue();
			} else {
				elements = document.selectNodes("/_def_ns:package/_def_ns:metadata/dc:date", dictionaryWithObjectsAndKeys);
				if (elements.size() == 1) {
					timestampText = elements.get(0).getText();
				}

			}
		}

		// An unparseable timestamp falls back to the current time, while a missing one leaves
		// ebookDate null.
		if (StringUtils.isNotBlank(timestampText)) {
			try {
				final Date timestamp = ConverterUtil.parseTimestampFromAnyFormat(timestampText);
				ebookDate = new DateTime(timestamp);
			} catch (final Exception exc) {
				logger.warn("Could not parse ebookDate from content opf: " + timestampText + ". Using date today. " + exc);
				ebookDate = new DateTime();
			}
		}

		String uniqueId = null;
		elements = document.selectNodes("/_def_ns:package", dictionaryWithObjectsAndKeys);
		if (elements.size() == 1) {
			final XmlElement packageElement = elements.get(0);
			uniqueId = packageElement.getAttributeValue("unique-identifier", null);
		}

		// When the package names its unique-identifier, only the dc:identifier with that id is
		// taken, so unique-identifier="bookid" adds [@id ='bookid']; if the query matches more or
		// fewer than one element, identifier stays unset.
		String query = "/_def_ns:package/_def_ns:metadata/dc:identifier";
		if (uniqueId != null) {
			query += "[@id ='" + uniqueId + "']";
		}
		elements = document.selectNodes(query, dictionaryWithObjectsAndKeys);
		if (elements.size() == 1) {
			final XmlElement packageElement = elements.get(0);
			this.identifier = packageElement.getText();
		}

		final java.util.List<XmlElement> manifestItems = document.selectNodes("/_def_ns:package/_def_ns:manifest/_def_ns:item",
				dictionaryWithObjectsAndKeys);

		this.tocFile = null;

		// The manifest stage spreads 0.2 of progress over the items: with 4 items each adds 0.05,
		// moving from 0.2 to 0.4; with none, the loop never uses the step.
		final float step = 0.2f / manifestItems.size();
		if (AppConfig.getInstance().isVerbose()) {
			logger.debug("OPF: reading resources from OPF");
		}

		try {
			final ConnectionSource connection = PersistenceManager.getInstance().getConnectionSource();
			// Synchronising on the shared connection source holds its monitor for the whole
			// transaction; ORMLite commits when call returns and rolls back if it throws.
			synchronized (connection) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						for (final XmlElement manifestItem : manifestItems) {
							EpubImporter.this.progress = EpubImporter.this.progress + step;
							EpubImporter.this.setProgress(EpubImporter.this.progress);
							final String href = StringEscapeUtils.unescapeHtml4(manifestItem.getAttribute("href").getValue().trim());
							final String mimeType = manifestItem.getAttribute("media-type").getValue();
							final String id = manifestItem.getAttribute("id").getValue().trim();

							// Hrefs that resolve outside the archive, such as ../../x, are skipped
							// before any file is read.
							if (!EpubImporter.this.isInsideBase(new File(EpubImporter.this.rootPath, href))) {
								EpubImporter.this.logger.error("Ignoring resource outside of epub directory: " + href);
								continue;
							}

							// The navigation document becomes tocFile and is not stored as a
							// resource.
							if (this.isNavigation(manifestItem)) {
								EpubImporter.this.tocFile = new File(EpubImporter.this.rootPath, href);
								continue;
							}

							ILPResource resource = null;
							try {
								// A resource with the same manifest id in this issue is reused, so
								// a re-import updates instead of duplicating; a failed lookup is
								// logged and a new resource is created.
								resource = repository.getResourceByIdentifierInIssue(id, EpubImporter.this.getIssue());
							} catch (final Exception ex) {
								EpubImporter.this.logger.error("Could not read resource from opf: " + href + ". " + ex);
							}
							try {
								if (resource == null) {
									resource = new ILPResource(ResourceLocation.RESOURCE_LOCATION_DATABASE);
									resource.setIssue(EpubImporter.this.getIssue());
									resource.setHref(href);
									resource.setIdentifier(id);
									resource.setTopicDefinition(EpubImporter.this.getTopicDefinition());
									// The new resource is inserted first so it has a row that the
									// update below fills.
									PersistenceManager.getInstance().getResourceDao().create(resource);
								}

								resource.setMediaType(mimeType);
								final String resourcePath = EpubImporter.this.rootPath + "/" + href;

								// When the read yields null the resource keeps its earlier data
								// but is still updated with the new media type.
								final DataBuffer binaryContent = EpubImporter.this.readResource(resourcePath);
								if (binaryContent != null) {
									// Plain text sits beside the resource in a plainText folder:
									// for root/Text/ch1.xhtml it is root/Text/plainText/ch1.txt,
									// DES-decrypted like the resource when the topic type uses
									// DES.
									final String fileName = FilenameUtils.getBaseName(resourcePath);
									final String newFileName = fileName + ".txt";
									final String textFilePath = FilenameUtils.concat(FilenameUtils.getFullPath(resourcePath),
											"plainText");
									final File file = new File(textFilePath, newFileName);

									String plainText = null;
									if (file.exists()) {
										final DataBuffer parsedText = DataBuffer.fromFile(file);
										if (EpubImporter.this.topicDefinition.getTopicTypeDefinition().getEncryptionTypeEnum() == EncryptionType.DES) {
											parsedText.setBuffer(EpubImporter.this.getEncrypter().decryptBytes(parsedText.getBuffer()));
										}
										plainText = parsedText.toString();
									}

									resource.fillData_mediaType_plainText(binaryContent, mimeType, plainText);
								} else {
									EpubImporter.this.logger.error(String.format(Locale.ENGLISH,
											"Could not read resource %s", resourcePath));
								}

								PersistenceManager.getInstance().getResourceDao().update(resource);
							} catch (final Exception ex) {
								// A failure on one item is logged and the loop goes on with the
								// next.
								EpubImporter.this.logger.error("Could not store resource from opf: " + href + ". ", ex);
							}
						}

						EpubImporter.this.getIssue().setResources(null);
						return null;
					}

					/**
					 * Determines whether the manifest item is the table of contents document
					 *
					 * @param manifestItem
					 * @return boolean
					 */
					private boolean isNavigation(final XmlElement manifestItem) {
						// EPUB 2 marks the TOC by the NCX media type; otherwise an XHTML item
						// whose trimmed properties value equals nav is the TOC.
						final String mimeType = manifestItem.getAttribute("media-type").getValue();
						final String properties = manifestItem.getAttributeValue("properties", "").trim();

						if (EpubImporter.this.isEpub2()) {
							return ncxMimeType.equals(mimeType);
						}

						// must be epub3, look for new toc
						if (xhtmlMimeType.equals(mimeType) && EpubImporter.navProperty.equals(properties)) {
							return true;
						}
						return false;
					}
				});
			}
		} catch (final Exception ex) {
			this.logger.error("Error storing resources while processing OPF: " + ex.getMessage());
		}
		// NOTA BENE: spine contains items in reading order
		dictionaryWithObjectsAndKeys.put("_def_ns", EpubImporter.opfNamespace);
		final java.util.List<XmlElement> spineItems = document.selectNodes("/_def_ns:package/_def_ns:spine/_def_ns:itemref",
				dictionaryWithObjectsAndKeys);

		// The spine stage adds another 0.2, for example from 0.4 to 0.6 with ten itemrefs at 0.02
		// each.
		final float spineStep = (float) (0.2 / spineItems.size());
		if (AppConfig.getInstance().isVerbose()) {
			logger.debug("OPF: reading resources from spine");
		}

		try {
			final ConnectionSource connection = PersistenceManager.getInstance().getConnectionSource();
			synchronized (connection) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						// Spine position gives topic order from 1; an itemref whose resource is
						// not found is skipped without using a number, so orders stay contiguous.
						int spineOrder = 1;
						for (final XmlElement spineItem : spineItems) {
							final String idResult = spineItem.getAttribute("idref").getValue();
							EpubImporter.this.setProgress(EpubImporter.this.progress + spineStep);

							ILPResource resource = null;
							try {
								resource = repository.getResourceByIdentifierInIssue(idResult, EpubImporter.this.getIssue());
							} catch (final MigrationException ex) {
								final String msg = String.format(Locale.ENGLISH,
										"Can't fetchResourceWithIdentifiere, Identifier: %s, Issue: %s. Exception: %s",
										idResult, EpubImporter.this.getIssue().getIssueId(), ex.getMessage());
								EpubImporter.this.logger.error(msg);
							}

							if (resource == null) {
								EpubImporter.this.logger.error(String.format(Locale.ENGLISH,
										"OPF file %s has invalid structure. No resource found for identifier: %s.",
										EpubImporter.this.parsedFile.getAbsolutePath(), idResult));
								continue;
							}

							ILPTopic topic = null;
							try {
								// Each spine resource maps to one topic: an existing topic for the
								// resource is reused, otherwise an untitled static HTML topic is
								// created, which buildTopics later titles.
								topic = repository.findTopicByResource(resource, EpubImporter.this.getIssue());

								if (topic == null) {
									topic = new ILPTopic();
									topic.setIssue(EpubImporter.this.getIssue());
									topic.setType(TopicType.TOPIC_TYPE_STATIC_HTML.getCode());
									topic.setTopicDefinition(EpubImporter.this.getTopicDefinition());
									PersistenceManager.getInstance().getTopicDao().create(topic);
								}

								topic.setResource(resource);
								topic.setOrder(new Integer(spineOrder++));
								PersistenceManager.getInstance().getTopicDao().update(topic);

								if (resource != null) {
									// The link is kept on both sides, from topic to resource and
									// from resource to topic.
									resource.setTopic(topic);
									PersistenceManager.getInstance().getResourceDao().update(resource);
								}
							} catch (final MigrationException ex) {
								String msg = String.format(Locale.ENGLISH,
										"Can't fetchTopicWithResource with CourseManager. Resource: %s, Issue: %s.", resource,
										EpubImporter.this.getIssue().getIssueId());
								msg = ExceptionFormatter.formatException(msg, ex);
								EpubImporter.this.logger.error(msg);
							} catch (final SQLException ex) {
								String msg = String.format(Locale.ENGLISH, "Can't update Topic in Database. Topic: %s.", topic);
								msg = ExceptionFormatter.formatException(msg, ex);
								EpubImporter.this.logger.error(msg);
							}
						}
						EpubImporter.this.getIssue().setTopics(null);
						// Runs once, after all spine items, inside the same transaction.
						PersistenceManager.getInstance().cleanNullReferences();

						return null;
					}
				});
			}
		} catch (final Exception ex) {
			this.logger.error("Error storing model: " + ex.getMessage());
		}

		// Marks the issue updated now and clears its sync time, saved outside the transactions.
		this.getIssue().setLastUpdate(new DateTime());
		this.getIssue().setLastSync((DateTime) null);
		try {
			PersistenceManager.getInstance().getIssueDefDao().update(this.getIssue());
		} catch (final SQLException ex) {
			String msg = String.format(Locale.ENGLISH, "Can't create issue in database. Issue: %s.", this.getIssue()
					.getIssueId());
			msg = ExceptionFormatter.formatException(msg, ex);
			logger.error(msg);
		}

		// With a navigation document a TOC importer takes over; tocFile and rootPath are set on it
		// directly because setContext does not carry them.
		if (this.tocFile != null) {
			EpubImporter importer;
			if (this.topicDefinition.getTopicTypeDefinition().getEncryptionTypeEnum() == EncryptionType.DES) {
				importer = new EpubImporter(this.getEncrypter());
			} else {
				importer = new EpubImporter();
			}
			importer.setContext(this.getIssue(), this.progress, this.basePath, this.importListener, this.progressReporter,
					this.isForceReload(), this.accessPathStrategy, this.maxLevel, this.epubVersion, this.topicDefinition);
			importer.tocFile = this.tocFile;
			importer.rootPath = this.rootPath;

			final File tocFile = this.tocFile;
			try {
				importer.parse(tocFile);
			} catch (final Exception ex) {
				final String msg = String.format(Locale.ENGLISH, "Can't readAndParse File: %s. Exception: %s", tocFile,
						ex.getMessage());
				logger.error(msg);
			}
		} else {
			// Without a TOC the spine order is the whole structure; postProcess runs, but
			// parseToc's completion steps do not.
			this.postProcess();
			logger.debug("Finished parsing toc with spine");
		}
	}

	protected DataBuffer readResource(final String resourcePath) throws IOException {
		DataBuffer binaryContent = DataBuffer.fromPath(resourcePath);

		if (binaryContent == null) {
			return binaryContent;
		}

		if (this.topicDefinition.getTopicTypeDefinition().getEncryptionTypeEnum() == EncryptionType.DES) {
			binaryContent.setBuffer(this.getEncrypter().decryptBytes(binaryContent.getBuffer()));
		}

		if (this.isEpub3()) {
			binaryContent = this.decryptResource(binaryContent, resourcePath);
		}

		return binaryContent;
	}

	/**
	 * Compares canonical paths so .. and symlinks are resolved first; the separator-suffixed
	 * prefix stops a base of /tmp/u from accepting /tmp/u2/x. Without any base every file passes,
	 * and an IOException rejects the file.
	 */
	private boolean isInsideBase(final File file) {
		final String base = this.basePath != null ? this.basePath : this.rootPath;
		if (base == null) {
			return true;
		}
		try {
			final String baseCanonical = new File(base).getCanonicalPath();
			final String fileCanonical = file.getCanonicalPath();
			final String prefix = baseCanonical.endsWith(File.separator) ? baseCanonical : baseCanonical + File.separator;
			return fileCanonical.equals(baseCanonical) || fileCanonical.startsWith(prefix);
		} catch (final IOException ex) {
			return false;
		}
	}

	private DESEncrypter getEncrypter() {
		if (this.encrypter == null) {
			this.encrypter = AppDirectories.getDESEncrypter();
		}

		return this.encrypter;
	}

	private DataBuffer decryptResource(DataBuffer binaryContent, final String resourcePath) {
		try {
			// encryption.xml is read once per importer; while it does not exist the map stays null
			// and the check repeats on each call.
			if (this.encryptionMap == null) {
				final File encryptionFile = new File(this.basePath, "META-INF/encryption.xml");
				if (encryptionFile.exists()) {
					DataBuffer encryptionData = DataBuffer.fromFile(encryptionFile);
					if (this.topicDefinition.getTopicTypeDefinition().getEncryptionTypeEnum() == EncryptionType.DES) {
						encryptionData.setBuffer(this.getEncrypter().decryptBytes(encryptionData.getBuffer()));
					}

					if (encryptionData != null) {
						this.encryptionMap = EPUBHelper.readEncryptionAlgorithms(encryptionData);
					}
				}
			}

			String rootPath = this.basePath.replace("\\", "/");
			if (!rootPath.endsWith("/")) {
				rootPath += "/";
			}

			// Collapses doubled slashes, for example /tmp//u/ to /tmp/u/, so the prefix matches
			// the normalised resource path.
			rootPath = rootPath.replace("//", "/");

			final String modifiedPath = resourcePath.replace("\\", "/").replace(rootPath, "");
			binaryContent = EPUBHelper.maybeObfuscateFont(binaryContent, modifiedPath, this.encryptionMap, this.identifier);
		} catch (final Exception ex) {
			this.logger.error("Could not decrypt resource with resourcePath: " + resourcePath, ex);
		}

		return binaryContent;
	}

	/**
	 * Reads the navigation document (NCX for EPUB 2, XHTML nav for EPUB 3), builds the topic tree
	 * in one transaction, then completes the import with postProcess, an issue update, temp
	 * cleanup and listener calls.
	 */
	public void parseToc(final XmlDocument document) throws ILPException {
		if (AppConfig.getInstance().isVerbose()) {
			logger.debug("Parsing " + this.tocFile);
		}

		final java.util.Map<java.lang.String, java.lang.String> def_nsDict = new HashMap<String, String>();
		final Namespace ilpNameSpace = Namespace.getNamespace("ilp", ilpNamespace);

		java.util.List<XmlElement> navigation = null;

		// The version passed from parseOpf selects the document format; at 0 neither branch's
		// checks match and the XHTML path is taken.
		if (this.isEpub2()) {
			def_nsDict.put("_def_ns", EpubImporter.ncxNamespace);
			navigation = document.selectNodes("/_def_ns:ncx/_def_ns:navMap", def_nsDict);
		} else {
			def_nsDict.put("epub", opsNamespace);
			def_nsDict.put("xhtml", xhtmlNamespace);
			navigation = document.selectNodes("//xhtml:nav[@epub:type = 'toc']", def_nsDict);

			// try to update epubIlp authorId on topicDefinition
			try {
				// The ilp:authorId attribute on body is stored on the topic definition, defaulting
				// to 1; buildTopics uses it to format node ids.
				final XmlElement extensionElement = document.getRoot().findFirstDescendant("body", new XmlElement("body"));
				final Integer authorId = extensionElement.getIntegerAttributeNs("authorId", ilpNameSpace, Integer.valueOf(1));
				this.topicDefinition.setAuthorId(authorId);
				PersistenceManager.getInstance().getTopicDefinitionDao().update(this.topicDefinition);
			} catch (final Exception ex) {
				this.logger.error("Could not update authorId on topicDefinition", ex);
			}

			// use pageList as toc in case toc is empty
			try {
				// A toc nav with no links is replaced by the page-list nav; an empty navigation
				// list throws here and is only logged.
				final XmlElement tocNav = navigation.get(0);
				final java.util.List<XmlElement> tocItems = tocNav.selectElementsWithNamespaces("//xhtml:a", def_nsDict);
				if (tocItems.size() == 0) {
					final java.util.List<XmlElement> pageList = document.selectNodes("//xhtml:nav[@epub:type = 'page-list']", def_nsDict);
					this.logger.warn("No toc in epub, taking pageList");
					navigation = pageList;
				}
			} catch (final Exception exc) {
				this.logger.error("No toc in epub, and could not get a pageList: " + exc);
			}
		}

		// Exactly one navigation root is required; otherwise nothing is built and the completion
		// steps below are skipped.
		if (navigation.size() != 1) {
			this.logger.error(String.format(Locale.ENGLISH, "Toc file %s has invalid structure. No single navMap", this.parsedFile));
			return;
		}

		final XmlElement navRoot = navigation.get(0);

		try {
			final ConnectionSource connection = PersistenceManager.getInstance().getConnectionSource();
			synchronized (connection) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						// Recursion starts at level 0 with an empty prefix and maxLevel - 1 as the
						// last used sibling number, so with maxLevel 1 the first top-level entry
						// is numbered 1.
						EpubImporter.this.buildTopics(navRoot, 0, EpubImporter.this.maxLevel - 1, "", null);
						// The page list runs in the same transaction, after the topics it updates
						// have been titled.
						if (EpubImporter.this.isEpub3()) {
							EpubImporter.this.parsePageList(document);
						}

						return null;
					}
				});
			}
		} catch (final SQLException ex) {
			// A database error marks the import failed, but post-processing and completion below
			// still run.
			final String message = "Could not build toc: " + ex.getMessage();
			logger.error(message, ex);
			this.setFailed(true);
		}

		this.setProgress(0.7f);
		this.postProcess();
		this.setProgress(0.8f);

		try {
			PersistenceManager.getInstance().getIssueDefDao().update(this.getIssue());
		} catch (final SQLException ex) {
			String msg = String.format(Locale.ENGLISH, "Can't create Issue in Database. Issue: %s.", this.getIssue().getIssueId());
			msg = ExceptionFormatter.formatException(msg, ex);
			this.logger.error(msg);
		}

		if (AppConfig.getInstance().isVerbose()) {
			logger.debug("Finished parsing toc with toc.ncx");
		}

		// Removes the temp entries named with this importer's unpack prefix.
		this.deleteTempEntries(this.unpackTempName);

		// onIssueStart for the single issue comes before onComplete.
		if (this.importListener != null) {
			this.importListener.onIssueStart(this, this.issue);
			this.importListener.onComplete(this);
		}

		this.setProgress(0.9f);

		if (this.unpackDir != null) {
			this.removeDirectory(this.unpackDir);
		}

		logger.info(String.format(Locale.ENGLISH, "Successfully installed epub %s", this.getIssue().getIssueId()));
	}

	/**
	 * Deletes dir only when it is a directory; File.delete succeeds only on an empty directory.
	 */
	private void removeDirectory(final File dir) {
		if (dir.isDirectory()) {
			dir.delete();
		}
	}

	/**
	 * Walks one navigation node recursively: container children (EPUB 2 navPoint, EPUB 3 ol) get
	 * the next access-path number and one more level, an EPUB 3 li keeps level and prefix, and
	 * label and link children define this node's topic. previousTopic is the parent for topics
	 * found here, and index is the last sibling number already used.
	 */
	protected void buildTopics(final XmlElement navPoint, final int level, final int index, final String acessPathPrefix,
			final ILPTopic previousTopic) throws ILPException {
		final BookRepository courseManager = BookRepository.getInstance();
		String text = null;
		String src = null;
		String fragment = null;
		ILPTopic newTopic = previousTopic;
		String nodeId = null;
		String tag = null;
		String reference = null;
		String pageNumber = null;
		XmlElement metaTags = null;
		// Counts the numbered children of this node; prefix 2 with index 0 gives 2.1 and 2.2 to
		// the first two navPoints.
		int subIndex = index;

		// The field is seeded only from the first parent passed in and afterwards tracks the last
		// stored topic.
		if (this.previousTopic == null) {
			this.previousTopic = previousTopic;
		}

		final Namespace ilpNameSpace = Namespace.getNamespace("ilp", ilpNamespace);

		// Children are handled in document order, which matters: text and attributes must come
		// from a navLabel before content uses them, and nested entries take as parent the topic
		// set by a link that precedes them.
		for (final XmlElement child : navPoint.getChildElements()) {
			final String elementName = child.getName();
			String accessPathNumber;
			// In EPUB 3 the number is given per ol, not per li, so the items of one ol share the
			// ol's prefix and each nested ol inside an li continues as prefix.1.
			if ((this.isEpub2() && "navPoint".equals(elementName)) || (this.isEpub3() && "ol".equals(elementName))) {
				if (acessPathPrefix.length() > 0) {
					accessPathNumber = String.format(Locale.ENGLISH, "%s.%d", acessPathPrefix, ++subIndex);
				} else {
					accessPathNumber = String.format(Locale.ENGLISH, "%d", ++subIndex);
				}
				this.buildTopics(child, level + 1, 0, accessPathNumber, newTopic);
			} else if (this.isEpub3() && "li".equals(elementName)) {
				this.buildTopics(child, level, 0, acessPathPrefix, newTopic);
			} else if (this.isEpub2() && "navLabel".equals(elementName)) {
				// EPUB 2 keeps the label and its ilp attributes on navLabel, which is also the
				// source of classifications.
				text = StringHelper.trimAll(XmlUtils.selectTextOr("text", null, child, null));
				pageNumber = child.getAttributeValueNs("pageNumber", ilpNameSpace, null);
				tag = child.getAttributeValueNs("tag", ilpNameSpace, null);
				nodeId = child.getAttributeValueNs("nodeId", ilpNameSpace, null);
				metaTags = child;
			} else if ((this.isEpub2() && "content".equals(elementName)) || (this.isEpub3() && "a".equals(elementName))) {
				final String linkSource = this.isEpub2() ? child.getAttribute("src").getValue() : child.getAttribute("href").getValue();

				// The link splits at # into file and fragment: ch1.xhtml#sec2 gives src ch1.xhtml
				// and fragment sec2, which becomes the topic's aref.
				final String[] srcComponents = linkSource.split("#");
				src = srcComponents[0];
				fragment = srcComponents.length > 1 ? srcComponents[1] : null;

				// EPUB 3 keeps label and ilp attributes on the a element itself; only this branch
				// reads topicReference, so reference stays null for EPUB 2.
				if (this.isEpub3()) {
					text = StringHelper.trimAll(child.getText());
					tag = child.getAttributeValueNs("tag", ilpNameSpace, null);
					nodeId = child.getAttributeValueNs("nodeId", ilpNameSpace, null);
					reference = child.getAttributeValueNs("topicReference", ilpNameSpace, null);
					pageNumber = child.getAttributeValueNs("pageNumber", ilpNameSpace, null);
					metaTags = child;
				}

				try {
					// first we look for topics with the same reference
					ILPTopic alias = null;
					if (StringUtils.isNotBlank(reference)) {
						alias = courseManager.findTopicByReference(reference, this.issue);
					}

					String relativePath = "";
					// A navigation document in a subfolder has links relative to that folder, so
					// the folder's path below rootPath is tried as a prefix; with rootPath
					// /u/OEBPS and tocFile /u/OEBPS/nav/toc.xhtml that folder is nav.
					final File referenceSrc = this.tocFile != null ? this.tocFile.getParentFile() : null;
					if (referenceSrc != null) {
						relativePath = StringHelper.extractString_after(referenceSrc.getAbsolutePath(), this.rootPath + "/");
					}

					if (alias == null) {// then look for aliases with same resource
						alias = courseManager.findResourceTopic(src, this.getIssue());
						if (alias == null && relativePath.length() > 0) {
							alias = courseManager.findResourceTopic(
									StringHelper.stringByAppendingRelativePathComponent(relativePath, src), this.getIssue());
						}
					}

					// A topic that already has a title was claimed by an earlier TOC entry, so an
					// alias topic is created with the same order and the next sub-order: a null
					// sub-order with two existing aliases gives 0 + 2 + 1 = 3.
					if (alias != null && alias.getTitle() != null) {
						newTopic = new ILPTopic();
						newTopic.setOrder(alias.getOrder());
						newTopic.setSubOrder((int) (long) (alias.getSubOrder() != null ? alias.getSubOrder() : 0)
								+ (int) courseManager.countAliasTopics(alias) + 1);
						newTopic.setType(alias.getType());
						newTopic.setIssue(alias.getIssue());
						newTopic.setAliasFor(alias);
						newTopic.setTopicDefinition(this.getTopicDefinition());
						PersistenceManager.getInstance().getTopicDao().create(newTopic);
					} else { // the real thing
						// Otherwise the untitled topic made from the spine is taken and titled
						// below.
						newTopic = courseManager.findResourceTopic(src, this.issue);
						if (newTopic == null && relativePath.length() > 0) {
							newTopic = courseManager.findResourceTopic(
									StringHelper.stringByAppendingRelativePathComponent(relativePath, src), this.issue);
						}
					}
				} catch (final Exception ex) {
					final String msg = String.format(Locale.ENGLISH,
							"Could not create alias topic for href: %s. Exception: %s", src, ex.getMessage());
					this.logger.error(msg);
				}

				if (newTopic != null) {
					// Parent and level are set before the strategy switch because inferAccessPath
					// reads both.
					newTopic.setParent(previousTopic);
					newTopic.setLevel(new Integer(level));
					newTopic.setAref(fragment);

					// Markers are moved to the front: stripMarkers removes them before number
					// extraction, and extractMarkers returns those present in a fixed order, each
					// once.
					text = StringHelper.stringByRemovingNewLinesAndWhitespace(HTMLUtils.stringByDecodingHTMLEntities(text));

					final String strippedText = this.stripMarkers(text);
					final String markerString = this.extractMarkers(text);

					switch (this.accessPathStrategy) {
					case ACCESSPATH_EXTRACTION_STRATEGY_NONE:
						newTopic.setTitle(StringHelper.trimAll(text));
						newTopic.setAccessPath("");
						break;
					// The number comes from the position in the TOC, and a similar number at the
					// start of the title is removed.
					case ACCESSPATH_EXTRACTION_STRATEGY_AUTO_NUMBER:
						final String adjustedText = StringHelper.removeSimilarPattern_fromString(acessPathPrefix, strippedText);
						final String title = StringHelper.trimAll(adjustedText);
						newTopic.setTitle(markerString + title);
						newTopic.setAccessPath(acessPathPrefix);
						break;
					// Takes the leading number of the title only if it fits after the nearest
					// earlier access path (see resolveAccessPath); the title keeps the text after
					// it.
					case ACCESSPATH_EXTRACTION_STRATEGY_ORDERED_FROM_TITLE:
						accessPathNumber = this.resolveAccessPath(strippedText, newTopic);
						newTopic.setAccessPath(accessPathNumber);
						newTopic.setTitle(markerString
								+ StringHelper.trimAll(StringHelper.extractStringFrom_after(strippedText, accessPathNumber)));
						break;
					// Takes any leading number of the title without checking the sequence.
					case ACCESSPATH_EXTRACTION_STRATEGY_ANY_FROM_TITLE:
						accessPathNumber = StringHelper.extractPrefixNumber(strippedText);
						newTopic.setAccessPath(accessPathNumber);
						newTopic.setTitle(markerString
								+ StringHelper.trimAll(StringHelper.extractStringFrom_after(strippedText, accessPathNumber)));
						break;
					// Numbers are generated from the last stored topic instead of being read from
					// the title.
					case ACCESSPATH_EXTRACTION_STRATEGY_GENERATE_NUMBERS:
						newTopic.setTitle(StringHelper.trimAll(text));
						accessPathNumber = this.inferAccessPath(newTopic, this.previousTopic);
						newTopic.setAccessPath(accessPathNumber);
						break;
					default:
						this.logger.error(String.format(Locale.ENGLISH, "Undefined case in AccessPathStrategy: %d",
								this.accessPathStrategy));
						break;
					}

					newTopic.setPageNumber(pageNumber);
					newTopic.setTag(tag);
					newTopic.setReference(reference);

					// formatNodeId combines the mandant id, the author id read in parseToc and the
					// raw node id; a failure leaves the topic without one.
					if (nodeId != null) {
						try {
							newTopic.setNodeId(ILPBookHelper.formatNodeId(this.issue.getCourse().getMandantId(),
									this.topicDefinition.getAuthorId(), nodeId));
						} catch (final Exception exc) {
							this.logger.error("Could not set formatted nodeId on topic: " + newTopic, exc);
						}
					}

					if (metaTags != null) {
						this.applyClassifications(newTopic, metaTags, ilpNameSpace);
					}

					if (StringUtils.isBlank(this.issue.getIssueProduct().getTitle())) {
						this.issue.setTitle(this.issue.getIssueProduct().getTitle());
						try {
							PersistenceManager.getInstance().getIssueDefDao().update(this.issue);
						} catch (final SQLException e) {
							this.logger.error("Can't update topic : " + newTopic, e);
						}
					}
					// Saves all fields set above in one update; the topic then becomes the field
					// previousTopic used by the next entry's generated access path.
					try {
						PersistenceManager.getInstance().getTopicDao().update(newTopic);
					} catch (final SQLException e) {
						this.logger.error("Can't update topic : " + newTopic, e);
					}
					// keep it around
					this.previousTopic = newTopic;
				} else {
					this.logger.warn(String.format(Locale.ENGLISH, "Could not import resource with href: %s", src));
				}
			}
		}
	}

	/**
	 * Reads one ilp attribute per classification type, named classificationType_ plus the type
	 * code, and links its values to the topic.
	 */
	private void applyClassifications(final ILPTopic newTopic, final XmlElement metaTags, final Namespace ilpNameSpace) {
		for (final ClassificationType type : ClassificationType.values()) {
			final String classificationKey = "classificationType_" + type.getCode();
			final String classifications = metaTags.getAttributeValueNs(classificationKey, ilpNameSpace, null);
			if (StringUtils.isNotEmpty(classifications)) {
				this.applyClassificationValues(newTopic, type, classifications);
			}
		}
	}

	private void applyClassificationValues(final ILPTopic newTopic, final ClassificationType type, final String classifications) {
		// Values are separated by semicolons; "a; b;;c" links a, b and c, since trimmed empty
		// parts are skipped.
		final String[] splits = classifications.split(";");
		for (String clfn : splits) {
			clfn = clfn.trim();
			if (clfn.length() > 0) {
				newTopic.linkWithClassificationType_name(type, clfn);
			}
		}
	}

	/**
	 * Sets page numbers from the EPUB 3 page-list: each link's text is the page and its href finds
	 * the topic, and non-numeric labels are ignored; any exception ends the pass and is logged.
	 */
	private void parsePageList(final XmlDocument document) {
		try {
			final BookRepository courseManager = BookRepository.getInstance();

			final java.util.Map<java.lang.String, java.lang.String> def_nsDict = new HashMap<String, String>();
			def_nsDict.put("epub", opsNamespace);
			def_nsDict.put("xhtml", xhtmlNamespace);
			final java.util.List<XmlElement> pageLists = document.selectNodes("//xhtml:nav[@epub:type = 'page-list']", def_nsDict);

			if (pageLists != null && pageLists.size() > 0) {
				final XmlElement pageList = pageLists.get(0);
				// Only ol/li/a paths directly below the page-list nav are read, and each href is
				// used unchanged, fragment included, as the lookup key.
				final java.util.List<XmlElement> pageListItems = pageList.selectElementsWithNamespaces("xhtml:ol/xhtml:li/xhtml:a", def_nsDict);
				for (final XmlElement pageListItem : pageListItems) {
					final String href = pageListItem.getAttributeValue("href", null);
					final String pageNumber = pageListItem.getText();
					final ILPTopic pageListTopic = courseManager.findResourceTopic(href, this.issue);
					if (pageListTopic != null) {
						if (StringHelper.isNumericString(pageNumber)) {
							pageListTopic.setPageNumber(pageNumber);
						}

					}
					try {
						PersistenceManager.getInstance().getTopicDao().update(pageListTopic);
					} catch (final Exception e) {
						this.logger.error("Can't update topic : " + pageListTopic, e);
					}
				}
			}
		} catch (final Exception exc) {
			Helper.logActionText_withException("Could not process pageList on epub3 toc", exc);
		}
	}

	/**
	 * Removes every occurrence of the three topic markers.
	 */
	private String stripMarkers(final String string) {
		return string.replace(ILPBookTypes.TOPIC_MARKER_LEVEL_4, "").replace(ILPBookTypes.TOPIC_MARKER_PART, "")
				.replace(ILPBookTypes.TOPIC_MARKER_PREFACE, "");
	}

	private String extractMarkers(final String string) {
		final StringBuffer revert = new StringBuffer();

		revert.append(string.contains(ILPBookTypes.TOPIC_MARKER_LEVEL_4) ? ILPBookTypes.TOPIC_MARKER_LEVEL_4 : "");
		revert.append(string.contains(ILPBookTypes.TOPIC_MARKER_PART) ? ILPBookTypes.TOPIC_MARKER_PART : "");
		revert.append(string.contains(ILPBookTypes.TOPIC_MARKER_PREFACE) ? ILPBookTypes.TOPIC_MARKER_PREFACE : "");

		return revert.toString();
	}

	/**
	 * Accepts the leading number of text only if it continues the sequence: going back from the
	 * item's order, the first stored topic with a non-empty access path decides, accepting when
	 * that path has no listed successors, lists the candidate, or equals it. If none is found down
	 * to order 0 the candidate is returned; text without a leading number gives "".
	 */
	public String resolveAccessPath(final String text, final ILPTopic item) {
		// check existing string bullet
		String revert = StringHelper.extractPrefixNumber(text);
		if (revert.length() <= 0) {
			// issues withouth explicit accessPath
			return revert;
		}

		// now check navigation sequence, going from previous to next nodes
		final BookRepository courseManager = BookRepository.getInstance();
		// item's order is its spine position set in parseOpf.
		int order = item.getOrder();

		while (order >= 0) {
			try {
				final java.util.List<ILPTopic> orderResults = courseManager.findTopicsByOrder(order--, item.getIssue());

				// Within one order, topics are checked from the last in the list to the first.
				for (int orderTemp = orderResults.size(); orderTemp > 0; orderTemp--) {
					final ILPTopic inOrder = orderResults.get(orderTemp - 1);

					if (inOrder != null && inOrder.getAccessPath() != null && (inOrder.getAccessPath().length() > 0)) {

						final String inOrderPath = inOrder.getAccessPath();
						final java.util.List<java.lang.String> followingPath = StringHelper
								.possibleFollowingAccessPaths(inOrderPath);
						// If the earlier path is 2.3 and StringHelper lists 2.4 among its
						// successors, a title "2.4 Results" yields 2.4, while "7 Results" yields
						// "".
						if (followingPath.size() == 0 || followingPath.contains(revert) || revert.equals(inOrderPath)) {
							return revert;
						} else {
							return "";
						}
					}
				}
			} catch (final MigrationException ex) {
				final String msg = String.format(Locale.ENGLISH,
						"Can't fetchTopicWithOrder with CourseManager. order: %d,  issue: %s", --order, item.getIssue(), ex);
				this.logger.error(msg);
			}
		}
		return revert;
	}

	/**
	 * Derives the next access path from the previously stored topic and the item's level, joined
	 * with "."; with no earlier topic the result is "1".
	 */
	public String inferAccessPath(final ILPTopic item, final ILPTopic previousTopic) {
		String revert = "1";
		if (previousTopic == null) {
			return revert;
		}

		// A blank result becomes 1 only for a level-1 topic without parent; otherwise the blank
		// result is returned.
		final String inferred = StringHelper.followingAccessPath(previousTopic.getAccessPath(), item.getLevel(), ".");
		if (StringUtils.isNotBlank(inferred)) {
			revert = inferred;
		} else if (item.getLevel().intValue() == 1 && item.getParent() == null) {
			revert = new Integer(1).toString();// this is the first topic
		} else {
			revert = inferred;
		}

		return revert;
	}

	/**
	 * Routes a parsed document by its root element name: container, package, or ncx and html for
	 * the navigation document; other roots are logged and ignored.
	 */
	public void parseDocument(final XmlDocument document) throws ILPException {
		final String rootName = document.getRoot().getLocalName();

		if ("container".equals(rootName)) {
			this.parseContainer(document);
		} else if ("package".equals(rootName)) {
			this.parseOpf(document);
		} else if ("ncx".equals(rootName)) {
			this.parseToc(document);
		} else if ("html".equals(rootName)) {
			this.parseToc(document);
		} else {
			this.logger.error(String.format(Locale.ENGLISH, "Undefined rootElement %s. Ignoring", document.getRoot().getName()));
		}
	}

	/**
	 * Publishes the imported issue as the only entry of issues and tells the listener; called from
	 * parseToc or, without a TOC, from parseOpf.
	 */
	public void postProcess() {
		logger.debug("Post processing ebook");

		this.issues = new ArrayList<ILPIssueDef>();
		this.issues.add(this.getIssue());

		if (this.importListener != null) {
			this.importListener.onPostProcess(this);
		}
	}

	/**
	 * Uses the generic content error notice.
	 */
	public void reportError(final ErrorInfo error) {
		this.reportError(error, "message.epub.fileContentError");
	}

	/**
	 * Besides the base handling, forwards the error to importListener, which must be set.
	 */
	@Override
	public void reportError(final ErrorInfo error, final String notice) {
		super.reportError(error, notice);
		this.importListener.onNamedResource(this, error, notice);
	}

	/**
	 * Downloads resourceURL to destination with progress, passing the size bucket to the
	 * downloader, then unpacks and parses; a download IOException is only logged, and
	 * unpackAndParse's size check then reports the failure.
	 */
	public void fetchToDirectory(final java.net.URL resourceURL, final java.lang.String destination) {
		final String title = this.getIssue().getEProduct().getTitle();
		this.reportStatus(String.format(Locale.ENGLISH, "%s %s", LocalizedStrings.localize("label.progress.loading"), title));
		this.setProgress(0.0f); // Reset progress

		try {
			this.downloader.download(resourceURL, destination, this.progressReporter, this.getFileSizeIndex());
		} catch (final IOException ioe) {
			this.logger.error("Failed to download file: "
					+ StringHelper.removeURLParams(resourceURL)
					+ " Exception: "
					+ StringHelper.removeURLParams(ioe.getMessage()));
		}

		this.setProgress(0.0f); // reset progress for unzip

		// decide what to do with file
		this.unpackAndParse(destination);
	}

	public String getSourceName() {
		return this.sourceName;
	}

	public void setSourceName(final String sourceName) {
		this.sourceName = sourceName;
	}

	public String getTargetName() {
		return this.targetName;
	}

	public void setTargetName(final String targetName) {
		this.targetName = targetName;
	}

	public ILPIssueDef getIssue() {
		return this.issue;
	}

	public void setIssue(final ILPIssueDef issue) {
		this.issue = issue;
	}

	public ILPTopicDefinition getTopicDefinition() {
		return this.topicDefinition;
	}

	public void setTopicDefinition(final ILPTopicDefinition definition) {
		this.topicDefinition = definition;
	}

	public boolean isForceReload() {
		return this.forceReload;
	}

	public void setForceReload(final boolean forceReload) {
		this.forceReload = forceReload;
	}

	public List<ILPIssueDef> getIssues() {
		return this.issues;
	}

	public void setIssues(final List<ILPIssueDef> issues) {
		this.issues = issues;
	}

	/**
	 * Computed lazily from the topic definition's byte size through AppSettings; since 0 also
	 * means not computed, a bucket of 0 is recomputed on each call, and topicDefinition must be
	 * set.
	 */
	public int getFileSizeIndex() {
		if (this.fileSizeIndex == 0 && this.topicDefinition.getFileSizeBytes() != null) {
			this.fileSizeIndex = AppSettings.getInstance().fileSizeIndexForBytes(this.topicDefinition.getFileSizeBytes().longValue());
		}
		return this.fileSizeIndex;
	}

	public void setFileSizeIndex(final int fileSizeIndex) {
		this.fileSizeIndex = fileSizeIndex;
	}

	/**
	 * @return whether the epub version is 3 or later
	 */
	private boolean isEpub3() {
		if (this.epubVersion == 0.0f) {
			logger.warn("No epubVersion detected!!");
		}
		// Any version from 2.99 up counts, so 3.0 and 3.1 do; together with isEpub2, a version
		// below 1.99 matches neither.
		if (this.epubVersion >= 2.99f) {
			return true;
		}
		return false;
	}
}
