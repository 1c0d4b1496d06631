/*
 * Holds the results of a user lookup: a GlobalResponse plus a list of UserGetByIdDetail entries,
 * written as global_response then user_get_details. global_response is written even when null. The
 * list starts empty and can be filled with addUserGetDetail or replaced wholesale, and it keeps
 * the reference it is given rather than copying it. Jackson uses the annotated getters and
 * setters, and equals, hashCode and toString descend into each detail in the list.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Fixes global_response ahead of user_get_details in the written JSON.
 */
@JsonPropertyOrder({
  UserGetByIdResponse.globalResponseKey
  ,UserGetByIdResponse.userGetDetailsKey
})
public class UserGetByIdResponse {
  public static final String globalResponseKey = "global_response";
  private GlobalResponse globalResponse;
  public static final String userGetDetailsKey = "user_get_details";
  // Starts as an empty list, so a response built only with withGlobalResponse still writes
  // user_get_details as [] under default inclusion.
  private List<UserGetByIdDetail> userGetDetails = new ArrayList<UserGetByIdDetail>();

  /**
   * Construtor method for used in a builder context
   */
  public UserGetByIdResponse withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

   /**
   * GlobalResponse
   * @return globalResponse
  */
  @Nonnull
  @JsonProperty(UserGetByIdResponse.globalResponseKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public GlobalResponse getGlobalResponse() {
    // Include.ALWAYS keeps the key when the field is unset. The Nonnull marker is not enforced by
    // these methods.
    return globalResponse;
  }
  @JsonProperty(UserGetByIdResponse.globalResponseKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  /**
   * Construtor method for used in a builder context
   */
  public UserGetByIdResponse withUserGetDetails(List<UserGetByIdDetail> userGetDetails) {
    // Stores the caller's list reference without copying it, so outside edits to that list change
    // this response.
    this.userGetDetails = userGetDetails;
    return this;
  }

  /**
   * Construtor method for used in a builder context
   */
  public UserGetByIdResponse addUserGetDetail(UserGetByIdDetail userGetDetail) {
    // Recreates the list after it was set to null, so adds that follow setUserGetDetails(null)
    // still work.
    if (this.userGetDetails == null) {
      this.userGetDetails = new ArrayList<UserGetByIdDetail>();
    }
    // Appends in call order, which is also the order in the JSON. A null detail is appended too
    // and later prints as null.
    this.userGetDetails.add(userGetDetail);
    return this;
  }

   /**
   * UserGetByIdDetail list
   * @return userGetDetails
  */

  @Nullable
  @JsonProperty(UserGetByIdResponse.userGetDetailsKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<UserGetByIdDetail> getUserGetDetails() {
    // Returns the live list, not a copy.
    return userGetDetails;
  }
  @JsonProperty(UserGetByIdResponse.userGetDetailsKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setUserGetDetails(List<UserGetByIdDetail> userGetDetails) {
    this.userGetDetails = userGetDetails;
  }

  @Override
  public boolean equals(Object oParam) {
    if (this == oParam) return true;
    if (oParam == null || getClass() != oParam.getClass()) return false;
    UserGetByIdResponse o = (UserGetByIdResponse) oParam;

    // Lists compare element by element in order using UserGetByIdDetail.equals, so the same
    // details in a different order make two responses unequal.
    return Objects.equals(this.globalResponse, o.globalResponse)
      &&Objects.equals(this.userGetDetails, o.userGetDetails);
  }

  @Override
  public int hashCode() {
    // The hash tracks the list contents, so it changes after each addUserGetDetail.
    return Objects.hash(
      globalResponse
      ,userGetDetails
    );
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserGetByIdResponse1").append(" {\n");

    sb.append("    ").append("globalResponse").append(": ").append(indent(globalResponse)).append("\n");
    sb.append("    ").append("userGetDetails").append(": ").append(indent(userGetDetails)).append("\n");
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
