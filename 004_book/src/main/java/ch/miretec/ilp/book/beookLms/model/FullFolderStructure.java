/*
 * JSON model of one folder node: its id, title, the colour tag of its parent folder, banner and
 * icon content, and a list of child nodes of the same type. One object therefore holds a whole
 * subtree. Every field starts as null, so a property missing from the JSON stays null. equals,
 * hashCode and toString all cover every field, including the children.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;
import java.util.Objects;

/**
 * A folder with its children, as the task sync delivers the folder tree.
 */
public class FullFolderStructure {
  @JsonProperty("folder_id")
  private String folderId = null;

  @JsonProperty("title")
  private String title = null;

  /**
   * Describes the parent's colour tag, not this folder's own.
   */
  @JsonProperty("parent_folder_color_tag")
  private ColorTagDto parentFolderColorTag = null;

  @JsonProperty("banner")
  private ContentDto banner = null;

  @JsonProperty("icon")
  private ContentDto icon = null;

  /**
   * Recursive: each child may hold its own children. The value is null when the property is
   * absent.
   */
  @JsonProperty("children")
  private List<FullFolderStructure> children = null;

  public String getFolderId() {
    return folderId;
  }

  public void setFolderId(String folderId) {
    this.folderId = folderId;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public ColorTagDto getParentFolderColorTag() {
    return parentFolderColorTag;
  }

  public void setParentFolderColorTag(ColorTagDto parentFolderColorTag) {
    this.parentFolderColorTag = parentFolderColorTag;
  }

  public ContentDto getBanner() {
    return banner;
  }

  public void setBanner(ContentDto banner) {
    this.banner = banner;
  }

  public ContentDto getIcon() {
    return icon;
  }

  public void setIcon(ContentDto icon) {
    this.icon = icon;
  }

  public List<FullFolderStructure> getChildren() {
    return children;
  }

  /**
   * Stores the given list itself, so later changes to that list show up in this node.
   */
  public void setChildren(List<FullFolderStructure> children) {
    this.children = children;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FullFolderStructure other = (FullFolderStructure) o;
    // The comparison recurses through the children lists, so two trees are equal only when every
    // node below matches in order, and the cost grows with the tree size.
    return Objects.equals(folderId, other.folderId) && Objects.equals(title, other.title) && Objects.equals(parentFolderColorTag, other.parentFolderColorTag) && Objects.equals(banner, other.banner) && Objects.equals(icon, other.icon) && Objects.equals(children, other.children);
  }

  @Override
  public int hashCode() {
    // Hashes the whole subtree as well, so changing any descendant changes this node's hash code.
    return Objects.hash(folderId, title, parentFolderColorTag, banner, icon, children);
  }

  @Override
  public String toString() {
    // Prints the whole subtree, which can get long for deep folder trees.
    return "FullFolderStructure [folderId=" + folderId + ", title=" + title + ", parentFolderColorTag=" + parentFolderColorTag + ", banner=" + banner + ", icon=" + icon + ", children=" + children + "]";
  }
}
