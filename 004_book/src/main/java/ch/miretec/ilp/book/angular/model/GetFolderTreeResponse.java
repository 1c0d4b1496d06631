package ch.miretec.ilp.book.angular.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * ICBGetFolderTreeResponse1
 */
@JsonPropertyOrder({
  GetFolderTreeResponse.PROPERTY_GLOBAL_RESPONSE,
  GetFolderTreeResponse.PROPERTY_FOLDER_TREE_ITEM_DTOS
})
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class GetFolderTreeResponse {

  public static final String PROPERTY_GLOBAL_RESPONSE = "global_response";
  @JsonProperty("global_response")
  private GlobalResponse globalResponse;

  public static final String PROPERTY_FOLDER_TREE_ITEM_DTOS = "folder_tree_item_dtos";
  @JsonProperty("folder_tree_item_dtos")
  private List<FolderTreeItem> folderTreeItemDtos = null;

  public GetFolderTreeResponse globalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * Get globalResponse
   * @return globalResponse
   **/
  @JsonProperty("global_response")
  @ApiModelProperty(required = true, value = "")
  @NotNull
  @Valid
  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public GetFolderTreeResponse folderTreeItemDtos(List<FolderTreeItem> folderTreeItemDtos) {
    this.folderTreeItemDtos = folderTreeItemDtos;
    return this;
  }

  public GetFolderTreeResponse addFolderTreeItemDtosItem(FolderTreeItem folderTreeItemDtosItem) {
    if (this.folderTreeItemDtos == null) {
      this.folderTreeItemDtos = new ArrayList<FolderTreeItem>();
    }
    this.folderTreeItemDtos.add(folderTreeItemDtosItem);
    return this;
  }

  /**
   * Get folderTreeItemDtos
   * @return folderTreeItemDtos
   **/
  @JsonProperty("folder_tree_item_dtos")
  @ApiModelProperty(value = "")
  @Valid
  public List<FolderTreeItem> getFolderTreeItemDtos() {
    return folderTreeItemDtos;
  }

  public void setFolderTreeItemDtos(List<FolderTreeItem> folderTreeItemDtos) {
    this.folderTreeItemDtos = folderTreeItemDtos;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GetFolderTreeResponse iCBGetFolderTreeResponse = (GetFolderTreeResponse) o;
    return Objects.equals(this.globalResponse, iCBGetFolderTreeResponse.globalResponse) &&
        Objects.equals(this.folderTreeItemDtos, iCBGetFolderTreeResponse.folderTreeItemDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, folderTreeItemDtos);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBGetFolderTreeResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    folderTreeItemDtos: ").append(toIndentedString(folderTreeItemDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
