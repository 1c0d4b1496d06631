/*
 * Keeps runtime values in a map by string key and reads them back as strings, ints, floats or
 * booleans. Each typed getter goes through stringForKey, which turns a missing key or a null value
 * into an empty string. The overloads with a default return it when that string is blank, and
 * parse it otherwise.
 */
package ch.miretec.ilp.base.he;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to simulate a session with some runtime values, kept as key-value pairs.
 * */

public class ILPSessionContext {

	private Map<String, Object> contextData;

	public ILPSessionContext() {
		contextData = new HashMap<String, Object>();
	}

	public void clear() {
		contextData.clear();
	}

	public void setObjectForKey(String key, Object value) {
		contextData.put(key, value);
	}

	public Object objectForKey(String key) {
		return contextData.get(key);
	}

	public String stringForKey(String key) {
		Object obj = objectForKey(key);
		return obj != null ? obj.toString() : "";
	}

	public String stringForKey(String key, String defaultValue) {
		Object obj = objectForKey(key);
		// Example: a stored Integer 5 gives "5", while a missing key or a null value gives
		// defaultValue instead of the empty string.
		return obj != null ? stringForKey(key) : defaultValue;
	}

	public int intForKey(String key) {
		// A missing key throws NumberFormatException, since the empty string does not parse.
		return Integer.parseInt(stringForKey(key));
	}

	public int intForKey(String key, int defaultValue) {
		// The blank check trims but the parse does not, so " 7" passes the check and then throws
		// NumberFormatException.
		return stringForKey(key).trim().length() > 0 ? intForKey(key) : defaultValue;
	}

	public float floatForKey(String key) {
		return Float.parseFloat(stringForKey(key));
	}

	public float floatForKey(String key, float defaultValue) {
		return stringForKey(key).trim().length() > 0 ? floatForKey(key) : defaultValue;
	}

	public boolean booleanForKey(String key) {
		// Only "true", in any case, gives true; a missing key gives false.
		return Boolean.parseBoolean(stringForKey(key));
	}

	public Boolean booleanForKey(String key, Boolean defaultValue) {
		return stringForKey(key).trim().length() > 0 ? booleanForKey(key) : defaultValue;
	}

}
