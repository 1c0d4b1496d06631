/*
 * Wraps one UserGetByIdDto, the object that lists the user subjects to look up, under the JSON key
 * user_get_by_id_dto. It offers a chaining with-method for code and an annotated getter and setter
 * for Jackson. equals, hashCode and toString follow that single field down into the dto.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({UserGetByIdRequest.userGetByIdDtoKey})
public class UserGetByIdRequest {
  public static final String userGetByIdDtoKey = "user_get_by_id_dto";
  private UserGetByIdDto userGetByIdDto;


  /**
   * Construtor method for used in a builder context
   */
  public UserGetByIdRequest withUserGetByIdDto(UserGetByIdDto userGetByIdDto) {
    // Returns this. The dto is stored by reference, so later edits to it show through this
    // request.
    this.userGetByIdDto = userGetByIdDto;
    return this;
  }

   /**
   * UserGetByIdDto
   * @return userGetByIdDto
  */
  @Nullable
  @JsonProperty(UserGetByIdRequest.userGetByIdDtoKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public UserGetByIdDto getUserGetByIdDto() {
    // Nullable with USE_DEFAULTS: a request without a dto may be written with the key omitted or
    // set to null, depending on mapper settings.
    return userGetByIdDto;
  }
  @JsonProperty(UserGetByIdRequest.userGetByIdDtoKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setUserGetByIdDto(UserGetByIdDto userGetByIdDto) {
    this.userGetByIdDto = userGetByIdDto;
  }

  @Override
  public boolean equals(Object oParam) {
    if (this == oParam) return true;
    // The exact-class check means no subclass instance matches.
    if (oParam == null || getClass() != oParam.getClass()) return false;
    UserGetByIdRequest o = (UserGetByIdRequest) oParam;

    // Two requests without a dto compare equal.
    return Objects.equals(this.userGetByIdDto, o.userGetByIdDto);
  }

  @Override
  public int hashCode() {
    // The hash follows the dto's hash, which includes its mutable subject list, so adding a
    // subject changes this value too.
    return Objects.hash(
      userGetByIdDto
    );
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserGetByIdRequest1").append(" {\n");

    sb.append("    ").append("userGetByIdDto").append(": ").append(indent(userGetByIdDto)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(Object o) {
    if (o == null) {
      return "null";
    }

    return o.toString().replace("\n", "\n    ");
  }
}
