/*
 * Maps an exercise type definition to ZILPEXERCISETYPEDEFINITION through ORMLite. Each row
 * describes how exercise files of one type are handled: a format string, whether to unzip, an
 * encryption type code and an app storage code, plus optional links to an exercise definition and
 * an environment. Apart from plain accessors, it offers a boolean unzip view that reads a missing
 * value as false, and it converts the stored encryption code to AppDirectories.EncryptionType.
 * ILPExerciseDefinition reaches rows of this table through its ZTOPICTYPEDEFINITION column.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ZILPEXERCISETYPEDEFINITION")
public class ILPExerciseTypeDefinition extends AbstractCoreDataModel
{
    @SuppressWarnings("unused")
    private static ILogger logger = ILPLogManager.getLogger(ILPExerciseTypeDefinition.class);

    public static final String EXERCISE_TYPE_DEFINITION_IDENTIFIER_FIELD_NAME = "ZEXERCISETYPEDEFINITIONIDENTIFIER";
    public static final String NAME_FIELD_NAME                      = "ZNAME";
    public static final String FORMAT_FIELD_NAME                    = "ZFORMAT";
    public static final String UNZIP_FIELD_NAME                     = "ZUNZIP";
    public static final String ENCRYPTION_TYPE_FIELD_NAME           = "ZENCRYPTIONTYPE";
    public static final String EXERCISE_DEFINITION_FK_FIELD_NAME       = "ZEXERCISEDEFINITION";
    public static final String ENVIRONMENT_FK_FIELD_NAME                = "ZENVIRONMENT";
    public static final String APP_STORAGE_FIELD_NAME               = "ZAPPSTORAGE";

    /**
     * Required and indexed for lookups, but not declared unique.
     */
    @DatabaseField(columnName = EXERCISE_TYPE_DEFINITION_IDENTIFIER_FIELD_NAME, index=true, canBeNull = false)
    private String exerciseTypeDefinitionIdentifier;
    
    @DatabaseField(columnName = NAME_FIELD_NAME)
    private String name;
    
    @DatabaseField(columnName = FORMAT_FIELD_NAME)
    private String format;
    
    /**
     * Nullable wrapper; isUnzip gives a plain true or false.
     */
    @DatabaseField(columnName = UNZIP_FIELD_NAME)
    private Boolean unzip;
    
    /**
     * Stored as an integer code; getEncryptionTypeEnum maps it to the enum.
     */
    @DatabaseField(columnName = ENCRYPTION_TYPE_FIELD_NAME)
    private Integer encryptionType;

    @DatabaseField(columnName = APP_STORAGE_FIELD_NAME)
    private Integer appStorage;

    /**
     * Both foreign references are optional and are loaded automatically when the row is read, up
     * to three nested levels.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = EXERCISE_DEFINITION_FK_FIELD_NAME)
    private ILPExerciseDefinition exerciseDefinition;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = ENVIRONMENT_FK_FIELD_NAME)
    private ILPEnvironment environment;

    public String getExerciseTypeDefinitionIdentifier()
    {
        return exerciseTypeDefinitionIdentifier;
    }
    
    public void setExerciseTypeDefinitionIdentifier(String exerciseTypeDefinitionIdentifier)
    {
        this.exerciseTypeDefinitionIdentifier = exerciseTypeDefinitionIdentifier;
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public String getFormat()
    {
        return format;
    }
    
    public void setFormat(String format)
    {
        this.format = format;
    }
    
    public Boolean getUnzip()
    {
        return unzip;
    }
    
    public boolean isUnzip()
    {
        // A null column value reads as false, so callers never unbox null.
        return (unzip != null) ? unzip : false;
    }
    
    public void setUnzip(Boolean unzip)
    {
        this.unzip = unzip;
    }
    
    public AppDirectories.EncryptionType getEncryptionTypeEnum()
    {
        // Passes the raw code, which may be null, to EncryptionType.fromValue for mapping.
        return AppDirectories.EncryptionType.fromValue(encryptionType);
    }

    public Integer getEncryptionType()
    {
        return encryptionType;
    }
    
    public void setEncryptionType(Integer encryptionType)
    {
        this.encryptionType = encryptionType;
    }

    public Integer getAppStorage()
    {
        return appStorage;
    }

    public void setAppStorage(Integer appStorage)
    {
        this.appStorage = appStorage;
    }

    public ILPExerciseDefinition getExerciseDefinition()
    {
        return exerciseDefinition;
    }
    
    public void setExerciseDefinition(ILPExerciseDefinition exerciseDefinition)
    {
        this.exerciseDefinition = exerciseDefinition;
    }
    
    public ILPEnvironment getEnvironment()
    {
        return environment;
    }
    
    public void setEnvironment(ILPEnvironment environment)
    {
        this.environment = environment;
    }

    @Override
    public String toString()
    {
        // Lists only the scalar columns and leaves out the linked definition and environment.
        return "ILPExerciseTypeDefinition [exerciseTypeDefinitionIdentifier=" + exerciseTypeDefinitionIdentifier + ", name=" + name + ", format=" + format + ", unzip=" + unzip + ", encryptionType=" + encryptionType + ", appStorage=" + appStorage + "]";
    }   

}
