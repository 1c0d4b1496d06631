/*
 * Maps one row of ZILPLESSONSCONTENT: a piece of lesson content identified by a file reference and
 * a version, owned by either a task or a folder depending on the model passed at construction. The
 * content type is stored as an integer code and converted through the nested enum into the UI-side
 * ContentType. The linked resource row holds the download state and the href. The download method
 * hands work to ResourceManager, while isContentDownloaded and getUserContentUrl read the
 * resource.
 */
package ch.miretec.ilp.book.mo.lms;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.angular.model.ContentDto.ContentType;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.resource.ResourceManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;
import java.sql.SQLException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "ZILPLESSONSCONTENT")
public class ILPLessonsContent extends AbstractCoreDataModel {	
	private static final long serialVersionUID = 1L;	
	
	/**
	 * Implemented by the owners of content. getModel must return the owning task or folder itself,
	 * because the content constructor picks which foreign key to fill from the runtime type of
	 * that object.
	 */
	public interface LessonsContentModel {
		public ILPLessonsContent getContentForModel(String fileReference, Integer version);
		public Object getModel();
	}
	
	private static ILogger logger = ILPLogManager.getLogger(ILPLessonsContent.class);

	// Table fields
	public static final String FILE_REFERENCE_FIELD_NAME = "ZFILEREFERENCE";
	public static final String VERSION_FIELD_NAME = "ZVERSION";
	public static final String TITLE_FIELD_NAME = "ZTITLE";
	public static final String MIME_TYPE_FIELD_NAME = "ZMIMETYPE";
	public static final String TYPE_FIELD_NAME = "ZTYPE";
	public static final String TASK_FK_FIELD_NAME = "ZTASK";
	public static final String FOLDER_FK_FIELD_NAME = "ZFOLDER"; 
	public static final String RESOURCE_FK_FIELD_NAME = "ZRESOURCE";
	
	/**
	 * UNDEFINED and SCENARIO both carry the value "SCENARIO". The static block fills valueLookup
	 * in declaration order, so SCENARIO overwrites UNDEFINED and get("SCENARIO") returns
	 * LESSONS_CONTENT_TYPE_SCENARIO. The codes 0 to 5 are what the type column stores.
	 */
	public enum LessonsContentType {
		LESSONS_CONTENT_TYPE_UNDEFINED(0, "SCENARIO"),
		LESSONS_CONTENT_TYPE_SCENARIO(1, "SCENARIO"),
		LESSONS_CONTENT_TYPE_VIDEO(2, "VIDEO"),
		LESSONS_CONTENT_TYPE_AUDIO(3, "AUDIO"),
		LESSONS_CONTENT_TYPE_IMAGE(4, "IMAGE"),
		LESSONS_CONTENT_TYPE_DOCUMENT(5, "DOCUMENT");
	
		private int code;
		private String value;
		private static final Map<Integer, LessonsContentType> codeLookup = new HashMap<Integer, LessonsContentType>();
		private static final Map<String, LessonsContentType> valueLookup = new HashMap<String, LessonsContentType>();
	
		static {
			// Runs once during enum initialisation, after all constants exist, so both lookup maps
			// are complete before any get call.
			for (LessonsContentType type : EnumSet.allOf(LessonsContentType.class)) {
				codeLookup.put(type.getCode(), type);
				valueLookup.put(type.value, type);
			}
		}
	
		private LessonsContentType(int code, String value) {
			this.code = code;
			this.value = value;
		}
	
		/**
		 * Looks the code up in codeLookup. A code with no constant, such as 9, yields the map's
		 * null rather than the UNDEFINED constant.
		 */
		public static LessonsContentType get(int code) {
			try {
				return codeLookup.get(code);
			} catch (Exception e) {
				logger.error("Undefined lessonsContentType code: " + code + ", defaulting to " + LESSONS_CONTENT_TYPE_UNDEFINED.name());
				return LESSONS_CONTENT_TYPE_UNDEFINED;
			}
		}
		
		public static LessonsContentType get(String value) {
			try {
				return valueLookup.get(value);
			} catch (Exception e) {
				logger.error("Undefined lessonsContentType code: " + value + ", defaulting to " + LESSONS_CONTENT_TYPE_UNDEFINED.name());
				return LESSONS_CONTENT_TYPE_UNDEFINED;
			}
		}
		
