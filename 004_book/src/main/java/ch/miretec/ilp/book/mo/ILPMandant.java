/*
 * ORMLite entity for rows of ZILPMANDANT, holding a mandant's identifier, display name, cover
 * filename, incognito flag and links to an environment config and an image zip descriptor, plus
 * child collections of configs, properties, agents and destination definitions. The two
 * foreign-object getters pass the linked object to PersistenceManager for a refresh before
 * returning it. Three of the collection getters create an empty foreign collection through the
 * mandant DAO when the field is still null. Agent lookup walks the agents collection with
 * closeable iterators and falls back to the default agent. Installing and the install check both
 * use BookRepository's list of unsynchronized mandant configs, and cover paths are built from the
 * image zip descriptor's directory and coverFilename.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.book.co.ILPAbstractPropertyModel;
import ch.miretec.ilp.book.co.ILPConfigurationManager;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

@DatabaseTable(tableName = ILPMandant.TABLE_NAME)
public class ILPMandant extends ILPAbstractPropertyModel
{
    private static ILogger logger=ILPLogManager.getLogger(ILPMandant.class);

    public static final String TABLE_NAME                 = "ZILPMANDANT";
    public static final String MANDANT_IDENTIFIER_FIELD_NAME = "ZMANDANTIDENTIFIER";
    public static final String NAME_FIELD_NAME            = "ZNAME";
    public static final String INCOGNITO_FIELD_NAME       = "ZINCOGNITO";
    public static final String ENVIRONMENT_CONFIG_FIELD_NAME="ZENVIRONMENTCONFIG";
    public static final String IMAGE_ZIP_DESCRIPTOR_FK_FIELD_NAME="ZIMAGEZIPDESCRIPTOR";
    public static final String COVER_FILENAME_FIELD_NAME  = "ZCOVERFILENAME";

    /**
     * Indexed, non-null column; toString prints it together with name.
     */
    @DatabaseField(columnName = MANDANT_IDENTIFIER_FIELD_NAME, canBeNull=false,index=true)
    private String  mandantIdentifier;

    @DatabaseField(columnName = NAME_FIELD_NAME, canBeNull=false)
    private String  name;

    @DatabaseField(columnName = COVER_FILENAME_FIELD_NAME)
    private String  coverFilename;

    @DatabaseField(columnName = INCOGNITO_FIELD_NAME, canBeNull=false)
    private Boolean    incognito;

    /**
     * Nullable link, auto-refreshed up to three levels deep; pathCoverImage treats a null
     * descriptor as having no cover path.
     */
    @DatabaseField(foreign=true,foreignAutoRefresh=true,maxForeignAutoRefreshLevel=3,columnName = IMAGE_ZIP_DESCRIPTOR_FK_FIELD_NAME)
    private ILPImageZipDescriptor     imageZipDescriptor;

    /**
     * Non-null column; getEnvironmentConfig refreshes it on every call.
     */
    @DatabaseField(foreign=true,foreignAutoRefresh=true,maxForeignAutoRefreshLevel=3,columnName = ENVIRONMENT_CONFIG_FIELD_NAME, canBeNull=false)
    private ILPEnvironmentConfig     environmentConfig;

    /**
     * ORMLite fills these collection fields when the mandant is loaded through a DAO, so they can
     * be null on a mandant built in code.
     */
    @ForeignCollectionField
    private ForeignCollection<ILPMandantConfig> mandantConfigs;

    @ForeignCollectionField
    private ForeignCollection<ILPProperty> properties;

    @ForeignCollectionField
    private ForeignCollection<ILPAgent> agents;

    @ForeignCollectionField
    private ForeignCollection<ILPDestinationDefinition> destinationDefinitions;


    public String getMandantIdentifier()
    {
        return mandantIdentifier;
    }

    public void setMandantIdentifier(String mandantIdentifier)
    {
        this.mandantIdentifier=mandantIdentifier;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name=name;
    }

    public String getCoverFilename()
    {
        return coverFilename;
    }

    public void setCoverFilename(String coverFilename)
    {
        this.coverFilename=coverFilename;
    }

    public Boolean getIncognito()
    {
        return incognito;
    }

    public void setIncognito(Boolean incognito)
    {
        this.incognito=incognito;
    }

    /**
     * Hands the linked config to PersistenceManager.refreshEnvironmentConfig on every call, before
     * returning it.
     */
    public ILPEnvironmentConfig getEnvironmentConfig()
    {
        PersistenceManager.getInstance().refreshEnvironmentConfig(environmentConfig);
        return environmentConfig;
    }

    public void setEnvironmentConfig(ILPEnvironmentConfig environmentConfig)
    {
        this.environmentConfig = environmentConfig;
    }



    /**
     * When the field is null, the mandant DAO assigns an empty foreign collection to it, which is
     * then refreshed. On SQLException the error is logged and an internal-error notice is shown,
     * and the field is returned as it stands, which may still be null.
     */
    public ForeignCollection<ILPMandantConfig> getMandantConfigs()
    {
        if (mandantConfigs==null)
        {
            try
            {
                // The DAO sets the field by its Java name, so this string must match the field
                // name "mandantConfigs" exactly.
                PersistenceManager.getInstance().getMandantDao().assignEmptyForeignCollection(this, "mandantConfigs");
                mandantConfigs.refreshCollection();
            }
            catch (SQLException e)
            {
                logger.error("Could not create empty foreign collection for mandant.mandantConfigs", e);
                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");

            }
        }

        return mandantConfigs;
    }

    public void setMandantConfigs(ForeignCollection<ILPMandantConfig> mandantConfigs)
    {
        this.mandantConfigs=mandantConfigs;
    }


    /**
     * Looks the key up in the mandant's properties through BookRepository and returns defaultValue
     * only when no property row exists. A stored property whose value is null yields null, not the
     * default.
     */
    @Override
    public String propertyStringById_defaultValue(String key,String defaultValue)
    {
        ILPProperty property = BookRepository.getInstance().findMandantProperty(this, key);
        if (property==null)
        {
            return defaultValue;
        }
        return property.getValue();
    }

    /**
     * Same lazy creation as getMandantConfigs, for the field named "properties".
     */
    public ForeignCollection<ILPProperty> getProperties()
    {
        if (properties==null)
        {
            try
            {
                PersistenceManager.getInstance().getMandantDao().assignEmptyForeignCollection(this, "properties");
                properties.refreshCollection();
            }
            catch (SQLException e)
            {
                logger.error("Could not create empty foreign collection for mandant.properties", e);
                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");

            }
        }

        return properties;
    }


    public void setProperties(ForeignCollection<ILPProperty> properties)
    {
        this.properties=properties;
    }

    /**
     * Same lazy creation as getMandantConfigs, for the field named "destinationDefinitions".
     */
    public ForeignCollection<ILPDestinationDefinition> getDestinationDefinitions()
    {
        if (destinationDefinitions==null)
        {
            try
            {
                PersistenceManager.getInstance().getMandantDao().assignEmptyForeignCollection(this, "destinationDefinitions");
                destinationDefinitions.refreshCollection();
            }
            catch (SQLException e)
            {
                logger.error("Could not create empty foreign collection for mandant.destinationDefinitions", e);
                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");

            }
        }

        return destinationDefinitions;
    }


    public void setDestinationDefinitions(ForeignCollection<ILPDestinationDefinition> destinationDefinitions)
    {
        this.destinationDefinitions=destinationDefinitions;
    }


    /**
     * Refreshes the descriptor on every call, so pathCoverImage, which calls this twice, triggers
     * two refreshes.
     */
    public ILPImageZipDescriptor getImageZipDescriptor()
    {
        PersistenceManager.getInstance().refreshImageZipDescriptor(imageZipDescriptor);
        return imageZipDescriptor;
    }


    public void setImageZipDescriptor(ILPImageZipDescriptor imageZipDescriptor)
    {
        this.imageZipDescriptor=imageZipDescriptor;
    }


    /**
     * Unlike the other collection getters, this one never assigns an empty collection; agentWithId
     * and defaultAgent call closeableIterator on whatever it returns.
     */
    public ForeignCollection<ILPAgent> getAgents()
    {
        return agents;
    }


    public void setAgents(ForeignCollection<ILPAgent> agents)
    {
        this.agents=agents;
    }

    /**
     * A null or empty identifier, and an identifier that matches no agent, both fall back to
     * defaultAgent, which can itself return null. If several agents share the identifier, the
     * first one in iteration order wins.
     */
    public ILPAgent agentWithId(String agentIdentifier)
    {
        if (StringUtils.isEmpty(agentIdentifier))
        {
            return defaultAgent();
        }
        // A closeable iterator must be closed after use; the finally block closes it on every exit
        // path, including the early return.
        CloseableIterator<ILPAgent> it = getAgents().closeableIterator();
        try
        {
            while (it.hasNext())
            {
                ILPAgent agent = it.next();
                if (agentIdentifier.equals(agent.getAgentIdentifier()))
                {
                    return agent;
                }
            }
            logger.warn("Could not find agent with key: "+agentIdentifier+". Returning default agent");
            // defaultAgent opens its own iterator while this one is still open, because the
            // finally block only runs after the return expression has been evaluated.
            return defaultAgent();
        }
        finally
        {
            try
            {
                // An IOException on close is ignored, so the lookup result is still returned.
                it.close();
            }
            catch (IOException e)
            {
            }
        }
    }


    /**
     * Returns the first agent, in iteration order, whose isDefaultAgent is true, or null when none
     * is flagged or the collection is empty.
     */
    public ILPAgent defaultAgent()
    {
        CloseableIterator<ILPAgent> it = getAgents().closeableIterator();
        try
        {
            while (it.hasNext())
            {
                ILPAgent agent = it.next();
                if (agent.isDefaultAgent())
                {
                    return agent;
                }
            }
            return null;
        }
        finally
        {
            try
            {
                it.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    /**
     * Returns the logo image for the cover file from the logos folder,
     * or null if it cannot be loaded.
     */
    public PlatformImage getLogoImage()
    {
        // The raw coverFilename is used as the image name. Any exception from loading, a null name
        // included, yields null.
        String imagePath = coverFilename;
        String folder = "logos";
        try
        {
            return PlatformImage.loadFromDirectory(imagePath, folder);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Returns the filename of the cover image variant for the given folder.
     *
     * @param folder The folder name used as suffix of the cover filename
     * @return The cover filename with the folder name as suffix, or null if there is no cover filename.
     */
    public String getCoverImageName(String folder)
    {
        // Example: "cover.png" with folder "small" gives extension "png" and base "cover", and
        // therefore "cover_small.png".
        String coverFilename = getCoverFilename();
        if (coverFilename == null)
        {
            return null;
        }
        String extension = FilenameUtils.getExtension(coverFilename);
        coverFilename = FilenameUtils.removeExtension(coverFilename);
        return String.format("%s_%s.%s", coverFilename, folder, extension);
    }

    /**
     * Returns the cover filename itself.
     */
    public String getCoverImageName()
    {
         return getCoverFilename();
    }

    /**
     * Install the mandant by downloading and installing its pending mandantConfigs.
     */
    public void install()
    {
        // The two false flags are passed to downloadAndInstallMandantConfigs as they stand; their
        // meaning is defined there.
        logger.info("Install mandant with identifier: "+getMandantIdentifier()+".");
        ILPConfigurationManager configurationManager=new ILPConfigurationManager();
        configurationManager.downloadAndInstallMandantConfigs(BookRepository.getInstance().findUnsynchronizedMandantConfigsForMandant(this), false,false);
    }

    /**
     * True when the repository returns null or an empty list of unsynchronized configs, which is
     * the same list install would download.
     */
    public boolean isFullyInstalled()
    {
        List<ILPMandantConfig> configsToDownload=BookRepository.getInstance().findUnsynchronizedMandantConfigsForMandant(this);
        return (configsToDownload==null || configsToDownload.isEmpty());
    }


    public PlatformImage coverImageForMandant()
    {
        // Passes pathCoverImage's result to fromPath unchanged, including the empty-string case.
        return PlatformImage.fromPath(pathCoverImage());
    }

    /**
     * Returns an empty string when there is no image zip or no cover filename.
     */
    public String pathCoverImage()
    {
        // Both the descriptor and the cover filename are needed to build the path; the warning
        // logs this mandant through toString.
        if (getImageZipDescriptor()==null || getCoverFilename()==null)
        {
            logger.warn("Could not create the path to cover for mandant: "+this);
            return "";
        }
        // The image directory is derived from the zip's file reference, and the cover file is
        // resolved inside it, so "cover.png" becomes the absolute path of cover.png within that
        // directory.
        File imageDir = AppDirectories.directoryForFileReference(getImageZipDescriptor().getImageZipFileReference());
        return new File(imageDir,getCoverFilename()).getAbsolutePath();
    }

    @Override
    public String toString()
    {
        return "ILPMandant [mandantIdentifier=" + mandantIdentifier + ", name=" + name+ "]";
    }
}
