package ch.miretec.ilp.book.epub;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.gdata.XmlException;
import ch.miretec.ilp.base.gdata.XmlAttribute;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.Zip;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.NameFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Builds xPub exercise packages. It copies files and directories into the package folder,
 * maintains the content.opf file with its metadata and manifest and finally packs the
 * work folder into the xPub zip file.
 */
public class XPubWriter extends EpubProcessor {
    public static final String CONTAINER_PATH = "META-INF/container.xml";
    public static final String ASSETS_DIR_NAME = "xassets";
    private static Logger LOG = LogManager.getLogger(XPubWriter.class);

    /* content.opf file of the work folder */
    private File opfFile;

    private File coverFile;
    private File assetsDir;
    private File navFile;
    private List<File> xmlFiles;
    private DESEncrypter encrypter;

    /**
     * Opens an unpacked xPub work folder. If it contains a content.opf file, that file is read and all xml files
     * inside the work folder are collected.
     *
     * @param inputDir
     * @param inputFile
     * @param outputFile
     * @param createDirectories
     * @throws Exception
     */
    public XPubWriter(File inputDir, File inputFile, File outputFile, boolean createDirectories) throws Exception {
        super(inputDir, inputFile, outputFile, createDirectories);
        // Only an existing content.opf fills opfFile, contentOpfRoot and xmlFiles; otherwise all
        // three stay null until applyProperties or the setters run.
        File packageFile = new File(baseDir, "content.opf");
        if (packageFile.exists()) {
            opfFile = packageFile;
            XmlDocument document = new XmlDocument(opfFile);
            if (document != null) {
                this.contentOpfRoot = document.getRoot();
            }
            LOG.info("Unpacked EPUB work folder: " + baseDir.getAbsolutePath());
            this.xmlFiles = new ArrayList<>();
            if (baseDir.exists()) {
                LOG.info("Searching for XML files in: " + baseDir.getAbsolutePath());
                // Searches recursively and matches the extension "xml" case-sensitively.
                for (File xmlFile : FileUtils.listFiles(baseDir, new String[]{"xml"}, true)) {
                    LOG.info("Found XML file: " + xmlFile.getAbsolutePath());
                    this.xmlFiles.add(xmlFile);
                }
            }
        }
    }

    /**
     * Empty constructor; the encrypter is not used.
     *
     * @param encrypter
     */
    public XPubWriter(DESEncrypter encrypter) {

    }

    /**
     * Default empty constructor
     */
    public XPubWriter() {

    }

    /**
     * Copies a container file into the exercise, this file contains data about the exercise package layout
     */
    public boolean buildContainerXml(File containerFile) {
        if (!containerFile.exists()) {
            LOG.warn("File: " + containerFile + " not found. Unable to copy it to xPub");
            return false;
        }
        try {
            // The container file lands directly in inputFile, not in a META-INF subfolder.
            FileUtils.copyFileToDirectory(containerFile, this.inputFile);
            return true;
        } catch (Exception e) {
            LOG.error("Could not copy :" + containerFile + "to: " + this.inputFile);
            return false;
        }
    }

    /**
     * Add a directory, its content will be added into the ePub container as it is. Only the content will be copied,
     * not the directory itself.
     *
     * @param sourceDir A directory whose content is added to the xPub exercise
     */
    public boolean copyDirectoryToOutput(File sourceDir) {
        if (!sourceDir.isDirectory()) {
            LOG.warn("Dir: " + sourceDir + " not found, unable to copy to xPub");
            return false;
        }
        try {
            // Existing files with the same names in inputFile are overwritten.
            FileUtils.copyDirectory(sourceDir, this.inputFile);
            return true;
        } catch (Exception e) {
            LOG.error("Could not copy :" + sourceDir + "to: " + this.inputFile, e);
            return false;
        }
    }

    /**
     * Put the directory into the ePub as a subfolder.
     *
     * @param sourceDir A directory whole content is added to the xPub exercise inside the directory itself
     */
    public boolean copyDirectoryIntoOutput(File sourceDir) {
        if (!sourceDir.isDirectory()) {
            LOG.warn("Dir: " + sourceDir + " not found, unable to copy to xPub");
            return false;
        }
        try {
            // The copy keeps the source directory's name as the subfolder name.
            FileUtils.copyDirectory(sourceDir, new File(this.inputFile, sourceDir.getName()));
            return true;
        } catch (Exception e) {
            LOG.error("Could not copy :" + sourceDir + "to: " + this.inputFile);
            return false;
        }
    }

    public File getCoverFile() {
        return coverFile;
    }

