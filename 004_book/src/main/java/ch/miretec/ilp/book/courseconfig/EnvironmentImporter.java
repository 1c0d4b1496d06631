/*
 * Imports an environment XML document into the book database. The environment row is looked up by
 * its file reference and created if absent. The full import runs only when the document's
 * environmentConfigVersion is newer than the stored current version. The import covers order
 * systems with their identity providers, properties, environment configs, asset, exercise, topic
 * and permission type definitions, and destinations. Each sub-importer follows the same pattern:
 * find an existing entity by identifier, overwrite its fields from attributes, then create or
 * update it through the PersistenceManager DAOs. A failure in one element is logged and that
 * element skipped. The stored version is written last, so an aborted import is retried on the next
 * run.
 */
package ch.miretec.ilp.book.courseconfig;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.ex.ILPException;
import ch.miretec.ilp.base.gdata.ConfigurationParser;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.book.mo.ILPAssetTypeDefinition;
import ch.miretec.ilp.book.mo.ILPEnvironment;
import ch.miretec.ilp.book.mo.ILPEnvironmentConfig;
import ch.miretec.ilp.book.mo.ILPExerciseTypeDefinition;
import ch.miretec.ilp.book.mo.ILPIdentityProvider;
import ch.miretec.ilp.book.mo.ILPImageZipDescriptor;
import ch.miretec.ilp.book.mo.ILPOrderSystem;
import ch.miretec.ilp.book.mo.ILPPermissionTypeDefinition;
import ch.miretec.ilp.book.mo.ILPProperty;
import ch.miretec.ilp.book.mo.ILPTopicTypeDefinition;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class EnvironmentImporter extends ConfigurationParser {
	private static ILogger logger = ILPLogManager.getLogger(EnvironmentImporter.class);
	private static final String identifierAttr = "identifier";
	private static final String nameAttr = "name";
	private static final String schemaVersionAttr = "schemaVersion";
	private static final String environmentConfigVersionAttr = "environmentConfigVersion";
	private static final String fileReferenceAttr = "fileReference";
	private static final String filePathAttr = "filePath";
	private static final String propertiesVersionAttr = "propertiesVersion";
    private static final String assetTypeDefinitionIdentifierAttr = "assetTypeDefinitionIdentifier";
    private static final String exerciseTypeDefinitionIdentifierAttr = "exerciseTypeDefinitionIdentifier";
    private static final String topicTypeDefinitionIdentifierAttr = "topicTypeDefinitionIdentifier";
    private static final String permissionTypeDefinitionIdentifierAttr = "permissionTypeDefinitionIdentifier";

    /**
     * Attribute names read from the type definition elements below; they are public so other code
     * can refer to the same names.
     */
    public static final String PRELOAD = "preload";
    public static final String FORMAT = "format";
    public static final String UNZIP = "unzip";
    public static final String LOCAL_DIR = "localDir";
    public static final String ENCRYPTION_TYPE = "encryptionType";
    public static final String APP_STORAGE = "appStorage";
    public static final String KIND = "kind";
    public static final String PERMISSION_KEY = "permissionKey";
    public static final String DESCRIPTION_KEY = "ZDESCRIPTION";

	public EnvironmentImporter() {
		super();
	}

	/**
	 * The encrypter is only forwarded to the ConfigurationParser superclass; nothing in this class
	 * reads it.
	 */
	public EnvironmentImporter(DESEncrypter encrypter) {
		super(encrypter);
	}

	/**
	 * Expects the root element to carry fileReference, environmentConfigVersion, name and filePath
	 * attributes. Any exception inside the try, such as a non-numeric version or a DAO failure, is
	 * logged with configFilePath and not rethrown, so the caller cannot tell a failed import from
	 * a successful one.
	 */
	public void parseDocument(XmlDocument environmentDoc) throws ILPException {
		BookRepository bookRepository = BookRepository.getInstance();
		// Starts as "" so the error log has a value even when reading the root fails before
		// filePath is read.
		String configFilePath = "";
		try {
			XmlElement environmentElement = environmentDoc.getRoot();
			// create or update environment object
			String fileReference = environmentElement.getAttribute(fileReferenceAttr).getValue();
			Integer version = Integer.valueOf(environmentElement.getAttribute(environmentConfigVersionAttr).getValue());
			String name = environmentElement.getAttribute(nameAttr).getValue();
			configFilePath = environmentElement.getAttribute(filePathAttr).getValue();
			// Looking up by fileReference makes re-importing the same file update the existing
			// environment instead of adding a second one.
			ILPEnvironment environment = bookRepository.findEnvironmentByFileReference(fileReference);
			if (environment == null) {
				environment = new ILPEnvironment();
			}
			environment.setFileReference(fileReference);
			environment.setFilePath(configFilePath);
			environment.setName(name);
			// A new environment is stored before the version check, so it exists even if the
			// import below is skipped or fails. Changes to name or filePath on an existing
			// environment are only written by the update at the end of the import branch.
			if (environment.notInDatabase()) {
				PersistenceManager.getInstance().getEnvironmentDao().create(environment);
			}

			// Example: stored version 5 and document version 5 means nothing is imported. Stored
			// version null (new environment) or 4 means the full import runs.
			if ((environment.getCurrentVersion() != null) && (environment.getCurrentVersion() >= version)) {
				logger.info("Environment is up to date: " + name + ", version: " + version);
			} else {
				logger.info("Start updating environment: " + name + ", current version: " + environment.getCurrentVersion()
						+ ", new version: " + version);
				// Order systems are imported without a reference to this environment.
				importOrderSystems(environmentElement);
				List<XmlElement> propertiesList = environmentElement.selectElements("properties");
				// propertiesVersionAfter holds the version stored on the environment.
				// propertiesVersionBefore holds the version read from the document, and stays null
				// when the document has no properties element.
				Integer propertiesVersionAfter = environment.getPropertiesVersion();
				Integer propertiesVersionBefore = null;
				// Only the first properties element's propertiesVersion attribute is read.
				if ((propertiesList != null) && !propertiesList.isEmpty()) {
					propertiesVersionBefore = Integer
							.valueOf(propertiesList.get(0).getAttribute(propertiesVersionAttr).getValue());
				}
				// Objects.equals treats two nulls as equal. Example: stored 3 and document 3 skips
				// the property import. Stored 3 and document 4, or stored 3 with no properties
				// element, runs importProperties and stores the document's value, which may be
				// null.
				if (!Objects.equals(propertiesVersionAfter, propertiesVersionBefore)) {
					importProperties(environmentElement, environment);
					environment.setPropertiesVersion(propertiesVersionBefore);
				}
				// These importers catch their own per-element exceptions. Only an exception
				// escaping one of them aborts the rest of the import.
				importEnvironmentConfigs(environmentElement, environment);
                importAssetTypeDefinitions(environmentElement, environment);
                importExerciseTypeDefinitions(environmentElement, environment);
                importTopicTypeDefinitions(environmentElement, environment);
                importPermissionTypeDefinitions(environmentElement, environment);
				CourseConfigParser courseConfigParser = new CourseConfigParser();
				// Destination definitions are parsed by CourseConfigParser from the given path
				// below the environment root.
				courseConfigParser.parseEnvironmentDestinations(environmentElement, environment, "destinationDefinitions/destinationDefinition");
				// Set only after every step above has returned. An exception earlier jumps to the
				// catch, leaving the old version stored so the next run imports again.
				environment.setCurrentVersion(version);
				// This is the only write of the environment's own field changes in the import
				// branch: name, filePath, properties version and current version.
				PersistenceManager.getInstance().getEnvironmentDao().update(environment);
				logger.info("Environment: " + name + " successfully updated.");
			}
		} catch (Exception e) {
			logger.error("Could not parse environment: " + configFilePath, e);
		}
	}

    /**
     * Each permission type definition needs permissionTypeDefinitionIdentifier, kind and
     * permissionKey attributes. name and description come from child elements and are null when
     * absent, and scopeType defaults to null.
     */
    private void importPermissionTypeDefinitions(XmlElement environmentElement, ILPEnvironment environment) throws SQLException {
        List<XmlElement> permissionTypeDefinitionList = environmentElement.selectElements("typeDefinitions/permissionTypeDefinitions/permissionTypeDefinition");
        if ((permissionTypeDefinitionList == null) || permissionTypeDefinitionList.isEmpty()) {
            return;
        }
        for (XmlElement permissionTypeDefinitionElement : permissionTypeDefinitionList) {
            try {
                String permissionTypeDefinitionIdentifier = permissionTypeDefinitionElement.getAttribute(permissionTypeDefinitionIdentifierAttr).getValue();
                String kind = permissionTypeDefinitionElement.getAttribute(KIND).getValue();
                String permissionKey = permissionTypeDefinitionElement.getAttribute(PERMISSION_KEY).getValue();
                String name = childText(permissionTypeDefinitionElement, nameAttr);
                String description = childText(permissionTypeDefinitionElement, "description");
                String scopeType = permissionTypeDefinitionElement.getAttributeValue("scopeType", null);
                // The lookup is by identifier alone, not per environment, so an identifier already
                // stored for another environment is overwritten here but keeps its original
                // environment.
                ILPPermissionTypeDefinition permissionTypeDefinition = BookRepository.getInstance().findPermissionTypeDefinitionByIdentifier(permissionTypeDefinitionIdentifier);
                if (permissionTypeDefinition == null) {
                    permissionTypeDefinition = new ILPPermissionTypeDefinition();
                }
                permissionTypeDefinition.setPermissionTypeDefinitionIdentifier(permissionTypeDefinitionIdentifier);
                permissionTypeDefinition.setKind(kind);
                permissionTypeDefinition.setName(name);
                permissionTypeDefinition.setPermissionKey(permissionKey);
                permissionTypeDefinition.setDescription(description);
                permissionTypeDefinition.setScopeType(scopeType);
                // New definitions are only linked to the environment and added to its collection,
                // not created through their DAO here. Existing ones are updated directly.
                if (permissionTypeDefinition.notInDatabase()) {
                    permissionTypeDefinition.setEnvironment(environment);
                    environment.getPermissionTypeDefinitions().add(permissionTypeDefinition);
                } else {
                    PersistenceManager.getInstance().getPermissionTypeDefinitionDao().update(permissionTypeDefinition);
                }
            } catch (Exception e) {
                logger.error("Could not parse permissionTypeDefinitionElement: " + permissionTypeDefinitionElement + " from environment: " + environment, e);
            }
        }
    }

    /**
     * Each topic type definition needs identifier, format, unzip, encryptionType and appStorage
     * attributes. A missing or invalid one fails only that element, which is logged and skipped.
     */
    private void importTopicTypeDefinitions(XmlElement environmentElement, ILPEnvironment environment) throws SQLException {
        List<XmlElement> topicTypeDefinitionList = environmentElement.selectElements("typeDefinitions/topicTypeDefinitions/topicTypeDefinition");
        if ((topicTypeDefinitionList == null) || topicTypeDefinitionList.isEmpty()) {
            return;
        }
        for (XmlElement topicTypeDefinitionElement : topicTypeDefinitionList) {
            try {
                String topicTypeDefinitionIdentifier = topicTypeDefinitionElement.getAttribute(topicTypeDefinitionIdentifierAttr).getValue();
                String format = topicTypeDefinitionElement.getAttribute(FORMAT).getValue();
                // Boolean.valueOf yields true only for "true" in any letter case. Values such as
                // "yes" or "1" give false.
                Boolean unzip = Boolean.valueOf(topicTypeDefinitionElement.getAttribute(UNZIP).getValue().toLowerCase());
                // The attribute strings are mapped to the AppDirectories enums and stored back as
                // their getValue() strings.
                AppDirectories.EncryptionType encryptionType = AppDirectories.EncryptionType.fromValue(topicTypeDefinitionElement.getAttribute(ENCRYPTION_TYPE).getValue());
                AppDirectories.AppStorage appStorage = AppDirectories.AppStorage.fromValue(topicTypeDefinitionElement.getAttribute(APP_STORAGE).getValue());
                List<XmlElement> nameElement = topicTypeDefinitionElement.selectElements("name");
                // Without a name child element the name is stored as "", unlike permission
                // definitions, which get null.
                String name = "";
                if ((nameElement != null) && !nameElement.isEmpty()) {
                    name = nameElement.get(0).getText();
                }
                // The lookup is by identifier across all environments. setEnvironment is only
                // called for new definitions, so an existing one keeps the environment it was
                // created with.
                ILPTopicTypeDefinition topicTypeDefinition = BookRepository.getInstance().findTopicTypeDefinitionByIdentifier(topicTypeDefinitionIdentifier);
                if (topicTypeDefinition == null) {
                    topicTypeDefinition = new ILPTopicTypeDefinition();
                }
                topicTypeDefinition.setTopicTypeDefinitionIdentifier(topicTypeDefinitionIdentifier);
                topicTypeDefinition.setFormat(format);
                topicTypeDefinition.setUnzip(unzip);
                topicTypeDefinition.setEncryptionType(encryptionType.getValue());
                topicTypeDefinition.setAppStorage(appStorage.getValue());
                topicTypeDefinition.setName(name);
                if (topicTypeDefinition.notInDatabase()) {
                    topicTypeDefinition.setEnvironment(environment);
                    PersistenceManager.getInstance().getTopicTypeDefinitionDao().create(topicTypeDefinition);
                } else {
                    PersistenceManager.getInstance().getTopicTypeDefinitionDao().update(topicTypeDefinition);
                }
            } catch (Exception e) {
                logger.error("Could not parse topicTypeElement: " + topicTypeDefinitionElement + " from environment: " + environment, e);
            }
        }
    }

    /**
     * Works like the topic import: the same required attributes, boolean parsing, enum mapping and
     * "" name default, with the same environment-independent lookup by identifier.
     */
    private void importExerciseTypeDefinitions(XmlElement environmentElement, ILPEnvironment environment) throws SQLException {
        List<XmlElement> exerciseTypeDefinitionList = environmentElement.selectElements("typeDefinitions/exerciseTypeDefinitions/exerciseTypeDefinition");
        if ((exerciseTypeDefinitionList == null) || exerciseTypeDefinitionList.isEmpty()) {
            return;
        }
        for (XmlElement exerciseTypeDefinitionElement : exerciseTypeDefinitionList) {
            try {
                String exerciseTypeDefinitionIdentifier = exerciseTypeDefinitionElement.getAttribute(exerciseTypeDefinitionIdentifierAttr).getValue();
                String format = exerciseTypeDefinitionElement.getAttribute(FORMAT).getValue();
                Boolean unzip = Boolean.valueOf(exerciseTypeDefinitionElement.getAttribute(UNZIP).getValue().toLowerCase());
                AppDirectories.EncryptionType encryptionType = AppDirectories.EncryptionType.fromValue(exerciseTypeDefinitionElement.getAttribute(ENCRYPTION_TYPE).getValue());
                AppDirectories.AppStorage appStorage = AppDirectories.AppStorage.fromValue(exerciseTypeDefinitionElement.getAttribute(APP_STORAGE).getValue());
                List<XmlElement> nameElement = exerciseTypeDefinitionElement.selectElements("name");
                String name = "";
                if ((nameElement != null) && !nameElement.isEmpty()) {
                    name = nameElement.get(0).getText();
                }
                ILPExerciseTypeDefinition exerciseTypeDefinition = BookRepository.getInstance().findExerciseTypeDefinitionByIdentifier(exerciseTypeDefinitionIdentifier);
                if (exerciseTypeDefinition == null) {
                    exerciseTypeDefinition = new ILPExerciseTypeDefinition();
                }
                exerciseTypeDefinition.setExerciseTypeDefinitionIdentifier(exerciseTypeDefinitionIdentifier);
                exerciseTypeDefinition.setFormat(format);
                exerciseTypeDefinition.setUnzip(unzip);
                exerciseTypeDefinition.setEncryptionType(encryptionType.getValue());
                exerciseTypeDefinition.setAppStorage(appStorage.getValue());
                exerciseTypeDefinition.setName(name);
                if (exerciseTypeDefinition.notInDatabase()) {
                    exerciseTypeDefinition.setEnvironment(environment);
                    PersistenceManager.getInstance().getExerciseTypeDefinitionDao().create(exerciseTypeDefinition);
                } else {
                    PersistenceManager.getInstance().getExerciseTypeDefinitionDao().update(exerciseTypeDefinition);
                }
            } catch (Exception e) {
                // Logs the failing element and moves on to the next exercise type definition.
                logger.error("Could not parse exerciseTypeDefinitionElement: " + exerciseTypeDefinitionElement + " from envirnment" + environment, e);
            }
        }
    }

    /**
     * Like the topic and exercise imports, with an extra required preload flag and an optional
     * localDir that is stored as null when absent.
     */
    private void importAssetTypeDefinitions(XmlElement environmentElement, ILPEnvironment environment) throws SQLException {
        List<XmlElement> assetTypeDefinitionList = environmentElement.selectElements("typeDefinitions/assetTypeDefinitions/assetTypeDefinition");
        if ((assetTypeDefinitionList == null) || assetTypeDefinitionList.isEmpty()) {
            return;
        }
        for (XmlElement assetTypeDefinitionElement : assetTypeDefinitionList) {
            try {
                String assetTypeDefinitionIdentifier = assetTypeDefinitionElement.getAttribute(assetTypeDefinitionIdentifierAttr).getValue();
                // Example: preload="True" gives true, preload="1" gives false.
                Boolean preload = Boolean.valueOf(assetTypeDefinitionElement.getAttribute(PRELOAD).getValue().toLowerCase());
                Boolean unzip = Boolean.valueOf(assetTypeDefinitionElement.getAttribute(UNZIP).getValue().toLowerCase());
                AppDirectories.EncryptionType encryptionType = AppDirectories.EncryptionType.fromValue(assetTypeDefinitionElement.getAttribute(ENCRYPTION_TYPE).getValue());
                AppDirectories.AppStorage appStorage = AppDirectories.AppStorage.fromValue(assetTypeDefinitionElement.getAttribute(APP_STORAGE).getValue());
                String localDir = assetTypeDefinitionElement.getAttributeValue(LOCAL_DIR, null);
                List<XmlElement> nameElements = assetTypeDefinitionElement.selectElements("name");
                String name = "";
                if ((nameElements != null) && !nameElements.isEmpty()) {
                    name = nameElements.get(0).getText();
                }
                ILPAssetTypeDefinition assetTypeDefinition = BookRepository.getInstance().findAssetTypeDefinitionByIdentifier(assetTypeDefinitionIdentifier);
                if (assetTypeDefinition == null) {
                    assetTypeDefinition = new ILPAssetTypeDefinition();
                }
                assetTypeDefinition.setAssetTypeDefinitionIdentifier(assetTypeDefinitionIdentifier);
                assetTypeDefinition.setPreload(preload);
                assetTypeDefinition.setUnzip(unzip);
                assetTypeDefinition.setEncryptionType(encryptionType.getValue());
                assetTypeDefinition.setAppStorage(appStorage.getValue());
                assetTypeDefinition.setLocalDir(localDir);
                assetTypeDefinition.setName(name);
                if (assetTypeDefinition.notInDatabase()) {
                    assetTypeDefinition.setEnvironment(environment);
                    PersistenceManager.getInstance().getAssetTypeDefinitionDao().create(assetTypeDefinition);
                } else {
                    PersistenceManager.getInstance().getAssetTypeDefinitionDao().update(assetTypeDefinition);
                }
            } catch (Exception e) {
                logger.error("Could not parse assetTypeDefinitionElement: " + assetTypeDefinitionElement + " from environment: " + environment, e);
            }
        }
    }

    /**
     * Each environment config needs fileReference, filePath and a numeric version attribute. A
     * non-numeric version throws inside the try, and only that config is skipped.
     */
    private void importEnvironmentConfigs(XmlElement environmentElement, ILPEnvironment environment)
			throws SQLException {
		List<XmlElement> environmentConfigList = environmentElement.selectElements("environmentConfigs/environmentConfig");
		if ((environmentConfigList == null) || environmentConfigList.isEmpty()) {
			return;
		}
		for (XmlElement environmentConfigElement : environmentConfigList) {
			try {
				String fileReference = environmentConfigElement.getAttribute(fileReferenceAttr).getValue();
				String filePath = environmentConfigElement.getAttribute(filePathAttr).getValue();
				String version = environmentConfigElement.getAttribute("version").getValue();
				// Configs are matched by fileReference, so re-importing updates the same row. A
				// new config is linked to this environment; an existing one keeps its environment.
				ILPEnvironmentConfig environmentConfig = BookRepository.getInstance().findEnvironmentConfigByFileReference(fileReference);
				if (environmentConfig == null) {
					environmentConfig = new ILPEnvironmentConfig();
				}
				environmentConfig.setFileReference(fileReference);
				environmentConfig.setFilePath(filePath);
				environmentConfig.setLatestVersion(Integer.valueOf(version));
				// The name is the text after the last slash: "configs/env/main.xml" gives
				// "main.xml". A path without any slash gives "", because substringAfterLast
				// returns an empty string when the separator is missing.
				environmentConfig.setName(StringUtils.substringAfterLast(filePath, "/"));
				if (environmentConfig.notInDatabase()) {
					environmentConfig.setEnvironment(environment);
					PersistenceManager.getInstance().getEnvironmentConfigDao().create(environmentConfig);
				} else {
					PersistenceManager.getInstance().getEnvironmentConfigDao().update(environmentConfig);
				}
			} catch (Exception e) {
				logger.error("Could not parse environmentConfigElement: " + environmentConfigElement + " from environment: "
						+ environment, e);
			}
		}
	}

	/**
	 * An environment without order systems only logs a warning; the rest of the import continues.
	 */
	private void importOrderSystems(XmlElement environmentElement) {
		List<XmlElement> orderSystemList = environmentElement.selectElements("orderSystems/orderSystem");
		if ((orderSystemList == null) || orderSystemList.isEmpty()) {
			logger.warn("No order system defined in environment file!");
			return;
		}
		for (XmlElement orderSystemElement : orderSystemList) {
			// Declared outside the try so the error log can show whatever identifier and name were
			// read before a failure.
			String orderSystemIdentifier = "";
			String orderSystemName = "";
			Boolean orderSystemLocal = false;
			Boolean orderSystemManageCoupons = false;
			try {
				orderSystemIdentifier = orderSystemElement.getAttribute("orderSystemIdentifier").getValue();
				orderSystemName = orderSystemElement.getAttribute(nameAttr).getValue();
				// local and manageCoupons default to false when the attribute is absent.
				orderSystemLocal = orderSystemElement.getBooleanAttribute("local", Boolean.valueOf(false));
				orderSystemManageCoupons = orderSystemElement.getBooleanAttribute("manageCoupons",
						Boolean.valueOf(false));
				ILPOrderSystem orderSystem = BookRepository.getInstance().findOrderSystemByIdentifier(orderSystemIdentifier);
				if (orderSystem == null) {
					orderSystem = new ILPOrderSystem();
				}
				orderSystem.setOrderSystemIdentifier(orderSystemIdentifier);
				orderSystem.setName(orderSystemName);
				orderSystem.setLocal(orderSystemLocal);
				orderSystem.setManageCoupons(orderSystemManageCoupons);
				// orderSystem image
				List<XmlElement> ordersystemImageList = orderSystemElement.selectElements("image");
				if ((ordersystemImageList != null) && !ordersystemImageList.isEmpty()) {
					// The image descriptor is created and stored before its fields are set. It is
					// attached to the order system first, so the order system is saved with a
					// reference to an already stored descriptor.
					ILPImageZipDescriptor imageZipDescriptor = orderSystem.getImageZipDescriptor();
					if (imageZipDescriptor == null) {
						imageZipDescriptor = new ILPImageZipDescriptor();
						PersistenceManager.getInstance().getImageZipDescriptorDao().create(imageZipDescriptor);
						orderSystem.setImageZipDescriptor(imageZipDescriptor);
					}
					// Only the first image element is used, and below only its first symbol
					// element. An imagesZipVersion that is not numeric fails the whole order
					// system.
					XmlElement imageZipElement = ordersystemImageList.get(0);
					String imagesZipFileReference = imageZipElement.getAttribute("imagesZipFileReference").getValue();
					String imagesZipVersion = imageZipElement.getAttribute("imagesZipVersion").getValue();
					String filePath = imageZipElement.getAttribute(filePathAttr).getValue();
					imageZipDescriptor.setImageZipFileReference(imagesZipFileReference);
					imageZipDescriptor.setImagesZipLatestVersion(Integer.valueOf(imagesZipVersion));
					imageZipDescriptor.setImageZipFilePath(filePath);
					List<XmlElement> symbolList = imageZipElement.selectElements("symbol");
					if ((symbolList != null) && !symbolList.isEmpty()) {
						XmlElement symbolElement = symbolList.get(0);
						String fileNameLowResOn = symbolElement.getAttribute("fileNameLowResOn").getValue();
						String fileNameLowResOff = symbolElement.getAttribute("fileNameLowResOff").getValue();
						orderSystem.setImageFileNameOn(fileNameLowResOn);
						orderSystem.setImageFileNameOff(fileNameLowResOff);
					}
					// Saves the descriptor fields set above, whether it was just created or
					// already existed.
					PersistenceManager.getInstance().getImageZipDescriptorDao().update(imageZipDescriptor);
				}
				if (orderSystem.notInDatabase()) {
					PersistenceManager.getInstance().getOrderSystemDao().create(orderSystem);
				} else {
					PersistenceManager.getInstance().getOrderSystemDao().update(orderSystem);
				}
				// Identity providers are imported only after the order system has been saved, so
				// they link to a stored order system. If anything above throws, this order
				// system's identity providers are skipped.
				importIdentityProviders(orderSystemElement, orderSystem);
			} catch (Exception e) {
				logger.error("Could not parse order system from envrionment; orderSystemIdentifier: "
						+ orderSystemIdentifier + ", name: " + orderSystemName, e);
			}
		}
	}

	/**
	 * Each identity provider is matched by identityProviderIdentifier, and its name defaults to
	 * the identifier when the name attribute is missing. Image handling mirrors the order system's
	 * image block.
	 */
	private void importIdentityProviders(XmlElement orderSystemElement, ILPOrderSystem orderSystem) {
		List<XmlElement> identityProviderList = orderSystemElement.selectElements("identityProviders/identityProvider");
		if ((identityProviderList == null) || identityProviderList.isEmpty()) {
			return;
		}
		for (XmlElement identityProviderElement : identityProviderList) {
			// Kept outside the try so the error log names the provider whose parsing failed.
			String identifier = "";
			try {
				identifier = identityProviderElement.getAttribute("identityProviderIdentifier").getValue();
				String name = identityProviderElement.getAttributeValue("name", identifier);
				ILPIdentityProvider identityProvider = BookRepository.getInstance().getIdentityProviderByIdentifier(identifier);
				if (identityProvider == null) {
					identityProvider = new ILPIdentityProvider();
				}
				identityProvider.setIdentityProviderIdentifier(identifier);
				identityProvider.setName(name);
				// image
				List<XmlElement> imageList = identityProviderElement.selectElements("image");
				if ((imageList != null) && !imageList.isEmpty()) {
					ILPImageZipDescriptor imageZipDescriptor = identityProvider.getImageZipDescriptor();
					if (imageZipDescriptor == null) {
						imageZipDescriptor = new ILPImageZipDescriptor();
						PersistenceManager.getInstance().getImageZipDescriptorDao().create(imageZipDescriptor);
						identityProvider.setImageZipDescriptor(imageZipDescriptor);
					}
					XmlElement imageZipElement = imageList.get(0);
					String imagesZipFileReference = imageZipElement.getAttribute("imagesZipFileReference").getValue();
					String imagesZipVersion = imageZipElement.getAttribute("imagesZipVersion").getValue();
					String filePath = imageZipElement.getAttribute(filePathAttr).getValue();
					imageZipDescriptor.setImageZipFileReference(imagesZipFileReference);
					imageZipDescriptor.setImagesZipLatestVersion(Integer.valueOf(imagesZipVersion));
					imageZipDescriptor.setImageZipFilePath(filePath);
					List<XmlElement> symbolList = imageZipElement.selectElements("symbol");
					if ((symbolList != null) && !symbolList.isEmpty()) {
						XmlElement symbolElement = symbolList.get(0);
						String fileNameLowResOn = symbolElement.getAttribute("fileNameLowResOn").getValue();
						String fileNameLowResOff = symbolElement.getAttribute("fileNameLowResOff").getValue();
						identityProvider.setImageFileNameOn(fileNameLowResOn);
						identityProvider.setImageFileNameOff(fileNameLowResOff);
					}
					PersistenceManager.getInstance().getImageZipDescriptorDao().update(imageZipDescriptor);
				}
				if (identityProvider.notInDatabase()) {
					PersistenceManager.getInstance().getIdentityProviderDao().create(identityProvider);
				} else {
					PersistenceManager.getInstance().getIdentityProviderDao().update(identityProvider);
				}
				// The link to the order system is added after the create or update, and no DAO
				// call follows it in this method.
				identityProvider.addOrderSystemObject(orderSystem);
			} catch (Exception e) {
				logger.error("Could not parse identityProvider: " + identifier + " from orderSystem: " + orderSystem, e);
			}
		}
	}

	/**
	 * Synchronises the environment's properties with the document. Stored keys missing from the
	 * document are deleted, and document keys are created or merged into existing properties.
	 * Property elements sharing a key are grouped and merged together. Example: stored keys {a, b}
	 * and document elements a, a, c delete b, merge two elements into a, and create c.
	 */
	private void importProperties(XmlElement dataElement, ILPEnvironment environment)
			throws MigrationException, SQLException {
		List<XmlElement> propertyElementList = dataElement.selectElements("properties/property");
        Map<String,List<XmlElement>> propertyMap = new HashMap<>();
		List<String> propertyKeyList = new ArrayList<>();
		// Starts with every stored key. Each key found in the document is removed below, so what
		// remains lists properties no longer defined.
		for (ILPProperty property : environment.getProperties()) {
            propertyKeyList.add(property.getKey());
		}
		for (XmlElement propertyElement : propertyElementList) {
			// A property element without a key attribute is grouped under the key "".
			String key = propertyElement.getAttributeValue("key", "");
			// List.remove(Object) drops only the first occurrence of the key, which is enough when
			// each stored key appears once.
			propertyKeyList.remove(key);
			if (propertyMap.containsKey(key)) {
				propertyMap.get(key).add(propertyElement);
			} else {
				List<XmlElement> list = new ArrayList<>();
				list.add(propertyElement);
				propertyMap.put(key, list);
			}
		}
		// properties which are not needed any more will be deleted
		if ((propertyKeyList != null) && !propertyKeyList.isEmpty()) {
			for (String key : propertyKeyList) {
				try {
					ILPProperty property = BookRepository.getInstance().findEnvironmentProperty(environment, key);
					// A key with no stored property for this environment is skipped rather than
					// treated as an error.
					if (property == null) {
						continue;
					}
					PersistenceManager.getInstance().getPropertyDao().delete(property);
				} catch (Exception e) {
					logger.error("Could not delete property of environment: " + environment + " and key: " + key, e);
				}
			}
		}
		// properties which are needed will be created or updated
		for (Map.Entry<String, List<XmlElement>> entry : propertyMap.entrySet()) {
			try {
                String key = entry.getKey();
				// The same list as entry.getValue(), read again from the map.
				List<XmlElement> list = propertyMap.get(key);
				ILPProperty property = BookRepository.getInstance().findEnvironmentProperty(environment, key);
				// The merge receives null for a key with no stored property. The result is then
				// tested with notInDatabase to choose between create and update.
				property = PropertyMerger.mergeProperty(property, list);
				if (property.notInDatabase()) {
					// Environment and key are only set on new properties. Existing ones already
					// carry them.
					property.setEnvironment(environment);
					property.setKey(key);
					PersistenceManager.getInstance().getPropertyDao().create(property);
				} else {
					PersistenceManager.getInstance().getPropertyDao().update(property);
				}
			} catch (Exception e) {
				logger.error("Could not update property element: " + entry, e);
			}
		}
	}

	/**
	 * Returns the text of the first child element with the given tag, or null when there is none.
	 */
	private String childText(XmlElement parent, String tagname) {
		List<XmlElement> list = parent.selectElements(tagname);
		if ((list != null) && !list.isEmpty()) {
			return list.get(0).getText();
		}
		return null;
	}
}
