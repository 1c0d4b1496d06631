/*
 * Request body that the player sends to ask for a topic's result. Jackson fills the annotated
 * field from the JSON key in the constant, and the getter hands the element reference on.
 */
package ch.miretec.ilp.book.scenario.player.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Player request for the result state of a topic element.
 */
public class ScenarioGetResultForTopicRequest {
  public static final String SCENARIO_GET_RESULT_FOR_TOPIC_DTO = "scenario_get_result_for_topic_dto";
  @JsonProperty(SCENARIO_GET_RESULT_FOR_TOPIC_DTO)
  private ScenarioModelDto scenarioGetResultForTopicDto;

  public ScenarioModelDto getScenarioGetResultForTopicDto() {
    return scenarioGetResultForTopicDto;
  }

  @Override
  public String toString() {
    return "class ScenarioGetResultForTopicRequest {\n    scenarioGetResultForTopicDto: " + scenarioGetResultForTopicDto + "\n}";
  }
}
