package ch.miretec.ilp.book.ves.lms.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-10-28T10:14:03.057+01:00")
public class ETestingRatingRequest {
      @SerializedName("etesting_rating_dtos")
  private List<ETestingRatingDTO> etestingRatingDtos = new ArrayList<ETestingRatingDTO>();

 /**
   * Get etestingRatingDtos
   * @return etestingRatingDtos
  **/
  @ApiModelProperty(required = true, value = "")
  public List<ETestingRatingDTO> getEtestingRatingDtos() {
    return etestingRatingDtos;
  }

  public void setEtestingRatingDtos(List<ETestingRatingDTO> etestingRatingDtos) {
    this.etestingRatingDtos = etestingRatingDtos;
  }

  public ETestingRatingRequest withEtestingRatingDtos(List<ETestingRatingDTO> etestingRatingDtos) {
    this.etestingRatingDtos = etestingRatingDtos;
    return this;
  }

  public ETestingRatingRequest addEtestingRatingDto(ETestingRatingDTO etestingRatingDtoItem) {
    this.etestingRatingDtos.add(etestingRatingDtoItem);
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
    ETestingRatingRequest _this = (ETestingRatingRequest) o;
    return Objects.equals(this.etestingRatingDtos, _this.etestingRatingDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(etestingRatingDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ETestingRatingRequest1 {\n");
    
    sb.append("    etestingRatingDtos: ").append(indent(etestingRatingDtos)).append("\n");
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
