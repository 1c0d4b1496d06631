/*
 * Imports a course configuration XML document into the local database, using BookRepository for
 * lookups and PersistenceManager DAOs for writes. parseDocument reads the first courseProduct
 * element, finds or creates its course definition, and then walks the issue, exercise, asset,
 * classification, property, SKU-mapping and destination sections. Exercise, asset, issue and topic
 * products share one pattern: read the XML into a found or new entity, create it if not yet
 * stored, attach an EProduct, then reconcile the child definitions so that stored ones missing
 * from the XML are dropped. The mandant config and locale fields are stamped onto those EProducts,
 * so locale must be set before product parsing runs. The public parse methods can also be called
 * on their own for environment and mandant configs.
 */
package ch.miretec.ilp.book.courseconfig;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.ex.ILPException;
import ch.miretec.ilp.base.gdata.ConfigurationParser;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.book.co.ILPInstallationManager;
import ch.miretec.ilp.book.mo.ILPAssetDefinition;
import ch.miretec.ilp.book.mo.ILPAssetProduct;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPDestinationDefinition;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPEnvironment;
import ch.miretec.ilp.book.mo.ILPEnvironmentConfig;
import ch.miretec.ilp.book.mo.ILPExerciseDefinition;
import ch.miretec.ilp.book.mo.ILPExerciseProduct;
import ch.miretec.ilp.book.mo.ILPExerciseTypeDefinition;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPIssueProduct;
import ch.miretec.ilp.book.mo.ILPMandant;
import ch.miretec.ilp.book.mo.ILPMandantConfig;
import ch.miretec.ilp.book.mo.ILPOrderSystem;
import ch.miretec.ilp.book.mo.ILPPermissionDefinition;
import ch.miretec.ilp.book.mo.ILPPermissionProduct;
import ch.miretec.ilp.book.mo.ILPPermissionTypeDefinition;
import ch.miretec.ilp.book.mo.ILPProperty;
import ch.miretec.ilp.book.mo.ILPSkuMapping;
import ch.miretec.ilp.book.mo.ILPTopicDefinition;
import ch.miretec.ilp.book.mo.ILPTopicProduct;
import ch.miretec.ilp.book.mo.SharingModel;
import ch.miretec.ilp.book.msg.ContentType;
import ch.miretec.ilp.book.msg.MessageDestination;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.syn.EmptySynchListener;
import ch.miretec.ilp.book.syn.SyncManager;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * The locale field is rewritten by parseDocument, so later calls on the same instance keep the
 * language of the last course parsed.
 */
public class CourseConfigParser extends ConfigurationParser {

  /**
   * Passed to parseIssueProducts, where it decides whether stored issue products missing from the
   * XML are uninstalled and deleted: always for a course config, and for a mandant config only
   * when the course product is issue based.
   */
  public enum CourseConfigScope {
    COURSE_CONFIG_PARSER_SCOPE_COURSE_CONFIG,
    COURSE_CONFIG_PARSER_SCOPE_MANDANT_CONFIG
  }

  /**
   * Shared by all instances. Most failures in this class are logged here rather than rethrown.
   */
  private static ILogger LOGGER = ILPLogManager.getLogger(CourseConfigParser.class);

  /**
   * Stamped onto every exercise, asset, issue and topic EProduct read here. It stays null when one
   * of the first two constructors was used.
   */
  private ILPMandantConfig mMandantConfig;

  /**
   * Language code written to EProducts. parseDocument overwrites it from the courseProduct element
   * before any product is read.
   */
  private String locale;


  /**
   * Hands the encrypter to the base parser. The mandant config and locale stay null until
   * parseDocument sets the locale.
   */
  public CourseConfigParser(DESEncrypter encrypter) {
    super(encrypter);
  }

  /**
   * Leaves the mandant config null, so EProducts written through this instance get a null mandant
   * config.
   */
  public CourseConfigParser() {
    super();
  }

  /**
   * The locale stays null until parseDocument sets it. Public parse methods called before that
   * write a null language code.
   */
  public CourseConfigParser(ILPMandantConfig mandantConfig) {
    super();
    mMandantConfig = mandantConfig;
  }

  /**
   * This locale only applies to parse methods called directly, because parseDocument replaces it
   * with the document's languageCode.
   */
  public CourseConfigParser(ILPMandantConfig mandantConfig, String locale) {
    super();
    mMandantConfig = mandantConfig;
    this.locale = locale;
  }

  /**
   * Entry point for a whole course config. Every exception inside the try block is logged with the
   * file path and never rethrown, so callers cannot tell from the call alone whether the import
   * succeeded.
   */
  public void parseDocument(XmlDocument document) throws ILPException {
    BookRepository repository = BookRepository.getInstance();
    XmlElement root = document.getRoot();
    // Stays null when the attribute is absent. It is stored on the course product only after every
    // section has been parsed.
    Integer courseConfigVersion = root.getIntegerAttribute("courseConfigVersion", (Integer)null);
    // Used only in the error log, so an empty default is enough.
    String filePath = root.getAttributeValue("filePath", "");

    try {
      // only the first course product of the config is parsed
      List<XmlElement> courseProductElements = root.selectElements("courseProduct");
      // An empty courseProduct list throws here. That ends the whole import through the catch
      // below.
      XmlElement courseProductElement = courseProductElements.get(0);
      String courseId = courseProductElement.findFirstDescendant("courseId", null).getText();
      String courseReference = courseProductElement.findFirstDescendant("courseReference", null).getText();
      Integer edition = courseProductElement.getIntegerAttribute("edition",0);
      // This must run before any EProduct is read, because the readXxxEProduct methods copy this
      // field into each product's language code. Without a languageCode attribute the course is
      // treated as DE.
      this.locale = courseProductElement.getAttributeValue("languageCode", "DE");

      // The course product is expected to exist already; it is looked up by id and reference and
      // is not created here.
      ILPCourseProduct courseProduct = repository.findCourseProductByReference(courseId, courseReference);
      courseProduct.setSubTitle(getFirstText(courseProductElement, "subtitle"));

      // Finds the stored course definition for the same id and reference, or starts a new one that
      // is filled from the XML below.
      ILPCourseDef courseDef = repository.getCourseByIdAndReference(courseId, courseReference);
      if (courseDef == null) {
        courseDef = new ILPCourseDef();
      }
      courseDef.setCourseId(courseId);
      courseDef.setReference(courseReference);
      courseDef.setEdition(edition);
      courseDef.setCourseProduct(courseProduct);
      courseDef.setLanguageCode(locale);
      // A new course definition is inserted first so it has a database id before the course
      // product references it.
      if (courseDef.notInDatabase()) {
        PersistenceManager.getInstance().getCourseDefDao().create(courseDef);
      }
      // The link is persisted only by the course product update at the end, after all child
      // sections have run.
      courseProduct.setCourse(courseDef);


      // Issues are parsed first and with course scope, so stored issue products that no longer
      // appear in the config are synchronized, uninstalled and deleted there.
      parseIssueProducts(root, courseProduct,
          "courseProduct/issueProducts/issueProduct", CourseConfigScope.COURSE_CONFIG_PARSER_SCOPE_COURSE_CONFIG);
      parseCourseExerciseProducts(root, courseProduct,
          "courseProduct/exerciseProducts/exerciseProduct");
      parseCourseAssetProducts(root, courseProduct, "courseProduct/assetProducts/assetProduct");
      // Classifications, properties and SKU mappings belong to the course product's EProduct, not
      // to the course product itself.
      parseClassifications(root, courseProduct.getEProduct(), "courseProduct/classifications/classification");
      // Unlike the issue path, a MigrationException from the properties is not caught locally, so
      // it aborts the remaining steps of the import.
      parseProperties(courseProductElement, courseProduct.getEProduct());
      parseSkuMappings(courseProductElement, courseProduct.getEProduct());

      // The path is relative to the courseProduct element. Destinations stored for this course
      // product but absent from the XML are cleaned up afterwards.
      parseCourseDestinations(courseProductElement, courseProduct,
          "destinationDefinitions/destinationDefinition");

      // Recording the version last keeps the new version number off the product if an earlier step
      // throws.
      courseProduct.setConfigCurrentVersion(courseConfigVersion);

      // Both rows are written last so that all links set during parsing are saved in one final
      // update each.
      PersistenceManager.getInstance().getCourseProductDao().update(courseProduct);
      PersistenceManager.getInstance().getCourseDefDao().update(courseDef);

    }catch(Exception ex){
      // The exception is swallowed after logging, and the partial changes written so far stay in
      // the database.
      LOGGER.error("Could not parse course config: " + filePath, ex);
    }


  }

