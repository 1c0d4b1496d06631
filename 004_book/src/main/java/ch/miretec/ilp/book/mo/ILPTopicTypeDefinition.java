/*
 * ORMLite entity describing a type of topic content: a required identifier, name, format, an unzip
 * flag, integer codes for encryption and app storage, and optional links to a topic definition and
 * an environment. The encryption code is stored as an integer and turned into an
 * AppDirectories.EncryptionType on request; other code reads these settings through the plain
 * accessors.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ZILPTOPICTYPEDEFINITION")
public class ILPTopicTypeDefinition extends AbstractCoreDataModel {

	private static ILogger logger = ILPLogManager.getLogger(ILPTopicTypeDefinition.class);
	
	// Fields
	static public final String TOPIC_TYPE_DEFINITION_IDENTIFIER_FIELD_NAME = "ZTOPICTYPEDEFINITIONIDENTIFIER";
	static public final String NAME_FIELD_NAME = "ZNAME";
	static public final String FORMAT_FIELD_NAME = "ZFORMAT";
	static public final String UNZIP_FIELD_NAME = "ZUNZIP";
	static public final String ENCRYPTION_TYPE_FIELD_NAME = "ZENCRYPTIONTYPE";
	static public final String TOPIC_DEFINITION_FK_FIELD_NAME = "ZTOPICDEFINITION";
	static public final String ENVIRONMENT_FK_FIELD_NAME = "ZENVIRONMENT";
	static public final String APP_STORAGE_FIELD_NAME = "ZAPPSTORAGE";

	/**
	 * Required and indexed, so type definitions can be found by identifier.
	 */
	@DatabaseField(columnName = ILPTopicTypeDefinition.TOPIC_TYPE_DEFINITION_IDENTIFIER_FIELD_NAME, index = true, canBeNull = false)
	private String topicTypeDefinitionIDentifier;

	@DatabaseField(columnName = ILPTopicTypeDefinition.NAME_FIELD_NAME)
	private String name;

	@DatabaseField(columnName = ILPTopicTypeDefinition.FORMAT_FIELD_NAME)
	private String format;

	@DatabaseField(columnName = ILPTopicTypeDefinition.UNZIP_FIELD_NAME)
	private Boolean unzip;

	/**
	 * New instances start at 0, so getEncryptionTypeEnum has a value to convert before any setter
	 * is called.
	 */
	@DatabaseField(columnName = ILPTopicTypeDefinition.ENCRYPTION_TYPE_FIELD_NAME)
	private Integer encryptionType = 0;

	@DatabaseField(columnName = ILPTopicTypeDefinition.APP_STORAGE_FIELD_NAME)
	private Integer appStorage;

	/**
	 * Both foreign links may be null; when set, auto-refresh loads the linked rows, following
	 * nested links up to three levels deep.
	 */
	@DatabaseField(columnName = ILPTopicTypeDefinition.TOPIC_DEFINITION_FK_FIELD_NAME, canBeNull = true, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
	private ILPTopicDefinition topicDefinition;

	@DatabaseField(columnName = ILPTopicTypeDefinition.ENVIRONMENT_FK_FIELD_NAME, canBeNull = true, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
	private ILPEnvironment environment;

	public String getTopicTypeDefinitionIDentifier() {
		return topicTypeDefinitionIDentifier;
	}

	/**
	 * ORMLite reads and writes the annotated field directly, so persistence does not depend on the
	 * accessor names.
	 */
	public void setTopicTypeDefinitionIdentifier(String topicTypeDefinitionIDentifier) {
		this.topicTypeDefinitionIDentifier = topicTypeDefinitionIDentifier;
	}

	public Integer getEncryptionType() {
		return encryptionType;
	}

	public AppDirectories.EncryptionType getEncryptionTypeEnum() {
		// Unboxes the stored code and maps it with EncryptionType.fromValue; the mapping itself
		// lives in AppDirectories.
		return AppDirectories.EncryptionType.fromValue(encryptionType.intValue());
	}

	public void setEncryptionType(Integer encryptionType) {
		this.encryptionType = encryptionType;
	}

	public Integer getAppStorage() {
		return appStorage;
	}

	public void setAppStorage(Integer appStorage) {
		this.appStorage = appStorage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public Boolean getUnzip() {
		return unzip;
	}

	public void setUnzip(Boolean unzip) {
		this.unzip = unzip;
	}

	public ILPTopicDefinition getTopicDefinition() {
		return topicDefinition;
	}

	public void setTopicDefinition(ILPTopicDefinition topicDefinition) {
		this.topicDefinition = topicDefinition;
	}

	public ILPEnvironment getEnvironment() {
		return environment;
	}

	public void setEnvironment(ILPEnvironment environment) {
		this.environment = environment;
	}

	@Override
	public String toString() {
		// Lists only the scalar columns, so printing does not walk into the linked topic
		// definition or environment.
		return "ILPTopicTypeDefinition [topicTypeDefinitionIDentifier=" + topicTypeDefinitionIDentifier + ", name=" + name
				+ ", format=" + format + ", unzip=" + unzip + ", encryptionType=" + encryptionType + ", appStorage="
				+ appStorage + "]";
	}

}
