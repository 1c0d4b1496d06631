/*
 * Loads a small properties text into the composite configuration of a fresh ConfigHelper, then
 * checks its getters on present, padded, blank, missing and partly numeric values. @Before runs
 * before every test, so each test gets its own helper and nothing carries over between tests.
 */
package ch.miretec.ilp.base.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.junit.Before;
import org.junit.Test;

/**
 * Start-up: application.properties is added to the composite configuration of the base
 * config class and read through its getters.
 */
public class ConfigHelperTest {

	private ConfigHelper config;

	@Before
	public void loadApplicationProperties() throws Exception {
		PropertiesConfiguration c = new PropertiesConfiguration();
		// The localizedBundle value is padded with spaces, app.code is blank and ports holds the
		// non-number "x", so the fixture covers trimming, blank values and partial number lists.
		c.load(new ByteArrayInputStream((
				"ILPBase.application.languages=de,en\n"
				+ "ILPBase.application.localizedBundle = dihkLocalizable.strings  \n"
				+ "ILPBase.config.sharing=true\n"
				+ "ILPView.app.code=\n"
				+ "ILPBook.database.version=12\n"
				+ "ILPView.ports=7213,x,7214\n").getBytes(StandardCharsets.ISO_8859_1)));
		config = new ConfigHelper();
		config.getConfiguration().addConfiguration(c);
	}

	@Test
	public void readsApplicationProperties() {
		// The trailing spaces in the source line must not reach the returned value.
		assertEquals("dihkLocalizable.strings", config.getString("ILPBase.application.localizedBundle"));
		// A comma-separated value comes back as one element per part, in source order.
		assertArrayEquals(new String[] { "de", "en" }, config.getStringArray("ILPBase.application.languages"));
		assertTrue(config.getBoolean("ILPBase.config.sharing", false));
		assertEquals(12, config.getInt("ILPBook.database.version"));
	}

	@Test
	public void missingOrBlankValues() {
		// A key that is present but blank is read as null, and the next line shows that the given
		// default is used in that case.
		assertNull(config.getString("ILPView.app.code"));
		assertEquals("def", config.getString("ILPView.app.code", "def"));
		assertFalse(config.hasValue("ILPView.missing"));
		assertTrue(config.getBoolean("ILPView.missing", true));
		assertEquals(Boolean.TRUE, config.getBoolean("ILPView.app.code", Boolean.TRUE));
		// The list keeps only the parts that parse as integers, so "7213,x,7214" yields [7213,
		// 7214].
		assertEquals(Arrays.asList(7213, 7214), config.getIntegerList("ILPView.ports"));
	}

	@Test
	public void absentOrBlankBooleanIsFalse() {
		// Without a default, a missing key and a blank key both read as false.
		assertFalse(config.getBoolean("ILPView.missing"));
		assertFalse(config.getBoolean("ILPView.app.code"));
		assertTrue(config.getBoolean("ILPBase.config.sharing"));
	}
}
