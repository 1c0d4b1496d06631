/*
 * Holds one sub-comment record for JSON exchange: an id, the id of the comment statement it points
 * to, the comment text and an attached PlatformInformationDto. Instances are built either by
 * Jackson through the setters or in code through the chained with* methods, which mutate and
 * return the same object. The JsonProperty constants fix each wire name, and JsonPropertyOrder
 * writes them in the order dto_id, referenced_comment_statement_id, comment, app_information.
 * equals, hashCode and toString all cover the same four fields, so adding or renaming a field
 * means updating all three.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * The order is given through the constants rather than literals, so a wire name changed in its
 * constant stays in step with this ordering.
 */
@JsonPropertyOrder({
    SubcommentStatementDto.DTO_ID,
    SubcommentStatementDto.REFERENCED_COMMENT_STATEMENT_ID,
    SubcommentStatementDto.COMMENT,
    SubcommentStatementDto.APP_INFORMATION
})


public class SubcommentStatementDto {
  
  public static final String DTO_ID = "dto_id";
  private String dtoId;

  public static final String REFERENCED_COMMENT_STATEMENT_ID = "referenced_comment_statement_id";
  private String referencedCommentStatementId;

  public static final String COMMENT = "comment";
  private String comment;

  public static final String APP_INFORMATION = "app_information";
  private PlatformInformationDto appInformation;


  public SubcommentStatementDto withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  // ALWAYS writes dto_id even when it is null, unlike the other three properties, which follow the
  // mapper's default inclusion; @Nonnull below is only an annotation and nothing in this class
  // rejects a null id.
  @JsonProperty(DTO_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  @Nonnull 
  public String getDtoId() {
    return dtoId;
  }

  @JsonProperty(DTO_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public SubcommentStatementDto withReferencedCommentStatementId(String referencedCommentStatementId) {
    this.referencedCommentStatementId = referencedCommentStatementId;
    return this;
  }

  @JsonProperty(REFERENCED_COMMENT_STATEMENT_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable 
  public String getReferencedCommentStatementId() {
    return referencedCommentStatementId;
  }

  @JsonProperty(REFERENCED_COMMENT_STATEMENT_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setReferencedCommentStatementId(String referencedCommentStatementId) {
    this.referencedCommentStatementId = referencedCommentStatementId;
  }

  public SubcommentStatementDto withComment(String comment) {
    this.comment = comment;
    return this;
  }

  @JsonProperty(COMMENT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable 
  public String getComment() {
    return comment;
  }

  @JsonProperty(COMMENT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setComment(String comment) {
    this.comment = comment;
  }

  public SubcommentStatementDto withAppInformation(PlatformInformationDto appInformation) {
    this.appInformation = appInformation;
    return this;
  }

  @JsonProperty(APP_INFORMATION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable 
  public PlatformInformationDto getAppInformation() {
    return appInformation;
  }

  @JsonProperty(APP_INFORMATION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setAppInformation(PlatformInformationDto appInformation) {
    this.appInformation = appInformation;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The exact getClass comparison means an instance of a subclass is not equal to a
    // SubcommentStatementDto, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SubcommentStatementDto susSubcommentStatementDTO1 = (SubcommentStatementDto) o;
    return Objects.equals(this.dtoId, susSubcommentStatementDTO1.dtoId) &&
        Objects.equals(this.referencedCommentStatementId, susSubcommentStatementDTO1.referencedCommentStatementId) &&
        Objects.equals(this.comment, susSubcommentStatementDTO1.comment) &&
        Objects.equals(this.appInformation, susSubcommentStatementDTO1.appInformation);
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares, so equal objects get equal hash codes;
    // changing a field after the object is stored in a HashSet or used as a HashMap key changes
    // its hash.
    return Objects.hash(dtoId, referencedCommentStatementId, comment, appInformation);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SubcommentStatementDTO1 {\n");
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    referencedCommentStatementId: ").append(toIndentedString(referencedCommentStatementId)).append("\n");
    sb.append("    comment: ").append(toIndentedString(comment)).append("\n");
    sb.append("    appInformation: ").append(toIndentedString(appInformation)).append("\n");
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
    // Example: a nested value whose toString is "class A {\n    x: 1\n}" comes back as "class A
    // {\n        x: 1\n    }", so its lines sit under this object's four-space field indent.
    return o.toString().replace("\n", "\n    ");
  }

}
