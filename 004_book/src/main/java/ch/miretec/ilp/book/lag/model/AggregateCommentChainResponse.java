/*
 * Response for a comment-chain query. A GlobalResultResponse comes first and is always serialized;
 * an optional AggregateCommentChainDetail follows it. Chaining with* and calling setters write the
 * same two fields. Equality and toString reach down into the nested objects.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({AggregateCommentChainResponse.GLOBAL_RESPONSE_KEY,
    AggregateCommentChainResponse.COMMENT_CHAIN_DETAIL_KEY})
public class AggregateCommentChainResponse {
  public static final String GLOBAL_RESPONSE_KEY = "global_response";
  private GlobalResultResponse globalResponse;

  public static final String COMMENT_CHAIN_DETAIL_KEY = "comment_chain_detail";
  private AggregateCommentChainDetail commentChainDetail;

  public AggregateCommentChainResponse withGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  // Include.ALWAYS writes the key even when no global response was set, giving "global_response":
  // null despite @Nonnull.
  @Nonnull
  @JsonProperty(GLOBAL_RESPONSE_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }



  @JsonProperty(GLOBAL_RESPONSE_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
  }



  public AggregateCommentChainResponse withCommentChainDetail(
      AggregateCommentChainDetail commentChainDetail) {
    this.commentChainDetail = commentChainDetail;
    return this;
  }

  // May be null; whether a null detail is written or left out depends on the mapper's default
  // inclusion.
  @Nullable
  @JsonProperty(COMMENT_CHAIN_DETAIL_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public AggregateCommentChainDetail getCommentChainDetail() {
    return commentChainDetail;
  }



  @JsonProperty(COMMENT_CHAIN_DETAIL_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setCommentChainDetail(AggregateCommentChainDetail commentChainDetail) {
    this.commentChainDetail = commentChainDetail;
  }



  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AggregateCommentChainResponse aggregateCommentChainReponse = (AggregateCommentChainResponse) o;
    // Compares the nested objects through their own equals, so equality runs down to the list of
    // comment chain items.
    return Objects.equals(this.globalResponse, aggregateCommentChainReponse.globalResponse)
        && Objects.equals(this.commentChainDetail,
            aggregateCommentChainReponse.commentChainDetail);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, commentChainDetail);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AggregateCommentChainResponse1 {\n");

    sb.append("    globalResponse: ").append(toValueString(globalResponse)).append("\n");
    sb.append("    commentChainDetail: ").append(toValueString(commentChainDetail)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  // Each nesting level adds four spaces. The detail's own field lines already start with four
  // spaces, and after this replace they start with eight inside this response's output.
  private String toValueString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
