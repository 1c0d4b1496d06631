/*
 * Imports an environment configuration XML document into the database, merging it into an
 * environment config row that must already exist and is found by its file reference. For each
 * mandant element it upserts the mandant, its image zip descriptor, its properties, its mandant
 * config entries and its agents (each agent with its own image descriptor and properties), then
 * hands the mandant's destinations to CourseConfigParser. Permission products are parsed once for
 * the whole config after all mandants. Existing records are looked up through BookRepository and
 * written through PersistenceManager DAOs, and the stored config version is advanced only as the
 * final step.
 */
package ch.miretec.ilp.book.courseconfig;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.ConfigurationParser;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.gdata.XmlUtils;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.book.mo.ILPAgent;
import ch.miretec.ilp.book.mo.ILPEnvironmentConfig;
import ch.miretec.ilp.book.mo.ILPImageZipDescriptor;
import ch.miretec.ilp.book.mo.ILPMandant;
import ch.miretec.ilp.book.mo.ILPMandantConfig;
import ch.miretec.ilp.book.mo.ILPProperty;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Importer to parse environmentConfig xml files and persist them into the database.
 */
public class EnvironmentConfigImporter extends ConfigurationParser {
	private static ILogger log = ILPLogManager.getLogger(EnvironmentConfigImporter.class);

	/**
	 * Element names looked up in the XML; some, such as fileReference, filePath and version, are
	 * reused at several nesting levels (root, images, mandantConfig).
	 */
	private static final String fileReferenceKey = "fileReference";
	private static final String filePathKey = "filePath";
	private static final String versionKey = "version";
	/**
	 * Root-level version that becomes the environment config's new current version, separate from
	 * the version key read inside images and mandantConfig elements.
	 */
	private static final String environmentConfigVersionKey = "environmentConfigVersion";

	private static final String identifierKey = "identifier";
	private static final String nameKey = "name";
	private static final String incognitoKey = "incognito";
	private static final String preloadKey = "preload";

	private static final String supportKey = "support";
	private static final String addressKey = "address";
	private static final String defaultKey = "default";
	private static final String streetKey = "street";
	private static final String zipCodeKey = "zipCode";
	private static final String cityKey = "city";
	private static final String countryKey = "country";
	private static final String mailKey = "mail";
	private static final String phoneKey = "phone";
	private static final String websiteKey = "website";
	private static final String addressNameKey = "addressName";

	private static final String imagesKey = "images";
	private static final String coverKey = "cover";
	private static final String zipFilePathKey = "zipFilePath";
	private static final String fileNameLowResKey = "fileNameLowRes";

	public EnvironmentConfigImporter() {
	}

	/**
	 * Hands the decoder to ConfigurationParser; no method in this class uses it directly.
	 */
	public EnvironmentConfigImporter(DESEncrypter decoder) {
		super(decoder);
	}

