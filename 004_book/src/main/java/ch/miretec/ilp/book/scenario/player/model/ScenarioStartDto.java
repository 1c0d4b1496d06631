/*
 * Start data inside a start request. Jackson fills specificationId from the "specification_id"
 * key; a missing key leaves it null.
 */
package ch.miretec.ilp.book.scenario.player.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Names the scenario specification the player starts.
 */
public class ScenarioStartDto {
  public static final String SPECIFICATION_ID = "specification_id";
  @JsonProperty(SPECIFICATION_ID)
  private String specificationId;

  public String getSpecificationId() {
    return specificationId;
  }

  @Override
  public String toString() {
    return "class ScenarioStartDto {\n    specificationId: " + specificationId + "\n}";
  }
}
