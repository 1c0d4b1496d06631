/*
 * Reply body that carries one topic result object under the JSON key held in the constant. Code
 * fills it through the setter, and Jackson writes the annotated field.
 */
package ch.miretec.ilp.book.scenario.player.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply with the result state of a topic element.
 */
public class ScenarioGetResultForTopicResponse {
  public static final String SCENARIO_TOPIC_RESULT_DTO = "scenario_topic_result_dto";
  @JsonProperty(SCENARIO_TOPIC_RESULT_DTO)
  private StoreTopicDto scenarioTopicResultDto;

  public void setScenarioTopicResultDto(StoreTopicDto scenarioTopicResultDto) {
    this.scenarioTopicResultDto = scenarioTopicResultDto;
  }

  @Override
  public String toString() {
    return "class ScenarioGetResultForTopicResponse {\n    scenarioTopicResultDto: " + scenarioTopicResultDto + "\n}";
  }
}
