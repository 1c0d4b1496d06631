package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * Fixes the JSON key order. The entries reuse the key constants below, so a key rename carries
 * through here.
 */
@JsonPropertyOrder({
        ExerciseStatement.dtoIdKey,
        ExerciseStatement.verbModelKey,
        ExerciseStatement.beook_modelKey,
        ExerciseStatement.exerciseModelKey,
        ExerciseStatement.exerciseResultKey,
        ExerciseStatement.appInformationKey
})
public class ExerciseStatement {

    // Every part of the statement is marked ALWAYS, so each key is written even when its value is
    // null.
    public final static String dtoIdKey = "dto_id";
    @JsonProperty(dtoIdKey)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private String dtoId;

    public final static String verbModelKey = "verb_model";
    @JsonProperty(verbModelKey)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private VerbModelDto verbModel;

    // The constant name and JSON key say "beook" while the type is BookModelDto. The key string is
    // what other code reads, so leave it as it stands.
    public final static String beook_modelKey = "beook_model";
    @JsonProperty(beook_modelKey)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private BookModelDto beookModel;

    public final static String exerciseModelKey = "exercise_model";
    @JsonProperty(exerciseModelKey)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private ExerciseModel exerciseModel;

    public final static String exerciseResultKey = "exercise_result";
    @JsonProperty(exerciseResultKey)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private ExerciseResult exerciseResult;

    public final static String appInformationKey = "app_information";
    @JsonProperty(appInformationKey)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private PlatformInformationDto appInformation;

    /**
     * Sets the {@code dtoId} property in this instance. This method is a {@code with} method; a method that returns
     * this object.
     *
     * @param dtoId which will be assigned to property {@code dtoId}.
     * @return this instance.
     * @see #getDtoId
     */
    public ExerciseStatement withDtoId(String dtoId) {
        this.dtoId = dtoId;
        return this;
    }
    /**
     * Get the {@code dtoId} property of this instance.
     *
     * @return the property.
     * @see #setDtoId
     */
    @Nonnull
    public String getDtoId() {
        return dtoId;
    }
    /**
     * Set the {@code dtoId} property of this instance.
     *
     * @param dtoId to assign to the property {@code dtoId}.
     * @see #getDtoId
     */
    public void setDtoId(String dtoId) {
        this.dtoId = dtoId;
    }
    /**
     * Sets the {@code verbModel} property in this instance. This method is a {@code with} method; a method that
     * returns this object.
     *
     * @param verbModel which will be assigned to property {@code verbModel}.
     * @return this instance.
     * @see #getVerbModel
     */
    public ExerciseStatement withVerbModel(VerbModelDto verbModel) {
        this.verbModel = verbModel;
        return this;
    }
    /**
     * Get the {@code verbModel} property of this instance.
     *
     * @return the property.
     * @see #setVerbModel
     */
    @Nonnull
    public VerbModelDto getVerbModel() {
        return verbModel;
    }
    /**
     * Set the {@code verbModel} property of this instance.
     *
     * @param verbModel to assign to the property {@code verbModel}.
     * @see #getVerbModel
     */
    public void setVerbModel(VerbModelDto verbModel) {
        this.verbModel = verbModel;
    }
    /**
     * Sets the {@code beookModel} property in this instance. This method is a {@code with} method; a method that
     * returns this object.
     *
     * @param beookModel which will be assigned to property {@code beookModel}.
     * @return this instance.
     * @see #getBeookModel
     */
    public ExerciseStatement withBeookModel(BookModelDto beookModel) {
        this.beookModel = beookModel;
        return this;
    }
    /**
     * Get the {@code beookModel} property of this instance.
     *
     * @return the property.
     * @see #setBeookModel
     */
    @Nonnull
    public BookModelDto getBeookModel() {
        return beookModel;
    }
    /**
     * Set the {@code beookModel} property of this instance.
     *
     * @param beookModel to assign to the property {@code beookModel}.
     * @see #getBeookModel
     */
    public void setBeookModel(BookModelDto beookModel) {
        this.beookModel = beookModel;
    }
    /**
     * Sets the {@code exerciseModel} property in this instance. This method is a {@code with} method; a method that
     * returns this object.
     *
     * @param exerciseModel which will be assigned to property {@code exerciseModel}.
     * @return this instance.
     * @see #getExerciseModel
     */
    public ExerciseStatement withExerciseModel(ExerciseModel exerciseModel) {
        this.exerciseModel = exerciseModel;
        return this;
    }
    /**
     * Get the {@code exerciseModel} property of this instance.
     *
     * @return the property.
     * @see #setExerciseModel
     */
    @Nonnull
    public ExerciseModel getExerciseModel() {
        return exerciseModel;
    }
    /**
     * Set the {@code exerciseModel} property of this instance.
     *
     * @param exerciseModel to assign to the property {@code exerciseModel}.
     * @see #getExerciseModel
     */
    public void setExerciseModel(ExerciseModel exerciseModel) {
        this.exerciseModel = exerciseModel;
    }
    /**
     * Sets the {@code exerciseResult} property in this instance. This method is a {@code with} method; a method that
     * returns this object.
     *
     * @param exerciseResult which will be assigned to property {@code exerciseResult}.
     * @return this instance.
     * @see #getExerciseResult
     */
    public ExerciseStatement withExerciseResult(ExerciseResult exerciseResult) {
        this.exerciseResult = exerciseResult;
        return this;
    }
    /**
     * Get the {@code exerciseResult} property of this instance.
     *
     * @return the property.
     * @see #setExerciseResult
     */
    @Nonnull
    public ExerciseResult getExerciseResult() {
        return exerciseResult;
    }
    /**
     * Set the {@code exerciseResult} property of this instance.
     *
     * @param exerciseResult to assign to the property {@code exerciseResult}.
     * @see #getExerciseResult
     */
    public void setExerciseResult(ExerciseResult exerciseResult) {
        this.exerciseResult = exerciseResult;
    }
    /**
     * Sets the {@code appInformation} property in this instance. This method is a {@code with} method; a method that
     * returns this object.
     *
     * @param appInformation which will be assigned to property {@code appInformation}.
     * @return this instance.
     * @see #getAppInformation
     */
    public ExerciseStatement withAppInformation(PlatformInformationDto appInformation) {
        this.appInformation = appInformation;
        return this;
    }
    /**
     * Get the {@code appInformation} property of this instance.
     *
     * @return the property.
     * @see #setAppInformation
     */
    @Nonnull
    public PlatformInformationDto getAppInformation() {
        return appInformation;
    }
    /**
     * Set the {@code appInformation} property of this instance.
     *
     * @param appInformation to assign to the property {@code appInformation}.
     * @see #getAppInformation
     */
    public void setAppInformation(PlatformInformationDto appInformation) {
        this.appInformation = appInformation;
    }

