package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * The JSON keys are written in this order no matter how the fields are declared; the entries reuse
 * the key constants, so renaming a key keeps the order in step.
 */
@JsonPropertyOrder({
        ExerciseModel.exerciseIdKey,
        ExerciseModel.exerciseGroupKey,
        ExerciseModel.titleKey,
        ExerciseModel.typeKey,
        ExerciseModel.difficultyKey
})
public class ExerciseModel {

    // Wire name of the id. ALWAYS makes the key appear even when the value is null, so readers can
    // rely on its presence.
    public final static String exerciseIdKey = "exercise_id";
    @JsonProperty(exerciseIdKey)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private String exerciseId;

    // USE_DEFAULTS defers to the mapper's inclusion setting, so whether a null group is written
    // depends on how the ObjectMapper is configured.
    public final static String exerciseGroupKey = "exercise_group";
    @JsonProperty(exerciseGroupKey)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    private Integer exerciseGroup;

    // Like the group, a null title is written or left out according to the mapper's default
    // inclusion.
    public final static String titleKey = "title";
    @JsonProperty(titleKey)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    private String title;

    // Serialized through the enum label, not the constant name, because of the JsonValue getter
    // below.
    public final static String typeKey = "type";
    @JsonProperty(typeKey)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private ExerciseType type;

    public final static String difficultyKey = "difficulty";
    @JsonProperty(difficultyKey)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private ExerciseDifficulty difficulty;

    // No-argument constructor lets Jackson build the object and then fill the fields.
    public ExerciseModel() {
    }

    // Each constant maps to a fixed label, and that label is the only form used in JSON both ways.
    // Renaming a constant leaves the wire format unchanged, but changing a label breaks stored or
    // sent data.
    public enum ExerciseType{
        ANY("EXERCISE_TYPE_ANY"),
        ESSAY("EXERCISE_TYPE_ESSAY"),
        SHORTANSWER("EXERCISE_TYPE_SHORTANSWER"),
        MULTIANSWE("EXERCISE_TYPE_MULTIANSWE"),
        MULTICHOICE("EXERCISE_TYPE_MULTICHOICE"),
        SINGLECHOICE("EXERCISE_TYPE_SINGLECHOICE"),
        MARK("EXERCISE_TYPE_MARK"),
        WEBPAGE("EXERCISE_TYPE_WEBPAGE"),
         LEARNINGAPPS("EXERCISE_TYPE_LEARNINGAPPS"),
         LMS("EXERCISE_TYPE_LMS"),
         HTML("EXERCISE_TYPE_HTML"),
         FLASHCARD("EXERCISE_TYPE_FLASHCARD"),
         SVG_EDIT("EXERCISE_TYPE_SVG_EDIT"),
         MATCH_SINGLE_USE("EXERCISE_TYPE_MATCH_SINGLE_USE"),
         MATCH_REUSE("EXERCISE_TYPE_MATCH_REUSE"),
         MATCH_KEYBOARD("EXERCISE_TYPE_MATCH_KEYBOARD"),
         MATCH_POSITION("EXERCISE_TYPE_MATCH_POSITION"),
         EXTERNAL_WEBPAGE("EXERCISE_TYPE_EXTERNAL_WEBPAGE"),
         IMAGEMAP_SINGLE("EXERCISE_TYPE_IMAGEMAP_SINGLE"),
         IMAGEMAP_MULTI("EXERCISE_TYPE_IMAGEMAP_MULTI"),
         CROSSWORD("EXERCISE_TYPE_CROSSWORD"),
         SVG_EDIT_FULLSCREEN("EXERCISE_TYPE_SVG_EDIT_FULLSCREEN"),
         CHANGE_CASE("EXERCISE_TYPE_CHANGE_CASE"),
         INSERT_ELEMENT("EXERCISE_TYPE_INSERT_ELEMENT"),
         PLAINANSWER("EXERCISE_TYPE_PLAINANSWER"),
         SKETCHPAD("EXERCISE_TYPE_SKETCHPAD"),
         SKETCHPAD_FULLSCREEN("EXERCISE_TYPE_SKETCHPAD_FULLSCREEN"),
         /**
          * This is an ordinary constant with its own label, so fromLabel can return it like any
          * other value.
          */
         ENUM_SIZE("EXERCISE_TYPE_ENUM_SIZE"),
         COMMENT_MULTICHOICE("EXERCISE_TYPE_COMMENT_MULTICHOICE"),
         INTRODUCTION("EXERCISE_TYPE_INTRODUCTION")