	/**
	 * Parse the environmentConfig xml file and persist it within the database.
	 *
	 * @param xmlDocument The document that represents the parsed xml.
	 */
	public void parseDocument(XmlDocument xmlDocument) {
		BookRepository repository = BookRepository.getInstance();
		XmlElement environmentConfigElement = xmlDocument.getRoot();
		String fileReference = null;
		String filePath = null;
		ILPEnvironmentConfig environmentConfig = null;
		try {
			fileReference = environmentConfigElement.findFirstDescendant(fileReferenceKey, null).getText();
			filePath = environmentConfigElement.findFirstDescendant(filePathKey, null).getText();
			// Used only in log messages; for "configs/env/main.xml" this yields "main.xml", and a
			// path without "/" yields an empty string.
			String fileName = StringUtils.substringAfterLast(filePath, "/");
			// A version text that is not an integer makes Integer.valueOf throw, which lands in
			// the catch below before anything is written.
			Integer newVersion = Integer.valueOf(environmentConfigElement.findFirstDescendant(environmentConfigVersionKey, null).getText());
			// The import never creates the environment config itself; an unknown reference is
			// logged and the method returns with nothing changed.
			environmentConfig = repository.findEnvironmentConfigByFileReference(fileReference);

			if (environmentConfig == null) {
				log.error("Wrong fileReference: " + fileReference + ". Skip import of: " + filePath);
				return;
			}
			log.info("Start parsing environmentConfig: " + fileName + " with fileReference: " + fileReference + ", current version: "
					+ environmentConfig.getCurrentVersion() + ", new version: " + newVersion);

			List<XmlElement> mandantElements = environmentConfigElement.selectElements("mandants/mandant");

			if (mandantElements != null && !mandantElements.isEmpty()) {
				for (XmlElement mandantElement : mandantElements) {
					String identifier = mandantElement.findFirstDescendant(identifierKey, null).getText();
					String name = mandantElement.findFirstDescendant(nameKey, null).getText();
					// Boolean.valueOf is true only for "true", so "TRUE" becomes true while "yes"
					// or "1" become false.
					Boolean incognito = Boolean.valueOf(mandantElement.findFirstDescendant(incognitoKey, null).getText().toLowerCase());

					// The lookup is by identifier alone, not scoped to this environment config, so
					// an existing mandant keeps whatever config link it already has.
					ILPMandant mandant = repository.findMandantByIdentifier(identifier);
					if (mandant == null) {
						mandant = new ILPMandant();
					}
					mandant.setMandantIdentifier(identifier);
					mandant.setName(name);
					mandant.setIncognito(incognito);

					List<XmlElement> imageElements = mandantElement.selectElements(imagesKey);
					if (imageElements != null && !imageElements.isEmpty()) {
						// Only the first images element is read; any further ones are ignored.
						XmlElement imagesElement = imageElements.get(0);

						String imageZipPath = imagesElement.findFirstDescendant(zipFilePathKey, null).getText();
						String imageZipFileReference = imagesElement.findFirstDescendant(fileReferenceKey, null).getText();
						Integer version = Integer.valueOf(imagesElement.findFirstDescendant(versionKey, null).getText());
						List<XmlElement> imageCoverElements = imagesElement.selectElements(coverKey);
						String coverFileNameLowRes = null;
						if (imageCoverElements != null && !imageCoverElements.isEmpty()) {
							XmlElement imageCoverElement = imageCoverElements.get(0);
							coverFileNameLowRes = imageCoverElement.findFirstDescendant(fileNameLowResKey, null).getText();
						}

						// A missing descriptor is created in the database before it is attached,
						// so the mandant can refer to a stored row when it is written.
						ILPImageZipDescriptor imageZipDescriptor = mandant.getImageZipDescriptor();
						if (imageZipDescriptor == null) {
							imageZipDescriptor = new ILPImageZipDescriptor();
							PersistenceManager.getInstance().getImageZipDescriptorDao().create(imageZipDescriptor);
							mandant.setImageZipDescriptor(imageZipDescriptor);
						}
						// The cover file name and the descriptor's latest version, path and
						// reference are only overwritten inside this branch; the current version
						// is never set here, and the descriptor is updated either way.
						if (imageZipDescriptor.getImagesZipCurrentVersion() != version) {
							mandant.setCoverFilename(coverFileNameLowRes);
							imageZipDescriptor.setImagesZipLatestVersion(version);
							imageZipDescriptor.setImageZipFilePath(imageZipPath);
							imageZipDescriptor.setImageZipFileReference(imageZipFileReference);
						}
						PersistenceManager.getInstance().getImageZipDescriptorDao().update(imageZipDescriptor);
					}

					// A new mandant is only linked to the environment config and added to its
					// mandant collection here; an existing one is written directly through the
					// mandant DAO.
					if (mandant.notInDatabase()) {
						mandant.setEnvironmentConfig(environmentConfig);
						environmentConfig.getMandants().add(mandant);
					} else {
						PersistenceManager.getInstance().getMandantDao().update(mandant);
					}
					// after the mandant is stored, so that a new mandant's properties refer to its row
					importMandantProperties(mandantElement, mandant);

					// Each mandant config is matched globally by its file reference and gets path,
					// reference, latest version and preload overwritten from the XML.
					List<XmlElement> mandantConfigs = mandantElement.selectElements("mandantConfigs/mandantConfig");
					if (mandantConfigs != null && !mandantConfigs.isEmpty()) {
						for (XmlElement mandantConfigElement : mandantConfigs) {
							String configFilePath = mandantConfigElement.findFirstDescendant(filePathKey, null).getText();
							String configFileReference = mandantConfigElement.findFirstDescendant(fileReferenceKey, null).getText();
							Integer configVersion = Integer.valueOf(mandantConfigElement.findFirstDescendant(versionKey, null).getText());
							Boolean preload = Boolean.valueOf(mandantConfigElement.findFirstDescendant(preloadKey, null).getText().toLowerCase());

							ILPMandantConfig mandantConfig = repository.findMandantConfigByFileReference(configFileReference);
							if (mandantConfig == null) {
								mandantConfig = new ILPMandantConfig();
							}
							mandantConfig.setFilePath(configFilePath);
							mandantConfig.setFileReference(configFileReference);
							mandantConfig.setLatestVersion(configVersion);
							mandantConfig.setPreload(preload);

							// A new config is linked to the mandant and saved by updating the
							// mandant, while an existing config is updated through its own DAO.
							if (mandantConfig.notInDatabase()) {
								mandantConfig.setMandant(mandant);
								mandant.getMandantConfigs().add(mandantConfig);
								PersistenceManager.getInstance().getMandantDao().update(mandant);
							} else {
								PersistenceManager.getInstance().getMandantConfigDao().update(mandantConfig);
							}
						}
					}

					// Agents and destinations are handled after the mandant and its configs so
					// they can refer to it; a fresh CourseConfigParser is created for every
					// mandant.
					importAgents(mandant, mandantElement);

					CourseConfigParser courseConfigParser = new CourseConfigParser();
					courseConfigParser.parseMandantDestinations(mandantElement, mandant, "destinationDefinitions/destinationDefinition");
				}
			}

			// Permission products belong to the environment config as a whole, so they are parsed
			// once after the mandant loop, even when there are no mandants.
			CourseConfigParser courseConfigParser = new CourseConfigParser();
			courseConfigParser.parseEnvironmentPermissions(environmentConfigElement, environmentConfig, "permissionProducts/permissionProduct");

			// Setting the version last means a failure anywhere above leaves the old version in
			// place; DAO writes already made before the failure are not undone here.
			environmentConfig.setCurrentVersion(newVersion);
			PersistenceManager.getInstance().getEnvironmentConfigDao().update(environmentConfig);

			log.info("Environment Config: " + fileName + " successfully updated to version: " + newVersion);

		} catch (Exception e) {
			// Any exception, including a failed lookup or DAO call, ends the import for this
			// document and is only logged; nothing is rethrown to the caller.
			log.error("Could not parse environmentConfig: " + filePath + " with fileReference: " + fileReference, e);
		}
	}

