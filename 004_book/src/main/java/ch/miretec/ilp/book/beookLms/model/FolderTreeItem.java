/*
 * Models one node of a folder tree as a mutable data object. A node holds text identifiers, a
 * banner and an icon, a color tag, archive and share flags, two task counts, and a list of child
 * nodes of the same type, so one root carries a whole subtree. Jackson reads and writes it through
 * the annotated getters and setters under snake_case keys, and code can build it with chained
 * with-methods. equals, hashCode and toString each walk the child list, so they act on the entire
 * subtree, not just this node.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Fixes the key order Jackson writes: child_folders comes last, so a node's own values come before
 * its subtree. A new field whose key is not listed here is written after the listed ones.
 */
@JsonPropertyOrder({
    FolderTreeItem.FOLDER_ID_KEY,
    FolderTreeItem.TITLE_KEY,
    FolderTreeItem.NAME_KEY,
    FolderTreeItem.BANNER_KEY,
    FolderTreeItem.ICON_KEY,
    FolderTreeItem.COLOR_TAG_KEY,
    FolderTreeItem.ARCHIVED_KEY,
    FolderTreeItem.SHARED_KEY,
    FolderTreeItem.TASK_COUNT_KEY,
    FolderTreeItem.TOTAL_TASK_COUNT_KEY,
    FolderTreeItem.CHILD_FOLDERS_KEY
})

public class FolderTreeItem {

  // Each key constant feeds the getter and setter annotations and the order list, so changing it
  // in one place keeps reading, writing and ordering in step.
  public static final String FOLDER_ID_KEY = "folder_id";
  private String folderId;
  public static final String TITLE_KEY = "title";
  private String title;
  public static final String NAME_KEY = "name";
  private String name;
  public static final String BANNER_KEY = "banner";
  private ContentDto banner;
  public static final String ICON_KEY = "icon";
  private ContentDto icon;
  public static final String COLOR_TAG_KEY = "color_tag";
  private ColorTagDto colorTag;
  public static final String ARCHIVED_KEY = "archived";
  private Boolean archived;
  public static final String SHARED_KEY = "shared";
  private Boolean shared;
  public static final String TASK_COUNT_KEY = "task_count";
  private Integer taskCount;
  public static final String TOTAL_TASK_COUNT_KEY = "total_task_count";
  private Integer totalTaskCount;
  public static final String CHILD_FOLDERS_KEY = "child_folders";
  // Starts empty rather than null, so a new node serializes an empty child list. The setters can
  // still replace it with null, which is why addChildFolder checks for null.
  private List<FolderTreeItem> childFolders = new ArrayList<FolderTreeItem>();

  // Returns this same instance so calls chain, e.g. new
  // FolderTreeItem().withFolderId(id).withTitle(t). Nothing is copied: each with-method changes
  // the object it is called on.
  public FolderTreeItem withFolderId(String folderId) {
    this.folderId = folderId;
    return this;
  }