  ///
  /// exercise
  ///
  private ILPExerciseProduct parseExerciseProduct(XmlElement exerciseProductElement) throws SQLException {
    // Order matters: the exercise product and its EProduct are each created when new, linked, and
    // updated. Then the exercise definitions are reconciled, and finally SKU mappings and
    // classifications are applied to the same EProduct.
    ILPExerciseProduct exerciseProduct = readExerciseProduct(exerciseProductElement);
    // Creating the row first gives the product an id, which the foreign collection of definitions
    // needs later.
    if (exerciseProduct.notInDatabase()) {
      PersistenceManager.getInstance().getExerciseProductDao().create(exerciseProduct);
    }

    // The EProduct is keyed by the same productReference as the exercise product and is typed as
    // an exercise product.
    ILPEProduct eProduct = readExerciseEProduct(exerciseProductElement);
    if (eProduct.notInDatabase()) {
      // It must exist in the database before setEProduct, so the foreign reference stored on the
      // exercise product is not empty.
      PersistenceManager.getInstance().getEProductDao().create(eProduct);
    }
    exerciseProduct.setEProduct(eProduct);

    PersistenceManager.getInstance().getEProductDao().update(eProduct);
    PersistenceManager.getInstance().getExerciseProductDao().update(exerciseProduct);

    // This list holds only definitions whose exercise type definition was found. Any stored
    // definition left out of it is removed by the loop below.
    List<ILPExerciseDefinition> exerciseDefinitionList = readExerciseDefinitions(exerciseProductElement);
    for(ILPExerciseDefinition exerciseDefinition : exerciseDefinitionList){
      if(exerciseDefinition.notInDatabase()){
        // Adding a new definition to the foreign collection inserts its row and binds it to this
        // product. Definitions that already exist are only updated in place.
        exerciseProduct.getExerciseDefinitions().add(exerciseDefinition);
      }else {
        PersistenceManager.getInstance().getExerciseDefinitionDao().update(exerciseDefinition);
      }
    }

    // remove definitions
    for(ILPExerciseDefinition existingDefinition : exerciseProduct.getExerciseDefinitions()){
      // Membership is tested with List.contains, so it depends on the definition entity's equals.
      // Each failed removal is logged and the loop carries on.
      if(!exerciseDefinitionList.contains(existingDefinition)){
        try{
          exerciseProduct.getExerciseDefinitions().remove(existingDefinition);
        }catch (Exception ex){
          LOGGER.error("Could not remove obsolete exerciseDefinition: " + existingDefinition, ex);
        }
      }
    }
    // SKU mappings and classifications run last, once the EProduct is stored and linked.
    parseSkuMappings(exerciseProductElement, exerciseProduct.getEProduct());
    parseClassifications(exerciseProductElement, eProduct, "classifications/classification");

    return exerciseProduct;
  }

  /**
   * Fills only the product fields that come from the XML. A group value that is absent becomes
   * null, and excerpt defaults to false.
   */
  private ILPExerciseProduct readExerciseProduct(XmlElement exerciseProductElement) throws SQLException {
    String productReference = exerciseProductElement.findFirstDescendant("productReference", null).getText();
    String exerciseReference = exerciseProductElement.findFirstDescendant("exerciseReference", null).getText();
    Integer group = exerciseProductElement.getIntegerAttribute("group", (Integer) null);
    Boolean excerpt = exerciseProductElement.getBooleanAttribute("excerpt", false);

    // The found product is modified but not persisted here; parseExerciseProduct decides whether
    // to create or update it.
    ILPExerciseProduct product = BookRepository.getInstance().findExerciseProductByProductReference(productReference);
    product.setGroup(group);
    product.setExcerpt(excerpt);
    product.setExerciseReference(exerciseReference);
    return product;
  }

  /**
   * The title is the first matching title element, or null when there is none, and it overwrites
   * any stored title.
   */
  private ILPEProduct readExerciseEProduct(XmlElement assetProductElement) throws SQLException {
    String productReference = assetProductElement.findFirstDescendant("productReference", null).getText();
    String title = getFirstText(assetProductElement, "title");

    // Finds or creates the EProduct for this reference; parseExerciseProduct then creates it in
    // the database only if it is still new.
    ILPEProduct eProduct = BookRepository.getInstance().findOrCreateEProduct(productReference);
    eProduct.setTitle(title);
    eProduct.setProductType(ILPEProduct.ProductType.PRODUCT_TYPE_EXERCISE_PRODUCT.getType());
    eProduct.setMandantConfig(mMandantConfig);
    eProduct.setLanguageCode(locale);

    return eProduct;
  }

  /**
   * Builds the desired set of definitions for an exercise product from its exerciseDefinitions
   * elements. Each one is looked up by fileReference or newly made, then filled from the XML. The
   * result is empty when no such elements exist.
   */
  private List<ILPExerciseDefinition> readExerciseDefinitions(XmlElement exerciseProductElement) {
    List<XmlElement> exerciseDefinitionElements = exerciseProductElement.selectElements("exerciseDefinitions/exerciseDefinition");
    List<ILPExerciseDefinition> exerciseDefintions = new ArrayList<>();
    if (exerciseDefinitionElements != null && !exerciseDefinitionElements.isEmpty()) {
      for (XmlElement exerciseDefElement : exerciseDefinitionElements) {
        String fileReference = exerciseDefElement.findFirstDescendant("fileReference", null).getText();
        // A missing version attribute becomes 0. A missing fileSize becomes null.
        Integer version = exerciseDefElement.getIntegerAttribute("version",0);
        String filePath = exerciseDefElement.findFirstDescendant("filePath", null).getText();
        String exerciseTypeDefinitionIdentifier = exerciseDefElement.findFirstDescendant("exerciseTypeDefinitionIdentifier", null).getText();
        String label = getFirstText(exerciseDefElement, "label");
        Long fileSize = exerciseDefElement.getLongAttribute("fileSize", (Long) null);
        Date fileTimestamp = exerciseDefElement.getDateAttribute("fileTimestamp", (Date) null);

        ILPExerciseDefinition exerciseDefinition = BookRepository.getInstance().findOrNewExerciseDefinition(fileReference);
        exerciseDefinition.setLatestVersion(version);
        exerciseDefinition.setFileReference(fileReference);
        exerciseDefinition.setFileSizeBytes(fileSize);
        // A missing timestamp leaves any stored file date untouched instead of clearing it.
        if(fileTimestamp != null){
          exerciseDefinition.setFileDate(new DateTime(fileTimestamp, DateTimeZone.UTC));
        }
        exerciseDefinition.setRelativeFilePath(filePath);
        exerciseDefinition.setLabel(label);
        // Every definition listed in the current config is marked not deprecated again.
        exerciseDefinition.setDeprecated(false);

        ILPExerciseTypeDefinition exerciseTypeDefinition = BookRepository.getInstance().findExerciseTypeDefinitionByIdentifier(exerciseTypeDefinitionIdentifier);
        // Without a matching type definition the definition is left out of the result. Because of
        // that, a stored copy of it is also removed from the product by the reconciliation in
        // parseExerciseProduct.
        if(exerciseTypeDefinition == null){
          LOGGER.error("No exerciseTypeDefinition found for identifier: " +exerciseTypeDefinitionIdentifier+
              ". Might not yet be published. Skipping exercises");
        }else{
          exerciseDefinition.setExerciseTypeDefinition(exerciseTypeDefinition);
          exerciseDefintions.add(exerciseDefinition);
        }

      }
    }
    return exerciseDefintions;
  }