        ;

        private String label;

        ExerciseType(final String label) {
            this.label = label;
        }

        /**
         * Jackson writes the label string, for example ESSAY becomes "EXERCISE_TYPE_ESSAY".
         */
        @JsonValue
        public String getLabel() {
            return label;
        }

        @Override
        public String toString() {
            return String.valueOf(label);
        }

        /**
         * Inverse of getLabel. Matching is exact and case-sensitive, and it scans every constant
         * on each call.
         */
        @JsonCreator
        public static ExerciseType fromLabel(final String label) {
            for (final ExerciseType value : ExerciseType.values()) {
                // Calling equals on the stored label lets a null argument just fail to match, with
                // no NullPointerException here.
                if (value.label.equals(label)) {
                    return value;
                }
            }
            // An unknown, differently cased or null label ends deserialization with this exception
            // and does not fall back to ANY.
            throw new IllegalArgumentException("Unexpected value '" + label + "'");
        }
    }

    // Same label mapping as ExerciseType. Only the five labels below are accepted when reading.
    public enum ExerciseDifficulty {
        UNDEFINED("EXERCISE_DIFFICULTY_UNDEFINED"),
        EASY("EXERCISE_DIFFICULTY_EASY"),
        MODERATE("EXERCISE_DIFFICULTY_MODERATE"),
        HEAVY("EXERCISE_DIFFICULTY_HEAVY"),
        ALL("EXERCISE_DIFFICULTY_ALL");

        private String label;

        ExerciseDifficulty(final String label) {
            this.label = label;
        }

        @JsonValue
        public String getLabel() {
            return label;
        }

        @Override
        public String toString() {
            return String.valueOf(label);
        }

        /**
         * Exact, case-sensitive match. "EXERCISE_DIFFICULTY_EASY" gives EASY, while "easy" or null
         * throws.
         */
        @JsonCreator
        public static ExerciseDifficulty fromLabel(final String label) {
            for (final ExerciseDifficulty value : ExerciseDifficulty.values()) {
                if (value.label.equals(label)) {
                    return value;
                }
            }
            throw new IllegalArgumentException("Unexpected value '" + label + "'");
        }
    }



