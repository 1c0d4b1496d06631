/*
 * Imports a mandant configuration XML document into the local book database. parseDocument finds
 * the stored mandant config by the document's file reference and, on a first import, downloads the
 * bundled images. It then walks every courseProducts/courseProduct node, creating or updating the
 * e-product, its course product with texts and image data, and the course series. It saves them,
 * records the document's version and hands the node to a CourseConfigParser. A failing node is
 * logged and skipped. Mandant permissions are parsed last, and any failure outside the loop is
 * logged rather than thrown.
 */
package ch.miretec.ilp.book.courseconfig;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.ex.ILPException;
import ch.miretec.ilp.base.gdata.ConfigurationParser;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.gdata.XmlUtils;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.UnZip;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.download.atma.AtmaDownloadResult;
import ch.miretec.ilp.book.download.atma.AtmaFileManager;
import ch.miretec.ilp.book.download.atma.BasicFileAccessDto;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPCourseSeries;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPImageZipDescriptor;
import ch.miretec.ilp.book.mo.ILPMandantConfig;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Importer of the mandant configuration xml
 */
public class MandantConfigImporter extends ConfigurationParser
{
    /* Begin Logging */
    private static ILogger logger = ILPLogManager.getLogger(MandantConfigImporter.class);

    /**
     * These are compared with the courseSeries modelType text. Any other text is treated as course
     * based and logged as an error.
     */
    private static final String courseBasedModelType                   = "MODEL_TYPE_COURSE_BASED";
    private static final String issueBasedModelType                    = "MODEL_TYPE_ISSUE_BASED";
    /**
     * Publish dates must be year-month-day text and are parsed as UTC. The fileTimestamp value
     * goes through ConverterUtil's any-format parser instead.
     */
    private static final String dateFormatPattern                      = "yyyy-MM-dd";

    /**
     * These element names are looked up under the document root. Each one is read directly with
     * getText, so the document is expected to contain all of them.
     */
    private static final String mandantIdKey                           = "mandantId";
    private static final String filePathKey                            = "filePath";
    private static final String fileReferenceKey                       = "fileReference";
    private static final String fileTimestampKey                       = "fileTimestamp";
    private static final String mandantConfigVersionKey                = "mandantConfigVersion";

    /**
     * These names are looked up inside each courseProduct node. Some are read directly and the
     * rest through selectTextOr with a default.
     */
    private static final String courseReferenceKey                     = "courseReference";
    private static final String productReferenceKey                    = "productReference";
    private static final String isbnKey                                = "isbn";
    private static final String publishDateKey                         = "publishDate";

    /**
     * This key is package-visible, unlike the private keys, so other classes in this package can
     * refer to it.
     */
    static final String subtitleKey                                    = "subtitle";

    private static final String abstractKey                            = "abstract";
    private static final String authorsKey                             = "authors";
    private static final String courseConfigVersionKey                 = "courseConfigVersion";
    private static final String languageCodeKey                        = "languageCode";
    private static final String availableForFreeKey                    = "availableForFree";
    private static final String hasExcerptKey                          = "hasExcerpt";
    private static final String activeKey                              = "active";
    private static final String printCodeKey                           = "printCode";
    private static final String editionKey                             = "edition";
    private static final String titleKey                               = "title";
    private static final String courseIdKey                            = "courseId";
    private static final String modelTypeKey                           = "modelType";
    private static final String courseSeriesKey                        = "courseSeries";
    /* End of XML-keys */

    public MandantConfigImporter()
    {

    } // end of constructor

    /**
     * The encrypter is only handed to ConfigurationParser; nothing in this class uses it directly.
     */
    public MandantConfigImporter(DESEncrypter desEncrypter)
    {
        super(desEncrypter);
    } // end of constructor

