/*
 * Request body that wraps a single AggregateCommentChainDto under the key comment_chain_dto. The
 * field may be null, and whether a null is written follows the mapper's default inclusion.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({AggregateCommentChainRequest.COMMENT_CHAIN_DTO_KEY})
public class AggregateCommentChainRequest {
  public static final String COMMENT_CHAIN_DTO_KEY = "comment_chain_dto";
  private AggregateCommentChainDto commentChainDto;

  // Holds the given DTO instance itself. Later changes to that DTO show through this request and
  // through its equals and hashCode.
  public AggregateCommentChainRequest withCommentChainDto(
      AggregateCommentChainDto commentChainDto) {
    this.commentChainDto = commentChainDto;
    return this;
  }

  @Nullable
  @JsonProperty(COMMENT_CHAIN_DTO_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public AggregateCommentChainDto getCommentChainDto() {
    return commentChainDto;
  }



  @JsonProperty(COMMENT_CHAIN_DTO_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setCommentChainDto(AggregateCommentChainDto commentChainDto) {
    this.commentChainDto = commentChainDto;
  }



  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AggregateCommentChainRequest aggregateCommentChainRequest = (AggregateCommentChainRequest) o;
    // Delegates to AggregateCommentChainDto.equals, so two requests are equal when their four ids
    // match or when both DTOs are null.
    return Objects.equals(this.commentChainDto, aggregateCommentChainRequest.commentChainDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(commentChainDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AggregateCommentChainRequest1 {\n");

    sb.append("    commentChainDto: ").append(toValueString(commentChainDto)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  private String toValueString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
