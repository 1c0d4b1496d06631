/*
 * Describes a folder as a flat JSON record of eleven nullable properties. It has the same shape as
 * FolderInfoDto1 plus name, total_task_count and child_folders_count. Every property uses the
 * mapper's default inclusion, so unset values may be left out of the output. No code here derives
 * one count from another: tasksCount, totalTaskCount and childFoldersCount are independent values,
 * each stored exactly as set. Instances are built through the chained with methods or filled by
 * Jackson through the setters, and equals, hashCode and toString cover all eleven fields in the
 * order of @JsonPropertyOrder.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

/**
 * name sits between title and banner in the output, and the two extra counters follow tasks_count,
 * ahead of color_tag.
 */
@JsonPropertyOrder({ FolderInfoDto2.FOLDER_ID, FolderInfoDto2.TITLE, FolderInfoDto2.NAME,
		FolderInfoDto2.BANNER, FolderInfoDto2.ICON, FolderInfoDto2.TASKS_COUNT,
		FolderInfoDto2.TOTAL_TASK_COUNT, FolderInfoDto2.CHILD_FOLDERS_COUNT,
		FolderInfoDto2.COLOR_TAG, FolderInfoDto2.ARCHIVED, FolderInfoDto2.SHARED })
public class FolderInfoDto2 {

	public static final String FOLDER_ID = "folder_id";
	private String folderId;

	public static final String TITLE = "title";
	private String title;

	// name is a property separate from title; nothing here copies one into the other, so each must
	// be set on its own.
	public static final String NAME = "name";
	private String name;
	
	public static final String BANNER = "banner";
	private ContentDto banner;

	public static final String ICON = "icon";
	private ContentDto icon;

	public static final String TASKS_COUNT = "tasks_count";
	private Integer tasksCount;

	// Note the key spelling, total_task_count with a singular task, which differs from tasks_count
	// above. Clients must use these exact strings.
	public static final String TOTAL_TASK_COUNT = "total_task_count";
	private Integer totalTaskCount;
	
	// Like the other counters, a boxed Integer, so an absent count reads as null rather than 0.
	public static final String CHILD_FOLDERS_COUNT = "child_folders_count";
	private Integer childFoldersCount;

	public static final String COLOR_TAG = "color_tag";
	private ColorTagDto colorTag;

	// Boolean flags can be null, true or false. Code that reads them must handle null before
	// unboxing, or it throws a NullPointerException.
	public static final String ARCHIVED = "archived";
	private Boolean archived;
	
	public static final String SHARED = "shared";
	private Boolean shared;

	public FolderInfoDto2 withFolderId(String folderId) {
		this.folderId = folderId;
		return this;
	}
	
	// The getter returns the stored value as is. With USE_DEFAULTS, whether a null folder_id
	// appears as a key is left to the ObjectMapper settings.
	@Nullable
	@JsonProperty(FOLDER_ID)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public String getFolderId() {
		return folderId;
	}

	@JsonProperty(FOLDER_ID)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public FolderInfoDto2 withTitle(String title) {
		this.title = title;
		return this;
	}
	
	@Nullable
	@JsonProperty(TITLE)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public String getTitle() {
		return title;
	}

	@JsonProperty(TITLE)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setTitle(String title) {
		this.title = title;
	}
	
	public FolderInfoDto2 withName(String name) {
		this.name = name;
		return this;
	}
	
	@Nullable
	@JsonProperty(NAME)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public String getName() {
		return name;
	}

	@JsonProperty(NAME)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setName(String name) {
		this.name = name;
	}

	public FolderInfoDto2 withBanner(ContentDto banner) {
		this.banner = banner;
		return this;
	}
	
	@Nullable
	@JsonProperty(BANNER)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public ContentDto getBanner() {
		return banner;
	}

	@JsonProperty(BANNER)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setBanner(ContentDto banner) {
		this.banner = banner;
	}

	public FolderInfoDto2 withIcon(ContentDto icon) {
		this.icon = icon;
		return this;
	}
	
	@Nullable
	@JsonProperty(ICON)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public ContentDto getIcon() {
		return icon;
	}

	@JsonProperty(ICON)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setIcon(ContentDto icon) {
		this.icon = icon;
	}

	public FolderInfoDto2 withTasksCount(Integer tasksCount) {
		this.tasksCount = tasksCount;
		return this;
	}
	
	@Nullable
	@JsonProperty(TASKS_COUNT)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public Integer getTasksCount() {
		return tasksCount;
	}

	@JsonProperty(TASKS_COUNT)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setTasksCount(Integer tasksCount) {
		this.tasksCount = tasksCount;
	}

	// Stores the value without any check against tasksCount or childFoldersCount; keeping them
	// consistent is the caller's job.
	public FolderInfoDto2 withTotalTaskCount(Integer totalTaskCount) {
		this.totalTaskCount = totalTaskCount;
		return this;
	}
	
