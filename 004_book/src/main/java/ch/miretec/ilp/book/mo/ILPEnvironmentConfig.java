/*
 * Persists one configured environment in ZILPENVIRONMENTCONFIG through ORMLite. Each row belongs
 * to a single ILPEnvironment through the non-null ZENVIRONMENT foreign column, the counterpart of
 * that environment's environmentConfigs collection, and owns a foreign collection of mandants
 * created lazily by its getter. Reading the environment goes through PersistenceManager, which
 * refreshes it before it is returned.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

/**
 * Configured environment.
 *
 */
@DatabaseTable(tableName = "ZILPENVIRONMENTCONFIG")
public class ILPEnvironmentConfig extends AbstractCoreDataModel {
	private static ILogger logger = ILPLogManager.getLogger(ILPEnvironmentConfig.class);

	public static final String FILE_REFERENCE_FIELD_NAME = "ZFILEREFERENCE";
	public static final String FILE_PATH_FIELD_NAME = "ZFILEPATH";
	public static final String NAME_FIELD_NAME = "ZNAME";
	public static final String CURRENT_VERSION_FIELD_NAME = "ZCURRENTVERSION";
	public static final String LATEST_VERSION_FIELD_NAME = "ZLATESTVERSION";
	public static final String ENVIRONMENT_FK_FIELD_NAME = "ZENVIRONMENT";

	/**
	 * Indexed for lookups by file reference; NOT NULL like filePath and name, so all three must be
	 * set before insert.
	 */
	@DatabaseField(columnName = FILE_REFERENCE_FIELD_NAME, canBeNull = false, index = true)
	private String fileReference;

	@DatabaseField(columnName = FILE_PATH_FIELD_NAME, canBeNull = false)
	private String filePath;

	@DatabaseField(columnName = NAME_FIELD_NAME, canBeNull = false)
	private String name;

	@DatabaseField(columnName = CURRENT_VERSION_FIELD_NAME)
	private Integer currentVersion;

	/**
	 * Stored next to currentVersion; this class neither compares nor updates the two.
	 */
	@DatabaseField(columnName = LATEST_VERSION_FIELD_NAME)
	private Integer latestVersion;

	@ForeignCollectionField
	private ForeignCollection<ILPMandant> mandants;

	/**
	 * foreignAutoRefresh loads the parent environment whenever a config is read, following nested
	 * foreign fields up to three levels; being NOT NULL, the environment must be set before the
	 * config is inserted.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = ENVIRONMENT_FK_FIELD_NAME, canBeNull = false)
	private ILPEnvironment environment;

	public String getFileReference() {
		return fileReference;
	}

	public void setFileReference(String fileReference) {
		this.fileReference = fileReference;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(Integer currentVersion) {
		this.currentVersion = currentVersion;
	}

	public Integer getLatestVersion() {
		return latestVersion;
	}

	public void setLatestVersion(Integer latestVersion) {
		this.latestVersion = latestVersion;
	}

	/**
	 * Lazy creation through the environment-config DAO; the string "mandants" must match the field
	 * name, and after a failed assignment null is returned.
	 */
	public ForeignCollection<ILPMandant> getMandants() {
		if (mandants == null) {
			try {
				PersistenceManager.getInstance().getEnvironmentConfigDao().assignEmptyForeignCollection(this, "mandants");
				mandants.refreshCollection();
			} catch (SQLException e) {
				logger.error("Could not create empty foreign collection for environmentConfig.mandants", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return mandants;
	}

	public void setMandants(ForeignCollection<ILPMandant> mandants) {
		this.mandants = mandants;
	}

	public ILPEnvironment getEnvironment() {
		// Refreshes on every call, so each read costs a database round trip but reflects the
		// stored environment.
		PersistenceManager.getInstance().refreshEnvironment(environment);
		return environment;
	}

	public void setEnvironment(ILPEnvironment environment) {
		this.environment = environment;
	}

}