    /**
     * Sets the {@code exerciseId} property in this instance. This method is a {@code with} method; a method that returns
     * this object.
     *
     * @param exerciseId which will be assigned to property {@code exerciseId}.
     * @return this instance.
     * @see #getExerciseId
     */
    public ExerciseModel withExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
        return this;
    }
    /**
     * Get the {@code exerciseId} property of this instance.
     *
     * @return the property.
     * @see #setExerciseId
     */
    @Nonnull
    public String getExerciseId() {
        return exerciseId;
    }
    /**
     * Set the {@code exerciseId} property of this instance.
     *
     * @param exerciseId to assign to the property {@code exerciseId}.
     * @see #getExerciseId
     */
    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }
    /**
     * Sets the {@code exerciseGroup} property in this instance. This method is a {@code with} method; a method that
     * returns this object.
     *
     * @param exerciseGroup which will be assigned to property {@code exerciseGroup}.
     * @return this instance.
     * @see #getExerciseGroup
     */
    public ExerciseModel withExerciseGroup(Integer exerciseGroup) {
        this.exerciseGroup = exerciseGroup;
        return this;
    }
    /**
     * Get the {@code exerciseGroup} property of this instance.
     *
     * @return the property.
     * @see #setExerciseGroup
     */
    @Nullable
    public Integer getExerciseGroup() {
        return exerciseGroup;
    }
    /**
     * Set the {@code exerciseGroup} property of this instance.
     *
     * @param exerciseGroup to assign to the property {@code exerciseGroup}.
     * @see #getExerciseGroup
     */
    public void setExerciseGroup(Integer exerciseGroup) {
        this.exerciseGroup = exerciseGroup;
    }
    /**
     * Sets the {@code title} property in this instance. This method is a {@code with} method; a method that returns
     * this object.
     *
     * @param title which will be assigned to property {@code title}.
     * @return this instance.
     * @see #getTitle
     */
    public ExerciseModel withTitle(String title) {
        this.title = title;
        return this;
    }
    /**
     * Get the {@code title} property of this instance.
     *
     * @return the property.
     * @see #setTitle
     */
    @Nullable
    public String getTitle() {
        return title;
    }
    /**
     * Set the {@code title} property of this instance.
     *
     * @param title to assign to the property {@code title}.
     * @see #getTitle
     */
    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * Sets the {@code type} property in this instance. This method is a {@code with} method; a method that returns this
     * object.
     *
     * @param type which will be assigned to property {@code type}.
     * @return this instance.
     * @see #getType
     */
    public ExerciseModel withType(ExerciseType type) {
        this.type = type;
        return this;
    }
    /**
     * Get the {@code type} property of this instance.
     *
     * @return the property.
     * @see #setType
     */
    @Nonnull
    public ExerciseType getType() {
        return type;
    }
    /**
     * Set the {@code type} property of this instance.
     *
     * @param type to assign to the property {@code type}.
     * @see #getType
     */
    public void setType(ExerciseType type) {
        this.type = type;
    }
    /**
     * Sets the {@code difficulty} property in this instance. This method is a {@code with} method; a method that
     * returns this object.
     *
     * @param difficulty which will be assigned to property {@code difficulty}.
     * @return this instance.
     * @see #getDifficulty
     */
    public ExerciseModel withDifficulty(ExerciseDifficulty difficulty) {
        this.difficulty = difficulty;
        return this;
    }
    /**
     * Get the {@code difficulty} property of this instance.
     *
     * @return the property.
     * @see #setDifficulty
     */
    @Nonnull
    public ExerciseDifficulty getDifficulty() {
        return difficulty;
    }
    /**
     * Set the {@code difficulty} property of this instance.
     *
     * @param difficulty to assign to the property {@code difficulty}.
     * @see #getDifficulty
     */
    public void setDifficulty(ExerciseDifficulty difficulty) {
        this.difficulty = difficulty;
    }

    // Uses exact class equality, so a subclass instance never equals an ExerciseModel even with
    // the same fields.
    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }
        final ExerciseModel that = (ExerciseModel) o;
        return Objects.equals(this.exerciseId, that.exerciseId)
                && Objects.equals(this.exerciseGroup, that.exerciseGroup)
                && Objects.equals(this.title, that.title) && Objects.equals(this.type, that.type)
                && Objects.equals(this.difficulty, that.difficulty);
    }

    // Hashes the same five fields that equals compares, so equal models share a hash code.
    @Override
    public int hashCode() {
        return Objects.hash(this.exerciseId, this.exerciseGroup, this.title, this.type, this.difficulty);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        // This header text is only used for debugging output and is not a JSON name.
        builder.append("class ExerciseModelDTO1 {\n");
        builder.append("    exerciseId: ").append(this.formatValue(this.exerciseId)).append("\n");
        builder.append("    exerciseGroup: ").append(this.formatValue(this.exerciseGroup)).append("\n");
        builder.append("    title: ").append(this.formatValue(this.title)).append("\n");
        builder.append("    type: ").append(this.formatValue(this.type)).append("\n");
        builder.append("    difficulty: ").append(this.formatValue(this.difficulty)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    // Indents every line of a nested value's toString by four more spaces, so nested objects stay
    // aligned inside this block.
    private String formatValue(Object o) {
        return (o == null) ? "null" : o.toString().replace("\n", "\n    ");
    }
}
