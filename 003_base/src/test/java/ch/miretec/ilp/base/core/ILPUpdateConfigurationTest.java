/*
 * Writes update-info XML to temporary files and loads it into an ILPUpdateConfiguration for a
 * given language, then checks version, URLs, title, items and HTML. The tests cover
 * ${targetVersion} substitution, entries limited to target="test", a fallback to the German info
 * block, and failures on a missing or truncated file. All files share one class-level temporary
 * folder, and user.home is redirected into that folder before any test runs.
 */
package ch.miretec.ilp.base.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.exception.ConfigurationException;

/**
 * Update check: the downloaded update info XML is loaded with DocumentLoader.loadFile and
 * read through XmlDocument/XmlElement.
 */
public class ILPUpdateConfigurationTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The installer and p2Repo URLs contain ${targetVersion}. The p2Repo and one of the three
	 * German items carry target="test". Only DE and EN info blocks exist.
	 */
	private static final String UPDATE_INFO = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<update targetVersion=\"9.2\" identifier=\"ihk\" hideOnStartup=\"false\">\n"
			+ "  <p2Repo target=\"test\" url=\"https://updates.test/p2/${targetVersion}\"/>\n"
			+ "  <installer url=\"https://updates.test/setup_${targetVersion}.exe\"/>\n"
			+ "  <info language=\"DE\">\n"
			+ "    <title>Neue Version</title>\n"
			+ "    <items><item>Eins</item><item target=\"test\">Nur Test</item><item>Zwei</item></items>\n"
			+ "  </info>\n"
			+ "  <info language=\"EN\"><title>New version</title></info>\n"
			+ "</update>\n";

	@BeforeClass
	public static void isolateUserHome() throws Exception {
		// Points user.home to a fresh folder under the temporary root, so anything resolved
		// against the home directory during the tests lands there.
		System.setProperty("user.home", tmp.newFolder("home").getAbsolutePath());
	}

	/**
	 * Writes the XML as UTF-8 to a new temporary file, then loads it with a configuration built
	 * for the given language.
	 */
	private static ILPUpdateConfiguration load(String language, String xml) throws Exception {
		File file = tmp.newFile();
		FileUtils.writeStringToFile(file, xml, StandardCharsets.UTF_8);
		ILPUpdateConfiguration conf = new ILPUpdateConfiguration(language);
		conf.loadFile(file);
		return conf;
	}

	@Test
	public void loadsUpdateInfo() throws Exception {
		ILPUpdateConfiguration conf = load("de", UPDATE_INFO);

		assertEquals("9.2", conf.getTargetVersion());
		assertTrue(conf.isInstallerEnabled());
		// ${targetVersion} in the installer URL is replaced by the root's targetVersion, so
		// setup_${targetVersion}.exe becomes setup_9.2.exe.
		assertEquals("https://updates.test/setup_9.2.exe", conf.getInstallerUrl().toString());
		assertEquals("Neue Version", conf.getTitle());
		// Expecting 2 of the 3 German items means the item marked target="test" is left out.
		assertEquals(2, conf.getItems().size());
		assertFalse(conf.isUpdateNotRequired());
	}

	@Test
	public void releaseClusterSkipsTestEntriesAndFallsBackToGerman() throws Exception {
		// "fr" has no info block, so the German title and items are expected.
		ILPUpdateConfiguration conf = load("fr", UPDATE_INFO);

		// The only p2Repo is marked target="test", so the repository is expected to be disabled
		// with no URL.
		assertFalse(conf.isP2RepoEnabled());
		assertNull(conf.getP2RepoUrl());
		assertEquals("Neue Version", conf.getTitle());
		assertEquals("Eins", conf.getItems().get(0));
	}

	@Test
	public void theNewsTitleAndTextNameTheTargetVersion() throws Exception {
		ILPUpdateConfiguration conf = load("de", UPDATE_INFO.replace("Neue Version", "Version ${targetVersion} ist da"));

		assertEquals("Version 9.2 ist da", conf.getTitle());
		// The first argument is the failure message, so a failing run prints the whole generated
		// HTML.
		assertTrue(conf.buildHtml(), conf.buildHtml().contains("<h2>Version 9.2 ist da</h2>"));
	}

	@Test(expected = ConfigurationException.class)
	public void missingUpdateFileFails() throws Exception {
		new ILPUpdateConfiguration("de").loadFile(new File(tmp.getRoot(), "updateInfo_missing.xml"));
	}

	@Test(expected = ConfigurationException.class)
	public void corruptUpdateFileFails() throws Exception {
		// The XML is cut off inside an open info element and must fail with ConfigurationException
		// rather than loading partly.
		load("de", "<?xml version=\"1.0\"?><update targetVersion=\"9.2\"><info>");
	}
}
