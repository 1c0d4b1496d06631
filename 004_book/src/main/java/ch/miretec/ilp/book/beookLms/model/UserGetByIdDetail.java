/*
 * Carries the outcome for one looked-up user: a DetailResultResponse, the user subject string it
 * concerns and the LmsUser found. These are keyed detail_result_response, user_subject and
 * user_dto, in that order. The result and subject keys are written even when null, while user_dto
 * follows the mapper's inclusion defaults, so an entry without a user still carries its subject
 * and result. Code builds instances with the chaining with-methods, and Jackson binds the
 * annotated getters and setters. equals, hashCode and toString all cover the three fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Sets the key order for written JSON, using the constants that the accessor annotations also
 * reference.
 */
@JsonPropertyOrder({
  UserGetByIdDetail.detailResultResponseKey
  ,UserGetByIdDetail.userSubjectKey
  ,UserGetByIdDetail.userDtoKey
})
public class UserGetByIdDetail {
  // The keys are static final literals because annotation values must be compile-time constants.
  public static final String detailResultResponseKey = "detail_result_response";
  private DetailResultResponse detailResultResponse;
  public static final String userSubjectKey = "user_subject";
  private String userSubject;
  public static final String userDtoKey = "user_dto";
  private LmsUser userDto;

  /**
   * Construtor method for used in a builder context
   */
  public UserGetByIdDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    // Stores the reference and returns this so further with-calls can chain.
    this.detailResultResponse = detailResultResponse;
    return this;
  }

   /**
   * DetailResultResponse
   * @return detailResultResponse
  */
  @Nonnull
  @JsonProperty(UserGetByIdDetail.detailResultResponseKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }
  @JsonProperty(UserGetByIdDetail.detailResultResponseKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  /**
   * Construtor method for used in a builder context
   */
  public UserGetByIdDetail withUserSubject(String userSubject) {
    this.userSubject = userSubject;
    return this;
  }

   /**
   * User subject
   * @return userSubject
  */
  @Nonnull
  @JsonProperty(UserGetByIdDetail.userSubjectKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getUserSubject() {
    // Include.ALWAYS writes an unset subject as user_subject: null. Nothing here rejects null or
    // empty text, despite the Nonnull marker.
    return userSubject;
  }
  @JsonProperty(UserGetByIdDetail.userSubjectKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setUserSubject(String userSubject) {
    this.userSubject = userSubject;
  }

  /**
   * Construtor method for used in a builder context
   */
  public UserGetByIdDetail withUserDto(LmsUser userDto) {
    this.userDto = userDto;
    return this;
  }

   /**
   * LmsUser
   * @return userDto
  */
  @Nullable
  @JsonProperty(UserGetByIdDetail.userDtoKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public LmsUser getUserDto() {
    // USE_DEFAULTS means a null user may be omitted from the JSON, depending on mapper settings.
    return userDto;
  }
  @JsonProperty(UserGetByIdDetail.userDtoKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setUserDto(LmsUser userDto) {
    this.userDto = userDto;
  }

  @Override
  public boolean equals(Object oParam) {
    if (this == oParam) return true;
    // The getClass() check keeps equals symmetric between this class and any subclass.
    if (oParam == null || getClass() != oParam.getClass()) return false;
    UserGetByIdDetail o = (UserGetByIdDetail) oParam;

    // String.equals compares the subject text exactly and case-sensitively. The other two fields
    // rely on their own types' equals.
    return Objects.equals(this.detailResultResponse, o.detailResultResponse)
      &&Objects.equals(this.userSubject, o.userSubject)
      &&Objects.equals(this.userDto, o.userDto);
  }

  @Override
  public int hashCode() {
    // Built from the same three fields as equals, so equal details hash alike.
    return Objects.hash(
      detailResultResponse
      ,userSubject
      ,userDto
    );
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserGetByIdDetail1").append(" {\n");

    sb.append("    ").append("detailResultResponse").append(": ").append(indent(detailResultResponse)).append("\n");
    // An unset subject and a subject whose text is the word null print identically, as null.
    sb.append("    ").append("userSubject").append(": ").append(indent(userSubject)).append("\n");
    sb.append("    ").append("userDto").append(": ").append(indent(userDto)).append("\n");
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

    // Moves each following line of multi-line nested output 4 spaces right. A plain subject string
    // has no newline and passes through unchanged.
    return o.toString().replace("\n", "\n    ");
  }
}
