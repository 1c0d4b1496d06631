package ch.miretec.ilp.base.he;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.SerializationUtils;
import org.junit.Test;

/**
 * Start-up: the sqm settings file (a serialized Map whose bytes are shifted left by 3
 * bits) is read by PropertyHelper.
 */
public class PropertyHelperTest {

	private static InputStream sqmFile(HashMap<Object, Object> settings) {
		byte[] plain = SerializationUtils.serialize(settings);
		// File form: the serialized bytes read as a two's-complement number and shifted left 3
		// bits (times 8). The loader has to shift them back.
		return new ByteArrayInputStream(new BigInteger(plain).shiftLeft(3).toByteArray());
	}

	@Test
	public void loadsSqmSettingsFile() {
		HashMap<Object, Object> settings = new HashMap<>();
		settings.put("CLUSTER_BASE_URL", "https://cluster.test/");
		settings.put("AUA_CLIENT_ID", "client-1");

		Map<Object, Object> loaded = new PropertyHelper().loadFromStream(sqmFile(settings));

		// The round trip must give a map equal to the one written.
		assertEquals(settings, loaded);
	}

	@Test
	public void missingOrCorruptSqmFileGivesNull() {
		// A null stream, plain text and an unshifted serialized map all give null, not an
		// exception.
		assertNull(new PropertyHelper().loadFromStream(null));
		assertNull(new PropertyHelper().loadFromStream(new ByteArrayInputStream("CLUSTER_BASE_URL=x".getBytes())));
		// a plain serialized map, not shifted, is not a valid sqm file either
		byte[] unshifted = SerializationUtils.serialize(new HashMap<Object, Object>());
		assertNull(new PropertyHelper().loadFromStream(new ByteArrayInputStream(unshifted)));
	}
}