    /**
     * Parse and persistence failures are caught and logged here, so callers learn of them only
     * from the log. An unknown mandant config also ends the method quietly, with an error logged.
     */
    public void parseDocument(XmlDocument mandantConfigXmlDocument) throws ILPException
    {

        BookRepository bookRepository = BookRepository.getInstance();

        XmlElement rootElement = mandantConfigXmlDocument.getRoot();

        // These are declared outside the try so the outer catch can name them in its message. They
        // stay null if reading fails before they are set.
        String mandantId = null;
        String filePath = null;
        ILPMandantConfig mandantConfigDto = null;

        try
        {

            mandantId = rootElement.findFirstDescendant(mandantIdKey, null).getText();
            filePath = rootElement.findFirstDescendant(filePathKey, null).getText();
            final String fileReference = rootElement.findFirstDescendant(fileReferenceKey, null).getText();
            // Integer.valueOf throws for non-numeric text, which ends the whole import through the
            // outer catch before any product is touched.
            final Integer mandantConfigVersion = Integer.valueOf(rootElement.findFirstDescendant(mandantConfigVersionKey, null).getText());

            // The mandant config must already be stored. It is matched by fileReference; mandantId
            // only appears in log messages.
            mandantConfigDto = bookRepository.findMandantConfigByFileReference(fileReference);

            if(mandantConfigDto == null)
            {
                logger.error("Could not parse mandant config. Mandant with identifier: " + mandantId + " not found.");
                return;
            }

            logger.info("Start parsing mandantConfig: " + filePath + " with identifier: " + mandantId + ", current version: " + mandantConfigDto.getCurrentVersion() + ", new version: " + mandantConfigVersion);

            // A null current version means this mandant was never imported before. Only then are
            // the bundled images fetched, and the flag later makes importImages set each image
            // zip's current version as well as its latest.
            boolean mandantImportInitial = false;
            if(mandantConfigDto.getCurrentVersion() == null)
            {
                final List<XmlElement> imageNodes = rootElement.selectElements("images");
                downloadBundledImages(imageNodes, mandantConfigDto);
                mandantImportInitial = true;
            }

            // parse course config
            CourseConfigParser courseConfigParser = new CourseConfigParser(mandantConfigDto, null);

            // Each course product gets its own try, so a broken node is logged and the remaining
            // nodes are still imported.
            final List<XmlElement> courseProductNodes = rootElement.selectElements("courseProducts/courseProduct");
            if(courseProductNodes != null && !courseProductNodes.isEmpty())
            {
                for(XmlElement courseProductNode : courseProductNodes)
                {
                    try
                    {
                        // courseReference, productReference, fileReference and fileTimestamp are
                        // read directly and are expected in every node. The other values are
                        // optional.
                        String courseReference = courseProductNode.findFirstDescendant(courseReferenceKey, null).getText();
                        String courseIdentifier = XmlUtils.selectTextOr(courseIdKey, null, courseProductNode, null);
                        String productReference = courseProductNode.findFirstDescendant(productReferenceKey, null).getText();
                        String isbn = XmlUtils.selectTextOr(isbnKey, null, courseProductNode, null);
                        Integer edition = ConverterUtil.convertToInteger_defaultValue(XmlUtils.selectTextOr(editionKey, null, courseProductNode, null), (Integer)null);
                        String publishDateStr = XmlUtils.selectTextOr(publishDateKey, null, courseProductNode, null);
                        String printCode = XmlUtils.selectTextOr(printCodeKey, null, courseProductNode, null);
                        // The defaults for absent optional values are: languageCode DE, active
                        // true, availableForFree and hasExcerpt false. Edition and
                        // courseConfigVersion stay null because a null Integer is the default.
                        String languageCode = XmlUtils.selectTextOr(languageCodeKey, null, courseProductNode, "DE");
                        Boolean availableForFree = ConverterUtil.convertToBoolean_defaultValue(XmlUtils.selectTextOr(availableForFreeKey, null, courseProductNode, null), false);
                        Integer latestConfigVersion = ConverterUtil.convertToInteger_defaultValue(XmlUtils.selectTextOr(courseConfigVersionKey, null, courseProductNode, null), (Integer)null);
                        Boolean hasExcerpt = ConverterUtil.convertToBoolean_defaultValue(XmlUtils.selectTextOr(hasExcerptKey, null, courseProductNode, null), false);
                        Boolean active = ConverterUtil.convertToBoolean_defaultValue(XmlUtils.selectTextOr(activeKey, null, courseProductNode, null), true);
                        final String courseConfigFileReference = courseProductNode.findFirstDescendant(fileReferenceKey, null).getText();
                        final String fileTimestampStr = courseProductNode.findFirstDescendant(fileTimestampKey, null).getText();

                        // The e-product is matched by product reference. When none is stored, a
                        // new one is built and filled the same way as an existing one.
                        ILPEProduct eProductDto = bookRepository.findEProductByReference(productReference);
                        if(eProductDto == null)
                        {
                            eProductDto = new ILPEProduct();
                        }

                        eProductDto.setActive(active);
                        eProductDto.setProductReference(productReference);
                        eProductDto.setTitle(readText(courseProductNode, titleKey));
                        eProductDto.setProductTypeEnum(ILPEProduct.ProductType.PRODUCT_TYPE_COURSE_PRODUCT);

                        // Only an undefined content state becomes not loaded, so a state reached
                        // through earlier loading survives a re-import.
                        if(eProductDto.getContentStateEnum() == ILPBookTypes.ContentState.CONTENT_STATE_UNDEFINED)
                        {
                            eProductDto.setContentState(ILPBookTypes.ContentState.CONTENT_STATE_NOT_LOADED);
                        }

                        DateTime publishDateDto = null;
                        if(publishDateStr != null)
                        {
                            publishDateDto = DateTimeFormat.forPattern(dateFormatPattern).withZoneUTC().parseDateTime(publishDateStr);
                        }

                        // The release date is taken from fileTimestamp, parsed whatever its format
                        // is.
                        if(fileTimestampStr != null)
                        {
                            eProductDto.setReleaseDate(ConverterUtil.parseDateTimeFromAnyFormat(fileTimestampStr));
                        }

                        eProductDto.setAvailableForFree(availableForFree);
                        eProductDto.setLanguageCode(languageCode);
                        eProductDto.setMandantConfig(mandantConfigDto);

                        // A new e-product is attached to the mandant config's collection and the
                        // config is updated. An existing one is updated through its own DAO.
                        if(eProductDto.notInDatabase())
                        {
                            mandantConfigDto.getEProducts().add(eProductDto);
                            PersistenceManager.getInstance().getMandantConfigDao().update(mandantConfigDto);
                        }
                        else
                        {
                            PersistenceManager.getInstance().getEProductDao().update(eProductDto);
                        }

                        // The course product hangs off the e-product. A new one is only linked to
                        // its e-product here, and whether it gets created depends on the course
                        // series step below.
                        ILPCourseProduct courseProductDto = eProductDto.getCourseProduct();
                        if(courseProductDto == null) // create it
                        {
                            courseProductDto = new ILPCourseProduct();
                        }
                        courseProductDto.setCourseIdentifier(courseIdentifier);
                        courseProductDto.setCourseReference(courseReference);
                        courseProductDto.setIsbn(isbn);
                        courseProductDto.setEdition(edition);
                        courseProductDto.setPrintCode(printCode);
                        courseProductDto.setConfigLatestVersion(latestConfigVersion);
                        courseProductDto.setCourseConfigFileReference(courseConfigFileReference);
                        courseProductDto.setExcerpt(hasExcerpt);

                        // An existing publish date is kept when the node has none.
                        if(publishDateDto != null)
                        {
                            courseProductDto.setPublishDate(publishDateDto);
                        }

                        // parse subtitle, authors, abstract
                        courseProductDto.setSubTitle(readText(courseProductNode, subtitleKey));
                        // Unlike the publish date, an absent subtitle, authors or abstract element
                        // overwrites the stored value with null, because readText returns null
                        // when nothing matches.
                        courseProductDto.setAuthors(readText(courseProductNode, authorsKey));
                        courseProductDto.setAbstractText(readText(courseProductNode, abstractKey));

                        // parse images + symbol
                        importImages(courseProductNode, courseProductDto, mandantImportInitial);

                        // A stored course product is saved right after its images are read, so
                        // image file names set by importImages are included.
                        if(courseProductDto.notInDatabase())
                        {
                            courseProductDto.setEProduct(eProductDto);
                        }
                        else
                        {
                            PersistenceManager.getInstance().getCourseProductDao().update(courseProductDto);
                        }

                        // parse courseSeries
                        final List<XmlElement> courseSeriesNodes = courseProductNode.selectElements(courseSeriesKey);
                        // These stay null without a courseSeries element. With several such
                        // elements, only the first is used.
                        String courseSeriesIdentifier = null;
                        String courseSeriesTitle = null;
                        String courseSeriesModelType = null;
                        if(courseSeriesNodes != null && !courseSeriesNodes.isEmpty())
                        {
                            final XmlElement courseSeriesNode = courseSeriesNodes.get(0);
                            // The series' courseId element serves as its identifier. The same
                            // value is copied to a course product that has no courseId of its own.
                            courseSeriesIdentifier = courseSeriesNode.findFirstDescendant(courseIdKey, null).getText();               // used as identifier
                            courseSeriesTitle = courseSeriesNode.findFirstDescendant(titleKey, null).getText();
                            final String modelType = courseSeriesNode.findFirstDescendant(modelTypeKey, null).getText();
                            courseSeriesModelType = modelType;
                        }

                        // The series is looked up by identifier; no match yields a new, unsaved
                        // series.
                        ILPCourseSeries courseSeries = bookRepository.findCourseSeriesByIdentifier(courseSeriesIdentifier);
                        if(courseSeries == null)
                        {
                            courseSeries = new ILPCourseSeries();
                        }

                        courseSeries.setCourseIdentifier(courseSeriesIdentifier);
                        // The identifier is filled in from the series only when the node had no
                        // courseId, and the product is updated straight away.
                        if(courseProductDto.getCourseIdentifier() == null)
                        {
                            // If the new course config does not reference to a courseIdentifier yet we add it
                            courseProductDto.setCourseIdentifier(courseSeriesIdentifier);
                            PersistenceManager.getInstance().getCourseProductDao().update(courseProductDto);
                        }
                        courseSeries.setTitle(courseSeriesTitle);


                        // For example, MODEL_TYPE_ISSUE_BASED gives courseBased false, while
                        // MODEL_TYPE_COURSE_BASED gives true. Any other text also gives true, with
                        // an error logged.
                        if(courseSeriesModelType.equals(courseBasedModelType))
                        {
                            courseSeries.setCourseBased(true);
                        }
                        else if(courseSeriesModelType.equals(issueBasedModelType))
                        {
                            courseSeries.setCourseBased(false);
                        }
                        else
                        {
                            courseSeries.setCourseBased(true);
                            logger.error("Undefined model type in course series node: " + courseSeriesNodes);
                        }

                        // A new series is created first so the product can reference it, and then
                        // the product is added to the series' list. An existing series is updated;
                        // a product not yet stored is then created with that series, while a
                        // stored one was already updated above.
                        if(courseSeries.notInDatabase())
                        {
                            PersistenceManager.getInstance().getCourseSeriesDao().create(courseSeries);
                            courseProductDto.setCourseSeries(courseSeries);

                            courseSeries.getCourseProducts().add(courseProductDto);
                        }
                        else
                        {
                            PersistenceManager.getInstance().getCourseSeriesDao().update(courseSeries);

                            if(courseProductDto.notInDatabase())
                            {
                                courseProductDto.setCourseSeries(courseSeries);
                                PersistenceManager.getInstance().getCourseProductDao().create(courseProductDto);
                            }
                        }


                        // finally update current mandant version
                        mandantConfigDto.setCurrentVersion(mandantConfigVersion);
                        // This is written inside the loop, so the new version is stored as soon as
                        // one product gets this far, even if other products in the document fail.
                        PersistenceManager.getInstance().getMandantConfigDao().update(mandantConfigDto);

                        // update the eProduct
                        PersistenceManager.getInstance().getEProductDao().update(eProductDto);


                        // ***************************************************
                        // Parse CourseConfig (of course product)
                        // ***************************************************
                        courseConfigParser = new CourseConfigParser(mandantConfigDto, courseProductDto.getLanguageCode());
                        // A fresh parser is built for each product with that product's language
                        // code. The variable is reassigned here, so later code sees the parser of
                        // the last product that reached this line.
                        courseConfigParser.parseCourseAssetProducts(courseProductNode, courseProductDto, "assetProducts/assetProduct");
                        courseConfigParser.parseCourseExerciseProducts(courseProductNode, courseProductDto, "exerciseProducts/exerciseProduct");
                        courseConfigParser.parseSkuMappings(courseProductNode, courseProductDto.getEProduct());
                        courseConfigParser.parseClassifications(courseProductNode, courseProductDto.getEProduct(), "classifications/classification");
                        // Issue products are parsed in the mandant config scope, unlike the other
                        // calls, which take no scope.
                        courseConfigParser.parseIssueProducts(courseProductNode, courseProductDto, "issueProducts/issueProduct", CourseConfigParser.CourseConfigScope.COURSE_CONFIG_PARSER_SCOPE_MANDANT_CONFIG);

                        logger.info("Imported eProduct: " + eProductDto.shortInfo());
                    }
                    catch(Exception e)
                    {
                        logger.error("Could not parse course product node: " + courseProductNode, e);
                    } // end of try/catch
                } // end of for
            }

            // This runs once, on the root element, after all products. It uses the parser of the
            // last product that got past the series step, or the language-less parser created
            // before the loop when none did.
            courseConfigParser.parseMandantPermissions(rootElement, mandantConfigDto, "permissionProducts/permissionProduct");
        }
        catch(Exception e)
        {
            logger.error("Could not parse mandantConfig: " + filePath + " for mandant: " + mandantId + ".", e);
        } // end of try/catch


        return;

    } // end of importMandant

