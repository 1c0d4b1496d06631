/*
 * Maps one exercise file record to the ZILPEXERCISEDEFINITION table through ORMLite annotations.
 * It links the record to its owning exercise product, to its exercise type definition, and to the
 * exercises and resources that point back at it. Besides plain accessors, it derives where the
 * file lives on disk from the exercise directory and the file reference, and a display filename
 * from the relative path. The type definition getter reloads that row through PersistenceManager
 * before returning it, and the version values shown in toString come from the inherited definition
 * base class.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;

import org.joda.time.DateTime;

@DatabaseTable(tableName = ILPExerciseDefinition.TABLE_NAME)
public class ILPExerciseDefinition extends ILPAbstractDefinition
{
    @SuppressWarnings("unused")
    private static ILogger logger = ILPLogManager.getLogger(ILPExerciseDefinition.class);

    /**
     * The column-name constants are public so that queries elsewhere can use the same names as the
     * annotations.
     */
    public static final String TABLE_NAME                           = "ZILPEXERCISEDEFINITION";
    public static final String RELATIVE_FILEPATH_FIELD_NAME         = "ZRELATIVEFILEPATH";
    public static final String CONTENT_LOADED_FIELD_NAME            = "ZCONTENTLOADED";
    public static final String EXERCISE_PRODUCT_FK_FIELD_NAME       = "ZEXERCISEPRODUCT";
    public static final String EXERCISE_TYPE_DEFINITION_FK_FIELD_NAME  = "ZTOPICTYPEDEFINITION";
    public static final String FILE_REFERENCE_FIELD_NAME            = "ZFILEREFERENCE";
    public static final String FILE_SIZE_BYTES_FIELD_NAME           = "ZFILESIZEBYTES";
    public static final String FILE_DATE_FIELD_NAME                 = "ZFILEDATE";
    public static final String AUTHORID_FIELD_NAME                  = "ZAUTHORID";

    /**
     * Unique, non-null and indexed, so each file reference identifies at most one definition row.
     * getLocalFilePath also uses it as the file name under the exercise directory.
     */
    @DatabaseField(columnName = FILE_REFERENCE_FIELD_NAME, canBeNull = false, index = true, unique=true)
    private String fileReference;

    @DatabaseField(columnName = RELATIVE_FILEPATH_FIELD_NAME, canBeNull = false)
    private String relativeFilePath;
    
    /**
     * Starts false on new objects, and because the column is non-null a row cannot be stored with
     * null here.
     */
    @DatabaseField(columnName = CONTENT_LOADED_FIELD_NAME, canBeNull = false)
    private Boolean contentLoaded = false;

    /**
     * ORMLite loads the referenced product automatically when this row is read, following nested
     * foreign references up to three levels deep. The column is required, so a definition cannot
     * be saved without a product.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = EXERCISE_PRODUCT_FK_FIELD_NAME, index = true, canBeNull = false)
    private ILPExerciseProduct exerciseProduct;

    @DatabaseField(columnName = FILE_SIZE_BYTES_FIELD_NAME)
    private Long fileSizeBytes;

    @DatabaseField(columnName = AUTHORID_FIELD_NAME)
    private Integer authorId;
    
    @DatabaseField(columnName = FILE_DATE_FIELD_NAME, canBeNull = true)
    private DateTime fileDate;

    /**
     * ORMLite fills this with the ILPExercise rows whose foreign key points at this definition;
     * resources below are filled the same way from ILPResource.
     */
    @ForeignCollectionField
    private ForeignCollection<ILPExercise> exercises;
    
    @ForeignCollectionField
    private ForeignCollection<ILPResource> resources;
    
    /**
     * Required link to the type definition; getExerciseTypeDefinition refreshes it before
     * returning it.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = EXERCISE_TYPE_DEFINITION_FK_FIELD_NAME, canBeNull = false)
    private ILPExerciseTypeDefinition exerciseTypeDefinition;    
    
    public String getRelativeFilePath()
    {
        return relativeFilePath;
    }

    public void setRelativeFilePath(String relativeFilePath)
    {
        this.relativeFilePath = relativeFilePath;
    }

    public Boolean getContentLoaded()
    {
        return contentLoaded;
    }
    
    public void setContentLoaded(Boolean contentLoaded)
    {
        this.contentLoaded = contentLoaded;
    }
    
    public ILPExerciseProduct getExerciseProduct()
    {
        return exerciseProduct;
    }

    public void setExerciseProduct(ILPExerciseProduct exerciseProduct)
    {
        this.exerciseProduct = exerciseProduct;
    }

    public ForeignCollection<ILPExercise> getExercises()
    {
        return exercises;
    }

    public void setExercises(ForeignCollection<ILPExercise> exercises)
    {
        this.exercises = exercises;
    }

    public ForeignCollection<ILPResource> getResources()
    {
        return resources;
    }

    public void setResources(ForeignCollection<ILPResource> resources)
    {
        this.resources = resources;
    }

    public ILPExerciseTypeDefinition getExerciseTypeDefinition()
    {
        // Reloads the referenced row first, so callers see its currently stored fields rather than
        // only what the automatic foreign refresh loaded.
        PersistenceManager.getInstance().refreshExerciseTypeDefinition(exerciseTypeDefinition);

        return exerciseTypeDefinition;
    }

    public void setExerciseTypeDefinition(ILPExerciseTypeDefinition exerciseTypeDefinition)
    {
        this.exerciseTypeDefinition = exerciseTypeDefinition;
    }

    public String getFileReference()
    {
        return fileReference;
    }

    public void setFileReference(String fileReference)
    {
        this.fileReference = fileReference;
    }

    public Long getFileSizeBytes()
    {
        return fileSizeBytes;
    }

    public void setFileSizeBytes(Long fileSizeBytes)
    {
        this.fileSizeBytes = fileSizeBytes;
    }

    public DateTime getFileDate()
    {
        return fileDate;
    }

    public void setFileDate(DateTime fileDate)
    {
        this.fileDate = fileDate;
    }
    
    public File getLocalFilePath()
    {
        // Resolves the file reference against the exercise directory; for example, the reference
        // "abc.zip" becomes that directory plus "abc.zip". The relative path plays no part here.
        return new File(AppDirectories.getExerciseDirectory(), getFileReference());
    }

    public String getFilename()
    {
        // Keeps only the last path segment of the relative path, e.g. "units/3/quiz.xml" gives
        // "quiz.xml".
        return new File(getRelativeFilePath()).getName();
    }

    public Integer getAuthorId()
    {
        return authorId;
    }

    public void setAuthorId(Integer authorId)
    {
        this.authorId = authorId;
    }

    @Override
    public String toString()
    {
        // getCurrentVersion and getLatestVersion are inherited from ILPAbstractDefinition.
        return "ILPExerciseDefinition [fileReference=" + fileReference + ", relativeFilePath=" + relativeFilePath + ", getCurrentVersion()=" + getCurrentVersion() + ", latestVersion=" + getLatestVersion() + ", fileSizeBytes=" + fileSizeBytes + ", fileDate=" + fileDate + "]";
    }
}