	/**
	 * Upserts every agent under agents/agent for the given mandant, matching existing agents by
	 * identifier; with no agent elements nothing happens.
	 */
	private void importAgents(ILPMandant mandant, XmlElement mandantElement) throws SQLException {
		List<XmlElement> agentElements = mandantElement.selectElements("agents/agent");
		if (agentElements == null || agentElements.isEmpty()) {
			return;
		}

		for (XmlElement agentElement : agentElements) {
			// Missing identifier, name and address values become null, while the support fields
			// below fall back to an empty string.
			String identifier = XmlUtils.selectTextOr(identifierKey, null, agentElement, null);
			String name = XmlUtils.selectTextOr(nameKey, null, agentElement, null);
			// The text of the default element goes to the converter with false as its fallback
			// value.
			Boolean defaultAgent = ConverterUtil.convertToBoolean_defaultValue(XmlUtils.selectTextOr(defaultKey, null, agentElement, null), Boolean.valueOf(false));
			// Each address value is read from the first address child of the agent, for example
			// agent/address/street.
			String addressName = readChildText(agentElement, addressNameKey, addressKey);
			String street = readChildText(agentElement, streetKey, addressKey);
			String zipCode = readChildText(agentElement, zipCodeKey, addressKey);
			String city = readChildText(agentElement, cityKey, addressKey);
			String country = readChildText(agentElement, countryKey, addressKey);
			String supportMail = readChildTextOrDefault(agentElement, mailKey, supportKey, "");
			String supportPhone = readChildTextOrDefault(agentElement, phoneKey, supportKey, "");
			String supportWebsite = readChildTextOrDefault(agentElement, websiteKey, supportKey, "");

			ILPAgent agent = BookRepository.getInstance().getAgentByIdentifier(identifier);
			if (agent == null) {
				agent = new ILPAgent();
			}
			agent.setAgentIdentifier(identifier);
			agent.setName(name);
			agent.setDefaultAgent(defaultAgent);
			agent.setAddressName(addressName);
			agent.setStreet(street);
			agent.setZipCode(zipCode);
			agent.setCity(city);
			agent.setCountry(country);
			agent.setSupportMail(supportMail);
			agent.setSupportPhone(supportPhone);
			agent.setSupportWebsite(supportWebsite);

			// Unlike a mandant, an agent always gets a descriptor created and updated, even when
			// it has no images element.
			ILPImageZipDescriptor imageZipDescriptor = agent.getImageZipDescriptor();
			if (imageZipDescriptor == null) {
				imageZipDescriptor = new ILPImageZipDescriptor();
				PersistenceManager.getInstance().getImageZipDescriptorDao().create(imageZipDescriptor);
				agent.setImageZipDescriptor(imageZipDescriptor);
			}

			// Here the path, reference, latest version and cover name are overwritten whenever an
			// images element exists, with no version comparison; a missing or unreadable version
			// is passed to the converter with a null fallback.
			List<XmlElement> imageElements = agentElement.selectElements(imagesKey);
			if (imageElements != null && !imageElements.isEmpty()) {
				XmlElement imagesElement = imageElements.get(0);
				String imageZipPath = XmlUtils.selectTextOr(zipFilePathKey, null, imagesElement, null);
				String imageZipFileReference = XmlUtils.selectTextOr(fileReferenceKey, null, imagesElement, null);
				Integer version = ConverterUtil.convertToInteger_defaultValue(XmlUtils.selectTextOr(versionKey, null, imagesElement, null), (Integer) null);
				String coverFileNameLowRes = readChildText(imagesElement, fileNameLowResKey, coverKey);

				imageZipDescriptor.setImageZipFilePath(imageZipPath);
				imageZipDescriptor.setImageZipFileReference(imageZipFileReference);
				imageZipDescriptor.setImagesZipLatestVersion(version);
				agent.setCoverFilename(coverFileNameLowRes);
			}

			PersistenceManager.getInstance().getImageZipDescriptorDao().update(imageZipDescriptor);

			// The mandant link is set on every import, so an agent found by identifier is moved to
			// the mandant currently being parsed.
			agent.setMandant(mandant);
			if (agent.notInDatabase()) {
				PersistenceManager.getInstance().getAgentDao().create(agent);
			} else {
				PersistenceManager.getInstance().getAgentDao().update(agent);
			}
			// after the agent is stored, so that a new agent's properties refer to its row
			importAgentProperties(agentElement, agent);
		}
	}

