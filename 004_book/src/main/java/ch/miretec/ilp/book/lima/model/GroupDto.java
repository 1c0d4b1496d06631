package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class GroupDto {
    @SerializedName("dto_id")
    private String dtoId = null;

    @SerializedName("group_identifier")
    private String groupIdentifier = null;

    @SerializedName("name")
    private String name = null;

    public GroupDto dtoId(String dtoId) {
        this.dtoId = dtoId;
        return this;
    }

    /**
     * DTO identifier to correlate
     * @return dtoId
     **/
    @ApiModelProperty(example = "1o38id", value = "DTO identifier to correlate")
    public String getDtoId() {
        return dtoId;
    }

    public void setDtoId(String dtoId) {
        this.dtoId = dtoId;
    }

    public GroupDto groupIdentifier(String groupIdentifier) {
        this.groupIdentifier = groupIdentifier;
        return this;
    }

    /**
     * unique group identifier created on AUA
     * @return groupIdentifier
     **/
    @ApiModelProperty(example = "exampleschool-01-stu-ext", required = true, value = "unique group identifier created on AUA")
    public String getGroupIdentifier() {
        return groupIdentifier;
    }

    public void setGroupIdentifier(String groupIdentifier) {
        this.groupIdentifier = groupIdentifier;
    }

    public GroupDto name(String name) {
        this.name = name;
        return this;
    }

    /**
     * name of group
     * @return name
     **/
    @ApiModelProperty(example = "exampleschool-studenten", value = "name of group")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GroupDto other = (GroupDto)o;
        return Objects.equals(this.dtoId, other.dtoId) && Objects.equals(this.groupIdentifier, other.groupIdentifier) && Objects.equals(this.name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dtoId, groupIdentifier, name);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class GroupDTO1 {\n");
        builder.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
        builder.append("    groupIdentifier: ").append(toIndentedString(groupIdentifier)).append("\n");
        builder.append("    name: ").append(toIndentedString(name)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