    /**
     * Creates the image zip descriptor when it is first needed and stores the zip reference, path
     * and latest version from the first images element. It copies the symbol, thumb and cover file
     * names onto the course product but leaves saving the product to the caller. Any failure is
     * logged and swallowed, so images never stop a product import.
     */
    private void importImages(XmlElement rootElement, ILPCourseProduct courseProductDto, boolean mandantImportInitial)
    {
        final List<XmlElement> imagesNodes = rootElement.selectElements("images");
        ILPImageZipDescriptor imageZipDescriptorDto = null;

        try
        {
            if(imagesNodes != null && !imagesNodes.isEmpty())
            {

                imageZipDescriptorDto = courseProductDto.getImageZipDescriptor();
                if(imageZipDescriptorDto == null)
                {
                    imageZipDescriptorDto = new ILPImageZipDescriptor();
                    // The descriptor is created before it is attached, so it is already stored
                    // when the course product references it.
                    PersistenceManager.getInstance().getImageZipDescriptorDao().create(imageZipDescriptorDto);
                    courseProductDto.setImageZipDescriptor(imageZipDescriptorDto);
                }

                final XmlElement imagesNode = imagesNodes.get(0);
                final String imagesZipFileReference = imagesNode.findFirstDescendant("imagesZipFileReference", null).getText();
                final String imagesZipFilePath = imagesNode.findFirstDescendant("filePath", null).getText();
                // A non-numeric version throws here. The descriptor may then already exist, but it
                // keeps its old reference and versions.
                final Integer imagesZipVersion = Integer.valueOf(imagesNode.findFirstDescendant("imagesZipVersion", null).getText());

                imageZipDescriptorDto.setImageZipFileReference(imagesZipFileReference);
                imageZipDescriptorDto.setImageZipFilePath(imagesZipFilePath);
                imageZipDescriptorDto.setImagesZipLatestVersion(imagesZipVersion);
                // The latest version is always updated, so after a later import the two versions
                // differ, e.g. current 3 and latest 4.
                if(mandantImportInitial) // set also current version
                {
                    imageZipDescriptorDto.setImagesZipCurrentVersion(imagesZipVersion);
                }

                PersistenceManager.getInstance().getImageZipDescriptorDao().update(imageZipDescriptorDto);

                // parse file names
                final List<XmlElement> symbolNodes = rootElement.selectElements("images/symbol");
                // The symbol uses the low-resolution on and off names, while the thumb and cover
                // use the high-resolution name. Only the first element of each kind is read, and a
                // missing kind leaves the product's value unchanged.
                if(symbolNodes != null && !symbolNodes.isEmpty())
                {
                    final XmlElement symbolNode = symbolNodes.get(0);

                    courseProductDto.setSymbolFileNameOn(symbolNode.findFirstDescendant("fileNameLowResOn", null).getText());
                    courseProductDto.setSymbolFileNameOff(symbolNode.findFirstDescendant("fileNameLowResOff", null).getText());
                }

                final List<XmlElement> thumbNodes = rootElement.selectElements("images/thumb");
                if(thumbNodes != null && !thumbNodes.isEmpty())
                {
                    final XmlElement thumbNode = thumbNodes.get(0);

                    courseProductDto.setThumbFileName(thumbNode.findFirstDescendant("fileNameHighRes", null).getText());
                }

                final List<XmlElement> coverNodes = rootElement.selectElements("images/cover");
                if(coverNodes != null && !coverNodes.isEmpty())
                {
                    final XmlElement coverNode = coverNodes.get(0);

                    courseProductDto.setCoverFileName(coverNode.findFirstDescendant("fileNameHighRes", null).getText());
                }

            }
        }
        catch(Exception e)
        {
            logger.error("Could not parse parse images of courseProduct: " + courseProductDto, e);
        }

        return;

    } // end of importImages