  ///
  ///asset
  ///

  private ILPAssetProduct parseAssetProduct(XmlElement assetProductElement) throws SQLException {
    // Same steps as parseExerciseProduct: create the product if new, create and link its EProduct,
    // update both, reconcile the asset definitions, then apply SKU mappings and classifications.
    ILPAssetProduct assetProduct = readAssetProduct(assetProductElement);
    if (assetProduct.notInDatabase()) {
      PersistenceManager.getInstance().getAssetProductDao().create(assetProduct);
    }

    ILPEProduct eProduct = readAssetEProduct(assetProductElement);
    if (eProduct.notInDatabase()) {
      PersistenceManager.getInstance().getEProductDao().create(eProduct);
    }
    assetProduct.seteProduct(eProduct);

    PersistenceManager.getInstance().getEProductDao().update(eProduct);
    PersistenceManager.getInstance().getAssetProductDao().update(assetProduct);

    List<ILPAssetDefinition> assetDefinitionList = readAssetDefinitions(assetProductElement);
    for(ILPAssetDefinition assetDefinition : assetDefinitionList){
      if(assetDefinition.notInDatabase()){
        // New definitions are inserted by adding them to the product's foreign collection.
        // Definitions already stored are updated directly.
        assetProduct.getAssetDefinitions().add(assetDefinition);
      }else {
        PersistenceManager.getInstance().getAssetDefinitionDao().update(assetDefinition);
      }
    }

    // remove obsolete definitions
    for(ILPAssetDefinition assetDefinition : assetProduct.getAssetDefinitions()){
      // Any stored definition that is no longer in the parsed list is removed from the product. A
      // failure is logged for that entry only.
      if(!assetDefinitionList.contains(assetDefinition)){
        try{
          assetProduct.getAssetDefinitions().remove(assetDefinition);
        }catch (Exception ex){
          LOGGER.error("Could not remove obsolete assetDefinition: " + assetDefinition, ex);
        }
      }
    }
    parseSkuMappings(assetProductElement, assetProduct.getEProduct());
    parseClassifications(assetProductElement, eProduct, "classifications/classification");

    return assetProduct;
  }

  /**
   * The found product is changed in memory only; parseAssetProduct persists it.
   */
  private ILPAssetProduct readAssetProduct(XmlElement assetProductElement) {
    String productReference = assetProductElement.findFirstDescendant("productReference", null).getText();
    String assetReference = assetProductElement.findFirstDescendant("assetReference", null).getText();
    Boolean excerpt = assetProductElement.getBooleanAttribute("excerpt", false);

    ILPAssetProduct product = BookRepository.getInstance().findAssetProductByProductReference(productReference);
    product.setExcerpt(excerpt);
    product.setAssetReference(assetReference);
    return product;
  }

  /**
   * Types the EProduct as an asset product and stamps it with this parser's mandant config and
   * locale.
   */
  private ILPEProduct readAssetEProduct(XmlElement assetProductElement) throws SQLException {
    String productReference = assetProductElement.findFirstDescendant("productReference", null).getText();
    String title = getFirstText(assetProductElement, "title");

    ILPEProduct eProduct = BookRepository.getInstance().findOrCreateEProduct(productReference);
    eProduct.setTitle(title);
    eProduct.setProductType(ILPEProduct.ProductType.PRODUCT_TYPE_ASSET_PRODUCT.getType());
    eProduct.setMandantConfig(mMandantConfig);
    eProduct.setLanguageCode(locale);

    return eProduct;
  }

  /**
   * Unlike exercises, a type identifier that cannot be resolved does not skip the definition. The
   * lookup result is stored as it is.
   */
  private List<ILPAssetDefinition> readAssetDefinitions(XmlElement assetProductElement) {
    List<XmlElement> assetDefinitionElements = assetProductElement.selectElements("assetDefinitions/assetDefinition");
    List<ILPAssetDefinition> assetDefinitions = new ArrayList<>();
    if (assetDefinitionElements != null && !assetDefinitionElements.isEmpty()) {
      for (XmlElement assetDefElement : assetDefinitionElements) {
        String fileReference = assetDefElement.findFirstDescendant("fileReference", null).getText();
        Integer version = assetDefElement.getIntegerAttribute("version",0);
        Long fileSize = assetDefElement.getLongAttribute("fileSize", (Long) null);
        String filePath = assetDefElement.findFirstDescendant("filePath", null).getText();
        String assetTypeDefinitionIdentifier = assetDefElement.findFirstDescendant("assetTypeDefinitionIdentifier", null).getText();
        String identifier = assetDefElement.findFirstDescendant("identification", null).getText();
        String label = getFirstText(assetDefElement, "label");

        // fall back to the title when no label is given
        if(StringUtils.isEmpty(label)){
          label = getFirstText(assetDefElement, "title");
        }

        // The media type is derived from the file name in filePath, so it changes whenever the
        // path's extension changes.
        String mediaType = ConverterUtil.mimeTypeForFilename(assetDefElement.findFirstDescendant("filePath", null).getText());
        ILPAssetDefinition assetDefinition = BookRepository.getInstance().findOrNewAssetDefinition(fileReference);
        assetDefinition.setFileReference(fileReference);
        assetDefinition.setLatestVersion(version);
        assetDefinition.setFileSizeBytes(fileSize);
        assetDefinition.setRelativeFilePath(filePath);
        assetDefinition.setLabel(label);
        assetDefinition.setIdentifier(identifier);
        assetDefinition.setMediaType(mediaType);
        assetDefinition.setAssetTypeDefinition(BookRepository.getInstance().findAssetTypeDefinitionByIdentifier(assetTypeDefinitionIdentifier));
        assetDefinitions.add(assetDefinition);
      }
    }
    return assetDefinitions;
  }

  ///
  /// permission
  ///

  private ILPPermissionProduct parsePermissionProduct(XmlElement permissionProductElement) throws SQLException {
    // Definitions with sharing type NONE are deleted first. Every parsed definition is then added
    // as a new row, so definitions with other sharing types stay in place next to the added ones.
    ILPPermissionProduct permissionProduct = readPermissionProduct(permissionProductElement);
    removeUnsharedPermissions(permissionProduct);

    List<ILPPermissionDefinition> permissionDefinitions = readPermissionDefinitions(permissionProductElement);
    // Adding to the foreign collection inserts each new definition and binds it to this permission
    // product.
    permissionProduct.getPermissionsDefinitions().addAll(permissionDefinitions);

    return permissionProduct;

  }

  /**
   * The permission reference and the EProduct are set only when the product is first created.
   * Later imports update only the title and the SKU mappings.
   */
  private ILPPermissionProduct readPermissionProduct(XmlElement permissionProductElement) throws SQLException {

    String productReference = permissionProductElement.findFirstDescendant("productReference", null).getText();

    // The title is read with findFirstDescendant rather than getFirstText, unlike the other
    // product readers.
    String title = permissionProductElement.findFirstDescendant("title", null).getText();
    String permissionReference = permissionProductElement.findFirstDescendant("permissionReference", null).getText();

    ILPPermissionProduct permissionProduct = BookRepository.getInstance().findPermissionProductByProductReference(productReference);
    if (permissionProduct.notInDatabase()) {
      permissionProduct.setPermissionReference(permissionReference);
      // The product is inserted before its EProduct is created and linked. The update calls at the
      // end write the EProduct reference onto it.
      PersistenceManager.getInstance().getPermissionProductDao().create(permissionProduct);

      // This EProduct gets only its product type, not the mandant config or locale that the other
      // product types receive.
      ILPEProduct eProduct = new ILPEProduct();
      eProduct.setProductTypeEnum(ILPEProduct.ProductType.PRODUCT_TYPE_PERMISSION_PRODUCT);
      permissionProduct.setEProduct(eProduct);
      permissionProduct.setProductReference(productReference);
      PersistenceManager.getInstance().getEProductDao().create(eProduct);
    }
    permissionProduct.setTitle(title);
    parseSkuMappings(permissionProductElement, permissionProduct.getEProduct());
    PersistenceManager.getInstance().getPermissionProductDao().update(permissionProduct);
    PersistenceManager.getInstance().getEProductDao().update(permissionProduct.getEProduct());

    return permissionProduct;

  }

