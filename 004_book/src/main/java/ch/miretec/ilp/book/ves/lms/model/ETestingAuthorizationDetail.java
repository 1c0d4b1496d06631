package ch.miretec.ilp.book.ves.lms.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@ApiModel(description = "")


@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-10-28T10:14:03.057+01:00")
public class ETestingAuthorizationDetail {
      @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("etesting_authorization_dto")
  private ETestingAuthorizationDTO etestingAuthorizationDto = null;

  @SerializedName("etesting_authorized_item_dtos")
  private List<ETestingAuthorizedItemDTO> etestingAuthorizedItemDtos = null;

 /**
   * Get detailResultResponse
   * @return detailResultResponse
  **/
  @ApiModelProperty(required = true, value = "")
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public ETestingAuthorizationDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

 /**
   * Get etestingAuthorizationDto
   * @return etestingAuthorizationDto
  **/
  @ApiModelProperty(required = true, value = "")
  public ETestingAuthorizationDTO getEtestingAuthorizationDto() {
    return etestingAuthorizationDto;
  }

  public void setEtestingAuthorizationDto(ETestingAuthorizationDTO etestingAuthorizationDto) {
    this.etestingAuthorizationDto = etestingAuthorizationDto;
  }

  public ETestingAuthorizationDetail withEtestingAuthorizationDto(ETestingAuthorizationDTO etestingAuthorizationDto) {
    this.etestingAuthorizationDto = etestingAuthorizationDto;
    return this;
  }

 /**
   * Get etestingAuthorizedItemDtos
   * @return etestingAuthorizedItemDtos
  **/
  @ApiModelProperty(value = "")
  public List<ETestingAuthorizedItemDTO> getEtestingAuthorizedItemDtos() {
    return etestingAuthorizedItemDtos;
  }

  public void setEtestingAuthorizedItemDtos(List<ETestingAuthorizedItemDTO> etestingAuthorizedItemDtos) {
    this.etestingAuthorizedItemDtos = etestingAuthorizedItemDtos;
  }

  public ETestingAuthorizationDetail withEtestingAuthorizedItemDtos(List<ETestingAuthorizedItemDTO> etestingAuthorizedItemDtos) {
    this.etestingAuthorizedItemDtos = etestingAuthorizedItemDtos;
    return this;
  }

  public ETestingAuthorizationDetail addEtestingAuthorizedItemDto(ETestingAuthorizedItemDTO etestingAuthorizedItemDtoItem) {
    if (this.etestingAuthorizedItemDtos == null) {
      this.etestingAuthorizedItemDtos = new ArrayList<ETestingAuthorizedItemDTO>();
    }
    this.etestingAuthorizedItemDtos.add(etestingAuthorizedItemDtoItem);
    return this;
  }

    @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ETestingAuthorizationDetail _this = (ETestingAuthorizationDetail) o;
    return Objects.equals(this.detailResultResponse, _this.detailResultResponse) &&
        Objects.equals(this.etestingAuthorizationDto, _this.etestingAuthorizationDto) &&
        Objects.equals(this.etestingAuthorizedItemDtos, _this.etestingAuthorizedItemDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, etestingAuthorizationDto, etestingAuthorizedItemDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ETestingAuthorizationDetail1 {\n");
    
    sb.append("    detailResultResponse: ").append(indent(detailResultResponse)).append("\n");
    sb.append("    etestingAuthorizationDto: ").append(indent(etestingAuthorizationDto)).append("\n");
    sb.append("    etestingAuthorizedItemDtos: ").append(indent(etestingAuthorizedItemDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
