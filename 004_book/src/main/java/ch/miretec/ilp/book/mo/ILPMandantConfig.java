/*
 * ORMLite entity for rows of ZILPMANDANTCONFIG: one file belonging to a mandant, with its
 * reference, path, preload flag, current and latest version numbers, and a collection of
 * e-products. The installed state comes from comparing the two version numbers. install delegates
 * the download and installation of this one config to a new ILPConfigurationManager. getEProducts
 * uses the same lazy empty-collection pattern as the mandant's collections, going through the
 * mandant config DAO instead.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ILPConfigurationManager;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

@DatabaseTable(tableName = ILPMandantConfig.TABLE_NAME)
public class ILPMandantConfig extends AbstractCoreDataModel
{

    private static ILogger logger=ILPLogManager.getLogger(ILPMandantConfig.class);

    public static final String TABLE_NAME                 = "ZILPMANDANTCONFIG";
    public static final String FILE_REFERENCE_FIELD_NAME  = "ZFILEREFERENCE";
    public static final String FILE_PATH_FIELD_NAME       = "ZFILEPATH";
    public static final String CURRENT_VERSION_FIELD_NAME = "ZCURRENTVERSION";
    public static final String LATEST_VERSION_FIELD_NAME  = "ZLATESTVERSION";
    public static final String PRELOAD_FIELD_NAME         = "ZPRELOAD";
    public static final String MANDANT_FK_FIELD_NAME      = "ZMANDANT";

    @DatabaseField(columnName = FILE_REFERENCE_FIELD_NAME, canBeNull=false,index=true)
    private String  fileReference;

    @DatabaseField(columnName = FILE_PATH_FIELD_NAME, canBeNull=false)
    private String  filePath;

    /**
     * A null current version means the config is not installed.
     */
    @DatabaseField(columnName = CURRENT_VERSION_FIELD_NAME)
    private Integer    currentVersion;

    @DatabaseField(columnName = LATEST_VERSION_FIELD_NAME)
    private Integer    latestVersion;

    @DatabaseField(columnName = PRELOAD_FIELD_NAME, canBeNull=false)
    private Boolean    preload;

    /**
     * Indexed link to the owning mandant, auto-refreshed up to three levels deep; install
     * dereferences it while logging, so it must be set first.
     */
    @DatabaseField(foreign=true,foreignAutoRefresh=true,maxForeignAutoRefreshLevel=3,columnName = MANDANT_FK_FIELD_NAME,index=true)
    private ILPMandant mandant;

    @ForeignCollectionField
    private ForeignCollection<ILPEProduct> eProducts;

    /**
     * Examples: current 3 and latest 3 give true; current 2 and latest 3 give false; a null
     * current gives false; current 3 with a null latest also gives false, since equals(null) is
     * false. Integer.equals compares values, so large boxed numbers compare correctly.
     */
    public boolean isInstalled()
    {
        if (currentVersion==null)
        {
            return false;
        }
        return currentVersion.equals(latestVersion);
    }


    /**
     * Install the mandantConfig through the configuration manager.
     */
    public void install()
    {
        logger.info("Installing mandantConfig: "+getFilePath()+" of mandant: "+getMandant().getMandantIdentifier()+".");
        ILPConfigurationManager configurationManager=new ILPConfigurationManager();
        configurationManager.downloadAndInstallMandantConfig(this);
    }


    public String getFileReference()
    {
        return fileReference;
    }

    public void setFileReference(String fileReference)
    {
        this.fileReference=fileReference;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath=filePath;
    }

    public Integer getCurrentVersion()
    {
        return currentVersion;
    }

    public void setCurrentVersion(Integer currentVersion)
    {
        this.currentVersion=currentVersion;
    }

    public Integer getLatestVersion()
    {
        return latestVersion;
    }

    public void setLatestVersion(Integer latestVersion)
    {
        this.latestVersion=latestVersion;
    }

    public Boolean getPreload()
    {
        return preload;
    }

    public void setPreload(Boolean preload)
    {
        this.preload=preload;
    }


    /**
     * When the field is null, the mandant config DAO assigns an empty collection to the field
     * named "eProducts", which must match the Java field name. On SQLException the error is
     * logged, a notice is shown, and null may be returned.
     */
    public ForeignCollection<ILPEProduct> getEProducts()
    {
        if (eProducts==null)
        {
            try
            {
                PersistenceManager.getInstance().getMandantConfigDao().assignEmptyForeignCollection(this, "eProducts");
                eProducts.refreshCollection();
            }
            catch (SQLException e)
            {
                logger.error("Could not create empty foreign collection for mandantConfig.eProducts", e);
                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");

            }
        }
        return eProducts;
    }

    public void seteProducts(ForeignCollection<ILPEProduct> eProducts)
    {
        this.eProducts=eProducts;
    }

    public ILPMandant getMandant()
    {
        return mandant;
    }

    public void setMandant(ILPMandant mandant)
    {
        this.mandant=mandant;
    }

}
