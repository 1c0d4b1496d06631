package ch.miretec.ilp.base.core;

import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.StringHelper;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.OrderedMap;
import org.apache.commons.collections.map.ListOrderedMap;
import org.apache.commons.lang3.StringUtils;

public class LocalizedStrings {
	private static ILogger logger = ILPLogManager.getLogger (LocalizedStrings.class);
	public static final String LOCALIZABLE_DIRECTORY_KEY = "ILPBase.LocalizableString.directory";
	private static final String DEFAULT_BUNDLE = "common";

	/**
	 * One bundle per name, created lazily and shared. The map is not synchronized.
	 */
	static Map<String,LocalizedStrings> bundles = new HashMap<>();

	public static LocalizedStrings getDefaultBundle() {
		return getBundle(DEFAULT_BUNDLE);
	}
	public static LocalizedStrings getBundle(String bundleName) {
		LocalizedStrings bundle =bundles.get(bundleName);
		if( bundle==null ) {
			bundle = new LocalizedStrings();
			bundles.put(bundleName, bundle);
		}
		return bundle;
	}

	public static String localizeFormat(String key, Object ... args) {
		return getDefaultBundle().formatString(key,args);
	}

	public static String localize(String key) {
		return getDefaultBundle().getString(key);
	}

	private Properties defaultProperties;

	/**
	 * Layers are kept in insertion order. Later layers override earlier ones and the default
	 * properties.
	 */
	private OrderedMap bundleLayers = new ListOrderedMap();

	public LocalizedStrings() {
		if(defaultProperties==null) {
			defaultProperties =   new Properties();
		}
	}

	public void addBundle(Properties bundle, String name) {
		bundleLayers.put(name,bundle);
		// The properties object passed in is rewritten in place by post-processing.
		postProcessBundle(bundle);
	}
	public void removeBundle(String name) {
		bundleLayers.remove(name);
	}

	public void loadBundle(String bundleName, boolean appendBundle) {
		loadBundleFromLoader(bundleName, appendBundle, null,null);
	}
	/**
	 *  Loads the localized bundle content into the default properties, replacing them unless appending.
	 */
	public void loadBundleFromLoader(String bundleName, boolean appendBundle, ClassLoader loader, String urlSign) {
		// Without appending, the default properties are reset before loading, so a failed load
		// leaves them empty.
		if( !appendBundle) {
			defaultProperties =   new Properties();
		}
		try {
			String bundleContent = FileHelper.localizedContentsOfBundleResource_classLoader_bundleName(bundleName, loader,urlSign);
				if( bundleContent!=null ) {
					defaultProperties.load(new StringReader(bundleContent));
				}

		}  catch (Exception e) {
			logger.error("Could not load LocalizableString from "+bundleName, e);
		}

		// do a post-processing when loading a Bundle
		postProcessBundle (defaultProperties);
	}

	/**
	 * Looks up the key and formats it with the given arguments if it contains a format specifier.
	 *
	 * @param key the key to lookup
	 * @param args the format arguments
	 * @return the formatted string
	 */
	public String formatString(String key, Object... args) {
		if(args == null || args.length <=0) {
			return getString(key);
		}
		String format = getString(key);
		// Only values containing % are formatted, always with the English locale so number
		// formatting does not depend on the platform locale.
		if( format.contains("%")) {
			return String.format(Locale.ENGLISH,format,args);
		} else {
			return format;
		}
	}


	/**
	 * getString
	 * @param key the key to lookup
	 */
	public String getString(String key) {
		String value;
		if( key==null ) {
			return "";
		}
		value = lookupString(key);
		// A missing key comes back as the key itself. Both branches return the same string.
		if( !(value.equals(key)) ) {
			return value;
		} else {
			return key;
		}
	}

	public String getStringOrDefault(String key, String defaultValue) {
		String value =   getString(key);
		// An empty value or one equal to the key counts as missing, and the default is then looked
		// up as a key in its own right.
		if( !StringUtils.isEmpty(value)  && !value.equals(key) ) {
			return value;
		}

		return getString(defaultValue);

	}

	protected String lookupString(String key) {
		if(key==null) {
			return null;
		}

		if( bundleLayers.size()>0) {
			// go through all layers in reverse order of loading
			// the latest will win
			String previousKey = (String) bundleLayers.lastKey() ;
			// This walks from the newest layer back to the oldest. The first layer defining the
			// key wins.
			do  {

				Properties props = (Properties) bundleLayers.get(previousKey);
				// try for each layer if not match
				String value = props.getProperty(key);
				if( value!=null ) {
					return resolveReferences(value);
				} else {
					previousKey = (String) bundleLayers.previousKey(previousKey);
				}
			} while(previousKey!=null);
		}
		// getProperty from default bundle, if property not found in layers
		String value = defaultProperties.getProperty(key);
		// if not found yet return key as string
		return  value!=null?resolveReferences(value):key;
	}

	/**
	 * Post process a bundle: strips surrounding quotes and trailing semicolons and converts %@ to %s.
	 */
	public void postProcessBundle(Properties bundle) {

		Enumeration<?> bundleKeys = bundle.propertyNames();
		while (bundleKeys.hasMoreElements()) {
			String key = (String)bundleKeys.nextElement();
			key = key.trim();
			if( StringUtils.isEmpty(key)) {
				// skip empty keys
				continue;
			}

			try {
				// first eatUp quotes in key
				String putKey = key;
				// Strips one leading and one trailing quote from the key, so "a" is stored as a.
				if( putKey.startsWith("\"")) {
					putKey = putKey.substring(1);
				}
				if( putKey.endsWith("\"")) {
					putKey = putKey.substring(0, putKey.length()-1);
				}

				String value = bundle.getProperty(key);
				if( key==null) {
					continue;
				}
				key = key.trim();
				value = value.trim();

				if( value.startsWith("\"")) {
					value = value.substring(1);
				}

				// A value such as x"; // note is cut at "; and a bare trailing "; is dropped.
				if( value.matches(".*\";\\s*//.*")) {
					value = StringHelper.extractStringFrom_until(value,"\";");
				} else if( value.endsWith("\";")) {
					value = value.substring(0, value.length()-2);
				}

				// The old key is removed before putting the unquoted one. Changing the properties
				// while enumerating relies on propertyNames returning a snapshot.
				bundle.remove(key);
				// A %@ placeholder becomes %s, so formatString can use it with String.format.
				bundle.put(putKey, value.replace("%@","%s"));

			} catch (Exception e) {
				logger.error("Could not postprocess localizableString with key: " + key,e);
			}


		}

	}


	/**
	 * <pre>
	 * Given a supplied string, this method returns a string with all embedded references to other keys replaced.
	 * Example:
	 *  common.msg.listEmpty = ${common.msg.tryRefresh}
	 *  common.msg.tryRefresh = your list is empty, please refresh
	 *
	 * </pre>
	 *
	 * @param aValue the value to resolve (if necessary)
	 * @return a String with all references replaced.
	 */
	private String resolveReferences(String aValue) {

		String returnString = aValue;

		if (aValue == null) {
			return null;
		}
		// This matches ${key} references non-greedily. Each reference is resolved through
		// getString, so a reference to itself recurses without end.
		Pattern pattern = Pattern.compile("\\$\\{([^\\}]+?)\\}");
		Matcher m = pattern.matcher(aValue);

		String link;

		while (m.find()) {
			link = m.group(1);

			String linkedValue = getString(link);
			returnString = returnString.replace("${" + link + "}", linkedValue);
		}

		return (returnString != null) ? returnString : aValue;
	}


}
