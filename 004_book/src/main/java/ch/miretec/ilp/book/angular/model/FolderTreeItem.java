package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

import ch.miretec.ilp.book.angular.base.model.ColorTag;

@javax.annotation.Generated(value="org.openapitools.codegen.languages.JavaJerseyServerCodegen")

@JsonPropertyOrder({
  FolderTreeItem.folderIdKey,
  FolderTreeItem.titleKey,
  FolderTreeItem.colorTagKey,
  FolderTreeItem.bannerKey,
  FolderTreeItem.iconKey,
  FolderTreeItem.taskDtosKey,
  FolderTreeItem.totalTaskCountOpenKey,
  FolderTreeItem.totalTaskCountCompletedKey,
  FolderTreeItem.childFoldersKey
})
public class FolderTreeItem {
  public static final String folderIdKey = "folder_id";
  @JsonProperty(folderIdKey)
  private String folderId;

  public static final String titleKey = "title";
  @JsonProperty(titleKey)
  private String title;

  public static final String colorTagKey = "color_tag";
  @JsonProperty(colorTagKey)
  private ColorTag colorTag;

  public static final String bannerKey = "banner";
  @JsonProperty(bannerKey)
  private BannerDto banner;

  public static final String iconKey = "icon";
  @JsonProperty(iconKey)
  private IconDto icon;

  public static final String taskDtosKey = "task_dtos";
  @JsonProperty(taskDtosKey)
  private List<TaskDto> taskDtos = null;

  public static final String totalTaskCountOpenKey = "total_task_count_open";
  @JsonProperty(totalTaskCountOpenKey)
  private Integer totalTaskCountOpen;

  public static final String totalTaskCountCompletedKey = "total_task_count_completed";
  @JsonProperty(totalTaskCountCompletedKey)
  private Integer totalTaskCountCompleted;

  public static final String childFoldersKey = "child_folders";
  @JsonProperty(childFoldersKey)
  private List<FolderTreeItem> childFolders = null;

  public FolderTreeItem withFolderId(String folderId) {
    this.folderId = folderId;
    return this;
  }

  /**
   * Die ID des Ordners
   * @return folderId
  */
  
  @ApiModelProperty(example = "988fb824-d33f-4790-a3f2-fd482f448385", value = "")
  @JsonProperty(folderIdKey)
  public String getFolderId() {
    return folderId;
  }

  public void setFolderId(String folderId) {
    this.folderId = folderId;
  }

  public FolderTreeItem withTitle(String title) {
    this.title = title;
    return this;
  }

  /**
   * Titel des Ordners
   * @return title
  */
  
  @ApiModelProperty(example = "folder title", value = "")
  @JsonProperty(titleKey)
  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public FolderTreeItem withColorTag(ColorTag colorTag) {
    this.colorTag = colorTag;
    return this;
  }

  /**
   * Get colorTag
   * @return colorTag
  */
  @Valid 
  @ApiModelProperty(value = "")
  @JsonProperty(colorTagKey)
  public ColorTag getColorTag() {
    return colorTag;
  }

  public void setColorTag(ColorTag colorTag) {
    this.colorTag = colorTag;
  }

  public FolderTreeItem withBanner(BannerDto banner) {
    this.banner = banner;
    return this;
  }

  /**
   * Get banner
   * @return banner
  */
  @Valid 
  @ApiModelProperty(value = "")
  @JsonProperty(bannerKey)
  public BannerDto getBanner() {
    return banner;
  }

  public void setBanner(BannerDto banner) {
    this.banner = banner;
  }

  public FolderTreeItem withIcon(IconDto icon) {
    this.icon = icon;
    return this;
  }

  /**
   * Get icon
   * @return icon
  */
  @Valid 
  @ApiModelProperty(value = "")
  @JsonProperty(iconKey)
  public IconDto getIcon() {
    return icon;
  }

  public void setIcon(IconDto icon) {
    this.icon = icon;
  }

  public FolderTreeItem withTaskDtos(List<TaskDto> taskDtos) {
    this.taskDtos = taskDtos;
    return this;
  }

  public FolderTreeItem addTaskDto(TaskDto taskDto) {
    if (this.taskDtos == null) {
      this.taskDtos = new ArrayList<TaskDto>();
    }
    this.taskDtos.add(taskDto);
    return this;
  }

