package ch.miretec.ilp.book.ves.lms.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-10-28T10:14:03.057+01:00")
public class ETestingAuthorizationRequest {
      @SerializedName("etesting_authorization_dtos")
  private List<ETestingAuthorizationDTO> etestingAuthorizationDtos = new ArrayList<ETestingAuthorizationDTO>();

 /**
   * Get etestingAuthorizationDtos
   * @return etestingAuthorizationDtos
  **/
  @ApiModelProperty(required = true, value = "")
  public List<ETestingAuthorizationDTO> getEtestingAuthorizationDtos() {
    return etestingAuthorizationDtos;
  }

  public void setEtestingAuthorizationDtos(List<ETestingAuthorizationDTO> etestingAuthorizationDtos) {
    this.etestingAuthorizationDtos = etestingAuthorizationDtos;
  }

  public ETestingAuthorizationRequest withEtestingAuthorizationDtos(List<ETestingAuthorizationDTO> etestingAuthorizationDtos) {
    this.etestingAuthorizationDtos = etestingAuthorizationDtos;
    return this;
  }

  public ETestingAuthorizationRequest addEtestingAuthorizationDto(ETestingAuthorizationDTO etestingAuthorizationDtoItem) {
    this.etestingAuthorizationDtos.add(etestingAuthorizationDtoItem);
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
    ETestingAuthorizationRequest _this = (ETestingAuthorizationRequest) o;
    return Objects.equals(this.etestingAuthorizationDtos, _this.etestingAuthorizationDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(etestingAuthorizationDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ETestingAuthorizationRequest1 {\n");
    
    sb.append("    etestingAuthorizationDtos: ").append(indent(etestingAuthorizationDtos)).append("\n");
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