    public void setCoverFile(File coverFile) {
        this.coverFile = coverFile;
    }


    public File getAssetsDir() {
        // Defaults lazily to xassets under baseDir; a value set before is kept.
        if (assetsDir == null) {
            assetsDir = new File(baseDir, ASSETS_DIR_NAME);
        }
        return assetsDir;
    }

    public void setAssetsDir(File assetsDir) {
        this.assetsDir = assetsDir;
    }

    public File getNavFile() {
        return navFile;
    }

    public void setNavFile(File navFile) {
        this.navFile = navFile;
    }

    public File getOpfFile() {
        return opfFile;
    }

    public void setOpfFile(File opfFile) {
        this.opfFile = opfFile;

    }


    public List<File> getXmlFiles() {
        return xmlFiles;
    }

    public void setXmlFiles(List<File> xmlFiles) {
        this.xmlFiles = xmlFiles;
    }


    public DESEncrypter getEncrypter() {
        // The encrypter is fetched once from AppDirectories and then reused.
        if (encrypter == null) {
            return encrypter = AppDirectories.getDESEncrypter();
        }
        return encrypter;
    }


    public boolean pack() {
        return zipWorkFolder();
    }


    /**
     * Create a new content.opf file in the current folder and start a new document inside. It will contain metadata
     * describing this exercise package's content.
     *
     * @param props
     * @return success
     */
    @Override
    public boolean applyProperties(Properties props) {
        try {
            // Replaces any loaded opf entirely; the manifest starts empty and is filled by
            // rewriteContentOpf or addManifestItem.
            XmlElement packageElement = new XmlElement("package");
            XmlAttribute versionAtt = new XmlAttribute("xPubVersion", "1.0");
            XmlAttribute authoratt = new XmlAttribute("author", "examplevendor");
            packageElement.setAttribute(versionAtt);
            packageElement.setAttribute(authoratt);

            addMetadata(packageElement, props);

            XmlElement manifest = new XmlElement("manifest");
            packageElement.addElement(manifest);

            this.contentOpfRoot = packageElement;

            XmlDocument document = new XmlDocument(packageElement);
            setOpfFile(new File(baseDir, "content.opf"));
            return document.writeFile(opfFile, true);
        } catch (Exception e) {
            LOG.error("Could not create content opf file.", e);
            return false;
        }
    }

    /**
     * Add all metadata entries to the package element
     *
     * @param packageElement
     * @param props
     */
    private void addMetadata(XmlElement packageElement, Properties props) {
        XmlElement metadata = new XmlElement("metadata");
        packageElement.addElement(metadata);

        // Without props the metadata element stays empty; a missing key still adds its element,
        // with null text.
        if (props != null) {
            addMetadataElement(props.getProperty("publisher"), "publisher", metadata);
            addMetadataElement(props.getProperty("langCode"), "language", metadata);
            addMetadataElement(props.getProperty("creator"), "creator", metadata);
            addMetadataElement(props.getProperty("courseTitle"), "title", metadata);
            addMetadataElement(props.getProperty("date"), "date", metadata);
            addMetadataElement(props.getProperty("exerciseVersion"), "exerciseVersion", metadata);
            // Only the contributor entry gets the role "bkp".
            XmlAttribute role = new XmlAttribute("role", "bkp");
            addMetadataElementWithAttribute(props.getProperty("contributor"), "contributor", metadata, role);
            addMetadataElement(props.getProperty("identifier"), "identifier", metadata);

        }
    }

    private void addMetadataElement(String value, String id, XmlElement metadata) {
        addMetadataElementWithAttribute(value, id, metadata, null);
    }

    private void addMetadataElementWithAttribute(String value, String id, XmlElement metadata, XmlAttribute attribute) {
        XmlElement ele = new XmlElement(id);
        ele.setText(value);
        metadata.addElement(ele);
        if (attribute != null) {
            ele.setAttribute(attribute);
        }
    }

    /**
     * Saves the modified content.opf file with manifest entries for all files of the package folder. It should be
     * used when all other files have been added.
     *
     * @return success
     */
    public boolean rewriteContentOpf() {
        try {
            // Write the new content.opf file
            contentOpfRoot.detach();
            XmlDocument document = new XmlDocument(contentOpfRoot);
            XmlElement manifest = document.getRoot().findFirstDescendant("manifest", (XmlElement) null);
            for (XmlElement oldItem : new ArrayList<>(manifest.selectElements("item"))) {
                oldItem.detach();
            }
            // .DS_Store files are removed first so they never get a manifest entry or end up in
            // the zip.
            deleteDsStoreFiles(this.inputFile);
            // Files are collected from inputFile while the opf is saved under baseDir; the
            // manifest lists only what lies under inputFile.
            ArrayList<File> allFiles = collectPackableFiles(this.inputFile);

            addManifestItems(allFiles, manifest);

            LOG.debug("Writing content.opf file: " + opfFile);

            return document.writeFile(opfFile, true, true);

        } catch (Exception e) {
            LOG.error("Could not write modified content.opf file '" + opfFile + "'", e);
            return false;
        }
    }

