/*
 * Base class for tools that process an unpacked EPUB under a base directory. It holds the input
 * and output files, an overwrite flag and the parsed package document root; subclasses supply
 * property handling and the package file. From the package root it reads the EPUB version and
 * finds manifest items, and it writes META-INF/container.xml, whose rootfile path depends on
 * whether the version counts as EPUB 3. setContentOpfRoot must be called before the version or
 * manifest is queried, because both read the stored root.
 */
package ch.miretec.ilp.book.epub;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlAttribute;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.jdom2.Namespace;

public abstract class EpubProcessor {

  public static final String PUBLISHER = "publisher";
  public static final String PUBLISHER_META = "publisher";
  public static final String LANG_CODE = "langCode";
  public static final String LANGUAGE = "language";
  public static final String CREATOR = "creator";
  public static final String CREATOR_ALT = "creator";
  public static final String COURSE_TITLE = "courseTitle";
  public static final String TITLE = "title";
  public static final String DATE = "date";
  public static final String DATE_ALT = "date";
  public static final String MODIFIED = "modified";
  public static final String MODIFIED_ALT = "modified";
  public static final String VERSION = "version";
  public static final String IS_VERSION_OF = "isVersionOf";
  public static final String EXERCISE_VERSION = "exerciseVersion";
  public static final String EXERCISE_VERSION_ALT = "exerciseVersion";
  public static final String CONTRIBUTOR = "contributor";
  public static final String CONTRIBUTOR_ALT = "contributor";
  public static final String IDENTIFIER = "identifier";
  public static final String IDENTIFIER_ALT = "identifier";

  /**
   * Date-time pattern in which 'T' is a quoted literal set off by spaces, followed by a time zone.
   */
  public static final String DATE_FORMAT = "yyyy-MM-dd 'T' HH:mm:ss z";

  protected static final String ROLE = "role";
  protected static final String BKP = "bkp";

  public static final String CONTENT_OPF_FILE_NAME = "content.opf";
  public static final String ELEMENT_PACKAGE = "package";
  public static final String ELEMENT_METADATA = "metadata";
  public static final String ELEMENT_META = "meta";

  public static final String ELEMENT_MANIFEST = "manifest";
  public static final String ELEMENT_ITEM = "item";

  public static final String ELEMENT_SPINE = "spine";
  public static final String ELEMENT_ITEMREF = "itemref";

  public static final String OEBPS_DIR = "OEBPS";
  public static String CONTAINER_NS = "urn:oasis:names:tc:opendocument:xmlns:container";

  public static final String META_INF_DIR = "META-INF";
  public static final String CONTAINER_XML_FILE_NAME = "container.xml";
  public static final String ELEMENT_CONTAINER = "container";
  public static final String ELEMENT_ROOTFILES = "rootfiles";
  public static final String ELEMENT_ROOTFILE = "rootfile";
  /**
   * Zero means not yet known; isEpub3 reads the value from the package root's version attribute
   * when it is still zero.
   */
  private float epubVersion;

  public static final String ATTR_FULL_PATH = "full-path";
  public static final String ATTR_MEDIA_TYPE = "media-type";
  public static final String ATTR_ID = "id";
  public static final String ATTR_HREF = "href";
  public static final String OPF_MEDIA_TYPE = "application/oebps-package+xml";

  public static ILogger logger = ILPLogManager.getLogger(EpubProcessor.class);

  public File baseDir;
  protected XmlElement contentOpfRoot;

  protected File inputFile;
  protected File outputFile;

  protected boolean overwrite;

  public EpubProcessor() {

  }

  /**
   * A null overwrite leaves the flag at its default of false.
   */
  public EpubProcessor(File inputFile, File outputFile, File baseDir, Boolean overwrite)
      throws Exception {

    this.setInputFile(inputFile);
    this.setOutputFile(outputFile);
    this.setBaseDir(baseDir);

    if (overwrite != null) {
      this.setOverwrite(overwrite);
    }
  }

  protected abstract boolean applyProperties(Properties properties);

  public File getBaseDir() {
    return baseDir;
  }

  public void setBaseDir(File baseDir) {
    this.baseDir = baseDir;
  }

  public boolean getOverwrite() {
    return overwrite;
  }

  public void setOverwrite(boolean overwrite) {
    this.overwrite = overwrite;
  }

  public File getInputFile() {
    return inputFile;
  }

  public void setInputFile(File inputFile) {
    this.inputFile = inputFile;
  }

  public File getOutputFile() {
    return outputFile;
  }

  public void setOutputFile(File outputFile) {
    this.outputFile = outputFile;
  }

  public abstract File getPackageFile();

  /**
   * Creates a directory and any necessary parent folders. This method does nothing if the
   * directory already exists.
   */
  public void createDirectory(File directory) {
    try {
      FileUtils.forceMkdir(directory);
    } catch (IOException e) {
      logger.warn("Could not make dir: " + directory, e);
    }
  }

  @Override
  public String toString() {
    return "Manager: input file ='" + this.inputFile + "'; output file = '" + this.outputFile
        + "'";
  }

  public XmlElement getContentOpfRoot() {
    return contentOpfRoot;
  }

