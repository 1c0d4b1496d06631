package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import ch.miretec.ilp.book.angular.base.model.ColorTag;

@javax.annotation.Generated(value="org.openapitools.codegen.languages.JavaJerseyServerCodegen")

@JsonPropertyOrder({
  Folder.folderIdKey,
  Folder.titleKey,
  Folder.colorTagKey,
  Folder.bannerKey,
  Folder.iconKey
})
public class Folder {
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

  public Folder withFolderId(String folderId) {
    this.folderId = folderId;
    return this;
  }

  /**
   * Get folderId
   * @return folderId
  */
  @NotNull 
  @ApiModelProperty(example = "988fb824-d33f-4790-a3f2-fd482f448385", required = true, value = "")
  @JsonProperty(folderIdKey)
  public String getFolderId() {
    return folderId;
  }

  public void setFolderId(String folderId) {
    this.folderId = folderId;
  }

  public Folder withTitle(String title) {
    this.title = title;
    return this;
  }

  /**
   * Get title
   * @return title
  */
  @NotNull 
  @ApiModelProperty(example = "folder title", required = true, value = "")
  @JsonProperty(titleKey)
  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public Folder withColorTag(ColorTag colorTag) {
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

  public Folder withBanner(BannerDto banner) {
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

  public Folder withIcon(IconDto icon) {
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


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Folder other = (Folder) o;
    return Objects.equals(this.folderId, other.folderId) &&
        Objects.equals(this.title, other.title) &&
        Objects.equals(this.colorTag, other.colorTag) &&
        Objects.equals(this.banner, other.banner) &&
        Objects.equals(this.icon, other.icon);
  }

  @Override
  public int hashCode() {
    return Objects.hash(folderId, title, colorTag, banner, icon);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBFolderDTO1 {\n");
    
    sb.append("    folderId: ").append(toIndentedString(folderId)).append("\n");
    sb.append("    title: ").append(toIndentedString(title)).append("\n");
    sb.append("    colorTag: ").append(toIndentedString(colorTag)).append("\n");
    sb.append("    banner: ").append(toIndentedString(banner)).append("\n");
    sb.append("    icon: ").append(toIndentedString(icon)).append("\n");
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
