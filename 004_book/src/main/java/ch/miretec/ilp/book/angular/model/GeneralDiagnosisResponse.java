package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@javax.annotation.Generated(value="org.openapitools.codegen.languages.JavaJerseyServerCodegen")

@JsonPropertyOrder({
  GeneralDiagnosisResponse.healthCheckDetailKey
})
public class GeneralDiagnosisResponse {
  public static final String healthCheckDetailKey = "health_check_detail";
  @JsonProperty(healthCheckDetailKey)
  private HealthCheckDetail healthCheckDetail;

  public GeneralDiagnosisResponse withHealthCheckDetail(HealthCheckDetail healthCheckDetail) {
    this.healthCheckDetail = healthCheckDetail;
    return this;
  }

  /**
   * Get healthCheckDetail
   * @return healthCheckDetail
  */
  @NotNull @Valid 
  @ApiModelProperty(required = true, value = "")
  @JsonProperty(healthCheckDetailKey)
  public HealthCheckDetail getHealthCheckDetail() {
    return healthCheckDetail;
  }

  public void setHealthCheckDetail(HealthCheckDetail healthCheckDetail) {
    this.healthCheckDetail = healthCheckDetail;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GeneralDiagnosisResponse other = (GeneralDiagnosisResponse) o;
    return Objects.equals(this.healthCheckDetail, other.healthCheckDetail);
  }

  @Override
  public int hashCode() {
    return Objects.hash(healthCheckDetail);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBGeneralDiagnosisResponse1 {\n");
    
    sb.append("    healthCheckDetail: ").append(toIndentedString(healthCheckDetail)).append("\n");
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
