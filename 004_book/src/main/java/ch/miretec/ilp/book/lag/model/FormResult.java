/*
 * Wraps a single ActivityDataDTO under the JSON key "data". The with method and the setter both
 * replace it, and equality and hashing depend on it alone.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

@JsonPropertyOrder({
    "data"
})

public class FormResult {

    public final static String DATA_KEY = "data";

    // ALWAYS inclusion on its accessors means a null value is still written as "data": null rather
    // than left out.
    private ActivityDataDTO data;

    public FormResult withData(ActivityDataDTO data) {
        this.data = data;
        return this;
    }

    // @Nonnull is an annotation only: the getter returns whatever value was last stored.
    @Nonnull
    @JsonProperty("data")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public ActivityDataDTO getData() {
        return data;
    }

    @JsonProperty("data")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setData(ActivityDataDTO data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null) || (getClass()!= other.getClass())) {
            return false;
        }
        ch.miretec.ilp.book.lag.model.FormResult rhs = ((ch.miretec.ilp.book.lag.model.FormResult) other);
        return ((Objects.equals(this.data, rhs.data)));
    }

    @Override
    public int hashCode() {
        return Objects.hash(data);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FormResultDTO1 {\n");
        sb.append("    data: ").append(indent(data)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    // Null prints as "null"; other values have each line after the first indented four spaces so
    // they nest under "data:".
    private String indent(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}
