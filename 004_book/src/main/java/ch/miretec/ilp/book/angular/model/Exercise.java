package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * Exercise
 * 
 */
@JsonPropertyOrder({ Exercise.EXERICSE_GROUP_NAME, Exercise.EXERCISE_ID, Exercise.EXERCISE_REFERENCE, Exercise.NODE_ID,
		Exercise.GROUP, Exercise.EXERCISE_TYPE })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class Exercise {
	public static final String EXERICSE_GROUP_NAME = "exericse_group_name";
	@JsonProperty(Exercise.EXERICSE_GROUP_NAME)
	private String exerciseGroupName;

	public static final String EXERCISE_ID = "exercise_id";
	@JsonProperty(Exercise.EXERCISE_ID)
	private String exerciseId;

	public static final String EXERCISE_REFERENCE = "exercise_reference";
	@JsonProperty(Exercise.EXERCISE_REFERENCE)
	private String exerciseReference;

	public static final String NODE_ID = "node_id";
	@JsonProperty(Exercise.NODE_ID)
	private String nodeId;

	public static final String GROUP = "group";
	@JsonProperty(Exercise.GROUP)
	private Integer group;

	/**
	 * Type of exercise
	 */
	public enum ExerciseTypeMapper {
		UNDEFINED("EXERCISE_TYPE_UNDEFINED"),

		ESSAY("EXERCISE_TYPE_ESSAY"),

		SHORTANSWER("EXERCISE_TYPE_SHORTANSWER"),

		MULTICHOICE("EXERCISE_TYPE_MULTICHOICE"),

		SINGLECHOICE("EXERCISE_TYPE_SINGLECHOICE"),

		MATCH_KEYBOARD("EXERCISE_TYPE_MATCH_KEYBOARD"),

		MATCH_POSITION("EXERCISE_TYPE_MATCH_POSITION"),

		MATCH_SINGLE_USE("EXERCISE_TYPE_MATCH_SINGLE_USE"),

		MATCH_REUSE("EXERCISE_TYPE_MATCH_REUSE"),

		SKETCHPAD("EXERCISE_TYPE_SKETCHPAD");

		private String value;

		ExerciseTypeMapper(String value) {
			this.value = value;
		}

		@Override
		@JsonValue
		public String toString() {
			return String.valueOf(this.value);
		}

		@JsonCreator
		public static ExerciseTypeMapper fromValue(String text) {
			for (final ExerciseTypeMapper b : ExerciseTypeMapper.values()) {
				if (b.value.equals(text)) {
					return b;
				}
			}
			throw new IllegalArgumentException("Unexpected value '" + text + "'");
		}
	}

	public static final String EXERCISE_TYPE = "exercise_type";
	@JsonProperty(Exercise.EXERCISE_TYPE)
	private ExerciseTypeMapper exerciseType;

	public Exercise withExerciseGroupName(String exerciseGroupName) {
		this.exerciseGroupName = exerciseGroupName;
		return this;
	}

	/**
	 * Groupname of exercise
	 * 
	 * @return exerciseGroupName
	 **/
	@JsonProperty(Exercise.EXERICSE_GROUP_NAME)

	@ApiModelProperty(example = "Exercise Group 1", value = "Groupname of exercise")
	public String getExerciseGroupName() {
		return exerciseGroupName;
	}

	public void setExerciseGroupName(String exerciseGroupName) {
		this.exerciseGroupName = exerciseGroupName;
	}

	public Exercise withExerciseId(String exerciseId) {
		this.exerciseId = exerciseId;
		return this;
	}

	/**
	 * Id of exercise
	 * 
	 * @return exerciseId
	 **/
	@JsonProperty(Exercise.EXERCISE_ID)

	@ApiModelProperty(example = "4.2.4", value = "Id of exercise")
	public String getExerciseId() {
		return exerciseId;
	}

	public void setExerciseId(String exerciseId) {
		this.exerciseId = exerciseId;
	}

	public Exercise withExerciseReference(String exerciseReference) {
		this.exerciseReference = exerciseReference;
		return this;
	}

	/**
	 * Reference of exercise
	 * 
	 * @return exerciseReference
	 **/
	@JsonProperty(Exercise.EXERCISE_REFERENCE)

	@ApiModelProperty(example = "EX_05_4_2_4", value = "Reference of exercise")
	public String getExerciseReference() {
		return exerciseReference;
	}

	public void setExerciseReference(String exerciseReference) {
		this.exerciseReference = exerciseReference;
	}

	public Exercise withNodeId(String nodeId) {
		this.nodeId = nodeId;
		return this;
	}

	/**
	 * Unique exercise identifier from author system
	 * 
	 * @return nodeId
	 **/
	@JsonProperty(Exercise.NODE_ID)

	@ApiModelProperty(example = "BEOOK-2222", value = "Unique exercise identifier from author system")
	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public Exercise withGroup(Integer group) {
		this.group = group;
		return this;
	}

	/**
	 * Group of exercise
	 * 
	 * @return group
	 **/
	@JsonProperty(Exercise.GROUP)

	@ApiModelProperty(example = "3", required = true, value = "Group of exercise")
	@NotNull
	public Integer getGroup() {
		return group;
	}

	public void setGroup(Integer group) {
		this.group = group;
	}

	public Exercise withExerciseType(ExerciseTypeMapper exerciseType) {
		this.exerciseType = exerciseType;
		return this;
	}

	/**
	 * Get exerciseType
	 * 
	 * @return exerciseType
	 **/
	@JsonProperty(Exercise.EXERCISE_TYPE)

	@ApiModelProperty(example = "EXERCISE_TYPE_ESSAY", value = "Type of exercise")
	public ExerciseTypeMapper getExerciseType() {
		return exerciseType;
	}

	public void setExerciseType(ExerciseTypeMapper exerciseType) {
		this.exerciseType = exerciseType;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (this.getClass() != o.getClass())) {
			return false;
		}
		Exercise other = (Exercise) o;
		if (Objects.equals(this.exerciseGroupName, other.exerciseGroupName)
				&& Objects.equals(this.exerciseId, other.exerciseId)
				&& Objects.equals(this.exerciseReference, other.exerciseReference)
				&& Objects.equals(this.nodeId, other.nodeId) && Objects.equals(this.group, other.group)
				&& Objects.equals(this.exerciseType, other.exerciseType)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.exerciseGroupName, this.exerciseId, this.exerciseReference, this.nodeId, this.group,
				this.exerciseType);
	}

	@Override
	public String toString() {

		final StringBuilder builder = new StringBuilder();
		builder.append("class ICBExerciseDTO1 {\n");

		builder.append("    exericseGroupName: ").append(this.toIndentedString(this.exerciseGroupName)).append("\n");
		builder.append("    exerciseId: ").append(this.toIndentedString(this.exerciseId)).append("\n");
		builder.append("    exerciseReference: ").append(this.toIndentedString(this.exerciseReference)).append("\n");
		builder.append("    nodeId: ").append(this.toIndentedString(this.nodeId)).append("\n");
		builder.append("    group: ").append(this.toIndentedString(this.group)).append("\n");
		builder.append("    exerciseType: ").append(this.toIndentedString(this.exerciseType)).append("\n");
		builder.append("}");
		return builder.toString();
	}

	/**
	Convert the given object to string with each line indented by 4 spaces
	(except the first line).
	 */
	private String toIndentedString(Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

}
