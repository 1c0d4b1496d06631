/*
 * Names a task by id and lists the ContentDto entries that go with it in a remove-contents call,
 * tagged with its own dto id. All three keys are written with Include.ALWAYS, so nulls and an
 * empty list still appear in the JSON. The contents list can be supplied whole, through
 * withContents or setContents, or built one entry at a time with addContent.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({ TaskRemoveContentsDto.JSON_PROPERTY_DTO_ID, TaskRemoveContentsDto.JSON_PROPERTY_TASK_ID,
        TaskRemoveContentsDto.JSON_PROPERTY_CONTENTS })

public class TaskRemoveContentsDto {

    public static final String JSON_PROPERTY_DTO_ID = "dto_id";
    private String dtoId;

    public static final String JSON_PROPERTY_TASK_ID = "task_id";
    private String taskId;

    public static final String JSON_PROPERTY_CONTENTS = "contents";
    // Starts as an empty ArrayList, so addContent works on a fresh instance, which then writes
    // "contents": [].
    private List<ContentDto> contents = new ArrayList<>();

    public TaskRemoveContentsDto withDtoId(String dtoId) {
        this.dtoId = dtoId;
        return this;
    }

    @Nonnull
    @JsonProperty(JSON_PROPERTY_DTO_ID)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public String getDtoId() {
        return this.dtoId;
    }

    @JsonProperty(JSON_PROPERTY_DTO_ID)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setDtoId(String dtoId) {
        this.dtoId = dtoId;
    }

    public TaskRemoveContentsDto withTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    @Nonnull
    @JsonProperty(JSON_PROPERTY_TASK_ID)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public String getTaskId() {
        return this.taskId;
    }

    @JsonProperty(JSON_PROPERTY_TASK_ID)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    // Stores the caller's list reference as it is. A later addContent then adds to that same list,
    // and throws UnsupportedOperationException if the caller passed an unmodifiable list such as
    // List.of().
    public TaskRemoveContentsDto withContents(List<ContentDto> contents) {
        this.contents = contents;
        return this;
    }

    // Recreates the list when a null was set, so the sequence withContents(null).addContent(c)
    // yields a one-element list instead of failing. The method returns this, so calls can be
    // chained.
    public TaskRemoveContentsDto addContent(ContentDto content) {
        if (this.contents == null) {
            this.contents = new ArrayList<>();
        }
        this.contents.add(content);
        return this;
    }

    // Include.ALWAYS writes a null list as "contents": null and an empty one as "contents": [], so
    // the two cases stay apart in the JSON.
    @Nonnull
    @JsonProperty(JSON_PROPERTY_CONTENTS)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public List<ContentDto> getContents() {
        return this.contents;
    }

    @JsonProperty(JSON_PROPERTY_CONTENTS)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setContents(List<ContentDto> contents) {
        this.contents = contents;
    }

    /**
     * Return true if this TaskRemoveContentsDTO1 object is equal to o.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TaskRemoveContentsDto taskRemoveContentsDto = (TaskRemoveContentsDto) o;
        // List equality is element by element in order, so contents [a, b] and [b, a] make two
        // DTOs unequal.
        return Objects.equals(this.dtoId, taskRemoveContentsDto.dtoId)
                && Objects.equals(this.taskId, taskRemoveContentsDto.taskId)
                && Objects.equals(this.contents, taskRemoveContentsDto.contents);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dtoId, taskId, contents);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class TaskRemoveContentsDTO1 {\n");
        sb.append("    dtoId: ").append(toIndentedString(this.dtoId)).append("\n");
        sb.append("    taskId: ").append(toIndentedString(this.taskId)).append("\n");
        sb.append("    contents: ").append(toIndentedString(this.contents)).append("\n");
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