  /**
   * Searches the package root's descendants for the first manifest element, so a package root must
   * already be set.
   */
  public XmlElement getManifestElement() {
    return getContentOpfRoot().findFirstDescendant(ELEMENT_MANIFEST, (XmlElement) null);
  }

  public void setContentOpfRoot(XmlElement contentOpfRoot) {
    this.contentOpfRoot = contentOpfRoot;
  }

  /**
   * Returns false when META-INF under the base directory cannot be created; otherwise returns the
   * result of buildContainerXml.
   */
  public boolean createContainerXml() {
    File metaInfDir = null;
    try {
      metaInfDir = getMetaInfDir();
      FileUtils.forceMkdir(metaInfDir);
    } catch (Exception e) {
      logger.error("Could not create metaInfDir.", e);
      return false;
    }
    return buildContainerXml(metaInfDir);

  }

  private boolean buildContainerXml(File metaInfDir) {
    // Writes container.xml with a single rootfile entry pointing to content.opf

    try {
      XmlElement container = new XmlElement(ELEMENT_CONTAINER);
      // This version attribute is the container format version, not the EPUB version.
      container.setAttribute(new XmlAttribute(VERSION, "1.0"));

      // Each element is given the container namespace separately, so rootfiles and rootfile share
      // the root's namespace.
      Namespace ns = Namespace.getNamespace(EpubProcessor.CONTAINER_NS);
      container.setNamespace(ns);

      XmlElement rootfiles = new XmlElement(ELEMENT_ROOTFILES);
      rootfiles.setNamespace(ns);
      container.addElement(rootfiles);

      XmlElement rootfileElem = new XmlElement(ELEMENT_ROOTFILE);
      rootfileElem.setNamespace(ns);
      String formattedPath;
      // EPUB 3 gets OEBPS/content.opf; earlier versions get content.opf at the package root. This
      // check may trigger a version read.
      if (isEpub3()) {
        formattedPath = new File(OEBPS_DIR, CONTENT_OPF_FILE_NAME).getPath();
      } else {
        formattedPath = CONTENT_OPF_FILE_NAME;
      }
      // File.getPath uses the platform separator, so on Windows it gives OEBPS\content.opf, while
      // container paths need forward slashes.
      formattedPath = formattedPath.replace("\\", "/");

      rootfileElem.setAttribute(new XmlAttribute(ATTR_FULL_PATH, formattedPath));
      rootfileElem.setAttribute(new XmlAttribute(ATTR_MEDIA_TYPE, OPF_MEDIA_TYPE));

      rootfiles.addElement(rootfileElem);

      XmlDocument doc = new XmlDocument(container);
      // The container element is the document root, and the file is always written as
      // container.xml inside META-INF.
      File getContainerXmlFile = new File(metaInfDir, CONTAINER_XML_FILE_NAME);

      return doc.writeFile(getContainerXmlFile, true);
    } catch (Exception e) {
      logger.error("Could not create container xml file in dir '" + metaInfDir + "'", e);
      return false;
    }

  }

  /**
   * Resolved against the base directory, which must be set first.
   */
  public File getMetaInfDir() {
    return new File(getBaseDir(), META_INF_DIR);
  }

  public File getContainerXmlFile() {
    return new File(getMetaInfDir(), CONTAINER_XML_FILE_NAME);
  }

  /**
   * Reads the version when the field is still zero and stores it. Values of 2.99 and above count
   * as EPUB 3, so "3.0" does and "2.0" does not. If the read also gives zero, each later call
   * reads and warns again.
   */
  public boolean isEpub3() {
    if (epubVersion == 0) {
      logger.warn("No epubVersion detected!!");
      setEpubVersion(readEpubVersion());
    }
    if (epubVersion >= 2.99)
      return true;
    else
      return false;
  }

  /**
   * Returns 0 when no package root is set or it has no version attribute, and does not store the
   * result.
   */
  public float readEpubVersion() {
    float epubVersion = 0f;
    if (contentOpfRoot == null) {
      logger.warn("contenOpfRootElem not found!!");
      return epubVersion;
    }
    // Parses the root's version attribute as a float, for example "3.0" to 3.0, falling back to 0
    // when it is missing.
    epubVersion = contentOpfRoot.getFloatAttribute("version", epubVersion);
    if (epubVersion == 0) {
      logger.warn("No epubVersion detected!!");
    }
    return epubVersion;
  }

  public float getEpubVersion() {
    return epubVersion;
  }

  public void setEpubVersion(float epubVersion) {
    this.epubVersion = epubVersion;
  }

  /**
   * Returns null, not an empty list, when no manifest element is found.
   */
  public List<XmlElement> getManifestItems() {
    XmlElement manifest = getManifestElement();
    List<XmlElement> items = null;
    if (manifest != null) {
      items = manifest.selectElements(EpubProcessor.ELEMENT_ITEM);
    }
    return items;
  }

  /**
   * Keeps items whose href ends with the suffix; for example ".css" matches "styles/main.css". An
   * item without href is treated as having an empty href.
   */
  public List<XmlElement> findItemsByHrefSuffix(String suffix) {
    return getManifestItems().stream()
        .filter(i -> i.getAttributeValue(ATTR_HREF, "").endsWith(suffix))
        .collect(Collectors.toList());
  }
}