	/**
	 * Returns the text of childName inside the first element named grandParentName under parent,
	 * or null when that element or the child is missing.
	 */
	private String readChildText(XmlElement parent, String childName, String grandParentName) {
		List<XmlElement> parents = parent.selectElements(grandParentName);
		if (parents == null || parents.isEmpty()) {
			return null;
		}
		XmlElement grandParent = parents.get(0);
		return XmlUtils.selectTextOr(childName, null, grandParent, null);
	}

	/**
	 * Same lookup as readChildText, but returns defaultValue both when the wrapping element is
	 * absent and when the child is missing.
	 */
	private String readChildTextOrDefault(XmlElement parent, String childName, String grandParentName, String defaultValue) {
		List<XmlElement> parents = parent.selectElements(grandParentName);
		if (parents == null || parents.isEmpty()) {
			return defaultValue;
		}
		XmlElement grandParent = parents.get(0);
		return XmlUtils.selectTextOr(childName, null, grandParent, defaultValue);
	}

	/**
	 * Imports, merges and persists all properties of a mandant element that is defined in the environmentConfig xml file.
	 *
	 * @param mandantElement The mandant element.
	 * @param mandant        The environmentConfig mandant.
	 * @throws SQLException
	 */
	private void importMandantProperties(XmlElement mandantElement, ILPMandant mandant) throws SQLException {
		// Existing keys that no longer appear in the XML are deleted, and every key that does
		// appear is merged and saved. Example: stored keys a and b, XML keys b, b and c: a is
		// deleted, both b elements are merged into the stored b, and c is merged from nothing and
		// created.
		List<XmlElement> propertyList = mandantElement.selectElements("properties/property");
		Map<String, List<XmlElement>> propertyElements = new HashMap<>();

		List<String> removeProperties = new ArrayList<>();
		for (ILPProperty property : mandant.getProperties()) {
			removeProperties.add(property.getKey());
		}

		// Property elements without a key element are grouped under the empty key.
		for (XmlElement propertyElement : propertyList) {
			String key = XmlUtils.selectTextOr("key", null, propertyElement, "");
			// List.remove(Object) drops one occurrence of the key, so a key repeated in the XML
			// does not affect other stored keys.
			removeProperties.remove(key);

			if (propertyElements.containsKey(key)) {
				propertyElements.get(key).add(propertyElement);
			} else {
				List<XmlElement> list = new ArrayList<>();
				list.add(propertyElement);
				propertyElements.put(key, list);
			}
		}

		if (removeProperties != null && !removeProperties.isEmpty()) {
			for (String key : removeProperties) {
				// A failed deletion is logged and the loop continues with the next key, so one bad
				// row does not stop the import.
				try {
					ILPProperty dbProperty = BookRepository.getInstance().findMandantProperty(mandant, key);
					if (dbProperty == null) {
						continue;
					}
					PersistenceManager.getInstance().getPropertyDao().delete(dbProperty);
				} catch (Exception e) {
					log.error("Could not delete property of mandant: " + mandant + " and key: " + key, e);
				}
			}
		}

		// HashMap iteration gives no defined order, so keys are merged and saved in no particular
		// sequence.
		for (Map.Entry<String, List<XmlElement>> entry : propertyElements.entrySet()) {
			String key = entry.getKey();
			List<XmlElement> elements = propertyElements.get(key);

			ILPProperty dbProperty = BookRepository.getInstance().findMandantProperty(mandant, key);
			// The stored property may be null here; PropertyMerger combines it with every XML
			// element carrying this key.
			ILPProperty tmpProperty = PropertyMerger.mergeProperty(dbProperty, elements);

			// Only a result not yet in the database gets the mandant link and key set before it is
			// created; stored ones are just updated.
			if (tmpProperty.notInDatabase()) {
				tmpProperty.setMandant(mandant);
				tmpProperty.setKey(key);
				PersistenceManager.getInstance().getPropertyDao().create(tmpProperty);
			} else {
				PersistenceManager.getInstance().getPropertyDao().update(tmpProperty);
			}
		}
	}

