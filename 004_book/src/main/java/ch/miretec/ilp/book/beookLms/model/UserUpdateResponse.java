/*
 * Top-level reply of the user update call, pairing a global response with an optional user update
 * detail. Jackson writes global_response first, even when it is null. It then writes
 * user_update_detail according to the mapper's default inclusion. The with methods chain, and
 * equals, hashCode and toString reach into the nested detail through its own implementations.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  UserUpdateResponse.PROPERTY_GLOBAL_RESPONSE,
  UserUpdateResponse.PROPERTY_USER_UPDATE_DETAIL
})
public class UserUpdateResponse {
  public static final String PROPERTY_GLOBAL_RESPONSE = "global_response";
  private GlobalResponse globalResponse;

  public static final String PROPERTY_USER_UPDATE_DETAIL = "user_update_detail";
  private UserUpdateDetail userUpdateDetail;


  // Stores the reference and returns this instance for chaining.
  public UserUpdateResponse withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * Get globalResponse
   * @return globalResponse
   */
  @JsonProperty(PROPERTY_GLOBAL_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public @Nonnull GlobalResponse getGlobalResponse() {
    return globalResponse;
  }
  // Bound to global_response, so Jackson fills this field when reading JSON.
  @JsonProperty(PROPERTY_GLOBAL_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public UserUpdateResponse withUserUpdateDetail(UserUpdateDetail userUpdateDetail) {
    this.userUpdateDetail = userUpdateDetail;
    return this;
  }

  /**
   * Get userUpdateDetail
   * @return userUpdateDetail
   */
  @JsonProperty(PROPERTY_USER_UPDATE_DETAIL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public @Nullable UserUpdateDetail getUserUpdateDetail() {
    return userUpdateDetail;
  }
  // A null detail is allowed; under USE_DEFAULTS the mapper configuration decides whether it is
  // written out.
  @JsonProperty(PROPERTY_USER_UPDATE_DETAIL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setUserUpdateDetail(UserUpdateDetail userUpdateDetail) {
    this.userUpdateDetail = userUpdateDetail;
  }


  // Requires the exact class, then compares the global response and the nested detail. A
  // difference anywhere inside the detail, including its user record, makes two responses unequal.
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    UserUpdateResponse userUpdateResponse1 = (UserUpdateResponse) o;
    if (!Objects.equals(this.globalResponse, userUpdateResponse1.globalResponse)) {
      return false;
    }
    if (!Objects.equals(this.userUpdateDetail, userUpdateResponse1.userUpdateDetail)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals. Because the nested objects are mutable, changing them after
    // this response is used as a hash key changes its hash.
    return Objects.hash(globalResponse, userUpdateDetail);
  }

  @Override
  public String toString() {

    StringBuilder builder = new StringBuilder();
    builder.append("class UserUpdateResponse1 {\n");
    builder.append("    globalResponse: ").append(indent(globalResponse)).append("\n");
    // The detail's multi-line text is nested under its label through indent.
    builder.append("    userUpdateDetail: ").append(indent(userUpdateDetail)).append("\n");
    builder.append("}");
    return builder.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(Object o) {
    // Null prints as null; otherwise each line after the first gains four spaces.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
