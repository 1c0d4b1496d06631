/*
 * Wraps a commons-configuration CompositeConfiguration with typed getters. String reads go through
 * getTrimmedString, which trims values and treats blank ones as absent; getString,
 * getRequiredString, hasValue, both getBoolean variants, getColor and the image loaders build on
 * it, while the numeric, list and array getters delegate straight to the configuration and follow
 * its conversion and missing-key rules. The image loaders turn a key into a path and fall back to
 * placeholder or generated images. setConfiguration replaces the whole source for every later
 * call.
 */
package ch.miretec.ilp.base.core;

import ch.miretec.ilp.base.webview.UIColor;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.webview.PlatformImage;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.lang3.StringUtils;

public class ConfigHelper
{
    private static ILogger LOG = ILPLogManager.getLogger(ConfigHelper.class);

    /**
     * Created empty by the constructor, so reads return defaults or absent values until sources
     * are added or setConfiguration is called.
     */
    private CompositeConfiguration configuration;

    public ConfigHelper()
    {
        this.configuration = new CompositeConfiguration();
    }

    public CompositeConfiguration getConfiguration()
    {
        return this.configuration;
    }

    public void setConfiguration(CompositeConfiguration configuration)
    {
        this.configuration = configuration;

    }

    public List<Object> getList(String name, List<Object> defaultValue)
    {
        return this.configuration.getList(name, defaultValue);
    }