	/**
	 * Imports, merges and persists all properties of a agent element that is defined in the environmentConfig xml file.
	 *
	 * @param agentElement The agent element.
	 * @param agent        The environmentConfig agent.
	 * @throws SQLException
	 */
	private void importAgentProperties(XmlElement agentElement, ILPAgent agent) throws SQLException {
		// Mirrors importMandantProperties, but looks up stored properties through
		// findAgentProperty and links new ones with setAgent, so agent and mandant properties are
		// kept apart.
		List<XmlElement> propertyList = agentElement.selectElements("properties/property");
		Map<String, List<XmlElement>> propertyElements = new HashMap<>();

		List<String> removeProperties = new ArrayList<>();
		for (ILPProperty property : agent.getProperties()) {
			removeProperties.add(property.getKey());
		}

		for (XmlElement propertyElement : propertyList) {
			String key = XmlUtils.selectTextOr("key", null, propertyElement, "");
			removeProperties.remove(key);

			if (propertyElements.containsKey(key)) {
				propertyElements.get(key).add(propertyElement);
			} else {
				List<XmlElement> list = new ArrayList<>();
				list.add(propertyElement);
				propertyElements.put(key, list);
			}
		}

		// Keys of the agent's stored properties that no XML element mentions are deleted here, and
		// each failure is logged per key.
		if (removeProperties != null && !removeProperties.isEmpty()) {
			for (String key : removeProperties) {
				try {
					ILPProperty dbProperty = BookRepository.getInstance().findAgentProperty(agent, key);
					if (dbProperty == null) {
						continue;
					}
					PersistenceManager.getInstance().getPropertyDao().delete(dbProperty);
				} catch (Exception e) {
					log.error("Could not delete property of agent: " + agent + " and key: " + key, e);
				}
			}
		}

		for (Map.Entry<String, List<XmlElement>> entry : propertyElements.entrySet()) {
			String key = entry.getKey();
			List<XmlElement> elements = propertyElements.get(key);

			ILPProperty dbProperty = BookRepository.getInstance().findAgentProperty(agent, key);
			// Elements that share a key are merged together with the stored agent property, which
			// may be null.
			ILPProperty tmpProperty = PropertyMerger.mergeProperty(dbProperty, elements);

			// A new merged property is tied to the agent and given its key before creation; an
			// existing one is updated in place.
			if (tmpProperty.notInDatabase()) {
				tmpProperty.setAgent(agent);
				tmpProperty.setKey(key);
				PersistenceManager.getInstance().getPropertyDao().create(tmpProperty);
			} else {
				PersistenceManager.getInstance().getPropertyDao().update(tmpProperty);
			}
		}
	}
}