    /**
     * Returns the text of the first element matching the path, or null when nothing matches.
     */
    private String readText(XmlElement rootElement, final String path)
    {
        final List<XmlElement> nodes = rootElement.selectElements(path);
        if(nodes != null && !nodes.isEmpty())
        {
            XmlElement node = nodes.get(0);
            return node.getText();
        }

        return null;

    } // end of readText

    /**
     * Downloads the bundled images of the mandant config and unzips them into the images directory.
     */
    private void downloadBundledImages(List<XmlElement> imageNodes, ILPMandantConfig mandantConfigDto)
    {
        // Without an images element nothing happens. Only the first element's fileReference is
        // fetched, at version 0, into the app images directory.
        if(imageNodes != null && !imageNodes.isEmpty())
        {
            logger.info("Downloading bundled images of mandant config: " + mandantConfigDto.getMandant().getMandantIdentifier() + ", fileReference: " + mandantConfigDto.getFileReference() + ", latestVersion: " + mandantConfigDto.getLatestVersion());

            // set resource properties

            final XmlElement imageNode = imageNodes.get(0);
            final String fileReference = imageNode.findFirstDescendant("fileReference", null).getText();

            List<BasicFileAccessDto> fileAccesses = new ArrayList<BasicFileAccessDto>();

            AtmaFileManager atmaFileManager = new AtmaFileManager();

            BasicFileAccessDto fileAccess = new BasicFileAccessDto();
            fileAccess.setRelativeFilePath(fileReference);
            fileAccess.setVersion(0);


            fileAccess.setLocalPath(AppDirectories.getImagesDirectory().getAbsolutePath());
            fileAccesses.add(fileAccess);

            // Each successfully downloaded zip is unzipped into the images directory and then
            // deleted, whether or not the unzip worked. Failed downloads are only logged.
            final List<AtmaDownloadResult> fileDownloadResults = atmaFileManager.downloadFile(fileAccess, null, null);

            if(fileDownloadResults != null && !fileDownloadResults.isEmpty())
            {
                for(AtmaDownloadResult atmaDownloadResult : fileDownloadResults)
                {
                    if(atmaDownloadResult.isSuccessfullyDownloaded())
                    {
                        // first check existence of file
                        if(!atmaDownloadResult.getLocalFile().exists())
                        {
                            // A reported success without a local file is skipped, since there is
                            // nothing to unzip or delete.
                            logger.error("File does not exist: " + atmaDownloadResult.getLocalFile());
                            continue;
                        }

                        try
                        {
                            UnZip.unzip(atmaDownloadResult.getLocalFile(), AppDirectories.getImagesDirectory());
                        }
                        catch(Exception e)
                        {
                            logger.error("Could not unzip image bundle: " + atmaDownloadResult.getLocalFile(), e);
                        }
                        finally
                        {
                            try
                            {
                                if(atmaDownloadResult.getLocalFile().exists())
                                {
                                    FileUtils.forceDelete(atmaDownloadResult.getLocalFile());
                                }
                            }
                            catch(IOException e)
                            {
                                // If the first delete throws, one more attempt is made before the
                                // failure is logged.
                                try
                                {
                                    FileUtils.forceDelete(atmaDownloadResult.getLocalFile());
                                }
                                catch(Exception e1)
                                {
                                    logger.error("Could not delete image bundle: " + atmaDownloadResult.getLocalFile(), e1);
                                }
                            }
                        }
                    }
                    else
                    {
                        logger.warn("Could not download mandantConfigImages: " + atmaDownloadResult);
                    }
                }
            }
            else
            {
                // A null or empty result list is logged with the mandant config's file path.
                logger.error("Could not download bundled image file of mandant: " + mandantConfigDto.getFilePath());
            }
        }
    } // end of downloadBundledImages


} // end of MandantConfigImporter