  /**
   * Brings an EProduct's properties in line with the XML. Elements are grouped by key, stored keys
   * missing from the XML are deleted, and each group is merged with the stored property for its
   * key, then created or updated.
   */
  private void parseProperties(XmlElement element, ILPEProduct eProduct) throws MigrationException, SQLException {
    List<XmlElement> propertyElements = element.selectElements("properties/property");

    // group properties for each key
    Map<String, List<XmlElement>> propertyMap = new HashMap<>();
    List<String> unhandledPropertyKeys = new ArrayList<>();

    // determine all existing property keys of eProduct and store it in unhandledProperties
    for(ILPProperty property : eProduct.getProperties()){
      unhandledPropertyKeys.add(property.getKey());
    }

    for (XmlElement prop : propertyElements) {
      // The key comes from the key attribute, falling back to property_type_definition_identifier
      // and then to an empty string. An element carrying only
      // property_type_definition_identifier="x" is grouped under "x".
      String key = prop.getAttributeValue("key", prop.getAttributeValue("property_type_definition_identifier", ""));
      // What remains in this list after the loop are the stored keys that the XML no longer
      // mentions. List.remove drops only the first matching entry.
      unhandledPropertyKeys.remove(key);

      // Several elements with the same key are collected into one group, so PropertyMerger sees
      // all of them at once.
      if (propertyMap.containsKey(key)) {
        // found the same key again, add property to group for that key and handle it later
        propertyMap.get(key).add(prop);
      } else {
        // first property for that key, create new group for it
        List<XmlElement> group = new ArrayList<>();
        group.add(prop);
        propertyMap.put(key, group);
      }
    }

    // delete obsolete properties
    if(unhandledPropertyKeys != null && !unhandledPropertyKeys.isEmpty()){
      for(String key : unhandledPropertyKeys){
        // Each stale key is deleted on its own, and its failure is logged, so one bad key does not
        // block the others.
        try{
          ILPProperty oldProp = BookRepository.getInstance().findEProductProperty(eProduct, key);
          if(oldProp != null){
            PersistenceManager.getInstance().getPropertyDao().delete(oldProp);
          }
        }catch (Exception ex){
          LOGGER.error("Could not delete property of eProduct: " + eProduct + " and key: " + key,ex);
        }
      }
    }

    // now we have an assignment of property keys to values, data can be merged and database can be modified
    for (Map.Entry<String,List<XmlElement>> e : propertyMap.entrySet()) {
      String key = e.getKey();
      List<XmlElement> properties = propertyMap.get(key);
      ILPProperty storedProperty = BookRepository.getInstance().findEProductProperty(eProduct, key);
      // PropertyMerger combines the stored property, which may be null, with all XML elements of
      // that key into one entity.
      ILPProperty mergedProperty = PropertyMerger.mergeProperty(storedProperty, properties);
      // A property that is not yet stored is bound to the EProduct and key before it is inserted.
      // An existing one keeps both and is only updated.
      if (mergedProperty.notInDatabase()) {
        // new property: attach it to the eProduct and create it
        mergedProperty.setEProduct(eProduct);
        mergedProperty.setKey(key);
        PersistenceManager.getInstance().getPropertyDao().create(mergedProperty);
      } else {
        PersistenceManager.getInstance().getPropertyDao().update(mergedProperty);
      }
    }
  }

  /**
   * Creates or updates one SKU mapping per skuMapping element, matched on EProduct, order system
   * and external SKU. Nothing happens when the element has no such children.
   */
  void parseSkuMappings(XmlElement eProductElement, ILPEProduct eProduct) throws SQLException {
    List<XmlElement> skuElements = eProductElement.selectElements("skuMappings/skuMapping");
    if (skuElements != null) {
      for (XmlElement skuElement : skuElements) {
        AppDirectories.TargetType targetType = AppDirectories.TargetType.fromName(skuElement.getAttributeValue("target", null));
        String osIdentifier = skuElement.getAttributeValue("orderSystemIdentifier", null);
        String sku = skuElement.getAttributeValue("externalSku", null);
        String vendorUrl = skuElement.getAttributeValue("vendorUrl", null);

        ILPOrderSystem orderSystem = BookRepository.getInstance().findOrderSystemByIdentifier(osIdentifier);
        // An unknown order system ends the whole method. This mapping and every later skuMapping
        // element of the same EProduct go unprocessed.
        if (orderSystem == null) {
          LOGGER.error("No OrderSystem with identifier: " + osIdentifier + " found! Not able to create the SKU Mapping.");
          return;
        } else {

          ILPSkuMapping skuMapping = BookRepository.getInstance().getSkuMapping(eProduct, orderSystem, sku);

          // A new mapping takes every value from the XML and is inserted below.
          if (skuMapping == null) {
            skuMapping = new ILPSkuMapping();
            skuMapping.setTargetType(targetType);
            skuMapping.setExternalSku(sku);
            skuMapping.setUrl(vendorUrl);
            skuMapping.setOrderSystem(orderSystem);
            skuMapping.setEProduct(eProduct);
          } else {
            // The enum compareTo uses declaration order. Say the stored target type is declared
            // second (ordinal 1) and the element's target is declared first (ordinal 0): the
            // result is negative, and SKU, URL and type stay as stored. An equal or later constant
            // overwrites all three.
            if (targetType.compareTo(skuMapping.getTargetType()) >= 0) {
              skuMapping.setExternalSku(sku);
              skuMapping.setUrl(vendorUrl);
              skuMapping.setTargetType(targetType);
            }
          }
          if (skuMapping.notInDatabase()) {
            PersistenceManager.getInstance().getSkuMappingDao().create(skuMapping);
          } else {
            PersistenceManager.getInstance().getSkuMappingDao().update(skuMapping);
          }
        }
      }
    }
  }

  /**
   * Deletes only definitions whose sharing type is NONE. Shared definitions stay attached to the
   * product.
   */
  private void removeUnsharedPermissions(ILPPermissionProduct permissionProduct) throws SQLException {
    ForeignCollection<ILPPermissionDefinition> definitions = permissionProduct.getPermissionsDefinitions();
    if (definitions != null && !definitions.isEmpty()) {
      for (ILPPermissionDefinition definition : definitions) {
        if (definition.getSharingTypeEnum() == SharingModel.SharingType.SHARING_TYPE_NONE) {
          PersistenceManager.getInstance().getPermissionDefinitionDao().delete(definition);
        }
      }
    }
  }

  /**
   * Each element always yields a new definition object, with no lookup of existing ones.
   * Definitions whose permission type identifier cannot be resolved are logged and left out.
   */
  private List<ILPPermissionDefinition> readPermissionDefinitions(XmlElement permissionProductElement) {

    List<XmlElement> permissionDefinitionElements = permissionProductElement.selectElements("permissionDefinitions/permissionDefinition");
    List<ILPPermissionDefinition> permissionDefinitions = new ArrayList<>();

    if (permissionDefinitionElements != null && !permissionDefinitionElements.isEmpty()) {

      for (XmlElement permissionDefinitionElement : permissionDefinitionElements) {
        ILPPermissionDefinition permissionDefinition = new ILPPermissionDefinition();

        String permissionValue = permissionDefinitionElement
          .findFirstDescendant("permissionValue", null).getText();
        // A missing scopeValue becomes an empty string rather than null.
        String permissionScopeValue = permissionDefinitionElement
          .getAttributeValue("scopeValue", "");
        String permissionTypeDefID = permissionDefinitionElement
          .getAttributeValue("permissionTypeDefinitionIdentifier", null);

        permissionDefinition.setPermissionValue(permissionValue);
        permissionDefinition.setPermissionScopeValue(permissionScopeValue);
        ILPPermissionTypeDefinition typeDefinition = BookRepository.getInstance().findPermissionTypeDefinitionByIdentifier(permissionTypeDefID);
        if (typeDefinition == null) {
          LOGGER.error("No permissionTypeDefinition found for: " + permissionTypeDefID
            + ". Ignoring permissionDefinition: "
            + permissionDefinitionElement);
        } else {
          permissionDefinition.setPermissionTypeDefinition(typeDefinition);
          permissionDefinitions.add(permissionDefinition);
        }
      }
    }
    return permissionDefinitions;
  }