    /**
     * removes .ds_store files that get created when a folder is viewed on a mac
     */
    private void deleteDsStoreFiles(File rootFolder) {
        Collection<File> allfiles;

        String[] namesToRemove = new String[]{".DS_Store"};
        allfiles = FileUtils.listFiles(rootFolder, new NameFileFilter(namesToRemove), TrueFileFilter.TRUE);

        for (File file : allfiles) {
            FileUtils.deleteQuietly(file);
        }

    }

    /**
     * Creates manifest entries for all files in the files collection.
     */
    private void addManifestItems(ArrayList<File> allFiles, XmlElement manifest) {
        for (File file : allFiles) {
            XmlElement item = new XmlElement("item");
            // The href is the path relative to inputFile, found by stripping its absolute path
            // plus "/"; with another separator or a path outside inputFile the absolute path stays
            // unchanged. Example: inputFile /work/pkg and file /work/pkg/img/a.png give
            // "img/a.png".
            XmlAttribute href = new XmlAttribute("href", file.getAbsolutePath().replace(this.inputFile.getAbsolutePath() + "/", ""));
            item.setAttribute(href);
            // Extensions the converter does not know fall back to "text/plain"; the lookup runs
            // twice when it succeeds.
            String mimeType = ConverterUtil.getMimeTypeForFileExtension(FilenameUtils.getExtension(file.getName())) == null ? "text/plain" : ConverterUtil.getMimeTypeForFileExtension(FilenameUtils.getExtension(file.getName()));
            // The same media type is written under two attribute names, "media-Type" and
            // "media-type", so readers of either spelling find it.
            XmlAttribute type = new XmlAttribute("media-Type", mimeType);
            XmlAttribute typeSmall = new XmlAttribute("media-type", mimeType);

            item.setAttribute(type);
            item.setAttribute(typeSmall);
            manifest.addElement(item);
        }
    }

    /**
     * Adds a new item to the opf file manifest
     *
     * @param file
     */
    public boolean addManifestItem(File file) {
        // Each call rebuilds the document from the in-memory root and saves the whole file, so
        // adding many items writes the opf once per item. Requires contentOpfRoot to be set, by
        // the constructor or applyProperties.
        contentOpfRoot.detach();
        XmlDocument document = new XmlDocument(contentOpfRoot);
        XmlElement manifest = document.getRoot().findFirstDescendant("manifest", (XmlElement) null);

        XmlElement item = new XmlElement("item");
        XmlAttribute href = new XmlAttribute("href", file.getAbsolutePath().replace(this.inputFile.getAbsolutePath() + "/", ""));
        item.setAttribute(href);

        String mimeType = ConverterUtil.getMimeTypeForFileExtension(FilenameUtils.getExtension(file.getName())) == null ? "text/plain" : ConverterUtil.getMimeTypeForFileExtension(FilenameUtils.getExtension(file.getName()));

        XmlAttribute typeSmall = new XmlAttribute("media-type", mimeType);
        XmlAttribute type = new XmlAttribute("media-Type", mimeType);
        item.setAttribute(type);
        item.setAttribute(typeSmall);
        manifest.addElement(item);
        return document.writeFile(opfFile, true, true);
    }

    /**
     * Recursive scanning of all files of the packageInput-Folder Can be used to evaluate all files for packing them into
     * the xPub
     *
     * @param directory
     * @return An arraylist with all Files found
     */
    private ArrayList<File> collectPackableFiles(File directory) {
        ArrayList<File> allFiles = new ArrayList<File>();
        // Extensions are compared lower-cased, so "PSD" is excluded as well; opf files are left
        // out so content.opf never lists itself.
        String[] exclusions = new String[]{"ai", "psd", "idd", "opf"};
        // listFiles returns null for a directory that cannot be read, which ends the scan with an
        // exception caught by the caller.
        for (File file : directory.listFiles()) {
            if (file.isDirectory()) {
                allFiles.addAll(collectPackableFiles(file));
            } else if (!file.getName().equals("container.xml")) {
                String extension = FilenameUtils.getExtension(file.getName());
                extension = extension.toLowerCase();
                if (Arrays.asList(exclusions).contains(extension)) {
                    continue;
                } else {
                    allFiles.add(file);
                }
            }
        }

        return allFiles;
    }

