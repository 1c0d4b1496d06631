/*
 * Carries five optional string identifiers for a submission: a dto id, a task id, a task
 * assignment id, a scenario id and a scenario element id. Jackson reads and writes each under its
 * snake_case key, in the order fixed by JsonPropertyOrder. The fields are independent: the code
 * ties no id to another and checks none of them, so any string or null is stored as given.
 * Instances are filled either through setters or through chained with methods. equals, hashCode
 * and toString cover all five fields.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Fixes the key order in written JSON, with dto_id first and scenario_element_id last.
 */
@JsonPropertyOrder({ SubmissionDTO.DTO_ID_KEY, SubmissionDTO.TASK_ID_KEY, SubmissionDTO.TASK_ASSIGNMENT_ID_KEY, SubmissionDTO.SCENARIO_ID_KEY, SubmissionDTO.SCENARIO_ELEMENT_ID_KEY })
public class SubmissionDTO {
    // Each key constant is referenced both here and by JsonProperty, so the wire name is defined
    // once per field.
    public static final String DTO_ID_KEY = "dto_id";
    // Ids are strings, not numbers, so a value such as "0042" keeps its leading zeros.
    @Nullable
    private String dtoId;

    public static final String TASK_ID_KEY = "task_id";
    @Nullable
    private String taskId;

    public static final String TASK_ASSIGNMENT_ID_KEY = "task_assignment_id";
    @Nullable
    private String taskAssignmentId;

    public static final String SCENARIO_ID_KEY = "scenario_id";
    @Nullable
    private String scenarioId;

    public static final String SCENARIO_ELEMENT_ID_KEY = "scenario_element_id";
    @Nullable
    private String scenarioElementId;

    // Sets one id and returns this; calling it twice keeps only the last value.
    public SubmissionDTO withDtoId(String dtoId) {

        this.dtoId = dtoId;
        return this;
    }

    /**
     * Get dtoId
     * @return dtoId
     */
    @JsonProperty(DTO_ID_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public @Nullable String getDtoId() {
        return dtoId;
    }

    // USE_DEFAULTS defers to the mapper's inclusion rule, so a null id may be left out of the JSON
    // or written as null, depending on configuration.
    @JsonProperty(DTO_ID_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setDtoId(@Nullable String dtoId) {
        this.dtoId = dtoId;
    }

    public SubmissionDTO withTaskId(String taskId) {

        this.taskId = taskId;
        return this;
    }

    /**
     * Get taskId
     * @return taskId
     */
    @JsonProperty(TASK_ID_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public @Nullable String getTaskId() {
        return taskId;
    }

    @JsonProperty(TASK_ID_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setTaskId(@Nullable String taskId) {
        this.taskId = taskId;
    }

    // No check links this to taskId; either may be set without the other.
    public SubmissionDTO withTaskAssignmentId(String taskAssignmentId) {

        this.taskAssignmentId = taskAssignmentId;
        return this;
    }

    /**
     * Get taskAssignmentId
     * @return taskAssignmentId
     */
    @JsonProperty(TASK_ASSIGNMENT_ID_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public @Nullable String getTaskAssignmentId() {
        return taskAssignmentId;
    }

    @JsonProperty(TASK_ASSIGNMENT_ID_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setTaskAssignmentId(@Nullable String taskAssignmentId) {
        this.taskAssignmentId = taskAssignmentId;
    }

    public SubmissionDTO withScenarioId(String scenarioId) {

        this.scenarioId = scenarioId;
        return this;
    }

    /**
     * Get scenarioId
     * @return scenarioId
     */
    @JsonProperty(SCENARIO_ID_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public @Nullable String getScenarioId() {
        return scenarioId;
    }

    @JsonProperty(SCENARIO_ID_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setScenarioId(@Nullable String scenarioId) {
        this.scenarioId = scenarioId;
    }

    public SubmissionDTO withScenarioElementId(String scenarioElementId) {

        this.scenarioElementId = scenarioElementId;
        return this;
    }

    /**
     * Get scenarioElementId
     * @return scenarioElementId
     */
    @JsonProperty(SCENARIO_ELEMENT_ID_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public @Nullable String getScenarioElementId() {
        return scenarioElementId;
    }

    @JsonProperty(SCENARIO_ELEMENT_ID_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setScenarioElementId(@Nullable String scenarioElementId) {
        this.scenarioElementId = scenarioElementId;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // Rejects null and any other class, including subclasses, before the cast below, so the
        // cast cannot throw ClassCastException.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SubmissionDTO submissionDTO = (SubmissionDTO) o;
        // All five ids must match for equality. Two objects differing only in scenarioElementId
        // are unequal, and a null id equals only another null id.
        return Objects.equals(this.dtoId, submissionDTO.dtoId) &&
            Objects.equals(this.taskId, submissionDTO.taskId) &&
            Objects.equals(this.taskAssignmentId, submissionDTO.taskAssignmentId) &&
            Objects.equals(this.scenarioId, submissionDTO.scenarioId) &&
            Objects.equals(this.scenarioElementId, submissionDTO.scenarioElementId);
    }

    @Override
    public int hashCode() {
        // Objects.hash over the same five fields keeps hashCode consistent with equals.
        return Objects.hash(dtoId, taskId, taskAssignmentId, scenarioId, scenarioElementId);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        // Each field line follows the pattern label, colon, value, so a fresh instance prints a
        // line such as "    dtoId: null" for every unset id.
        sb.append("class SubmissionDTO1 {\n");
        sb.append("    dtoId: ").append(indent(dtoId)).append("\n");
        sb.append("    taskId: ").append(indent(taskId)).append("\n");
        sb.append("    taskAssignmentId: ").append(indent(taskAssignmentId)).append("\n");
        sb.append("    scenarioId: ").append(indent(scenarioId)).append("\n");
        sb.append("    scenarioElementId: ").append(indent(scenarioElementId)).append("\n");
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
        // A plain string without newlines comes back unchanged; a string "a\nb" prints as "a\n
        // b".
        return o.toString().replace("\n", "\n    ");
    }
}
