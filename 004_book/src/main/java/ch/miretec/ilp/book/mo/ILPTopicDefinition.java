/*
 * Describes one topic file: a unique file reference that also names the local copy, a relative
 * path, size, file date, author id and whether its content was loaded. Each definition belongs to
 * one topic product and one topic type definition, both required and loaded with the row. It owns
 * foreign collections of topics and resources whose rows point back to it. getLocalFilePath joins
 * the data directory with the file reference, so that reference serves both as a database key and
 * as a file name.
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

@DatabaseTable(tableName = ILPTopicDefinition.TABLE_NAME)
public class ILPTopicDefinition extends ILPAbstractDefinition
{
	private static ILogger logger = ILPLogManager.getLogger(ILPTopicDefinition.class);

	public static final String TABLE_NAME = "ZILPTOPICDEFINITION";
	public static final String RELATIVE_FILEPATH_FIELD_NAME = "ZRELATIVEFILEPATH";	
	public static final String CONTENT_LOADED_FIELD_NAME = "ZCONTENTLOADED";
	public static final String TOPIC_PRODUCT_FK_FIELD_NAME = "ZTOPICPRODUCT";
	public static final String TOPIC_TYPE_DEFINITION_FK_FIELD_NAME = "ZTOPICTYPEDEFINITION";
	public static final String FILE_REFERENCE_FIELD_NAME = "ZFILEREFERENCE";
	public static final String FILE_SIZE_BYTES_FIELD_NAME = "ZFILESIZEBYTES";
	public static final String FILE_DATE_FIELD_NAME = "ZFILEDATE";
	public static final String AUTHORID_FIELD_NAME = "ZAUTHORID";
	
	/**
	 * Unique and indexed, so no two definitions can share a reference; getLocalFilePath uses it as
	 * the file name under the data directory.
	 */
	@DatabaseField(columnName = FILE_REFERENCE_FIELD_NAME, canBeNull = false, unique = true, index = true)
    private String fileReference;
	
	@DatabaseField(columnName = RELATIVE_FILEPATH_FIELD_NAME, canBeNull = false)
    private String relativeFilePath;
	
	/**
	 * Starts false for new instances, and the column is declared non-null.
	 */
	@DatabaseField(columnName = CONTENT_LOADED_FIELD_NAME, canBeNull = false)
    private Boolean contentLoaded = false;
	
	/**
	 * Required owner product, loaded with the row up to three nested levels.
	 */
	@DatabaseField(columnName = TOPIC_PRODUCT_FK_FIELD_NAME, canBeNull = false, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, index = true)
    private ILPTopicProduct topicProduct;

	/**
	 * Topics whose foreign key refers to this definition, assigned by ORMLite when the row is
	 * read; resources below work the same way.
	 */
	@ForeignCollectionField()
    private ForeignCollection<ILPTopic> topics;
	
	/**
	 * Size of the file in bytes; the column sets no null constraint.
	 */
	@DatabaseField(columnName = FILE_SIZE_BYTES_FIELD_NAME)
	private Long fileSizeBytes;
	
	@DatabaseField(columnName = AUTHORID_FIELD_NAME)
	private Integer authorId;

	@DatabaseField(columnName = FILE_DATE_FIELD_NAME, canBeNull = true)
	private DateTime fileDate;

	@ForeignCollectionField()
	private ForeignCollection<ILPResource> resources;

	/**
	 * Required and loaded with the row, but unlike the product, its getter does not refresh it
	 * again.
	 */
	@DatabaseField(columnName = TOPIC_TYPE_DEFINITION_FK_FIELD_NAME, canBeNull = false, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
    private ILPTopicTypeDefinition topicTypeDefinition;

	public String getRelativeFilePath() {
		return this.relativeFilePath;
	}
	public void setRelativeFilePath(String relativeFilePath) {
		this.relativeFilePath = relativeFilePath;
	}
	
	public Boolean getContentLoaded() {
		return this.contentLoaded;
	}
	public void setContentLoaded(Boolean loaded) {
		this.contentLoaded = loaded;
	}
	public ILPTopicProduct getTopicProduct() {
		
		// Refreshes the product through PersistenceManager on every call before returning it, so
		// changes made after this definition was loaded are picked up.
		PersistenceManager.getInstance().refreshTopicProduct(topicProduct);
		
		return topicProduct;
	}
	public void setTopicProduct(ILPTopicProduct topicProduct) {
		this.topicProduct = topicProduct;
	}
	
	public ForeignCollection<ILPTopic> getTopics() {
		return topics;
	}
	
	public void setTopics(ForeignCollection<ILPTopic> topics) {
		this.topics = topics;
	}
	
	public ForeignCollection<ILPResource> getResources() {
		return resources;
	}
	
	public void setResources(ForeignCollection<ILPResource> resources) {
		this.resources = resources;
	}

	public ILPTopicTypeDefinition getTopicTypeDefinition() {
		return topicTypeDefinition;
	}
	public void setTopicTypeDefinition(ILPTopicTypeDefinition topicTypeDefinition) {
		this.topicTypeDefinition = topicTypeDefinition;
	}
	public String getFileReference() {
		return fileReference;
	}
	public void setFileReference(String fileReference) {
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
		// Builds the path only and does not check whether the file exists. Example: reference
		// "abc.xml" resolves to "abc.xml" inside the data directory; a null reference makes the
		// File constructor throw NullPointerException.
		return new File(AppDirectories.getDataDirectory(), getFileReference());
	}
	public Integer getAuthorId()
	{
		return authorId;
	}
	public void setAuthorId(Integer authorId)
	{
		this.authorId = authorId;
	}
	public String toString()
	{
		// Versions come from the inherited getCurrentVersion and getLatestVersion.
		return "ILPTopicDefinition [fileReference=" + fileReference + ", currentVersion=" + getCurrentVersion() + ", latestVersion=" + getLatestVersion()
				+ ", relativeFilePath=" + relativeFilePath + "]";
	}
}
