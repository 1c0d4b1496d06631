package ch.miretec.ilp.base.core;

import ch.miretec.ilp.base.co.AppDirectories;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

/**
* Flat Memory Model to collect global properties. Will be persisted into a single (java-)properties file.
*
*/
public class UserDefaults {
    private static ILogger logger = ILPLogManager.getLogger(UserDefaults.class);
    private static String GLOBAL_DEFAULTS_KEY = "globalDefaults";
    private static String WORKSPACE_DEFAULTS_KEY = "workspaceDefaults";
    private static String PROFILE_DEFAULTS_KEY = "profileDefaults";
    /**
     * Per-name cache of defaults instances. It is not synchronized.
     */
    private static Map<String,UserDefaults> instances = new HashMap<>();

    /**
     * Get global user defaults
     *
     * @return global GlobalUserDefaults from properties file
     */
    public static UserDefaults getGlobal() {
        // The cached instance is returned even after the file changes, until resetGlobal evicts
        // it.
        return load (GLOBAL_DEFAULTS_KEY, AppDirectories.getGlobalPropertiesFile());
    }

    /**
     * Evicts the cached global user defaults so they are reloaded on next access.
     */
    public static void resetGlobal() {
        evict(GLOBAL_DEFAULTS_KEY);
    }
    /**
     * Get workspace user defaults
     *
     *  WorkspaceUserDefaults from properties file
     */
    public static UserDefaults getWorkspace() {
        return load(WORKSPACE_DEFAULTS_KEY, AppDirectories.getWorkspacePropertiesFile());
    }

    /**
     * Evicts the cached workspace user defaults so they are reloaded on next access.
    */
    public static void resetWorkspace() {
        evict(WORKSPACE_DEFAULTS_KEY);
    }

    /**
    * Get profile user defaults
    *
     * ProfileUserDefaults from properties file
    */
    public static UserDefaults getProfile() {
        return load(PROFILE_DEFAULTS_KEY, AppDirectories.getCurrentProfilePropertiesFile());

    }
    /**
    * Evicts the cached profile user defaults so they are reloaded on next access.
    */
    public static void resetProfile() {
        evict(PROFILE_DEFAULTS_KEY);
    }
    /**
     * Gets the cached user defaults instance for the given name, loading it from the file if not cached yet.
     *
     * @param name       of instance to differentiate from other user defaults files
     * @param configDir properties file to load from
     * @return instance
     */
    private static UserDefaults load (String name, File configDir) {
        try {
            // The cache is keyed by name only, so a different file passed under the same name
            // still returns the first instance.
            UserDefaults userDefaults = instances.get(name);
            if( userDefaults == null) {
                userDefaults = new UserDefaults (name, configDir);
                instances.put(name, userDefaults);
            }

            return userDefaults;
        } catch (Exception e) {
            logger.error("Could not get userDefault from file: " + configDir, e);
        }
        // return an empty instance if an exception occurs to avoid NPE
        return new UserDefaults ();
    }

    /**
     * Evicts an instance from cache
     *
     * @param name of the instance
     */
    private static void evict(String name) {
        instances.remove(name);
    }

    private String name;
    private File file;
    private Properties properties;

    protected UserDefaults(String name, File configFile) {
        this.name = name;
        this.file = configFile;
        properties = new Properties();
        loadProperties();
    }

    /**
     * The fallback instance has a null file and null properties, so get and save on it throw.
     */
    private UserDefaults () {

    }


    /**
    * Load properties from file.
    */
    private void loadProperties ()  {
        try {
            try (FileReader reader = new FileReader(file)) {
                properties.load (reader);
            }
        } catch (FileNotFoundException ex) {
            // A missing file is normal on first use and leaves the defaults empty.
            logger.info(String.format(Locale.ENGLISH, "UserDefaults %s empty at %s", name, file));
        } catch (IOException ex) {
            logger.error("Could not read properties due to an IOError at " + file, ex);
        }
    }

    public Object get(String key) {
        return properties.get(key);
    }

    public void set(String key, Object value) {
        // Every value is stored as its string form, and null becomes the text "null".
        properties.put(key, value + "");
    }

