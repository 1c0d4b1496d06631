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

@ApiModel(description = "Request object to create a new destination. Property 'permissions' is required if given destination is of type 'TOPIC'.")
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationJoinDto {
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("member_identity")
  private IdentityDTO memberIdentity = null;

  @SerializedName("destination_uid")
  private String destinationUid = null;

  /**
   * Defines what a member can do. 
   *   READ = the member can only read messages 
   *   WRITE = the member can only write messages 
   *   READWRITE = the member can read and write messages This property is always 'WRITE' when the destination is of type 'QUEUE'. If the client sends something else, the application converts it. 
   */
  @JsonAdapter(Permission.PermissionAdapter.class)
  public enum Permission {
    READ("READ"),    WRITE("WRITE"),    READWRITE("READWRITE");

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

    public static class PermissionAdapter extends TypeAdapter<Permission> {
      @Override
      public void write(JsonWriter jsonWriter, Permission enumeration) throws IOException {
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public Permission read(JsonReader jsonReader) throws IOException {
        Object value = jsonReader.nextString();
        return Permission.fromValue(String.valueOf(value));
      }
    }

    public static Permission fromValue(String value) {
      for (Permission b : Permission.values()) {
        if (String.valueOf(b.value).equals(value)) {
          return b;
        }
      }
      return null;
    }
  }
  @SerializedName("permissions")
  private Permission permissions = null;

  public DestinationJoinDto dtoId(String dtoId) {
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

  public DestinationJoinDto memberIdentity(IdentityDTO memberIdentity) {
    this.memberIdentity = memberIdentity;
    return this;
  }

   /**
   * The user who wants to join the destination. Must be a registered subject.
   * @return memberIdentity
  **/
  @ApiModelProperty(required = true, value = "The user who wants to join the destination. Must be a registered subject.")
  public IdentityDTO getMemberIdentity() {
    return memberIdentity;
  }

  public void setMemberIdentity(IdentityDTO memberIdentity) {
    this.memberIdentity = memberIdentity;
  }

  public DestinationJoinDto destinationUid(String destinationUid) {
    this.destinationUid = destinationUid;
    return this;
  }

   /**
   * Destination identifier.
   * @return destinationUid
  **/
  @ApiModelProperty(required = true, value = "Destination identifier.")
  public String getDestinationUid() {
    return destinationUid;
  }

  public void setDestinationUid(String destinationUid) {
    this.destinationUid = destinationUid;
  }

  public DestinationJoinDto permissions(Permission permissions) {
    this.permissions = permissions;
    return this;
  }

   /**
   * Defines what a member can do. 
   *   READ = the member can only read messages 
   *   WRITE = the member can only write messages 
   *   READWRITE = the member can read and write messages This property is always 'WRITE' when the destination is of type 'QUEUE'. If the client sends something else, the application converts it. 
   * @return permissions
  **/
  @ApiModelProperty(required = true, value = "Defines what a member can do.   READ = the member can only read messages   WRITE = the member can only write messages   READWRITE = the member can read and write messages This property is always 'WRITE' when the destination is of type 'QUEUE'. If the client sends something else, the application converts it. ")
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
    DestinationJoinDto destinationJoinDTO1 = (DestinationJoinDto) o;
    return Objects.equals(this.dtoId, destinationJoinDTO1.dtoId) &&
        Objects.equals(this.memberIdentity, destinationJoinDTO1.memberIdentity) &&
        Objects.equals(this.destinationUid, destinationJoinDTO1.destinationUid) &&
        Objects.equals(this.permissions, destinationJoinDTO1.permissions);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, memberIdentity, destinationUid, permissions);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class DestinationJoinDTO1 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    memberIdentity: ").append(toIndentedString(memberIdentity)).append("\n");
    sb.append("    destinationUid: ").append(toIndentedString(destinationUid)).append("\n");
    sb.append("    permissions: ").append(toIndentedString(permissions)).append("\n");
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
