/*
 * Element reference shared by several player requests. Jackson fills elementId from the
 * "element_id" key, and only a getter reads it.
 */
package ch.miretec.ilp.book.scenario.player.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Identifies the scenario element a player request is about.
 */
public class ScenarioModelDto {
  public static final String ELEMENT_ID = "element_id";
  @JsonProperty(ELEMENT_ID)
  private String elementId;

  public String getElementId() {
    return elementId;
  }

  @Override
  public String toString() {
    return "class ScenarioModelDto {\n    elementId: " + elementId + "\n}";
  }
}
