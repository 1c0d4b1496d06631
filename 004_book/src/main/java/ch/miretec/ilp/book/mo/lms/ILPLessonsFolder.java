/*
 * Maps one row of ZILPLESSONSFOLDER: a lesson folder keyed by a unique folderId, with a title,
 * name, description, colour code, optional banner and icon content, and a parent folder, so
 * folders form a tree. As a LessonsContentModel it can own content. getModel returns the folder
 * itself, so content built from it sets its folder link, and getContentForModel asks
 * BookRepository for this folder's content by reference and version. Banner and icon are refreshed
 * through PersistenceManager each time they are read.
 */
package ch.miretec.ilp.book.mo.lms;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.angular.base.model.ColorTag;
import ch.miretec.ilp.book.angular.base.model.ColorTag.Color;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "ZILPLESSONSFOLDER")
public class ILPLessonsFolder extends AbstractCoreDataModel implements ILPLessonsContent.LessonsContentModel{
	private static final long serialVersionUID = 1L;
	
	private static ILogger logger = ILPLogManager.getLogger(ILPLessonsFolder.class);

	// Table fields
	public static final String FOLDER_ID_FIELD_NAME = "ZFOLDER";
	public static final String TITLE_FIELD_NAME = "ZTITLE";
	public static final String NAME_FIELD_NAME = "ZNAME";
	public static final String DESCRIPTION_FIELD_NAME = "ZDESCRIPTION";
	public static final String COLOR_FIELD_NAME = "ZCOLOR";
	public static final String BANNER_FK_FIELD_NAME = "ZBANNER";
	public static final String ICON_FK_FIELD_NAME = "ZICON";
	public static final String PARENT_FOLDER_FK_FIELD_NAME = "ZPARENTFOLDER";
	
	// Folder color
	public enum LessonsColorTag {
		LESSONS_COLOR_TAG_UNDEFINED(0, "UNDEFINED"),
		LESSONS_COLOR_TAG_RED(1, "RED"),
		LESSONS_COLOR_TAG_ORANGE(2, "ORANGE"),
		LESSONS_COLOR_TAG_YELLOW(3, "YELLOW"),
		LESSONS_COLOR_TAG_GREEN(4, "GREEN"),
		LESSONS_COLOR_TAG_BLUE(5, "BLUE"),
		LESSONS_COLOR_TAG_INDIGO(6, "INDIGO"),
		LESSONS_COLOR_TAG_VIOLET(7, "VIOLET");
	
		private int code;
		private String value;	
		private static final Map<Integer, LessonsColorTag> codeLookup = new HashMap<Integer, LessonsColorTag>();
		private static final Map<String, LessonsColorTag> valueLookup = new HashMap<String, LessonsColorTag>();
	
		static {
			for (LessonsColorTag type : EnumSet.allOf(LessonsColorTag.class)){
				codeLookup.put(type.getCode(), type);
				valueLookup.put(type.getValue(), type);
			}
		}
	
		private LessonsColorTag(int code, String value) {
			this.code = code;
			this.value = value;
		}
	
		/**
		 * A null code, as an unset column gives, returns UNDEFINED. Other codes go through
		 * codeLookup, where a code with no tag, such as 12, yields null.
		 */
		public static LessonsColorTag get(Integer code) {
			try {
				if (code == null) {
					return LESSONS_COLOR_TAG_UNDEFINED;
				}
				return codeLookup.get(code);
			} catch (Exception e) {
				logger.error("Undefined LessonsColorTag code: " + code + ", default to: " + LESSONS_COLOR_TAG_UNDEFINED);
				return LESSONS_COLOR_TAG_UNDEFINED;
			}
		}
		
		/**
		 * Matches the exact upper-case value, so "RED" finds LESSONS_COLOR_TAG_RED while "red"
		 * finds no tag and yields null.
		 */
		public static LessonsColorTag get(String value){
			try {
				return valueLookup.get(value);
			} catch (Exception e) {
				logger.error("Undefined LessonsColorTag value: " + value + ", default to: " + LESSONS_COLOR_TAG_UNDEFINED);
				return LESSONS_COLOR_TAG_UNDEFINED;
			}
		}
		
