package ch.miretec.ilp.book.scenario.player.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * data transfer object to store an exercise of a scenario
 */
@JsonPropertyOrder({
        StoreExerciseDto.USER_ANSWER_GIVEN_PROPERTY,
        StoreExerciseDto.REACHED_POINTS_PROPERTY,
        StoreExerciseDto.MAX_POINTS_PROPERTY
})
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen", date = "2024-06-12T09:00:33.987054900+02:00[Europe/Zurich]")
public class StoreExerciseDto {
    public static final String USER_ANSWER_GIVEN_PROPERTY = "user_answer_given";
    @JsonProperty(USER_ANSWER_GIVEN_PROPERTY)
    private Boolean userAnswerGiven;
    public static final String REACHED_POINTS_PROPERTY = "reached_points";
    @JsonProperty(REACHED_POINTS_PROPERTY)
    private Float reachedPoints;
    public static final String MAX_POINTS_PROPERTY = "max_points";
    @JsonProperty(MAX_POINTS_PROPERTY)
    private Float maxPoints;

    public StoreExerciseDto withUserAnswerGiven(Boolean userAnswerGiven) {
        this.userAnswerGiven = userAnswerGiven;
        return this;
    }

    /**
     * returns flag, if the user has entered an answer for an exercise
     *
     * @return given user answer flag
     **/
    @ApiModelProperty(example = "true", required = true, value = "has user entered an answer for exercise")
    @JsonProperty(USER_ANSWER_GIVEN_PROPERTY)
    @NotNull
    public Boolean getUserAnswerGiven() {
        return userAnswerGiven;
    }

    public void setUserAnswerGiven(Boolean userAnswerGiven) {
        this.userAnswerGiven = userAnswerGiven;
    }

    public StoreExerciseDto withReachedPoints(Float reachedPoints) {
        this.reachedPoints = reachedPoints;
        return this;
    }

    /**
     * returns the reachedPoints value
     *
     * @return reached points value
     **/
    @ApiModelProperty(example = "1.0", required = true, value = "reached points of exercise")
    @JsonProperty(REACHED_POINTS_PROPERTY)
    @NotNull
    public Float getReachedPoints() {
        return reachedPoints;
    }

    public void setReachedPoints(Float reachedPoints) {
        this.reachedPoints = reachedPoints;
    }

    public StoreExerciseDto withMaxPoints(Float maxPoints) {
        this.maxPoints = maxPoints;
        return this;
    }

    /**
     * returns the maxPoints value
     *
     * @return max points value
     **/
    @ApiModelProperty(example = "2.0", required = true, value = "max points of exercise")
    @JsonProperty(MAX_POINTS_PROPERTY)
    @NotNull
    public Float getMaxPoints() {
        return maxPoints;
    }

    public void setMaxPoints(Float maxPoints) {
        this.maxPoints = maxPoints;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StoreExerciseDto scenarioISBStoreExerciseDto = (StoreExerciseDto) o;
        return Objects.equals(this.userAnswerGiven, scenarioISBStoreExerciseDto.userAnswerGiven) &&
                Objects.equals(this.reachedPoints, scenarioISBStoreExerciseDto.reachedPoints) &&
                Objects.equals(this.maxPoints, scenarioISBStoreExerciseDto.maxPoints);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userAnswerGiven, reachedPoints, maxPoints);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ICBStoreExerciseDTO1 {\n");

        sb.append("    userAnswerGiven: ").append(toIndentedString(userAnswerGiven)).append("\n");
        sb.append("    reachedPoints: ").append(toIndentedString(reachedPoints)).append("\n");
        sb.append("    maxPoints: ").append(toIndentedString(maxPoints)).append("\n");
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
