/*
 * Jackson-mapped holder for three optional text fields of a form: title, access path and
 * description. Each field can be set through a chained with method or through a plain setter, and
 * the two are interchangeable. equals, hashCode and toString all cover exactly these three fields.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * The key order in serialized JSON follows this list.
 */
@JsonPropertyOrder({
    "title",
    "access_path",
    "description"
})

public class FormModel {

    // Each KEY constant equals the @JsonProperty name on the matching accessor pair, so renaming a
    // JSON key means editing both.
    public final static String TITLE_KEY = "title";

    private String title;

    public final static String ACCESS_PATH_KEY = "access_path";

    private String accessPath;

    public final static String DESCRIPTION_KEY = "description";

    private String description;

    public FormModel withTitle(String title) {
        this.title = title;
        return this;
    }

    // @Nullable and USE_DEFAULTS mark the field optional: whether a null title is written depends
    // on the mapper's default inclusion.
    @Nullable
    @JsonProperty("title")
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public String getTitle() {
        return title;
    }

    @JsonProperty("title")
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setTitle(String title) {
        this.title = title;
    }

    public FormModel withAccessPath(String accessPath) {
        this.accessPath = accessPath;
        return this;
    }

    @Nullable
    @JsonProperty("access_path")
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public String getAccessPath() {
        return accessPath;
    }

    @JsonProperty("access_path")
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setAccessPath(String accessPath) {
        this.accessPath = accessPath;
    }

    public FormModel withDescription(String description) {
        this.description = description;
        return this;
    }

    @Nullable
    @JsonProperty("description")
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public String getDescription() {
        return description;
    }

    @JsonProperty("description")
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setDescription(String description) {
        this.description = description;
    }

    // Two forms are equal only if they have the same exact class and all three strings match, with
    // null matching null.
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null) || (getClass()!= other.getClass())) {
            return false;
        }
        ch.miretec.ilp.book.lag.model.FormModel rhs = ((ch.miretec.ilp.book.lag.model.FormModel) other);
        return ((((Objects.equals(this.title, rhs.title))&&(Objects.equals(this.accessPath, rhs.accessPath)))&&(Objects.equals(this.description, rhs.description))));
    }

    // Objects.hash runs over the same fields as equals, so equal forms hash alike.
    @Override
    public int hashCode() {
        return Objects.hash(title, accessPath, description);
    }

    // Each field goes on its own line through indent, giving output such as "    title: Quiz",
    // with multi-line values nested further.
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FormModelDTO1 {\n");
        sb.append("    title: ").append(indent(title)).append("\n");
        sb.append("    accessPath: ").append(indent(accessPath)).append("\n");
        sb.append("    description: ").append(indent(description)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String indent(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}
