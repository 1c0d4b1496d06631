package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Scenario overview dto.
 **/
@JsonPropertyOrder({
        ScenarioOverviewDto.NUM_LEARNING_SCENARIOS_PROPERTY,
        ScenarioOverviewDto.NUM_EXERCISE_SCENARIOS_PROPERTY
})
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class ScenarioOverviewDto {

    public static final String NUM_LEARNING_SCENARIOS_PROPERTY = "num_learning_scenarios";
    @JsonProperty(NUM_LEARNING_SCENARIOS_PROPERTY)
    private Integer numLearningScenarios;

    public static final String NUM_EXERCISE_SCENARIOS_PROPERTY = "num_exercise_scenarios";
    @JsonProperty(NUM_EXERCISE_SCENARIOS_PROPERTY)
    private Integer numExerciseScenarios;


    public ScenarioOverviewDto() {
    }

    public ScenarioOverviewDto withNumLearningScenarios(Integer numLearningScenarios) {
        this.numLearningScenarios = numLearningScenarios;
        return this;
    }

    /**
     * Get numLearningScenarios
     *
     * @return numLearningScenarios
     **/
    @ApiModelProperty(example = "5", value = "")
    @JsonProperty(NUM_LEARNING_SCENARIOS_PROPERTY)
    public Integer getNumLearningScenarios() {
        return numLearningScenarios;
    }

    public void setNumLearningScenarios(Integer numLearningScenarios) {
        this.numLearningScenarios = numLearningScenarios;
    }

    public ScenarioOverviewDto withNumExerciseScenarios(Integer numExerciseScenarios) {
        this.numExerciseScenarios = numExerciseScenarios;
        return this;
    }

    /**
     * Get numExerciseScenarios
     *
     * @return numExerciseScenarios
     **/
    @ApiModelProperty(example = "10", value = "")
    @JsonProperty(NUM_EXERCISE_SCENARIOS_PROPERTY)
    public Integer getNumExerciseScenarios() {
        return numExerciseScenarios;
    }

    public void setNumExerciseScenarios(Integer numExerciseScenarios) {
        this.numExerciseScenarios = numExerciseScenarios;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ScenarioOverviewDto ICBScenarioOverviewDTO = (ScenarioOverviewDto) o;
        return Objects.equals(this.numLearningScenarios, ICBScenarioOverviewDTO.numLearningScenarios) &&
                Objects.equals(this.numExerciseScenarios, ICBScenarioOverviewDTO.numExerciseScenarios);
    }

    @Override
    public int hashCode() {
        return Objects.hash(numLearningScenarios, numExerciseScenarios);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ICBScenarioOverviewDTO {\n");

        sb.append("    numLearningScenarios: ").append(toIndentedString(numLearningScenarios)).append("\n");
        sb.append("    numExerciseScenarios: ").append(toIndentedString(numExerciseScenarios)).append("\n");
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