    // Uses exact class equality and delegates to equals on each nested model, so its result
    // depends on how those types define equality.
    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }
        final ExerciseStatement that = (ExerciseStatement) o;
        return Objects.equals(this.dtoId, that.dtoId) && Objects.equals(this.verbModel, that.verbModel)
                && Objects.equals(this.beookModel, that.beookModel)
                && Objects.equals(this.exerciseModel, that.exerciseModel)
                && Objects.equals(this.exerciseResult, that.exerciseResult)
                && Objects.equals(this.appInformation, that.appInformation);
    }

    // Hashes the same six fields that equals compares. Changing a nested model while it is held in
    // a hash set breaks lookups.
    @Override
    public int hashCode() {
        return Objects.hash(this.dtoId, this.verbModel, this.beookModel, this.exerciseModel, this.exerciseResult,
                this.appInformation);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("class ExerciseStatementDTO1 {\n");
        builder.append("    dtoId: ").append(this.formatValue(this.dtoId)).append("\n");
        builder.append("    verbModel: ").append(this.formatValue(this.verbModel)).append("\n");
        builder.append("    beookModel: ").append(this.formatValue(this.beookModel)).append("\n");
        builder.append("    exerciseModel: ").append(this.formatValue(this.exerciseModel)).append("\n");
        builder.append("    exerciseResult: ").append(this.formatValue(this.exerciseResult)).append("\n");
        builder.append("    appInformation: ").append(this.formatValue(this.appInformation)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    // Indents nested output by four spaces per level, so deeply nested statements stay readable in
    // logs.
    private String formatValue(Object o) {
        return (o == null) ? "null" : o.toString().replace("\n", "\n    ");
    }
}