		/**
		 * UNDEFINED is reported to the UI as SCENARIO, which matches its stored value. Each of the
		 * other five constants maps to the ContentType of the same name.
		 */
		public ContentType asICBEnum() {
			switch (this) {
				case LESSONS_CONTENT_TYPE_UNDEFINED:
					return ContentType.SCENARIO;
				case LESSONS_CONTENT_TYPE_SCENARIO:
					return ContentType.SCENARIO;
				case LESSONS_CONTENT_TYPE_VIDEO:
					return ContentType.VIDEO;
				case LESSONS_CONTENT_TYPE_AUDIO:
					return ContentType.AUDIO;
				case LESSONS_CONTENT_TYPE_IMAGE:
					return ContentType.IMAGE;
				case LESSONS_CONTENT_TYPE_DOCUMENT:
					return ContentType.DOCUMENT;
   			}
			logger.error("No ICBContentTypeEnum1 value found for " + this);
			return ContentType.DOCUMENT;
		}
		
		public String getValue() {
			return value;
		}
	
		public int getCode() {
			return code;
		}
	}

	// DB fields
	@DatabaseField (columnName = FILE_REFERENCE_FIELD_NAME, canBeNull = false, index = true)
	private String fileReference;	
	
	@DatabaseField (columnName = VERSION_FIELD_NAME, canBeNull = false, index = true)
	private Long version;

	@DatabaseField (columnName = TITLE_FIELD_NAME)
	private String title;
	
	@DatabaseField (columnName = MIME_TYPE_FIELD_NAME)
	private String mimeType;
	
	@DatabaseField (columnName = TYPE_FIELD_NAME, index = true, canBeNull = false)
	private Integer type;
		
	/**
	 * With foreignAutoRefresh, the task, folder and resource rows are loaded together with this
	 * row, nested at most three levels deep. That cap bounds the loading cycle between content and
	 * a folder's banner or icon.
	 */
	@DatabaseField(columnName = TASK_FK_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, index = true)
	private ILPLessonsTask task;
	
	@DatabaseField(columnName = FOLDER_FK_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, index = true)
	private ILPLessonsFolder folder;
	
	@DatabaseField(columnName = RESOURCE_FK_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, index = true)
	private ILPResource resource;		
	
	public ILPLessonsContent() { }
	
	/**
	 * Sets task when the model object is an ILPLessonsTask and folder when it is an
	 * ILPLessonsFolder; any other object leaves both null. The resource link is not set here and
	 * must be assigned with setResource. The type is stored as its code, so type must not be null.
	 */
	public ILPLessonsContent(LessonsContentModel model, String fileReference, long version, String title, LessonsContentType type, String mimeType) throws SQLException {
		Object objectModel = model.getModel();
		if(objectModel instanceof ILPLessonsTask) {
			this.task = (ILPLessonsTask) objectModel;
		} else if(objectModel instanceof ILPLessonsFolder){
			this.folder = (ILPLessonsFolder) objectModel;
		}
		this.fileReference = fileReference;
		this.version = version;
		this.type = type.getCode();
		this.title = title;
		this.mimeType = mimeType;
	}
	
	public boolean download() throws IOException, SQLException {
		return ResourceManager.getInstance().downloadLessonsContent(this);
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {		
		this.title = title;
	}	
	
	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	
	public Integer getType() {
		return type;
	}
	
	public LessonsContentType getTypeEnum() {
		return LessonsContentType.get(type);
	}
	
	/**
	 * Stores the enum's code; for example, LESSONS_CONTENT_TYPE_VIDEO becomes 2.
	 */
	public void setType(LessonsContentType type) {
		this.type = type.getCode();
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public ILPLessonsTask getTask() {
		return task;
	}
	
	public void setTask(ILPLessonsTask task) {
		this.task = task;
	}
	
	public ILPResource getResource() {
		return resource;
	}
	
	public void setResource(ILPResource resource) {
		this.resource = resource;
	}
	
	/**
	 * Reloads the resource row through its DAO first, so a download finished elsewhere is seen. A
	 * refresh failure is only logged, and the check then uses the in-memory resource. Returns
	 * false when there is no resource or when its asset is not marked as downloaded.
	 */
	public boolean isContentDownloaded() {
		try{			
			PersistenceManager.getInstance().getResourceDao().refresh(resource);
		} catch(Exception e) {
			logger.error("Could not refresh resource: "+resource, e);
		}		
		if(resource != null && resource.isAssetDownloaded()) {
			return true;
		}
		return false;
	}
	
	public String getFileReference() {
		return fileReference;
	}

	public Long getVersion() {
		return version;
	}

	/**
	 * Joins the server URL and the resource href with a slash; for example, href "media/clip.mp4"
	 * gives the server URL plus "/media/clip.mp4". Returns null when there is no resource or no
	 * href.
	 */
	public String getUserContentUrl() {
		if(getResource() != null && getResource().getHref() != null) {
			return AppDirectories.getServerUrl() + "/" + getResource().getHref();
		}
		return null;
	}
	
	@Override
	public String toString() {
		return "ILPLessonsContent [fileReference=" + fileReference + ", version=" + version + ", title=" + title
				+ ", mimeType=" + mimeType + ", type=" + type + "]";
	}

	
}
