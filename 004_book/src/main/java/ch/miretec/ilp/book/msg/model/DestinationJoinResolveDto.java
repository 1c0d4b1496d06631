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
 * Request object to resolve a destination join request. Ignored when given member never sent a join request.
 */
@ApiModel(description = "Request object to resolve a destination join request. Ignored when given member never sent a join request.")
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationJoinResolveDto   {
  /**
   * The decision taken by the owner for the join request.   ALLOW = the user is a member   REJECT = the request is rejected, the user is not a member - if already a member, he is kicked out   BAN = the user won't be able to sent further join requests anymore   UNBAN = the user will be able to sent new join requests again 
   */
  @JsonAdapter(Decision.DecisionAdapter.class)
  public enum Decision {
    ALLOW("ALLOW"),
    REJECT("REJECT"),
    BAN("BAN"),
    UNBAN("UNBAN");

    private String value;

    Decision(String value) {
      this.value = value;
    }
    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    public static Decision fromValue(String text) {
      for (Decision b : Decision.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      return null;
    }
    public static class DecisionAdapter extends TypeAdapter<Decision> {
        @Override
        public void write(final JsonWriter jsonWriter, final Decision enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }

        @Override
        public Decision read(final JsonReader jsonReader) throws IOException {
            String value =  String.valueOf(jsonReader.nextString());
            return Decision.fromValue(String.valueOf(value));
        }
    }
  }

  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("owner_identity")
  private IdentityDTO ownerIdentity = null;

  @SerializedName("member_identity")
  private IdentityDTO memberIdentity = null;

  @SerializedName("destination_uid")
  private String destinationUid = null;

  @SerializedName("result")
  private Decision result = null;

  public DestinationJoinResolveDto withDtoId(String dtoId) {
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

  public DestinationJoinResolveDto withOwnerIdentity(IdentityDTO ownerIdentity) {
    this.ownerIdentity = ownerIdentity;
    return this;
  }

   /**
   * Destination owner. Must be a registered subject.
   * @return ownerIdentity
  **/
  @ApiModelProperty(value = "Destination owner. Must be a registered subject.")
  public IdentityDTO getOwnerIdentity() {
    return ownerIdentity;
  }

  public void setOwnerIdentity(IdentityDTO ownerIdentity) {
    this.ownerIdentity = ownerIdentity;
  }

  public DestinationJoinResolveDto withMemberIdentity(IdentityDTO memberIdentity) {
    this.memberIdentity = memberIdentity;
    return this;
  }

   /**
   * The user involved in the join resolution. Must be a registered subject.
   * @return memberIdentity
  **/
  @ApiModelProperty(required = true, value = "The user involved in the join resolution. Must be a registered subject.")
  public IdentityDTO getMemberIdentity() {
    return memberIdentity;
  }

  public void setMemberIdentity(IdentityDTO memberIdentity) {
    this.memberIdentity = memberIdentity;
  }

  public DestinationJoinResolveDto withDestinationUid(String destinationUid) {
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

  public DestinationJoinResolveDto withResult(Decision result) {
    this.result = result;
    return this;
  }

   /**
   * The decision taken by the owner for the join request.   ALLOW = the user is a member   REJECT = the request is rejected, the user is not a member - if already a member, he is kicked out   BAN = the user won't be able to sent further join requests anymore   UNBAN = the user will be able to sent new join requests again 
   * @return result
  **/
  @ApiModelProperty(required = true, value = "The decision taken by the owner for the join request.   ALLOW = the user is a member   REJECT = the request is rejected, the user is not a member - if already a member, he is kicked out   BAN = the user won't be able to sent further join requests anymore   UNBAN = the user will be able to sent new join requests again ")
  public Decision getResult() {
    return result;
  }

  public void setResult(Decision result) {
    this.result = result;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DestinationJoinResolveDto other = (DestinationJoinResolveDto) o;
    return Objects.equals(this.dtoId, other.dtoId) &&
        Objects.equals(this.ownerIdentity, other.ownerIdentity) &&
        Objects.equals(this.memberIdentity, other.memberIdentity) &&
        Objects.equals(this.destinationUid, other.destinationUid) &&
        Objects.equals(this.result, other.result);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, ownerIdentity, memberIdentity, destinationUid, result);
  }


  @Override
  public String toString() {

    StringBuilder builder = new StringBuilder();
    builder.append("class DestinationJoinResolveDTO1 {\n");
    
    builder.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    builder.append("    ownerIdentity: ").append(toIndentedString(ownerIdentity)).append("\n");
    builder.append("    memberIdentity: ").append(toIndentedString(memberIdentity)).append("\n");
    builder.append("    destinationUid: ").append(toIndentedString(destinationUid)).append("\n");
    builder.append("    result: ").append(toIndentedString(result)).append("\n");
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
