/*
 * Parses generated environment XML files into a fresh database per test and reads the result back
 * through BookRepository. importEnvironment builds one file per call from an environment version,
 * a properties version and property elements, so a test can import several versions in a row and
 * see which one wins. Other tests cover the order-system and identity-provider link in both
 * directions, mandant properties read from a second environment-config file, and a property chosen
 * by the global asset stage.
 */
package ch.miretec.ilp.book.courseconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.mo.ILPEnvironment;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.LocalDatabase;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * The downloaded environment file is imported by EnvironmentImporter (as
 * ILPConfigurationManager.synchronizeEnvironment does): order systems, type definitions and the
 * environment properties; a file is applied only when its version is newer.
 */
public class EnvironmentImporterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final BookRepository repository = BookRepository.getInstance();

	/**
	 * Each test gets its own database folder, so imports from one test cannot answer another
	 * test's lookups.
	 */
	@Before
	public void openDatabase() throws Exception {
		LocalDatabase.create(tmp.newFolder("data"));
	}

	@After
	public void closeDatabase() {
		PersistenceManager.getInstance().close();
	}

	/**
	 * The topic type's name carries the environment version ("EPUB 3", "EPUB 4"), which shows
	 * whether a later import rewrote the type definitions. Order system OS1 is written the same
	 * way in every file.
	 */
	private void importEnvironment(int version, int propertiesVersion, String properties) throws Exception {
		File file = tmp.newFile();
		FileUtils.writeStringToFile(file, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<environment fileReference=\"F_ENVIRONMENT_DIHK\" environmentConfigVersion=\"" + version + "\" name=\"DIHK\" filePath=\"env/dihk.xml\">"
				+ "<orderSystems><orderSystem orderSystemIdentifier=\"OS1\" name=\"Shop\" local=\"true\"/></orderSystems>"
				+ "<properties propertiesVersion=\"" + propertiesVersion + "\">" + properties + "</properties>"
				+ "<typeDefinitions><topicTypeDefinitions><topicTypeDefinition topicTypeDefinitionIdentifier=\"epub3\" format=\"FORMAT_EPUB3\""
				+ " unzip=\"false\" encryptionType=\"NONE\" appStorage=\"DATABASE\"><name>EPUB " + version + "</name></topicTypeDefinition>"
				+ "</topicTypeDefinitions></typeDefinitions></environment>", StandardCharsets.UTF_8);
		new EnvironmentImporter().parse(file);
	}

	/**
	 * Builds one property with the GENERAL target and no asset stage.
	 */
	private static String property(String key, String value) {
		return "<property key=\"" + key + "\"><value>" + value + "</value><target>GENERAL</target></property>";
	}

	/**
	 * Returns null when the environment has no property with the key, which is how removed keys
	 * are checked.
	 */
	private String propertyValue(String key) throws Exception {
		ILPEnvironment environment = repository.findEnvironmentByFileReference("F_ENVIRONMENT_DIHK");
		return repository.findEnvironmentProperty(environment, key) == null ? null : repository.findEnvironmentProperty(environment, key).getValue();
	}

	@Test
	public void importsEnvironmentAndAppliesOnlyNewerVersions() throws Exception {
		importEnvironment(3, 1, property("RESOURCES", "true") + property("WEB_BASE_URL", "https://web.test"));

		assertEquals(Integer.valueOf(3), repository.findEnvironmentByFileReference("F_ENVIRONMENT_DIHK").getCurrentVersion());
		assertEquals("true", propertyValue("RESOURCES"));
		assertEquals("Shop", repository.findOrderSystemByIdentifier("OS1").getName());
		assertEquals("EPUB 3", repository.findTopicTypeDefinitionByIdentifier("epub3").getName());

		// the same version again changes nothing
		importEnvironment(3, 2, property("RESOURCES", "false"));
		// Here the properties version rose from 1 to 2 while the environment version stayed 3, yet
		// the value is unchanged. So the environment version, not the properties version, decides
		// whether the file applies.
		assertEquals("true", propertyValue("RESOURCES"));

		// a newer version with new properties replaces them; keys left out are removed
		importEnvironment(4, 2, property("RESOURCES", "false"));
		assertEquals("false", propertyValue("RESOURCES"));
		assertNull(propertyValue("WEB_BASE_URL"));
		// The type definition is rewritten as well: its name follows the file from "EPUB 3" to
		// "EPUB 4".
		assertEquals("EPUB 4", repository.findTopicTypeDefinitionByIdentifier("epub3").getName());
	}

	@Test
	public void aNewMandantKeepsItsProperties() throws Exception {
		File environment = tmp.newFile();
		FileUtils.writeStringToFile(environment, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<environment fileReference=\"F_ENVIRONMENT_DIHK\" environmentConfigVersion=\"1\" name=\"DIHK\" filePath=\"env/dihk.xml\">"
				+ "<environmentConfigs><environmentConfig fileReference=\"F_ENVCONFIG\" filePath=\"environment/environmentConfig.xml\" version=\"1\"/></environmentConfigs>"
				+ "</environment>", StandardCharsets.UTF_8);
		new EnvironmentImporter().parse(environment);
		File config = tmp.newFile();
		FileUtils.writeStringToFile(config, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><environmentConfig>"
				+ "<fileReference>F_ENVCONFIG</fileReference><filePath>environment/environmentConfig.xml</filePath><environmentConfigVersion>1</environmentConfigVersion>"
				+ "<mandants><mandant><identifier>M_LOCAL</identifier><name>Lernwerkstatt</name><incognito>false</incognito>"
				+ "<properties><property><key>LMS_NAME</key><value>Lernplattform</value><target>GENERAL</target></property></properties>"
				+ "</mandant></mandants></environmentConfig>", StandardCharsets.UTF_8);
		new EnvironmentConfigImporter().parse(config);

		assertEquals("Lernplattform", repository.findMandantByIdentifier("M_LOCAL").propertyStringById_defaultValue("LMS_NAME", null));
	}

	/** Two order systems; only the second has an identity provider. */
	private void importSecondOrderSystemWithIdentityProvider() throws Exception {
		File file = tmp.newFile();
		FileUtils.writeStringToFile(file, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<environment fileReference=\"F_ENVIRONMENT_DIHK\" environmentConfigVersion=\"1\" name=\"DIHK\" filePath=\"env/dihk.xml\"><orderSystems>"
				+ "<orderSystem orderSystemIdentifier=\"OS1\" name=\"Shop\" local=\"true\"/>"
				+ "<orderSystem orderSystemIdentifier=\"OS2\" name=\"School\" local=\"true\">"
				+ "<identityProviders><identityProvider identityProviderIdentifier=\"IDP\"/></identityProviders></orderSystem>"
				+ "</orderSystems></environment>", StandardCharsets.UTF_8);
		new EnvironmentImporter().parse(file);
	}

	@Test
	public void anOrderSystemListsItsIdentityProviders() throws Exception {
		importSecondOrderSystemWithIdentityProvider();

		// Checks the link from the order-system side; OS2 must list exactly the one provider named
		// in its element.
		assertEquals(Arrays.asList(repository.getIdentityProviderByIdentifier("IDP")), repository.findOrderSystemByIdentifier("OS2").getIdentityProviders());
	}

	@Test
	public void anIdentityProviderListsItsOrderSystems() throws Exception {
		importSecondOrderSystemWithIdentityProvider();

		// The expected list holds only OS2, so OS1, which names no provider, must not be linked to
		// it.
		assertEquals(Arrays.asList(repository.findOrderSystemByIdentifier("OS2")), repository.getIdentityProviderByIdentifier("IDP").getOrderSystems());
	}

	@Test
	public void aTestStageTakesTheValueGivenForItsStage() throws Exception {
		// The stage is set before the import. The QS-tagged value must win even though an untagged
		// WEB_BASE_URL follows it in the file.
		AppConfig.getInstance().setAssetStage(AppDirectories.AssetStage.QS);
		try {
			importEnvironment(1, 1, "<property key=\"WEB_BASE_URL\"><value>https://qs.test</value><target>GENERAL</target><assetStage>QS</assetStage></property>"
					+ property("WEB_BASE_URL", "https://web.test"));

			assertEquals("https://qs.test", propertyValue("WEB_BASE_URL"));
		} finally {
			// Restores PROD in finally so later tests do not run with the QS stage.
			AppConfig.getInstance().setAssetStage(AppDirectories.AssetStage.PROD);
		}
	}
}
