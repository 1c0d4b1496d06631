package ch.miretec.ilp.base.he;

import java.util.HashMap;

/**
 * HashMap with string access by key that gives a default value for missing keys.
 */
public class ExtendedHashMap<K, V> extends HashMap<K, V> {

	private static final long serialVersionUID = 1L;

	/** The value of the key as a string, or null. */
	public String get(String key) {
		Object value = super.get(key);
		return value == null ? null : value.toString();
	}

	/** The value of the key as a string, or defaultValue if the key is missing. */
	public String get(String key, String defaultValue) {
		String value = get(key);
		return value == null ? defaultValue : value;
	}
}
