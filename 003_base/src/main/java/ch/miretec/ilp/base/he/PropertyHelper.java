/*
 * Loads a map from a bundle resource or a stream. It reads all bytes, shifts them right by three
 * bits as one signed big integer, and Java-deserializes the result. Any failure is printed to
 * standard output and yields null.
 */
package ch.miretec.ilp.base.he;

import java.io.InputStream;
import java.math.BigInteger;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.SerializationUtils;

public class PropertyHelper {
	
	public Map<Object, Object> loadFromFilename(String filename, ResourceHelper rhi) {
		try {
			InputStream in = rhi.streamForBundleResource(filename);
			return loadFromStream(in);
		} catch (Exception e) {
			System.out.println("Could not read file content, reason: " + e);
		}
		return null;
	}
	
	public Map<Object, Object> loadFromStream(InputStream is) {
		try {
			byte[] bytes = IOUtils.toByteArray(is);
			bytes =	removeBitshift(bytes);
			return bytesToMap(bytes);
		} catch (Exception e) {
			System.out.println("Could not read file content, reason: " + e);
		}
		return null;
	}
	
	/**
	 * The array is read as one two's-complement number, so the shift divides it by 8, rounding
	 * toward negative infinity. toByteArray returns the minimal encoding, which can be shorter
	 * than the input. For example, {0x40} (64) becomes {0x08} (8). An empty array throws, and the
	 * caller turns that into null.
	 */
	private byte[] removeBitshift(byte[] bytes) {
		BigInteger bi = new BigInteger(bytes);
		bi = bi.shiftRight(3);
		bytes = bi.toByteArray();
		return bytes;
	}
	
	@SuppressWarnings("unchecked")
	private Map<Object, Object> bytesToMap(byte[] bytes) {
		Map<Object, Object> properties;
        properties = (Map<Object, Object>) SerializationUtils.deserialize(bytes);
		return properties;
	}


}