  ///
  /// issue
  ///
  private ILPIssueProduct parseIssueProduct(XmlElement issueElement) throws SQLException {
    // Persists the issue product and its EProduct first, because the topic, exercise and asset
    // children parsed next are linked to this issue product.
    ILPIssueProduct issueProduct = readIssueProduct(issueElement);
    if(issueProduct.notInDatabase()){
      PersistenceManager.getInstance().getIssueProductDao().create(issueProduct);
    }

    ILPEProduct eProduct = readIssueEProduct(issueElement);
    if (eProduct.notInDatabase()) {
      PersistenceManager.getInstance().getEProductDao().create(eProduct);
    }
    issueProduct.setEProduct(eProduct);

    PersistenceManager.getInstance().getIssueProductDao().update(issueProduct);
    PersistenceManager.getInstance().getEProductDao().update(eProduct);

    // These paths are relative to the issue element, so only children nested in this issue are
    // linked to it.
    parseIssueTopicProducts(issueElement, issueProduct, "topicProducts/topicProduct");
    parseIssueExerciseProducts(issueElement, issueProduct,
        "exerciseProducts/exerciseProduct");
    parseIssueAssetProducts(issueElement, issueProduct, "assetProducts/assetProduct");
    try{
      // A MigrationException from the properties is logged here, so the SKU mappings and
      // classifications still get applied.
      parseProperties(issueElement, issueProduct.getEProduct());

    }catch (MigrationException e){
      LOGGER.error("Could not parse properties, reason: ",e);
    }
    parseSkuMappings(issueElement, issueProduct.getEProduct());
    parseClassifications(issueElement, eProduct, "classifications/classification");

    return issueProduct;
  }

  /**
   * Reads an issue element into the stored issue product without persisting it. Attribute defaults
   * are: defaultIssue and excerpt false, active true, edition 0.
   */
  private ILPIssueProduct readIssueProduct(XmlElement issueElement) {
    String issueId = issueElement.findFirstDescendant("issueId", null).getText();
    String issueRef = issueElement.findFirstDescendant("issueReference", null).getText();
    String productReference = issueElement.findFirstDescendant("productReference", null).getText();
    Boolean defaultIssue = issueElement.getBooleanAttribute("defaultIssue", false);
    // The camelCase attribute wins. The snake_case spelling serves only as the fallback, and the
    // result is null when both are absent.
    String printCode = issueElement.getAttributeValue("printCode", issueElement.getAttributeValue(
        "print_code", (String) null));
    // publishDate is preferred over publish_date, and the result is null when both are absent.
    Date publishDate = issueElement.getDateAttribute("publishDate",
        issueElement.getDateAttribute("publish_date", (Date) null));
    Integer edition = issueElement.getIntegerAttribute("edition", 0);
    Boolean excerpt = issueElement.getBooleanAttribute("excerpt", false);
    Boolean active = issueElement.getBooleanAttribute("active", true);

    ILPIssueProduct product = BookRepository.getInstance().findIssueProductByProductReference(productReference);
    product.setIssueIdentifier(issueId);
    product.setIssueReference(issueRef);
    product.setDefaultIssue(defaultIssue);
    product.setPrintCode(printCode);
    product.setAuthors(getFirstText(issueElement, "author"));

    product.setExcerpt(excerpt);
    product.setActive(active);
    // Without a date the stored publish date is kept. A date that is given is interpreted in UTC.
    if (publishDate != null) {
      product.setPublishDate(new DateTime(publishDate, DateTimeZone.UTC));
    }
    product.setEdition(edition);

    return product;
  }

  /**
   * Unlike the other product types, issues also carry availableForFree, which defaults to false.
   */
  private ILPEProduct readIssueEProduct(XmlElement issueElement) throws SQLException {
    String productReference = issueElement.findFirstDescendant("productReference", null).getText();
    boolean availableForFree = issueElement.getBooleanAttribute("availableForFree", false);
    String title = getFirstText(issueElement, "title");

    ILPEProduct eProduct = BookRepository.getInstance().findOrCreateEProduct(productReference);
    eProduct.setAvailableForFree(availableForFree);
    eProduct.setTitle(title);
    eProduct.setProductType(ILPEProduct.ProductType.PRODUCT_TYPE_ISSUE_PRODUCT.getType());
    eProduct.setMandantConfig(mMandantConfig);
    eProduct.setLanguageCode(locale);

    return eProduct;
  }

  ///
  /// topic
  ///
  private ILPTopicProduct parseTopicProduct(XmlElement topicElement) throws SQLException {
    // Follows the same create, link, update and reconcile steps as the exercise and asset
    // products, this time for topic definitions.
    ILPTopicProduct topicProduct = readTopicProduct(topicElement);
    if (topicProduct.notInDatabase()) {
      PersistenceManager.getInstance().getTopicProductDao().create(topicProduct);
    }

    ILPEProduct eProduct = readTopicEProduct(topicElement);
    if (eProduct.notInDatabase()) {
      PersistenceManager.getInstance().getEProductDao().create(eProduct);
    }
    topicProduct.setEProduct(eProduct);

    PersistenceManager.getInstance().getTopicProductDao().update(topicProduct);
    PersistenceManager.getInstance().getEProductDao().update(eProduct);

    List<ILPTopicDefinition> topicDefinitionList = readTopicDefinitions(topicElement);
    for(ILPTopicDefinition topicDefinition : topicDefinitionList){
      if(topicDefinition.notInDatabase()){
        // New topic definitions are inserted by adding them to the foreign collection. Stored ones
        // are updated directly.
        topicProduct.getTopicDefinitions().add(topicDefinition);
      }else {
        PersistenceManager.getInstance().getTopicDefinitionDao().update(topicDefinition);
      }
    }

    // remove definitions
    for(ILPTopicDefinition topicDefinition : topicProduct.getTopicDefinitions()){
      // Stored definitions that are no longer in the parsed list are removed from the topic
      // product. A failure is logged per entry.
      if(!topicDefinitionList.contains(topicDefinition)){
        try{
          topicProduct.getTopicDefinitions().remove(topicDefinition);
        }catch (Exception ex){
          LOGGER.error("Could not remove obsolete topicDefinition: " + topicDefinition, ex);
        }
      }
    }
    parseSkuMappings(topicElement, topicProduct.getEProduct());
    parseClassifications(topicElement, eProduct, "classifications/classification");

    return topicProduct;
  }

  /**
   * The found product is modified in memory only; parseTopicProduct persists it.
   */
  private ILPTopicProduct readTopicProduct(XmlElement topicElement) {
    String productReference = topicElement.findFirstDescendant("productReference", null).getText();
    String topicReference = topicElement.findFirstDescendant("topicReference", null).getText();
    Boolean excerp = topicElement.getBooleanAttribute("excerpt", false);

    ILPTopicProduct product = BookRepository.getInstance().findTopicProductByProductReference(productReference);
    product.setTopicReference(topicReference);
    product.setExcerpt(excerp);

    return product;
  }