    public List<Object> getList(String name)
    {
        return this.configuration.getList(name);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public List<Integer> getIntegerList(String name)
    {
        // Each element is converted through its string form; elements that do not parse are logged
        // and dropped, so ["1", "x", "3"] yields [1, 3].
        List list = getList(name);
        List toReturn = new ArrayList();

        for (Object o : list)
        {

            try
            {
                toReturn.add(Integer.valueOf(o + ""));

            }
            catch (Exception e)
            {
                LOG.error("Could not convert item: " + o + " into Integer, key: "+name);
            }
        }

        return toReturn;
    }

    public String[] getStringArray(String name)
    {
        return this.configuration.getStringArray(name);
    }

    public String[] getStringArrayValue(String name)
    {
        return getStringArray(name);
    }

    public Iterator<String> getKeys(String base)
    {
        return this.configuration.getKeys(base);

    }

    public boolean getBoolean(String name)
    {
        return getBoolean(name, false);
    }

    public boolean getBooleanValue(String name)
    {
        return getBoolean(name);
    }

    public boolean getBoolean(String name, boolean defaultValue)
    {
        // Goes through getString, so a blank value counts as missing and " true " is trimmed
        // before parsing.
        String value = getString(name);
        try
        {
            // The default applies only to a missing or blank value; any other text goes to
            // parseBoolean.
            if ((value == null) || (value.length() <= 0))
            {                
                return defaultValue;
            }
            // parseBoolean accepts only "true" ignoring case, so "yes" or "1" give false rather
            // than the default.
            return Boolean.parseBoolean(value);
        }
        catch (Exception e)
        {
            LOG.warn("Could not get boolean for key: " + name, e);
        }
        return defaultValue;
    }

    public Boolean getBoolean(String name, Boolean defaultValue)
    {
        String value = getString(name);
        try
        {
            if ((value == null) || (value.length() <= 0))
            {
                // Returns null for a missing value when the caller passes null as default.
                return defaultValue;
            }
            return Boolean.valueOf(value);
        }
        catch (Exception e)
        {
            LOG.warn("Could not get boolean for key: " + name, e);
        }
        return defaultValue;
    }

    public byte getByte(String name)
    {
        return this.configuration.getByte(name);
    }

    public byte getByte(String name, byte defaultValue)
    {
        return this.configuration.getByte(name, defaultValue);
    }

    public Byte getByte(String name, Byte defaultValue)
    {
        return this.configuration.getByte(name, defaultValue);
    }

    public double getDouble(String name)
    {
        return this.configuration.getDouble(name);
    }

    public double getDoubleValue(String name)
    {
        return getDouble(name);
    }

    public double getDouble(String name, double defaultValue)
    {
        return this.configuration.getDouble(name, defaultValue);
    }

    public Double getDouble(String name, Double defaultValue)
    {
        return this.configuration.getDouble(name, defaultValue);
    }

    public float getFloat(String name)
    {
        return this.configuration.getFloat(name);
    }

    public float getFloatValue(String name)
    {
        return getFloat(name);
    }

    public float getFloat(String name, float defaultValue)
    {
        return this.configuration.getFloat(name, defaultValue);
    }

    public Float getFloat(String name, Float defaultValue)
    {
        return this.configuration.getFloat(name, defaultValue);
    }

    public int getInt(String name)
    {
        return this.configuration.getInt(name);
    }

    public int getIntValue(String name)
    {
        return getInt(name);
    }

    public int getInt(String name, int defaultValue)
    {
        return this.configuration.getInt(name, defaultValue);
    }

    public Integer getInt(String name, Integer defaultValue)
    {
        return this.configuration.getInteger(name, defaultValue);
    }

    public long getLong(String name)
    {
        return this.configuration.getLong(name);
    }

    public long getLongValue(String name)
    {

        return getLong(name);
    }

    public long getLong(String name, long defaultValue)
    {
        return this.configuration.getLong(name, defaultValue);
    }

    public Long getLong(String name, Long defaultValue)
    {
        return this.configuration.getLong(name, defaultValue);
    }

    public BigDecimal getBigDecimal(String name)
    {
        return this.configuration.getBigDecimal(name);
    }

    public BigDecimal getBigDecimal(String name, BigDecimal defaultValue)
    {
        return this.configuration.getBigDecimal(name, defaultValue);
    }

    public BigInteger getBigInteger(String name)
    {
        return this.configuration.getBigInteger(name);
    }

    public BigInteger getBigInteger(String name, BigInteger defaultValue)
    {
        return this.configuration.getBigInteger(name, defaultValue);
    }

    public String getString(String name)
    {
        // Missing and blank values both give null here: "  abc " gives "abc", "   " gives null.
        return getTrimmedString(name, null);
    }

    public String getRequiredString(String name)
    {
        String toReturn = getString(name);

        if(toReturn == null){

            // Only a warning: the caller still receives null and must handle it.
            LOG.warn("Undefined property: " + name);
        }

        return toReturn;
    }

    public boolean hasValue(String name)
    {
        // True only for a value with non-blank content, because getString already maps blank to
        // null.
        return StringUtils.isNotEmpty(getString(name));
    }

    public String getString(String name, String defaultValue)
    {
        return getTrimmedString(name, defaultValue);
    }

    public String getTrimmedString(String name, String defaultValue)
    {
       

        String string = configuration.getString(name);

        if (string == null || string.trim().length() <= 0)
        {
       
            return defaultValue;
        }

         
        return string.trim();
    }

    public PlatformImage loadImage(String key)
    {
        // The key doubles as the default path, so an unconfigured key such as icons/a.png is
        // loaded as a path directly.
        String path = getTrimmedString(key, key);
        PlatformImage image = null;
        if (path != null)
        {
            image = PlatformImage.fromPath(path);
        }

        if (image == null)
        {            
            // The fallback placeholder depends on the cluster type: release systems get
            // placeholder.png, all others placeholder_debug.png.
            if (AppSettings.getInstance().getClusterType() == AppDirectories.ClusterType.RELEASE)
            {
                image = PlatformImage.fromPath("icons/common/placeholder.png");
            }
            else
            {                
                image = PlatformImage.fromPath("icons/common/placeholder_debug.png");
            }

            // Last resort when even the placeholder fails to load: an image generated by the
            // application's resource helper.
            if ((image == null) && (AppConfig.getInstance().getResourceHelper() != null))
            {
                image = AppConfig.getInstance().getResourceHelper().createUIImage();
            }
            else
            {
                LOG.warn("No resourceHelper defined to create default image");
            }
            
            LOG.warn("Could not load Image named: " + key + ", Filename: " + path);
        }
        return image;
    }

    public PlatformImage loadImageOrDefault(String path)
    {
        if (path == null)
        { 
            // No placeholder step here; a null path or a failed load goes straight to the resource
            // helper's generated image.
            return AppConfig.getInstance().getResourceHelper().createUIImage();  
        }
        PlatformImage image = PlatformImage.fromPath(path);

        if (image == null)
        { 
            image = AppConfig.getInstance().getResourceHelper().createUIImage();
            LOG.warn("Could not load Image: " + path);
        }
        return image;
    }

    public PlatformImage loadImageInDirectory(String key, String subdir)
    {
        // Same key-or-path rule as loadImage; with key logo unconfigured and subdir icons the path
        // is icons/logo, and a failed load returns null without any fallback.
        String path = getTrimmedString(key, key);
        if (path != null)
        {
            // Adds the separator only when missing, so subdir icons and icons/ both lead to
            // icons/logo.
            if (!subdir.endsWith("/"))
            {
                subdir += "/";
            }
            return PlatformImage.fromPath(subdir + path);
        }
        return null;
    }

    public UIColor getColor(String id)
    {
        // Black is used when the id is missing or its value is blank.
        return getColor(id, "#000000");
    }

    public UIColor getColor(String id, String defaultHex)
    {
        String hex = getTrimmedString(id, defaultHex);
        return UIColor.fromHex(hex);
    }

    public String getJoinedString(String key)
    {
        String[] vals = this.configuration.getStringArray(key);
        // Values are joined with commas, so a key with values a and b gives "a,b".
        return StringUtils.join(vals, ",");
    }

}
