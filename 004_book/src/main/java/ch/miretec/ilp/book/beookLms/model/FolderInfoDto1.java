/*
 * Describes a folder as a flat JSON record of eight properties: id, title, banner and icon
 * content, task count, colour tag, and archived and shared flags. Every property is nullable and
 * follows the mapper's default inclusion, so a sparse record serializes only what has been set,
 * subject to that configuration. Counts and flags use boxed types so that "not provided" stays
 * distinct from 0 or false. Values are set through the chained with methods or through the Jackson
 * setters. equals and hashCode cover all eight fields, and toString prints them in the same order
 * as the JSON.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

/**
 * Defines the serialized key order, from folder_id through shared; a new field needs a constant,
 * an entry here, and additions to equals, hashCode and toString.
 */
@JsonPropertyOrder({ FolderInfoDto1.FOLDER_ID, FolderInfoDto1.TITLE, FolderInfoDto1.BANNER,
		FolderInfoDto1.ICON, FolderInfoDto1.TASKS_COUNT, FolderInfoDto1.COLOR_TAG,
		FolderInfoDto1.ARCHIVED, FolderInfoDto1.SHARED })
public class FolderInfoDto1 {

	public static final String FOLDER_ID = "folder_id";
	private String folderId;

	public static final String TITLE = "title";
	private String title;

	// Banner and icon share the ContentDto type, so both serialize with the same nested structure.
	public static final String BANNER = "banner";
	private ContentDto banner;

	public static final String ICON = "icon";
	private ContentDto icon;

	// An Integer rather than an int, so a record without a count serializes as null or is omitted,
	// never as a spurious 0.
	public static final String TASKS_COUNT = "tasks_count";
	private Integer tasksCount;

	public static final String COLOR_TAG = "color_tag";
	private ColorTagDto colorTag;

	// A Boolean with three states: true, false, or null when unknown. The getter can therefore
	// return null, and callers must not auto-unbox it without a check.
	public static final String ARCHIVED = "archived";
	private Boolean archived;
	
	public static final String SHARED = "shared";
	private Boolean shared;

	public FolderInfoDto1 withFolderId(String folderId) {
		this.folderId = folderId;
		return this;
	}
	
	// Unlike the FolderGetByIdDto id, this id uses USE_DEFAULTS rather than ALWAYS, so a null
	// folder_id may be left out of the output.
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

	public FolderInfoDto1 withTitle(String title) {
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

	public FolderInfoDto1 withBanner(ContentDto banner) {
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

	public FolderInfoDto1 withIcon(ContentDto icon) {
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

	// Accepts any Integer, including negative values or null; nothing in this class checks the
	// range.
	public FolderInfoDto1 withTasksCount(Integer tasksCount) {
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

	public FolderInfoDto1 withColorTag(ColorTagDto colorTag) {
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

	public FolderInfoDto1 withArchived(Boolean archived) {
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
	
	public FolderInfoDto1 withShared(Boolean shared) {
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

	// Compares all eight fields with Objects.equals, which short-circuits on the first mismatch. A
	// null field matches only another null, so a record with archived unset is not equal to one
	// with archived set to false.
	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		FolderInfoDto1 other = (FolderInfoDto1) o;
		if (!(java.util.Objects.equals(this.folderId, other.folderId)
				&& java.util.Objects.equals(this.title, other.title) 
				&& java.util.Objects.equals(this.banner, other.banner)
				&& java.util.Objects.equals(this.icon, other.icon) 
				&& java.util.Objects.equals(this.tasksCount, other.tasksCount)
				&& java.util.Objects.equals(this.colorTag, other.colorTag) 
				&& java.util.Objects.equals(this.archived, other.archived)
				&& java.util.Objects.equals(this.shared, other.shared))) {
			return false;
		}
		return true;
	}

	// Hashes the same eight fields that equals checks. Leaving a field out of either method would
	// break the rule that equal objects have equal hashes.
	@Override
	public int hashCode() {
		return java.util.Objects.hash(folderId, title, banner, icon, tasksCount, colorTag, archived, shared);
	}

	// Prints one field per line in the JSON property order; the nested banner, icon and colour tag
	// objects are indented through indent.
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("class FolderInfoDTO1 {\n");
		builder.append("    folderId: ").append(indent(folderId)).append("\n");
		builder.append("    title: ").append(indent(title)).append("\n");
		builder.append("    banner: ").append(indent(banner)).append("\n");
		builder.append("    icon: ").append(indent(icon)).append("\n");
		builder.append("    tasksCount: ").append(indent(tasksCount)).append("\n");
		builder.append("    colorTag: ").append(indent(colorTag)).append("\n");
		builder.append("    archived: ").append(indent(archived)).append("\n");
		builder.append("    shared: ").append(indent(shared)).append("\n");
		builder.append("}");
		return builder.toString();
	}

	// Yields "null" for unset fields, otherwise the value's text with each inner newline followed
	// by four spaces.
	private String indent(Object o) {
		if (o == null) {
			return "null";
		} else {
			return o.toString().replace("\n", "\n    ");
		}
	}

}
