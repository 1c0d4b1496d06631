/*
 * Carries four string identifiers, scenarioId, senarioElementId, taskAssignmentId and taskId, that
 * together pick out one comment chain. Every field uses Include.ALWAYS, so all four keys appear in
 * JSON, in the constants' order, even when null. AggregateCommentChainRequest and
 * AggregateCommentChainDetail each nest one of these. Their equality and hashing reach through to
 * the methods here.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

@JsonPropertyOrder({AggregateCommentChainDto.SCENARIO_ID_KEY,
    AggregateCommentChainDto.SENARIO_ELEMENT_ID_KEY,
    AggregateCommentChainDto.TASK_ASSIGNMENT_ID_KEY, AggregateCommentChainDto.TASK_ID_KEY})
public class AggregateCommentChainDto {
  public static final String SCENARIO_ID_KEY = "scenario_id";
  private String scenarioId;

  // JSON must use exactly this key string; changing the constant changes the wire format for every
  // client of this model.
  public static final String SENARIO_ELEMENT_ID_KEY = "senario_element_id";
  private String senarioElementId;

  public static final String TASK_ASSIGNMENT_ID_KEY = "task_assignment_id";
  private String taskAssignmentId;

  public static final String TASK_ID_KEY = "task_id";
  private String taskId;

  // Mutates and returns this instance. For example, new
  // AggregateCommentChainDto().withScenarioId("s").withTaskId("t") leaves the other two ids null.
  public AggregateCommentChainDto withScenarioId(String scenarioId) {
    this.scenarioId = scenarioId;
    return this;
  }

  // @Nonnull is not enforced. An unset id reads as null and, under Include.ALWAYS, is written as
  // "scenario_id": null.
  @Nonnull
  @JsonProperty(SCENARIO_ID_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getScenarioId() {
    return scenarioId;
  }



  @JsonProperty(SCENARIO_ID_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setScenarioId(String scenarioId) {
    this.scenarioId = scenarioId;
  }



  public AggregateCommentChainDto withSenarioElementId(String senarioElementId) {
    this.senarioElementId = senarioElementId;
    return this;
  }

  @Nonnull
  @JsonProperty(SENARIO_ELEMENT_ID_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getSenarioElementId() {
    return senarioElementId;
  }



  @JsonProperty(SENARIO_ELEMENT_ID_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setSenarioElementId(String senarioElementId) {
    this.senarioElementId = senarioElementId;
  }



  public AggregateCommentChainDto withTaskAssignmentId(String taskAssignmentId) {
    this.taskAssignmentId = taskAssignmentId;
    return this;
  }

  @Nonnull
  @JsonProperty(TASK_ASSIGNMENT_ID_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getTaskAssignmentId() {
    return taskAssignmentId;
  }



  @JsonProperty(TASK_ASSIGNMENT_ID_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setTaskAssignmentId(String taskAssignmentId) {
    this.taskAssignmentId = taskAssignmentId;
  }



  public AggregateCommentChainDto withTaskId(String taskId) {
    this.taskId = taskId;
    return this;
  }

  @Nonnull
  @JsonProperty(TASK_ID_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getTaskId() {
    return taskId;
  }



  @JsonProperty(TASK_ID_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }



  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AggregateCommentChainDto aggregateCommentChainDTO1 = (AggregateCommentChainDto) o;
    // All four ids must match. Two fresh instances with every field null are equal.
    return Objects.equals(this.scenarioId, aggregateCommentChainDTO1.scenarioId)
        && Objects.equals(this.senarioElementId, aggregateCommentChainDTO1.senarioElementId)
        && Objects.equals(this.taskAssignmentId, aggregateCommentChainDTO1.taskAssignmentId)
        && Objects.equals(this.taskId, aggregateCommentChainDTO1.taskId);
  }

  @Override
  public int hashCode() {
    // Built from the same four fields as equals, so equal objects hash alike. Changing an id after
    // the object is used as a HashMap key or HashSet element makes it unfindable there.
    return Objects.hash(scenarioId, senarioElementId, taskAssignmentId, taskId);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AggregateCommentChainDTO1 {\n");

    sb.append("    scenarioId: ").append(toValueString(scenarioId)).append("\n");
    sb.append("    senarioElementId: ").append(toValueString(senarioElementId)).append("\n");
    sb.append("    taskAssignmentId: ").append(toValueString(taskAssignmentId)).append("\n");
    sb.append("    taskId: ").append(toValueString(taskId)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  // Multi-line values get four extra spaces after each line break, so they stay under their field
  // name.
  private String toValueString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
