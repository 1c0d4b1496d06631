package ch.miretec.ilp.book.msg.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.IOException;
import java.util.Objects;

/**
 * Response object which contains the state of the member for the destination.
 */
@ApiModel(description = "Response object which contains the state of the member for the destination.")
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationJoinDetailDto   {
  /**
   * Defines what a member can do.   READ = the member can only read messages   WRITE = the member can only write messages   READWRITE = the member can read and write messages This property is ignored when the destination is of type 'QUEUE'. 
   */
  @JsonAdapter(Permission.PermissionAdapter.class)
  public enum Permission {
    READ("READ"),
    WRITE("WRITE"),
    READWRITE("READWRITE");

    private String value;

    Permission(String value) {
      this.value = value;
    }
    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    public static Permission fromValue(String text) {
      for (Permission b : Permission.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      return null;
    }
    public static class PermissionAdapter extends TypeAdapter<Permission> {
        @Override
        public void write(final JsonWriter jsonWriter, final Permission enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }

        @Override
        public Permission read(final JsonReader jsonReader) throws IOException {
            String value =  String.valueOf(jsonReader.nextString());
            return Permission.fromValue(String.valueOf(value));
        }
    }
  }

  /**
   * Whether the member's state is pending (join sent - not yet accepted), allowed or banned
   */
  @JsonAdapter(MemberState.MemberStateAdapter.class)
  public enum MemberState {
    PENDING("PENDING"),
    ALLOWED("ALLOWED"),
    BANNED("BANNED");

    private String value;

    MemberState(String value) {
      this.value = value;
    }
    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    public static MemberState fromValue(String text) {
      for (MemberState b : MemberState.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      return null;
    }
    public static class MemberStateAdapter extends TypeAdapter<MemberState> {
        @Override
        public void write(final JsonWriter jsonWriter, final MemberState enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }

        @Override
        public MemberState read(final JsonReader jsonReader) throws IOException {
            String value =  String.valueOf(jsonReader.nextString());
            return MemberState.fromValue(String.valueOf(value));
        }
    }
  }

  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("state")
  private MemberState state = null;

  @SerializedName("permissions")
  private Permission permissions = null;

  public DestinationJoinDetailDto withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

   /**
   * DTO identifier to correlate.
   * @return dtoId
  **/
  @ApiModelProperty(example = "1o38id", value = "DTO identifier to correlate.")
  public String getDtoId() {
    return dtoId;
  }

  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public DestinationJoinDetailDto withState(MemberState state) {
    this.state = state;
    return this;
  }

   /**
   * Whether the member's state is pending (join sent - not yet accepted), allowed or banned
   * @return state
  **/
  @ApiModelProperty(required = true, value = "Whether the member's state is pending (join sent - not yet accepted), allowed or banned")
  public MemberState getState() {
    return state;
  }

  public void setState(MemberState state) {
    this.state = state;
  }

  public DestinationJoinDetailDto withPermissions(Permission permissions) {
    this.permissions = permissions;
    return this;
  }

   /**
   * Defines what a member can do.   READ = the member can only read messages   WRITE = the member can only write messages   READWRITE = the member can read and write messages This property is ignored when the destination is of type 'QUEUE'. 
   * @return permissions
  **/
  @ApiModelProperty(required = true, value = "Defines what a member can do.   READ = the member can only read messages   WRITE = the member can only write messages   READWRITE = the member can read and write messages This property is ignored when the destination is of type 'QUEUE'. ")
  public Permission getPermissions() {
    return permissions;
  }

  public void setPermissions(Permission permissions) {
    this.permissions = permissions;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DestinationJoinDetailDto other = (DestinationJoinDetailDto) o;
    return Objects.equals(this.dtoId, other.dtoId) &&
        Objects.equals(this.state, other.state) &&
        Objects.equals(this.permissions, other.permissions);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, state, permissions);
  }


  @Override
  public String toString() {

    StringBuilder builder = new StringBuilder();
    builder.append("class DestinationJoinDetailDTO1 {\n");
    
    builder.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    builder.append("    state: ").append(toIndentedString(state)).append("\n");
    builder.append("    permissions: ").append(toIndentedString(permissions)).append("\n");
    builder.append("}");
    return builder.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