  // Nullable only documents that callers must expect null. USE_DEFAULTS leaves the choice of
  // whether a null is written to the mapper or class-level inclusion setting.
  @Nullable
  @JsonProperty(FOLDER_ID_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public String getFolderId() {
    return folderId;
  }

  // Jackson calls this when reading folder_id. An explicit JSON null sets the field to null, while
  // an absent key means the setter is never called.
  @JsonProperty(FOLDER_ID_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setFolderId(String folderId) {
    this.folderId = folderId;
  }

  public FolderTreeItem withTitle(String title) {
    this.title = title;
    return this;
  }

  @Nullable
  @JsonProperty(TITLE_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public String getTitle() {
    return title;
  }

  @JsonProperty(TITLE_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setTitle(String title) {
    this.title = title;
  }

  public FolderTreeItem withName(String name) {
    this.name = name;
    return this;
  }

  @Nullable
  @JsonProperty(NAME_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public String getName() {
    return name;
  }

  @JsonProperty(NAME_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setName(String name) {
    this.name = name;
  }

  public FolderTreeItem withBanner(ContentDto banner) {
    this.banner = banner;
    return this;
  }

  @Nullable
  @JsonProperty(BANNER_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public ContentDto getBanner() {
    return banner;
  }

  @JsonProperty(BANNER_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setBanner(ContentDto banner) {
    this.banner = banner;
  }

  public FolderTreeItem withIcon(ContentDto icon) {
    this.icon = icon;
    return this;
  }

  @Nullable
  @JsonProperty(ICON_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public ContentDto getIcon() {
    return icon;
  }

  @JsonProperty(ICON_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setIcon(ContentDto icon) {
    this.icon = icon;
  }

  public FolderTreeItem withColorTag(ColorTagDto colorTag) {
    this.colorTag = colorTag;
    return this;
  }

  @Nullable
  @JsonProperty(COLOR_TAG_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public ColorTagDto getColorTag() {
    return colorTag;
  }

  @JsonProperty(COLOR_TAG_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setColorTag(ColorTagDto colorTag) {
    this.colorTag = colorTag;
  }

  public FolderTreeItem withArchived(Boolean archived) {
    this.archived = archived;
    return this;
  }

  @Nullable
  @JsonProperty(ARCHIVED_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public Boolean getArchived() {
    return archived;
  }

  @JsonProperty(ARCHIVED_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setArchived(Boolean archived) {
    this.archived = archived;
  }

  public FolderTreeItem withShared(Boolean shared) {
    this.shared = shared;
    return this;
  }

  @Nullable
  @JsonProperty(SHARED_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public Boolean getShared() {
    return shared;
  }

  @JsonProperty(SHARED_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setShared(Boolean shared) {
    this.shared = shared;
  }

  public FolderTreeItem withTaskCount(Integer taskCount) {
    this.taskCount = taskCount;
    return this;
  }

  @Nullable
  @JsonProperty(TASK_COUNT_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public Integer getTaskCount() {
    return taskCount;
  }

  @JsonProperty(TASK_COUNT_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setTaskCount(Integer taskCount) {
    this.taskCount = taskCount;
  }

  public FolderTreeItem withTotalTaskCount(Integer totalTaskCount) {
    this.totalTaskCount = totalTaskCount;
    return this;
  }

  @Nullable
  @JsonProperty(TOTAL_TASK_COUNT_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public Integer getTotalTaskCount() {
    return totalTaskCount;
  }

  @JsonProperty(TOTAL_TASK_COUNT_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setTotalTaskCount(Integer totalTaskCount) {
    this.totalTaskCount = totalTaskCount;
  }

  // Keeps the caller's list itself, not a copy, so addChildFolder later appends into that same
  // list. If the list is unmodifiable, that append throws UnsupportedOperationException.
  public FolderTreeItem withChildFolders(List<FolderTreeItem> childFolders) {
    this.childFolders = childFolders;
    return this;
  }

  public FolderTreeItem addChildFolder(FolderTreeItem childFolder) {
    // Recreates an empty list when withChildFolders or setChildFolders has left the field null,
    // for example from a JSON child_folders: null.
    if (this.childFolders == null) {
      this.childFolders = new ArrayList<FolderTreeItem>();
    }
    // Duplicates are not checked, so the same node added twice is listed twice. A node added under
    // its own descendant forms a cycle, and hashCode and toString then recurse until the stack
    // overflows.
    this.childFolders.add(childFolder);
    return this;
  }

  @Nullable
  @JsonProperty(CHILD_FOLDERS_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public List<FolderTreeItem> getChildFolders() {
    return childFolders;
  }

  @JsonProperty(CHILD_FOLDERS_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setChildFolders(List<FolderTreeItem> childFolders) {
    this.childFolders = childFolders;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing exact runtime classes means a subclass instance never equals a plain
    // FolderTreeItem, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FolderTreeItem folderTreeItemDTO2 = (FolderTreeItem) o;
    // Compares all eleven fields with null-aware checks. childFolders goes through List.equals,
    // which calls this method on the children pairwise in order, so two nodes are equal only when
    // their entire subtrees match.
    return Objects.equals(this.folderId, folderTreeItemDTO2.folderId)
        && Objects.equals(this.title, folderTreeItemDTO2.title)
        && Objects.equals(this.name, folderTreeItemDTO2.name)
        && Objects.equals(this.banner, folderTreeItemDTO2.banner)
        && Objects.equals(this.icon, folderTreeItemDTO2.icon)
        && Objects.equals(this.colorTag, folderTreeItemDTO2.colorTag)
        && Objects.equals(this.archived, folderTreeItemDTO2.archived)
        && Objects.equals(this.shared, folderTreeItemDTO2.shared)
        && Objects.equals(this.taskCount, folderTreeItemDTO2.taskCount)
        && Objects.equals(this.totalTaskCount, folderTreeItemDTO2.totalTaskCount)
        && Objects.equals(this.childFolders, folderTreeItemDTO2.childFolders);
  }

  @Override
  public int hashCode() {
    // Hashes the same eleven fields that equals uses, recursing through every descendant. Every
    // field is mutable, so changing a node after using it as a hash key or set element makes it
    // unfindable there.
    return Objects.hash(folderId, title, name, banner, icon, colorTag, archived, shared, taskCount, totalTaskCount, childFolders);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FolderTreeItemDTO2 {\n");
    sb.append("    folderId: ").append(toIndentedString(folderId)).append("\n");
    sb.append("    title: ").append(toIndentedString(title)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    banner: ").append(toIndentedString(banner)).append("\n");
    sb.append("    icon: ").append(toIndentedString(icon)).append("\n");
    sb.append("    colorTag: ").append(toIndentedString(colorTag)).append("\n");
    sb.append("    archived: ").append(toIndentedString(archived)).append("\n");
    sb.append("    shared: ").append(toIndentedString(shared)).append("\n");
    sb.append("    taskCount: ").append(toIndentedString(taskCount)).append("\n");
    sb.append("    totalTaskCount: ").append(toIndentedString(totalTaskCount)).append("\n");
    sb.append("    childFolders: ").append(toIndentedString(childFolders)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Adds four spaces after each line break. For example, a value printing as a, newline, b
    // becomes a, newline, four spaces, b. The first line stays on the label's line, and each
    // nesting level adds four more spaces.
    return o.toString().replace("\n", "\n    ");
  }

}