  /**
   * Types the EProduct as a topic product and copies this parser's mandant config and locale onto
   * it.
   */
  private ILPEProduct readTopicEProduct(XmlElement topicElement) throws SQLException {
    String productReference = topicElement.findFirstDescendant("productReference", null).getText();
    String title = getFirstText(topicElement, "title");

    ILPEProduct eProduct = BookRepository.getInstance().findOrCreateEProduct(productReference);
    eProduct.setTitle(title);
    eProduct.setProductType(ILPEProduct.ProductType.PRODUCT_TYPE_TOPIC_PRODUCT.getType());
    eProduct.setMandantConfig(mMandantConfig);
    eProduct.setLanguageCode(locale);

    return eProduct;
  }

  /**
   * Every listed definition is kept, even when its type identifier resolves to nothing, and each
   * one is marked not deprecated.
   */
  private List<ILPTopicDefinition> readTopicDefinitions(XmlElement topicElement) {
    List<XmlElement> topicDefinitionElements = topicElement.selectElements("topicDefinitions/topicDefinition");
    List<ILPTopicDefinition> topicDefinitionList = new ArrayList<>();
    if (topicDefinitionElements != null && !topicDefinitionElements.isEmpty()) {
      for (XmlElement topicDefElement : topicDefinitionElements) {

        String fileReference = topicDefElement.findFirstDescendant("fileReference", null).getText();
        Integer version = topicDefElement.getIntegerAttribute("version",0);
        String filePath = topicDefElement.findFirstDescendant("filePath", null).getText();
        Long fileSize = topicDefElement.getLongAttribute("fileSize", (Long) null);
        Date fileTimestamp = topicDefElement.getDateAttribute("fileTimestamp", (Date) null);

        String topicTypeDefinitionId = topicDefElement.findFirstDescendant("topicTypeDefinitionIdentifier", null).getText();

        ILPTopicDefinition topicDefinition = BookRepository.getInstance().findOrNewTopicDefinition(fileReference);
        topicDefinition.setFileReference(fileReference);
        topicDefinition.setLatestVersion(version);
        topicDefinition.setFileSizeBytes(fileSize);
        // When the timestamp is missing, the stored file date stays as it is.
        if(fileTimestamp != null){
          topicDefinition.setFileDate(new DateTime(fileTimestamp, DateTimeZone.UTC));
        }
        topicDefinition.setRelativeFilePath(filePath);
        topicDefinition.setDeprecated(false);

        topicDefinition.setTopicTypeDefinition(BookRepository.getInstance().findTopicTypeDefinitionByIdentifier(topicTypeDefinitionId));
        topicDefinitionList.add(topicDefinition);
      }
    }
    return topicDefinitionList;
  }

  ///
  /// destination
  ///
  private ILPDestinationDefinition readDestinationDefinition(XmlElement destElement) {

    // Reads every attribute of a destination element into the stored definition with this
    // identifier, or into a new one. Absent numeric, text and Boolean attributes are written as
    // null and replace earlier values.
    String id = destElement.getAttributeValue("identifier", (String) null);
    Integer iniPollingInt = destElement.getIntegerAttribute("initialPollingInterval", (Integer) null);
    Integer minPollingInt = destElement.getIntegerAttribute("minPollingInterval", (Integer) null);
    Integer maxPollingInt = destElement.getIntegerAttribute("maxPollingInterval", (Integer) null);
    String destPermission = destElement.getAttributeValue("permission", (String) null);
    ILPDestinationDefinition.ILPDestinationPermission permission = ILPDestinationDefinition.ILPDestinationPermission.PERMISSION_UNDEFINED;
    // A missing or empty permission becomes PERMISSION_UNDEFINED. The join policy, destination
    // type and content type below follow the same rule with their own UNDEFINED constants.
    if (destPermission != null && !destPermission.isEmpty()) {
      permission = ILPDestinationDefinition.ILPDestinationPermission.getByName(destPermission);
    }
    String policy = destElement.getAttributeValue("joinPolicy", (String) null);
    MessageDestination.JoinPolicy joinPolicy = MessageDestination.JoinPolicy.JOIN_POLICY_UNDEFINED;
    if (policy != null && !policy.isEmpty()) {
      joinPolicy = MessageDestination.JoinPolicy.fromName(policy);
    }
    String type = destElement.getAttributeValue("destinationType", (String) null);
    MessageDestination.DestinationType destType = MessageDestination.DestinationType.DESTINATION_TYPE_UNDEFINED;
    if (type != null && !type.isEmpty()) {
      destType = MessageDestination.DestinationType.fromName(type);
    }
    String selector = destElement.getAttributeValue("selector", (String) null);
    Boolean consume = destElement.getBooleanAttribute("consumeMessages", (Boolean) null);
    String msgContentType = destElement.getAttributeValue("contentType", (String) null);
    ContentType contentType = ContentType.CONTENT_TYPE_UNDEFINED;
    if (msgContentType != null && !msgContentType.isEmpty()) {
      contentType = ContentType.fromName(msgContentType);
    }
    Integer sleepInt = destElement.getIntegerAttribute("sleepInterval", (Integer) null);

    String destTitle = destElement.getAttributeValue("destTitle", (String) null);
    String destDescription = destElement.getAttributeValue("destDescription", (String) null);
    String destOwner = destElement.getAttributeValue("destOwner", (String) null);
    String destUid = destElement.getAttributeValue("destUuid", (String) null);
    String destName = destElement.getAttributeValue("destName", (String) null);
    String destAlias = destElement.getAttributeValue("destAlias", (String) null);
    String destDomain = destElement.getAttributeValue("destDomain", (String) null);
    Integer destSendInterval = destElement.getIntegerAttribute("destSendInterval", (Integer) null);
    Integer destReceiveInterval = destElement.getIntegerAttribute("destReceiveInterval",
        (Integer) null);
    Boolean ownerShip = destElement.getBooleanAttribute("ownDestination", (Boolean) null);

    ILPDestinationDefinition destDef = BookRepository.getInstance().getDestinationDefinitionById(id);
    if (destDef == null) {
      destDef = new ILPDestinationDefinition();
    }
    destDef.setId(id);
    destDef.setIniPollingIntervalSec(iniPollingInt);
    destDef.setMinPollingIntervalSec(minPollingInt);
    destDef.setMaxPollingIntervalSec(maxPollingInt);
    destDef.setPermission(permission);
    destDef.setJoinPolicy(joinPolicy);
    destDef.setDestinationType(destType);
    destDef.setSelector(selector);
    destDef.setConsumeMessages(consume);
    destDef.setMessageContentType(contentType);
    destDef.setSleepIntervalSec(sleepInt);
    destDef.setDestinationTitle(destTitle);
    destDef.setDestinationDescription(destDescription);
    destDef.setDestinationOwner(destOwner);
    destDef.setDestinationUid(destUid);
    destDef.setDestinationName(destName);
    destDef.setDestinationAlias(destAlias);
    destDef.setDestinationDomain(destDomain);
    destDef.setDestinationSendIntervalSec(destSendInterval);
    destDef.setDestinationReceiveIntervalSec(destReceiveInterval);
    // Without ownDestination the stored status is left unchanged. true means the destination waits
    // to be created, and false means it waits to be joined.
    if (ownerShip != null) {
      if (ownerShip.booleanValue() == true) {
        destDef.setStatus(ILPDestinationDefinition.ILPDestinationDefinitionStatus.DESTINATION_DEFINITION_STATUS_CREATE_WAITING);
      } else {
        destDef.setStatus(ILPDestinationDefinition.ILPDestinationDefinitionStatus.DESTINATION_DEFINITION_STATUS_JOIN_WAITING);
      }
    }
    return destDef;
  }

  /**
   * Destinations owned by an environment. The mandant and course owner slots are passed as null.
   */
  public void parseEnvironmentDestinations(XmlElement environmentElement, ILPEnvironment environment, String xPath)
          throws SQLException {
    parseDestinationDefinitions(environmentElement, environment, null,null, xPath);
  }

  /**
   * Destinations owned by a mandant. Cleanup of unused destinations is scoped to that mandant.
   */
  public void parseMandantDestinations(XmlElement mandantConfigElement, ILPMandant mandant, String xPath)
          throws SQLException {
    parseDestinationDefinitions(mandantConfigElement, null, mandant,null, xPath);
  }

