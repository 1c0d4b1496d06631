package ch.miretec.ilp.book.angular.model;


import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@JsonPropertyOrder({ ScenarioOverviewResponse.KEY_GLOBAL_RESPONSE,
  ScenarioOverviewResponse.KEY_SCENARIO_OVERVIEW_DTO })

@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class ScenarioOverviewResponse   {
  public static final String KEY_GLOBAL_RESPONSE = "global_response";
  @JsonProperty(KEY_GLOBAL_RESPONSE)
  private GlobalResponse globalResponse;

  public static final String KEY_SCENARIO_OVERVIEW_DTO = "scenario_overview_dto";
  @JsonProperty(KEY_SCENARIO_OVERVIEW_DTO)
  private ScenarioOverviewDto scenarioOverviewDto;

  public ScenarioOverviewResponse withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * Get globalResponse
   * @return globalResponse
  **/
  @JsonProperty(KEY_GLOBAL_RESPONSE)
  @ApiModelProperty(required = true, value = "")
  @NotNull @Valid
  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public ScenarioOverviewResponse withScenarioOverviewDto(ScenarioOverviewDto scenarioOverviewDto) {
    this.scenarioOverviewDto = scenarioOverviewDto;
    return this;
  }

  /**
   * Get scenarioOverviewDto
   * @return scenarioOverviewDto
  **/
  @JsonProperty(KEY_SCENARIO_OVERVIEW_DTO)
  @ApiModelProperty(value = "")
  @Valid
  public ScenarioOverviewDto getScenarioOverviewDto() {
    return scenarioOverviewDto;
  }

  public void setScenarioOverviewDto(ScenarioOverviewDto scenarioOverviewDto) {
    this.scenarioOverviewDto = scenarioOverviewDto;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ScenarioOverviewResponse scenarioOverviewResponse = (ScenarioOverviewResponse) o;
    return Objects.equals(this.globalResponse, scenarioOverviewResponse.globalResponse) &&
        Objects.equals(this.scenarioOverviewDto, scenarioOverviewResponse.scenarioOverviewDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, scenarioOverviewDto);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBGetScenarioOverviewResponse1 {\n");
    
    sb.append("    globalResponse: ").append(indentValue(globalResponse)).append("\n");
    sb.append("    scenarioOverviewDto: ").append(indentValue(scenarioOverviewDto)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indentValue(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
