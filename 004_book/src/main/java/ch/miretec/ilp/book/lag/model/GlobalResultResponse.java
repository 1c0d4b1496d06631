/*
 * Jackson-mapped result report made of five strings. State, message and code use ALWAYS inclusion
 * and are marked @Nonnull, while attributes and the localizable code are optional. Values are set
 * fluently through with methods or by Jackson through setters, and all five take part in equals,
 * hashCode and toString.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * The JSON output lists keys in this order, whichever of them are set.
 */
@JsonPropertyOrder({
    "result_state",
    "result_message",
    "result_code",
    "result_attributes",
    "localizable_code"
})

public class GlobalResultResponse {

    // Each KEY constant equals the @JsonProperty string on the matching getter and setter, so
    // change both together.
    public final static String RESULT_STATE_KEY = "result_state";

    private String resultState;

    public final static String RESULT_MESSAGE_KEY = "result_message";

    private String resultMessage;

    public final static String RESULT_CODE_KEY = "result_code";

    private String resultCode;

    public final static String RESULT_ATTRIBUTES_KEY = "result_attributes";

    // Declared as a String, so Jackson binds a JSON string here and the attributes travel as plain
    // text.
    private String resultAttributes;

    public final static String LOCALIZABLE_CODE_KEY = "localizable_code";

    private String localizableCode;

    public GlobalResultResponse withResultState(String resultState) {
        this.resultState = resultState;
        return this;
    }

    // ALWAYS writes result_state even when it is null, so readers always find the key; @Nonnull
    // adds no runtime check.
    @Nonnull
    @JsonProperty("result_state")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public String getResultState() {
        return resultState;
    }

    @JsonProperty("result_state")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setResultState(String resultState) {
        this.resultState = resultState;
    }

    public GlobalResultResponse withResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
        return this;
    }

    @Nonnull
    @JsonProperty("result_message")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public String getResultMessage() {
        return resultMessage;
    }

    @JsonProperty("result_message")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public GlobalResultResponse withResultCode(String resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    @Nonnull
    @JsonProperty("result_code")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public String getResultCode() {
        return resultCode;
    }

    @JsonProperty("result_code")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public GlobalResultResponse withResultAttributes(String resultAttributes) {
        this.resultAttributes = resultAttributes;
        return this;
    }

    // USE_DEFAULTS, unlike on the three required fields, lets the mapper's default inclusion
    // decide whether a null attribute string is written.
    @Nullable
    @JsonProperty("result_attributes")
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public String getResultAttributes() {
        return resultAttributes;
    }

    @JsonProperty("result_attributes")
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setResultAttributes(String resultAttributes) {
        this.resultAttributes = resultAttributes;
    }

    public GlobalResultResponse withLocalizableCode(String localizableCode) {
        this.localizableCode = localizableCode;
        return this;
    }

    // Same optional treatment as result_attributes.
    @Nullable
    @JsonProperty("localizable_code")
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public String getLocalizableCode() {
        return localizableCode;
    }

    @JsonProperty("localizable_code")
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setLocalizableCode(String localizableCode) {
        this.localizableCode = localizableCode;
    }

    // Two responses are equal only when the exact class matches and all five strings are equal,
    // with null matching null. Two responses that differ only in localizable code are unequal.
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null) || (getClass()!= other.getClass())) {
            return false;
        }
        ch.miretec.ilp.book.lag.model.GlobalResultResponse rhs = ((ch.miretec.ilp.book.lag.model.GlobalResultResponse) other);
        return ((((((Objects.equals(this.resultState, rhs.resultState))&&(Objects.equals(this.resultMessage, rhs.resultMessage)))&&(Objects.equals(this.resultCode, rhs.resultCode)))&&(Objects.equals(this.resultAttributes, rhs.resultAttributes)))&&(Objects.equals(this.localizableCode, rhs.localizableCode))));
    }

    // Hashes the same five fields as equals, so equal responses hash alike.
    @Override
    public int hashCode() {
        return Objects.hash(resultState, resultMessage, resultCode, resultAttributes, localizableCode);
    }

    // Prints one line per field in declaration order, and a null shows as the word null.
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class GlobalResultResponse1 {\n");
        sb.append("    resultState: ").append(indent(resultState)).append("\n");
        sb.append("    resultMessage: ").append(indent(resultMessage)).append("\n");
        sb.append("    resultCode: ").append(indent(resultCode)).append("\n");
        sb.append("    resultAttributes: ").append(indent(resultAttributes)).append("\n");
        sb.append("    localizableCode: ").append(indent(localizableCode)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    // A multi-line string value keeps its continuation lines indented four spaces under its field
    // label.
    private String indent(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}
