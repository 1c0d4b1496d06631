/*
 * Writes a .strings file into a temporary folder, loads it through a class loader that sees only
 * that folder, and checks lookups, %@ formatting, ${key} references and the unquoting of .strings
 * syntax. It also checks that a missing file leaves loaded strings intact, and that later
 * Properties layers override earlier ones while references resolve against the newest value.
 */
package ch.miretec.ilp.base.core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Start-up: .strings files are loaded from a bundle class loader into the localized
 * strings and looked up by key.
 */
public class LocalizedStringsTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static ClassLoader bundleLoader;

	@BeforeClass
	public static void writeStringsFile() throws Exception {
		System.setProperty("user.home", tmp.newFolder("home").getAbsolutePath());
		File bundle = tmp.newFolder("bundle");
		// The file mixes a comment line, plain key=value lines, a ${label.name} reference and
		// quoted "key" = "value"; lines, one of them followed by a // comment.
		FileUtils.writeStringToFile(new File(bundle, "t1Localizable.strings"),
				"# texts\n"
				+ "label.name=ILP\n"
				+ "label.app=${label.name} Reader\n"
				+ "\"title.hello\" = \"Hello %@\";\n"
				+ "\"title.bye\" = \"Goodbye\"; // shown on exit\n",
				StandardCharsets.UTF_8);
		// The null parent keeps the test classpath out of the loader, so only the bundle folder
		// can supply the file.
		bundleLoader = new URLClassLoader(new URL[] { bundle.toURI().toURL() }, null);
	}

	/**
	 * Every test builds and loads its own instance, so layers added in one test never reach
	 * another.
	 */
	private static LocalizedStrings load() {
		LocalizedStrings strings = new LocalizedStrings();
		strings.loadBundleFromLoader("t1Localizable.strings", true, bundleLoader, "ch.miretec.ilp.base");
		return strings;
	}

	@Test
	public void loadsStringsFileAndLooksUpKey() {
		LocalizedStrings strings = load();

		assertEquals("ILP", strings.getString("label.name"));
		// %@ is replaced by the argument: "Hello %@" with "World" gives "Hello World".
		assertEquals("Hello World", strings.formatString("title.hello", "World"));
	}

	@Test
	public void stringsFileRules() {
		LocalizedStrings strings = load();

		assertEquals("ILP Reader", strings.getString("label.app"));
		// The quotes, the semicolon and the trailing // comment must all be stripped from the
		// value.
		assertEquals("Goodbye", strings.getString("title.bye"));
		// An unknown key is returned as the key text itself.
		assertEquals("label.unknown", strings.getString("label.unknown"));
		// An unknown first key falls back to the text of the second key.
		assertEquals("ILP", strings.getStringOrDefault("label.unknown", "label.name"));
	}

	@Test
	public void missingStringsFileKeepsLoadedStrings() {
		LocalizedStrings strings = load();
		strings.loadBundleFromLoader("missingLocalizable.strings", true, bundleLoader, "ch.miretec.ilp.base");

		assertEquals("ILP", strings.getString("label.name"));
	}

	@Test
	public void laterLayerOverridesEarlierAndFile() {
		LocalizedStrings strings = load();
		Properties first = new Properties();
		first.setProperty("label.name", "First");
		first.setProperty("label.only", "Only");
		Properties second = new Properties();
		// This layer uses .strings quoting in both key and value and is expected to be read as
		// label.name = Second.
		second.setProperty("\"label.name\"", "\"Second\";");
		strings.addBundle(first, "first");
		strings.addBundle(second, "second");

		assertEquals("Second", strings.getString("label.name"));
		assertEquals("Only", strings.getString("label.only"));
		// label.app still refers to ${label.name}, and that reference resolves to the newest
		// layer's value, giving "Second Reader".
		assertEquals("Second Reader", strings.getString("label.app"));
	}
}