	@Nullable
	@JsonProperty(TOTAL_TASK_COUNT)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public Integer getTotalTaskCount() {
		return totalTaskCount;
	}

	@JsonProperty(TOTAL_TASK_COUNT)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setTotalTaskCount(Integer totalTaskCount) {
		this.totalTaskCount = totalTaskCount;
	}
	
	// A count of direct or nested children is not validated; negative numbers or null are stored
	// unchanged.
	public FolderInfoDto2 withChildFoldersCount(Integer childFoldersCount) {
		this.childFoldersCount = childFoldersCount;
		return this;
	}
	
	@Nullable
	@JsonProperty(CHILD_FOLDERS_COUNT)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public Integer getChildFoldersCount() {
		return childFoldersCount;
	}

	@JsonProperty(CHILD_FOLDERS_COUNT)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setChildFoldersCount(Integer childFoldersCount) {
		this.childFoldersCount = childFoldersCount;
	}

	public FolderInfoDto2 withColorTag(ColorTagDto colorTag) {
		this.colorTag = colorTag;
		return this;
	}
	
	@Nullable
	@JsonProperty(COLOR_TAG)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public ColorTagDto getColorTag() {
		return colorTag;
	}

	@JsonProperty(COLOR_TAG)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setColorTag(ColorTagDto colorTag) {
		this.colorTag = colorTag;
	}

	public FolderInfoDto2 withArchived(Boolean archived) {
		this.archived = archived;
		return this;
	}
	
	@Nullable
	@JsonProperty(ARCHIVED)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public Boolean getArchived() {
		return archived;
	}

	@JsonProperty(ARCHIVED)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setArchived(Boolean archived) {
		this.archived = archived;
	}
	
	public FolderInfoDto2 withShared(Boolean shared) {
		this.shared = shared;
		return this;
	}
	
	@Nullable
	@JsonProperty(SHARED)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public Boolean getShared() {
		return shared;
	}

	@JsonProperty(SHARED)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setShared(Boolean shared) {
		this.shared = shared;
	}

	// Requires an exact class match, then all eleven fields to match through Objects.equals. So an
	// instance differs from a FolderInfoDto1 even when the shared fields agree.
	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		FolderInfoDto2 other = (FolderInfoDto2) o;
		if (!(java.util.Objects.equals(this.folderId, other.folderId)
				&& java.util.Objects.equals(this.title, other.title) 
				&& java.util.Objects.equals(this.name, other.name)
				&& java.util.Objects.equals(this.banner, other.banner) 
				&& java.util.Objects.equals(this.icon, other.icon)
				&& java.util.Objects.equals(this.tasksCount, other.tasksCount) 
				&& java.util.Objects.equals(this.totalTaskCount, other.totalTaskCount)
				&& java.util.Objects.equals(this.childFoldersCount, other.childFoldersCount) 
				&& java.util.Objects.equals(this.colorTag, other.colorTag)
				&& java.util.Objects.equals(this.archived, other.archived) 
				&& java.util.Objects.equals(this.shared, other.shared))) {
			return false;		
		}
		return true;
	}

	// Uses the same eleven fields as equals, so instances used as HashMap or HashSet keys stay
	// consistent. Changing a field after insertion changes the hash and can make the entry
	// unreachable.
	@Override
	public int hashCode() {
		return java.util.Objects.hash(folderId, title, name, banner, icon, tasksCount, totalTaskCount, childFoldersCount, colorTag, archived, shared);
	}

	// Writes each field on its own labelled line in JSON order. Nested ContentDto and ColorTagDto
	// text is indented through indent, and unset fields print as null.
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("class FolderInfoDTO2 {\n");
		builder.append("    folderId: ").append(indent(folderId)).append("\n");
		builder.append("    title: ").append(indent(title)).append("\n");
		builder.append("    name: ").append(indent(name)).append("\n");
		builder.append("    banner: ").append(indent(banner)).append("\n");
		builder.append("    icon: ").append(indent(icon)).append("\n");
		builder.append("    tasksCount: ").append(indent(tasksCount)).append("\n");
		builder.append("    totalTaskCount: ").append(indent(totalTaskCount)).append("\n");
		builder.append("    childFoldersCount: ").append(indent(childFoldersCount)).append("\n");
		builder.append("    colorTag: ").append(indent(colorTag)).append("\n");
		builder.append("    archived: ").append(indent(archived)).append("\n");
		builder.append("    shared: ").append(indent(shared)).append("\n");
		builder.append("}");
		return builder.toString();
	}

	// Returns "null" when the value is missing, otherwise replaces each newline with a newline
	// plus four spaces so nested output stays aligned.
	private String indent(Object o) {
		if (o == null) {
			return "null";
		} else {
			return o.toString().replace("\n", "\n    ");
		}
	}

}