		/**
		 * Builds a new ColorTag on every call. Each named colour maps to the Color of the same
		 * name, and UNDEFINED falls to the default branch and becomes Color.UNDEFINED.
		 */
		public ColorTag asICBEnum(){
			ColorTag colorTag = new ColorTag();
			switch (this) {
				case LESSONS_COLOR_TAG_RED:
					colorTag.setColorTag(Color.RED);
					break;
				case LESSONS_COLOR_TAG_ORANGE: 
					colorTag.setColorTag(Color.ORANGE);
					break;
				case LESSONS_COLOR_TAG_YELLOW:
					colorTag.setColorTag(Color.YELLOW);
					break;
				case LESSONS_COLOR_TAG_GREEN:
					colorTag.setColorTag(Color.GREEN);
					break;
				case LESSONS_COLOR_TAG_BLUE:
					colorTag.setColorTag(Color.BLUE);
					break;
				case LESSONS_COLOR_TAG_INDIGO:
					colorTag.setColorTag(Color.INDIGO);
					break;
				case LESSONS_COLOR_TAG_VIOLET:
					colorTag.setColorTag(Color.VIOLET);
					break;
				default:
					colorTag.setColorTag(Color.UNDEFINED);
			}
			return colorTag;
		}
		
		public String getValue() {
			return value;
		}
	
		public int getCode() {
			return code;
		}	
	}

	@DatabaseField (columnName = FOLDER_ID_FIELD_NAME, canBeNull = false, unique = true)
	private String folderId; 
	
	@DatabaseField (columnName = TITLE_FIELD_NAME)
	private String title;
	@DatabaseField (columnName = NAME_FIELD_NAME)
	private String name;
	@DatabaseField (columnName = DESCRIPTION_FIELD_NAME)
	private String description;
	
	/**
	 * Holds the tag code rather than the enum, and the column must be non-null, so a folder needs
	 * a colour (for example code 0 for UNDEFINED) before it is saved.
	 */
	@DatabaseField (columnName = COLOR_FIELD_NAME, canBeNull = false, index = true)
	private Integer folderColor;

	// Folder to Assets
	@DatabaseField(columnName = BANNER_FK_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 5)
	private ILPLessonsContent banner;
	@DatabaseField(columnName = ICON_FK_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 5)
	private ILPLessonsContent icon;
	
	// Folder to Folder
	@DatabaseField(columnName = PARENT_FOLDER_FK_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 5)
	private ILPLessonsFolder parentFolder;
	
	public ILPLessonsFolder() { }
	
	public ILPLessonsFolder(String folderId) {
		this.folderId = folderId;
	}

	public String getFolderId() {
		return folderId;
	}
	public void setFolderId(String referenceId) {
		this.folderId = referenceId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Converts the stored code back to its tag; a null code gives UNDEFINED.
	 */
	public LessonsColorTag getFolderColor() {
		return LessonsColorTag.get(folderColor);
	}
	
	public void setFolderColor(LessonsColorTag folderColor) {
		this.folderColor = folderColor.getCode();		
	}
	
	public void setFolderColor(Integer folderColor){
		this.folderColor = folderColor;
	}
	
	public ILPLessonsFolder getParentFolder() {
		return parentFolder;
	}
	public void setParentFolder(ILPLessonsFolder parent) {
		this.parentFolder = parent;
	}
	/**
	 * Reloads the banner row through PersistenceManager before returning it, so callers get its
	 * current state rather than what was loaded with the folder.
	 */
	public ILPLessonsContent getBanner() {
		PersistenceManager.getInstance().refreshLessonsContent(banner);
		return banner;
	}
	public void setBanner(ILPLessonsContent banner) {
		this.banner = banner;
	}
	/**
	 * Refreshes the icon the same way getBanner refreshes the banner before returning it.
	 */
	public ILPLessonsContent getIcon() {
		PersistenceManager.getInstance().refreshLessonsContent(icon);
		return icon;
	}
	public void setIcon(ILPLessonsContent icon) {
		this.icon = icon;
	}

	/**
	 * Widens the Integer version to the Long that the content's version column uses, and limits
	 * the lookup to this folder. version must not be null, since it is unboxed first.
	 */
	@Override
	public ILPLessonsContent getContentForModel(String fileReference, Integer version) {
		return BookRepository.getInstance().findContentByReferenceAndFolder(fileReference, Long.valueOf(version.longValue()), this);
	}
	
	@Override
	public ILPLessonsFolder getModel() {
		return this;
	}

	@Override
	public String toString() {
		return "ILPLessonsFolder [folderId=" + folderId + ", title=" + title + ", name=" + name + ", folderColor=" + folderColor + "]";
	}

	
	
	
}