  /**
   * Destinations owned by a course product. parseDocument calls this with a path relative to the
   * courseProduct element.
   */
  public void parseCourseDestinations(XmlElement courseConfigElement, ILPCourseProduct courseProduct, String xPath)
      throws SQLException {
      parseDestinationDefinitions(courseConfigElement, null, null,courseProduct, xPath);
  }

  /**
   * Permission products are attached to the given environment config.
   */
  public void parseEnvironmentPermissions(XmlElement environmentElement, ILPEnvironmentConfig environmentConfig, String xPath)
      throws SQLException {
    parsePermissionProducts(environmentElement, environmentConfig, null, xPath);
  }

  /**
   * Permission products are attached to the given mandant config.
   */
  public void parseMandantPermissions(XmlElement mandantConfigElement, ILPMandantConfig mandantPermissionConfig, String xPath)
      throws SQLException {
    parsePermissionProducts(mandantConfigElement, null, mandantPermissionConfig, xPath);
  }

  /**
   * Exercise products found at xPath are linked to the course product.
   */
  public void parseCourseExerciseProducts(XmlElement rootElement, ILPCourseProduct courseProduct,
      String xPath) throws SQLException {
    parseExerciseProducts(rootElement, courseProduct, null, xPath);
  }

  /**
   * Exercise products found at xPath are linked to the issue product.
   */
  public void parseIssueExerciseProducts(XmlElement rootElement, ILPIssueProduct issueProduct,
      String xPath) throws SQLException {
    parseExerciseProducts(rootElement, null, issueProduct, xPath);
  }

  /**
   * Asset products found at xPath are linked to the course product.
   */
  public void parseCourseAssetProducts(XmlElement rootElement, ILPCourseProduct courseProduct, String xPath)
      throws SQLException {
    parseAssetProducts(rootElement, courseProduct, null, xPath);
  }

  /**
   * Asset products found at xPath are linked to the issue product.
   */
  public void parseIssueAssetProducts(XmlElement rootElement, ILPIssueProduct issueProduct, String xPath)
      throws SQLException {
    parseAssetProducts(rootElement, null, issueProduct, xPath);
  }

  /**
   * Parses each issue element, links it to the course product, and gives its issue definition an
   * order from element position. It then removes stored issue products that were not parsed,
   * depending on the scope.
   */
  public void parseIssueProducts(XmlElement rootElement, ILPCourseProduct courseProduct, String xPath, CourseConfigScope scope)
      throws SQLException {
    List<XmlElement> issueElements = rootElement.selectElements(xPath);
    int ord = 0;
    List<ILPIssueProduct> issueProducts = new ArrayList<>();
    if (issueElements != null && !issueElements.isEmpty()) {
      for (XmlElement issueElement : issueElements) {
        // The issue's children are parsed and persisted inside this call, before the issue is
        // linked to the course product.
        ILPIssueProduct issueProduct = parseIssueProduct(issueElement);

        issueProducts.add(issueProduct);

        issueProduct.setCourseProduct(courseProduct);

        try {
          // If this throws a MigrationException, the counter is not advanced. For three elements
          // where the second fails, the orders become 0 and 1.
          ILPIssueDef issueDef = BookRepository.getInstance().getOrCreateIssue(issueProduct.getIssueIdentifier(), issueProduct.getIssueReference(), courseProduct);
          issueProduct.setIssue(issueDef);
          issueDef.setIssueProduct(issueProduct);
          issueDef.setOrder(ord++);
          issueDef.setTitle(issueProduct.getTitle());
          issueDef.setDefaultIssue(issueProduct.getDefaultIssue());

          // A SQLException here is not caught and leaves the method, before the orphan check runs.
          PersistenceManager.getInstance().getIssueDefDao().update(issueDef);

        } catch (MigrationException e) {
          LOGGER.error("PersistenceException while fetchOrCreating issue of product: " + issueProduct, e);
        }

        // persist
        PersistenceManager.getInstance().getIssueProductDao().update(issueProduct);
      }
    }

    try {

      // Reloading the collection makes the issues assigned above visible to the course definition.
      if ( courseProduct.getCourse()!=null) {
        // force the foreign collection to reload so it contains the issues assigned above
        courseProduct.getCourse().refreshIssuesCollection();
      }

      // now delete orphan issueProducts
      if (scope == CourseConfigScope.COURSE_CONFIG_PARSER_SCOPE_COURSE_CONFIG || courseProduct.isIssueBased()) {
        // iterate all existing issues and delete those that are not part of the newly parsed config
        ForeignCollection<ILPIssueProduct> oldIssues = courseProduct.getIssueProducts();
        if (oldIssues != null) {
          CloseableIterator<ILPIssueProduct> iterator = oldIssues.closeableIterator();
          try {
            while (iterator.hasNext()) {
              ILPIssueProduct existingIssueProduct = iterator.next();
              // Matching uses List.contains, so it relies on the issue product's equals.
              // Synchronizing and uninstalling happen before the row is deleted.
              if (!issueProducts.contains(existingIssueProduct)) {
                SyncManager.getInstance().synchronizeIssue(existingIssueProduct.getIssue(), true,false);
                ILPInstallationManager iman = new ILPInstallationManager();
                iman.uninstallIssueProducts(Arrays.asList(existingIssueProduct), false, false, new EmptySynchListener());
                LOGGER.info("CourseConfig does not contain issueProduct: " + existingIssueProduct);
                PersistenceManager.getInstance().getIssueProductDao().delete(existingIssueProduct);
              }
            }
          } finally {
            // The ORMLite iterator holds a database connection, so it is closed even when an
            // exception ends the loop.
            iterator.closeQuietly();
          }
        }
      }
    }catch (Exception ex){
      // Any failure in the orphan check is logged only. The issues parsed above stay persisted.
      LOGGER.error("Could not check for deleted issueProducts: ", ex);
    }
  }

  /**
   * Each topic product found at xPath is parsed, linked to the issue product, and updated right
   * away.
   */
  public void parseIssueTopicProducts(XmlElement rootElement, ILPIssueProduct issueProduct,
      String xPath) throws SQLException {
    List<XmlElement> topicElements = rootElement.selectElements(xPath);
    if (topicElements != null && !topicElements.isEmpty()) {
      for (XmlElement topicElement : topicElements) {
        ILPTopicProduct topicProduct = parseTopicProduct(topicElement);
        topicProduct.setIssueProduct(issueProduct);
        PersistenceManager.getInstance().getTopicProductDao().update(topicProduct);
      }
    }
  }