    /**
     * The value comes first and the key second here, the reverse of set.
     */
    public void setString(String value, String key) {
        set(key, value);
    }

    public void setBoolean(Boolean value, String key) {
        set(key, value);
    }

    public void remove (String key) {
        properties.remove(key);
    }

    public String getString(String key) {
        Object obj = get(key);
        if( obj!=null )  {
            return obj.toString();
        } else {
            return "";
        }
    }

    public String getStringOrDefault(String key, String defaultValue) {
        if( get(key)!=null) {
            return getString(key);
        } else {
            return defaultValue ;
        }
    }

    public byte[] getBytes(String key) {
        // Uses the platform default charset.
        return getString(key).getBytes ();
    }

    public List<String> getList(String key) {
        // A missing key gives a list with one empty string, not an empty list.
        return Arrays.asList(this.getString(key).split(","));
    }

    public int getInt(String key) {
        // Throws NumberFormatException when the key is missing or the value is not numeric.
        return Integer.parseInt(getString(key));
    }

    public int getIntOrDefault(String key, int defaultValue) {
        // The default is used only for a missing or whitespace-only value. A malformed value still
        // throws.
        if (getString(key).trim().length() > 0) {
            return getInt(key);
        } else {
            return defaultValue ;
        }
    }

    public float getFloat(String key) {
        return Float.parseFloat(getString(key));
    }

    public float getFloatOrDefault(String key, float defaultValue) {
        if (getString(key).trim().length() > 0) {
            return getFloat(key);
        } else {
            return defaultValue;
        }
    }

    public double getDouble(String key) {
        return Double.parseDouble(getString(key));
    }

    public double getDoubleOrDefault(String key, double defaultValue) {
        if (getString(key).trim().length() > 0) {
            return getDouble(key);
        } else {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key) {
        // Any value other than "true", ignoring case, reads as false.
        return Boolean.parseBoolean(getString(key));
    }

    public Boolean getBooleanOrDefault(String key, Boolean defaultValue) {
        if (getString(key).trim().length() > 0) {
            return getBoolean(key);
        } else {
            return defaultValue;
        }
    }

    public URL getUrl(String key) throws MalformedURLException {
        String urlString = getString(key);
        return new URL(urlString);
    }

    public void setInteger(String key, Integer value) {
        properties.put(key, value + "");
    }

    public void setFloat(String key, Float value) {
        properties.put(key, value + "");
    }

    public void setFloatValue(float value, String key) {
        setFloat(key, value);
    }

    public void setDouble(String key, Double value) {
        properties.put(key, value + "");
    }

    public void setBooleanObject(String key, Boolean value) {
        properties.put(key, value + "");
    }

    public void setUrl(String key, URL value) {
        // Unlike the other setters this does not accept null and throws on it.
        properties.put(key, value.toExternalForm());
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    /**
    * Immediately store user properties to file.
    *
    * @return true in case of success
    */
    public synchronized boolean save() {
        PrintWriter writer = null;
        try {
            // Creates the parent directories first, so saving works on a fresh installation.
            FileUtils.forceMkdir(file.getParentFile());
            writer = new PrintWriter(file);
            properties.store(writer, name + " written at " + new Date ());
        } catch (Exception e) {
            logger.error("Could not write " + name + " to: " + file + ", absolutePath: " + file.getAbsolutePath() + ": " + e);
            System.out.println("Could not write " + name + " to: " + file + ", absolutePath: " + file.getAbsolutePath() + ": " + e);
            try {
                // The view helper may not be set yet during startup, so any failure to show the
                // warning is only logged.
                AppConfig.getInstance().getViewHelper().displayWarningCode("message.directory.not.writable", file.getAbsolutePath());
            } catch (Exception ge) {
                logger.error("Viewhelper not inititalized yet");
            }
            return false;
        } finally {
            if( writer!=null) {
                writer.close();
            }
        }
        return true;
    }

    public Properties getProperties() {
        return properties;
    }

    public void replaceProperties(Properties properties) {
        this.properties = properties;
    }

}