    /**
     * Create the xPub file with zip.
     *
     * @return success
     */
    private boolean zipWorkFolder() {
        boolean success;
        try {
            Zip zipObject = new Zip();
            LOG.info("Packing files in folder '" + baseDir + "' to xPub file '" + outputFile + "'.");
            success = zipObject.zipFolder(baseDir, outputFile);
            // sizeOf throws if zipFolder did not create the output, which turns a failed zip into
            // false.
            long fileSize = FileUtils.sizeOf(outputFile);
            // warn above 100 MB
            if (fileSize > 104857600L) {
                LOG.warn("!!!!! WARNING: HUGE FILE SIZE OF XPUB. VERIFY IMAGES. File size of " + outputFile + " is: " + ConverterUtil.readableFileSize(fileSize));
            } else {
                LOG.info("File size of " + outputFile + " is: " + ConverterUtil.readableFileSize(fileSize));
            }
        } catch (Exception e) {
            LOG.error("Could not pack files in folder : '" + baseDir + "' into file '" + outputFile + "'.", e);
            return false;
        }
        return success;
    }

    /**
     * Add the new content.opf file into the filesystem This method should only be called when the actual file has already
     * been manipulated/replaced somewhere else, namely, when the Xml is used somewhere else via the getter
     * <p>
     * This could be the case, if for example the file is created from a template or it has been downloaded
     *
     * @return Success
     */
    public boolean saveContentOpf() {
        // Throws NullPointerException outside the try when no opf file is set.
        File filepath = new File(getOpfFile().getAbsolutePath());
        try {
            contentOpfRoot.detach();
            XmlDocument document = new XmlDocument(contentOpfRoot);
            LOG.debug("Writing content.opf file: " + filepath);
            return document.writeFile(filepath, true, true);
        } catch (Exception e) {
            LOG.error("Could not write modified content.opf file '" + filepath + "'", e);
            return false;
        }
    }

    /**
     * Adds a property to every manifest item whose href contains the name of the given file
     *
     * @param property
     * @param htmlFile
     * @return boolean
     */
    public boolean addItemProperty(String property, File htmlFile) {
        boolean success = false;
        try {
            // Unlike the other methods this one reads content.opf from disk and leaves
            // contentOpfRoot unchanged, so a later save from memory overwrites the properties
            // added here.
            XmlDocument document = new XmlDocument(this.opfFile);
            XmlElement root = document.getRoot();
            // getElements on the root is expected to reach items inside manifest; if it returns
            // only direct children nothing matches and the file is saved unchanged.
            List<XmlElement> children = root.selectElements("item");
            for (XmlElement child : children) {
                XmlAttribute att = child.getAttribute("href");
                // Matching is by substring of the file name, so "a.html" also matches "data.html";
                // an item without href throws and the whole method returns false.
                if (!att.getValue().contains(htmlFile.getName())) {
                    continue;
                } else {
                    XmlAttribute properties = child.getAttribute("properties");
                    if (properties == null) {
                        properties = new XmlAttribute("properties", property);
                        child.setAttribute(properties);
                    } else {
                        // Properties are space separated; a property already present is appended
                        // again.
                        properties.setValue(properties.getValue() + " " + property);
                    }
                }
            }
            success = document.writeFile(this.opfFile, true);
        } catch (Exception e) {
            LOG.warn("Unable to add propertie to opf entry: " + htmlFile.getName(), e);
        }

        return success;
    }

    /**
     * Gets all items of the content opf manifest
     *
     * @return all xml items of the manifest
     */
    @Override
    public List<XmlElement> getManifestItems() {
        XmlElement root = this.contentOpfRoot;
        try {
            // The root is loaded lazily from opfFile and cached; a null opfFile or a missing
            // manifest makes this fail.
            if (root == null) {
                XmlDocument document = new XmlDocument(this.opfFile);
                root = document.getRoot();
                this.contentOpfRoot = root;
            }
            XmlElement manifest = root.findFirstDescendant("manifest", (XmlElement) null);
            return manifest.selectElements("item");
        } catch (XmlException ex) {
            LOG.warn("Could not get content opf item of exercise", ex);
        }
        // Null means the opf could not be parsed, not an empty manifest.
        return null;
    }


    @Override
    public File getPackageFile() {
        return baseDir;
    }


}
