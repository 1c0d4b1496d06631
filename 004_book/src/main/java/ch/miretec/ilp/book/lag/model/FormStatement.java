/*
 * Jackson-mapped record that ties together six parts: an id string, verb, book and form models,
 * the form's result and platform information. Each part is set by a chained with method or a
 * setter and read by a getter that Jackson maps to the snake_case key. All six parts use ALWAYS
 * inclusion, so any part left unset still appears in JSON as null. equals, hashCode and toString
 * each walk all six fields, and toString nests the output of the child objects by indenting it.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * Serialized keys appear in exactly this order.
 */
@JsonPropertyOrder({
    "dto_id",
    "verb_model",
    "beook_model",
    "form_model",
    "form_result",
    "app_information"
})

public class FormStatement {

    // The KEY constants mirror the @JsonProperty names and must stay equal to the annotation
    // strings to refer to the same JSON key.
    public final static String DTO_ID_KEY = "dto_id";

    private String dtoId;

    public final static String VERB_MODEL_KEY = "verb_model";

    private VerbModelDto verbModel;

    // The JSON key comes from the @JsonProperty string "beook_model", not from the field's type,
    // so renaming BookModelDto leaves the wire format unchanged.
    public final static String BEOOK_MODEL_KEY = "beook_model";

    private BookModelDto beookModel;

    public final static String FORM_MODEL_KEY = "form_model";

    private FormModel formModel;

    public final static String FORM_RESULT_KEY = "form_result";

    private FormResult formResult;

    public final static String APP_INFORMATION_KEY = "app_information";

    private PlatformInformationDto appInformation;

    public FormStatement withDtoId(String dtoId) {
        this.dtoId = dtoId;
        return this;
    }

    // @Nonnull adds no runtime check. The getter returns the stored value even when it is still
    // null, and ALWAYS inclusion then writes it as null.
    @Nonnull
    @JsonProperty("dto_id")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public String getDtoId() {
        return dtoId;
    }

    @JsonProperty("dto_id")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setDtoId(String dtoId) {
        this.dtoId = dtoId;
    }

    public FormStatement withVerbModel(VerbModelDto verbModel) {
        this.verbModel = verbModel;
        return this;
    }

    @Nonnull
    @JsonProperty("verb_model")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public VerbModelDto getVerbModel() {
        return verbModel;
    }

    @JsonProperty("verb_model")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setVerbModel(VerbModelDto verbModel) {
        this.verbModel = verbModel;
    }

    public FormStatement withBeookModel(BookModelDto beookModel) {
        this.beookModel = beookModel;
        return this;
    }

    @Nonnull
    @JsonProperty("beook_model")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public BookModelDto getBeookModel() {
        return beookModel;
    }

    @JsonProperty("beook_model")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setBeookModel(BookModelDto beookModel) {
        this.beookModel = beookModel;
    }

    public FormStatement withFormModel(FormModel formModel) {
        this.formModel = formModel;
        return this;
    }

    @Nonnull
    @JsonProperty("form_model")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public FormModel getFormModel() {
        return formModel;
    }

    @JsonProperty("form_model")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setFormModel(FormModel formModel) {
        this.formModel = formModel;
    }

    // Holds a FormResult, which wraps the activity data under "data", so in JSON the data nests as
    // form_result.data.
    public FormStatement withFormResult(FormResult formResult) {
        this.formResult = formResult;
        return this;
    }

    @Nonnull
    @JsonProperty("form_result")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public FormResult getFormResult() {
        return formResult;
    }

    @JsonProperty("form_result")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setFormResult(FormResult formResult) {
        this.formResult = formResult;
    }

    public FormStatement withAppInformation(PlatformInformationDto appInformation) {
        this.appInformation = appInformation;
        return this;
    }

    @Nonnull
    @JsonProperty("app_information")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public PlatformInformationDto getAppInformation() {
        return appInformation;
    }

    @JsonProperty("app_information")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setAppInformation(PlatformInformationDto appInformation) {
        this.appInformation = appInformation;
    }

    // Each field is compared through its own equals, so the equality rules of the nested models
    // decide the outcome; null matches null.
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null) || (getClass()!= other.getClass())) {
            return false;
        }
        ch.miretec.ilp.book.lag.model.FormStatement rhs = ((ch.miretec.ilp.book.lag.model.FormStatement) other);
        return (((((((Objects.equals(this.dtoId, rhs.dtoId))&&(Objects.equals(this.verbModel, rhs.verbModel)))&&(Objects.equals(this.beookModel, rhs.beookModel)))&&(Objects.equals(this.formModel, rhs.formModel)))&&(Objects.equals(this.formResult, rhs.formResult)))&&(Objects.equals(this.appInformation, rhs.appInformation))));
    }

    // Covers the same six fields as equals, so equal statements hash alike.
    @Override
    public int hashCode() {
        return Objects.hash(dtoId, verbModel, beookModel, formModel, formResult, appInformation);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FormStatementDTO1 {\n");
        sb.append("    dtoId: ").append(indent(dtoId)).append("\n");
        sb.append("    verbModel: ").append(indent(verbModel)).append("\n");
        sb.append("    beookModel: ").append(indent(beookModel)).append("\n");
        sb.append("    formModel: ").append(indent(formModel)).append("\n");
        sb.append("    formResult: ").append(indent(formResult)).append("\n");
        sb.append("    appInformation: ").append(indent(appInformation)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    // Each nested toString spans several lines, so every newline gains four spaces, pushing a
    // child's fields one level deeper than the parent's.
    private String indent(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}
