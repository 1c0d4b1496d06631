/*
 * Properties with typed getters that return the default for a missing or blank value.
 */
package ch.miretec.ilp.base.he;

import java.util.Properties;

public class ExtendedProperties extends Properties {

	private static final long serialVersionUID = -1884412363260215673L;

	public boolean getBooleanProperty(String key, boolean defaultValue) {
		String val = getProperty(key);
		if (val != null && val.trim().length() != 0) {
			// Any text other than "true", ignoring case, gives false, not the default.
			return Boolean.parseBoolean(val);
		}
		return defaultValue;
	}
	
	public int getIntegerProperty(String key, int defaultValue) {
		String val = getProperty(key);
		if (val != null && val.trim().length() != 0) {
			try {
				// The value is not trimmed, so " 5" throws and the default is returned.
				return Integer.valueOf(val);
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}
	
	public String getStringProperty(String key, String defaultValue) {
		String val = getProperty(key);
		if (val != null && val.trim().length() != 0) {
			return val;
		}
		return defaultValue;
	}
}
