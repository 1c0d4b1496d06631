package ch.miretec.ilp.book.scenario.player.model;

import ch.miretec.ilp.book.angular.base.model.ColorTag;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

/**
 * Data transfer object describing a scenario
 **/
@JsonPropertyOrder({ ScenarioDto.MODULE_NAME, ScenarioDto.MODULE_COLOR,
    ScenarioDto.MODULE_IMAGE, ScenarioDto.XML_DATA,
    ScenarioDto.ELEMENT_FEEDBACKS })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen", date = "2024-06-12T09:00:33.987054900+02:00[Europe/Zurich]")
public class ScenarioDto {
  public static final String MODULE_NAME = "module_name";
  @JsonProperty(MODULE_NAME)
  private String moduleName;

  public static final String MODULE_COLOR = "module_color";
  @JsonProperty(MODULE_COLOR)
  private ColorTag moduleColor;

  public static final String MODULE_IMAGE = "module_image";
  @JsonProperty(MODULE_IMAGE)
  private String moduleImage;

  public static final String XML_DATA = "xml_data";
  @JsonProperty(XML_DATA)
  private String xmlData;

  public static final String ELEMENT_FEEDBACKS = "element_feedbacks";
  @JsonProperty(ELEMENT_FEEDBACKS)
  private List<ElementFeedbackDto> elementFeedbacks = null;

  public ScenarioDto withModuleName(String moduleName) {
    this.moduleName = moduleName;
    return this;
  }

  /**
   * Name of module
   * 
   * @return moduleName
   **/
  @JsonProperty(MODULE_NAME)
  @ApiModelProperty(example = "Modul 1", value = "Name of module")
  public String getModuleName() {
    return moduleName;
  }

  public void setModuleName(String moduleName) {
    this.moduleName = moduleName;
  }

  public ScenarioDto withModuleColor(ColorTag moduleColor) {
    this.moduleColor = moduleColor;
    return this;
  }

  /**
   * Get moduleColor
   * 
   * @return moduleColor
   **/
  @JsonProperty(MODULE_COLOR)
  @ApiModelProperty(value = "")

  @Valid
  public ColorTag getModuleColor() {
    return moduleColor;
  }

  public void setModuleColor(ColorTag moduleColor) {
    this.moduleColor = moduleColor;
  }

  public ScenarioDto withModuleImage(String moduleImage) {
    this.moduleImage = moduleImage;
    return this;
  }

  /**
   * filepath to module image
   * 
   * @return moduleImage
   **/
  @JsonProperty(MODULE_IMAGE)
  @ApiModelProperty(value = "filepath to module image")
  public String getModuleImage() {
    return moduleImage;
  }

  public void setModuleImage(String moduleImage) {
    this.moduleImage = moduleImage;
  }

  public ScenarioDto withXmlData(String xmlData) {
    this.xmlData = xmlData;
    return this;
  }

  /**
   * scenario xml data as base64
   * 
   * @return xmlData
   **/
  @JsonProperty(XML_DATA)
  @ApiModelProperty(value = "scenario xml data as base64")
  public String getXmlData() {
    return xmlData;
  }

  public void setXmlData(String xmlData) {
    this.xmlData = xmlData;
  }

  public ScenarioDto withElementFeedbacks(List<ElementFeedbackDto> elementFeedbacks) {
    this.elementFeedbacks = elementFeedbacks;
    return this;
  }

  public ScenarioDto addElementFeedback(ElementFeedbackDto elementFeedbacksItem) {
    if (this.elementFeedbacks == null) {
      this.elementFeedbacks = new ArrayList<ElementFeedbackDto>();
    }
    this.elementFeedbacks.add(elementFeedbacksItem);
    return this;
  }

  /**
   * Get elementFeedbacks
   * 
   * @return elementFeedbacks
   **/
  @JsonProperty(ELEMENT_FEEDBACKS)
  @ApiModelProperty(value = "")
  @Valid
  public List<ElementFeedbackDto> getElementFeedbacks() {
    return elementFeedbacks;
  }

  public void setElementFeedbacks(List<ElementFeedbackDto> elementFeedbacks) {
    this.elementFeedbacks = elementFeedbacks;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }
    ScenarioDto scenarioDTO = (ScenarioDto) o;
    return Objects.equals(this.moduleName, scenarioDTO.moduleName) &&
        Objects.equals(this.moduleColor, scenarioDTO.moduleColor) &&
        Objects.equals(this.moduleImage, scenarioDTO.moduleImage) &&
        Objects.equals(this.xmlData, scenarioDTO.xmlData) &&
        Objects.equals(this.elementFeedbacks, scenarioDTO.elementFeedbacks);
  }

  @Override
  public int hashCode() {
    return Objects.hash(moduleName, moduleColor, moduleImage, xmlData, elementFeedbacks);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBScenarioDTO1 {\n");

    sb.append("    moduleName: ").append(toIndentedString(moduleName)).append("\n");
    sb.append("    moduleColor: ").append(toIndentedString(moduleColor)).append("\n");
    sb.append("    moduleImage: ").append(toIndentedString(moduleImage)).append("\n");
    sb.append("    xmlData: ").append(toIndentedString(xmlData)).append("\n");
    sb.append("    elementFeedbacks: ").append(toIndentedString(elementFeedbacks)).append("\n");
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
