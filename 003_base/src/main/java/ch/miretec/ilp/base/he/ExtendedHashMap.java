package ch.miretec.ilp.base.he;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * HashMap with string access by key that gives a default value for missing keys.
 */
public class ExtendedHashMap<K, V> extends HashMap<K, V> {

	private static final long serialVersionUID = 1L;

	/** The value of the key as a string, or null. */
	public String get(String key) {
		Object value = super.get(key);
		// Values of any type are returned through their toString().
		return value == null ? null : value.toString();
	}

	/** The value of the key as a string, or defaultValue if the key is missing. */
	public String get(String key, String defaultValue) {
		String value = get(key);
		// A key mapped to null also gives defaultValue.
		return value == null ? defaultValue : value;
	}

	/** The entries as an URL query string: key=value pairs, URL-encoded, joined with "&". */
	public String buildQueryParams() {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<K, V> entry : entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			// URLEncoder writes spaces as '+'. A null key is written as "null", and a null value
			// as "key=" with nothing after. Pairs follow the HashMap iteration order, which is not
			// fixed.
			query.append(URLEncoder.encode(String.valueOf(entry.getKey()), StandardCharsets.UTF_8)).append('=');
			if (entry.getValue() != null) {
				query.append(URLEncoder.encode(entry.getValue().toString(), StandardCharsets.UTF_8));
			}
		}
		return query.toString();
	}
}