  /**
   * For each classification element, finds the classification on the EProduct by type and name. It
   * then either deletes it, skips it, or attaches an existing or new classification. A failure in
   * one element is logged and the next element is still processed.
   */
  public void parseClassifications(XmlElement eProductElement, ILPEProduct eProduct, String xPath) {
    List<XmlElement> classificationElements = eProductElement.selectElements(xPath);
    for (XmlElement classificationElement : classificationElements) {
      try {
        // read type
        ILPClassification.ClassificationType classificationType = ILPClassification.ClassificationType
          .get(classificationElement.getIntegerAttribute("type", 0));
        if (classificationType == ILPClassification.ClassificationType.CLASSIFICATION_TYPE_NONE) {
          classificationType = ILPClassification.ClassificationType
            .getByName(classificationElement.getAttributeValue("type",
              ILPClassification.ClassificationType.CLASSIFICATION_TYPE_NONE.name()));
        }
        // read name and delete
        String name = classificationElement.getAttributeValue("name", null);
        boolean toDelete = classificationElement.getBooleanAttribute("delete", false);
        // search for existing classification
        ILPClassification classificationObject = eProduct.classificationForType_name(classificationType, name);
        // Case 1
        if (classificationObject != null) {
          // check mandantId and languageId
          if (StringUtils.isBlank(classificationObject.getMandantId())) {
            classificationObject.setMandantId(eProduct.getMandantId());
            PersistenceManager.getInstance().getClassificationDao().update(classificationObject);
          }
          if (StringUtils.isBlank(classificationObject.getLanguageCode())) {
            classificationObject.setLanguageCode(eProduct.getLanguageCode());
            PersistenceManager.getInstance().getClassificationDao().update(classificationObject);
          }
          // classification already exists
          if (toDelete) {
            //delete classification from eProduct
            eProduct.removeClassificationsObject(classificationObject);
            PersistenceManager.getInstance().getEProductDao().update(eProduct);
          }
          continue;
        } else if (toDelete) {
          // Case 2
          // classification object does not exist, but is marked for deletion
          continue;
        }
        // Case 3
        // classification object does not exist, it must be added to the eProduct
        // check if there is already a classification in the database
        ILPClassification cls = classificationObject;
        if (cls == null) {
          // search classification in database
          List<ILPClassification> searchResult = BookRepository.getInstance().findClassificationsByTag(classificationType, name,
            eProduct.getMandantId());
          // When several classifications share the type, name and mandant, the first result is
          // reused.
          if (searchResult != null && searchResult.size() > 0) {
            cls = searchResult.get(0);
          }
        }
        // A new classification takes its mandant id and language code from the EProduct. It is
        // inserted before being attached.
        if (cls == null) {
          // create new classification object and add to eProduct
          cls = new ILPClassification();
          cls.setClassificationType(classificationType);
          cls.setName(name);
          cls.setMandantId(eProduct.getMandantId());
          cls.setLanguageCode(eProduct.getLanguageCode());
          PersistenceManager.getInstance().getClassificationDao().create(cls);
          eProduct.addClassificationObject(cls);
        } else {
          // classification object exists in database, add it to the eProduct - no need to persist again
          eProduct.addClassificationObject(cls);
        }
      } catch (Exception e) {
        LOGGER.error("Could not add classification to courseProduct: " + classificationElement);
      }
    }
  }

  /**
   * Returns the text of the first element matching the path, or null when nothing matches.
   */
  private String getFirstText(XmlElement parentElement, String xPath) {
    List<XmlElement> elements = parentElement.selectElements(xPath);
    if (elements != null && !elements.isEmpty()) {
      return elements.get(0).getText();
    }
    return null;
  }

  /**
   * When both owners are given, the issue product wins. The public wrappers always pass exactly
   * one of them.
   */
  private void parseAssetProducts(XmlElement rootElement, ILPCourseProduct courseProduct,
      ILPIssueProduct issueProduct, String xPath) throws SQLException {
    List<XmlElement> assetElements = rootElement.selectElements(xPath);
    if (assetElements != null && !assetElements.isEmpty()) {
      for (XmlElement assetElement : assetElements) {
        ILPAssetProduct assetProduct = parseAssetProduct(assetElement);
        if (issueProduct != null) {
          assetProduct.setIssueProduct(issueProduct);
        } else if (courseProduct != null) {
          assetProduct.setCourseProduct(courseProduct);
        }
        // persist
        PersistenceManager.getInstance().getAssetProductDao().update(assetProduct);
      }
    }
  }

  /**
   * Here the course product wins over the issue product, the opposite order to parseAssetProducts.
   * The wrappers pass only one of them.
   */
  private void parseExerciseProducts(XmlElement rootElement, ILPCourseProduct courseProduct,
      ILPIssueProduct issueProduct, String xPath) throws SQLException {
    List<XmlElement> exerciseElements = rootElement.selectElements(xPath);
    if (exerciseElements != null && !exerciseElements.isEmpty()) {
      for (XmlElement exerciseElement : exerciseElements) {
        ILPExerciseProduct exerciseProduct = parseExerciseProduct(exerciseElement);
        if (courseProduct != null) {
          exerciseProduct.setCourseProduct(courseProduct);
        } else if (issueProduct != null) {
          exerciseProduct.setIssueProduct(issueProduct);
        }
        // persist
        PersistenceManager.getInstance().getExerciseProductDao().update(exerciseProduct);
      }
    }
  }

  /**
   * Each element is handled inside its own try block, so a failing permission product is logged
   * and the rest are still parsed.
   */
  private void parsePermissionProducts(XmlElement rootElement, ILPEnvironmentConfig environmentConfig, ILPMandantConfig permissionMandantConfig, String xPath)
          throws SQLException {
    List<XmlElement> permissionProductElements = rootElement.selectElements(xPath);
    if (permissionProductElements != null && !permissionProductElements.isEmpty()) {
      for (XmlElement permissionProductElement : permissionProductElements) {
        try {
          // create or update permissionProduct
          ILPPermissionProduct permissionProduct = parsePermissionProduct(permissionProductElement);
          if(environmentConfig != null){
            permissionProduct.setEnvironmentConfig(environmentConfig);
          }else if(permissionMandantConfig != null){
            permissionProduct.setMandantConfig(permissionMandantConfig);
          }
          // persist
        PersistenceManager.getInstance().getPermissionProductDao().update(permissionProduct);
      } catch (Exception e) {
        LOGGER.error("Could not create/update permissionProduct with element: " + permissionProductElement, e);
      }
    }
    }
  }

  /**
   * Stores every destination element under the single owner that is not null. It collects the ids
   * of the stored definitions and finally hands them to the cleanup for that owner.
   */
  private void parseDestinationDefinitions(XmlElement rootElement, ILPEnvironment environment, ILPMandant mandant,ILPCourseProduct courseProduct,String xPath) {
    List<XmlElement> destinationDefinitionElements = rootElement.selectElements(xPath);
    List<String> ids = new ArrayList<String>();
    if (destinationDefinitionElements != null && !destinationDefinitionElements.isEmpty()) {
      for (XmlElement destinationDefinitionElement : destinationDefinitionElements) {
        try {

          // create or update destinationDefinition
          ILPDestinationDefinition destinationDefinition = readDestinationDefinition(
                  destinationDefinitionElement);

          // persist
          if(destinationDefinition.notInDatabase()){
            if(environment != null){
              destinationDefinition.setEnvironment(environment);
            }else if(mandant != null){
              destinationDefinition.setMandant(mandant);
            }else if(courseProduct != null){
              destinationDefinition.setCourseProduct(courseProduct);
            }else{
              LOGGER.error("Could not persist destinationDefinition. either enviroment, mandant or courseProduct need to be defined");
              // With no owner, a new definition is skipped and its id is not collected.
              continue;
            }
          }
          PersistenceManager.getInstance().getDestinationDefinitionDao().createOrUpdate(destinationDefinition);
          // Only definitions that were stored successfully add their id to the list passed to the
          // cleanup.
          ids.add(destinationDefinition.getId());
        } catch (Exception ex) {
          LOGGER.error("Could not parse destinationDefinition Element from environment config. element: " + destinationDefinitionElement,
                  ex);
        }
      }
    }
    // delete all destinations that were not defined in the parsed config
    deleteUnusedDestinationDefinitions(ids, environment, mandant,courseProduct);
  }
  /**
   * Chooses the repository cleanup for the first owner that is not null, using the same precedence
   * as parseDestinationDefinitions. With no owner nothing is deleted, and the count stays 0.
   */
  private void deleteUnusedDestinationDefinitions(List<String> ids,ILPEnvironment environment, ILPMandant mandant,ILPCourseProduct courseProduct){
    int deletedIDs = 0;
    if(environment != null){
      deletedIDs = BookRepository.getInstance().deleteUnusedDestinationsForEnvironment(ids,environment);
    }else if(mandant != null){
      deletedIDs = BookRepository.getInstance().deleteUnusedDestinationsForMandant(ids,mandant);
    }else if(courseProduct != null){
      deletedIDs = BookRepository.getInstance().deleteUnusedDestinationsForCourseProduct(ids,courseProduct);
    }
    // Logs only when the repository reports at least one deletion.
    if(deletedIDs > 0){
      LOGGER.info("Deleted "+ deletedIDs +" unused destinationDefinitions");
    }
  }


}