  /**
   * Get taskDtos
   * @return taskDtos
  */
  @Valid 
  @ApiModelProperty(value = "")
  @JsonProperty(taskDtosKey)
  public List<TaskDto> getTaskDtos() {
    return taskDtos;
  }

  public void setTaskDtos(List<TaskDto> taskDtos) {
    this.taskDtos = taskDtos;
  }

  public FolderTreeItem withTotalTaskCountOpen(Integer totalTaskCountOpen) {
    this.totalTaskCountOpen = totalTaskCountOpen;
    return this;
  }

  /**
   * Total count of open tasks in this folder and all subfolders
   * @return totalTaskCountOpen
  */
  
  @ApiModelProperty(example = "25", value = "Total count of open tasks in this folder and all subfolders")
  @JsonProperty(totalTaskCountOpenKey)
  public Integer getTotalTaskCountOpen() {
    return totalTaskCountOpen;
  }

  public void setTotalTaskCountOpen(Integer totalTaskCountOpen) {
    this.totalTaskCountOpen = totalTaskCountOpen;
  }

  public FolderTreeItem withTotalTaskCountCompleted(Integer totalTaskCountCompleted) {
    this.totalTaskCountCompleted = totalTaskCountCompleted;
    return this;
  }

  /**
   * Total count of completed tasks in this folder and all subfolders
   * @return totalTaskCountCompleted
  */
  
  @ApiModelProperty(example = "25", value = "Total count of completed tasks in this folder and all subfolders")
  @JsonProperty(totalTaskCountCompletedKey)
  public Integer getTotalTaskCountCompleted() {
    return totalTaskCountCompleted;
  }

  public void setTotalTaskCountCompleted(Integer totalTaskCountCompleted) {
    this.totalTaskCountCompleted = totalTaskCountCompleted;
  }

  public FolderTreeItem withChildFolders(List<FolderTreeItem> childFolders) {
    this.childFolders = childFolders;
    return this;
  }

  public FolderTreeItem addChildFolder(FolderTreeItem childFolder) {
    if (this.childFolders == null) {
      this.childFolders = new ArrayList<FolderTreeItem>();
    }
    this.childFolders.add(childFolder);
    return this;
  }

  /**
   * Get childFolders
   * @return childFolders
  */
  @Valid 
  @ApiModelProperty(value = "")
  @JsonProperty(childFoldersKey)
  public List<FolderTreeItem> getChildFolders() {
    return childFolders;
  }

  public void setChildFolders(List<FolderTreeItem> childFolders) {
    this.childFolders = childFolders;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FolderTreeItem other = (FolderTreeItem) o;
    return Objects.equals(this.folderId, other.folderId) &&
        Objects.equals(this.title, other.title) &&
        Objects.equals(this.colorTag, other.colorTag) &&
        Objects.equals(this.banner, other.banner) &&
        Objects.equals(this.icon, other.icon) &&
        Objects.equals(this.taskDtos, other.taskDtos) &&
        Objects.equals(this.totalTaskCountOpen, other.totalTaskCountOpen) &&
        Objects.equals(this.totalTaskCountCompleted, other.totalTaskCountCompleted) &&
        Objects.equals(this.childFolders, other.childFolders);
  }

  @Override
  public int hashCode() {
    return Objects.hash(folderId, title, colorTag, banner, icon, taskDtos, totalTaskCountOpen, totalTaskCountCompleted, childFolders);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBFolderTreeItemDTO1 {\n");
    
    sb.append("    folderId: ").append(toIndentedString(folderId)).append("\n");
    sb.append("    title: ").append(toIndentedString(title)).append("\n");
    sb.append("    colorTag: ").append(toIndentedString(colorTag)).append("\n");
    sb.append("    banner: ").append(toIndentedString(banner)).append("\n");
    sb.append("    icon: ").append(toIndentedString(icon)).append("\n");
    sb.append("    taskDtos: ").append(toIndentedString(taskDtos)).append("\n");
    sb.append("    totalTaskCountOpen: ").append(toIndentedString(totalTaskCountOpen)).append("\n");
    sb.append("    totalTaskCountCompleted: ").append(toIndentedString(totalTaskCountCompleted)).append("\n");
    sb.append("    childFolders: ").append(toIndentedString(childFolders)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
