/*
 * Groups the detail part of a comment-chain result: a DetailResultResponse, the
 * AggregateCommentChainDto that identifies the chain, and the ordered list of CommentChainItemDto
 * entries. All three are optional. Their USE_DEFAULTS inclusion leaves whether null values are
 * written to the mapper's configured defaults. Callers fill the object by chaining with* and
 * addCommentChain or through the setters, which Jackson uses on read.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({AggregateCommentChainDetail.DETAIL_RESULT_RESPONSE_KEY,
    AggregateCommentChainDetail.AGGREGATE_COMMENTCHAIN_DTO_KEY,
    AggregateCommentChainDetail.COMMENT_CHAIN_KEY})
public class AggregateCommentChainDetail {
  public static final String DETAIL_RESULT_RESPONSE_KEY = "detail_result_response";
  private DetailResultResponse detailResultResponse;

  public static final String AGGREGATE_COMMENTCHAIN_DTO_KEY = "aggregate_commentchain_dto";
  private AggregateCommentChainDto aggregateCommentchainDto;

  public static final String COMMENT_CHAIN_KEY = "comment_chain";
  // Starts as an empty mutable list, so addCommentChain works on a fresh object. withCommentChain
  // or setCommentChain can still replace it with null.
  private List<CommentChainItemDto> commentChain = new ArrayList<>();

  public AggregateCommentChainDetail withDetailResultResponse(
      DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  @Nullable
  @JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }



  @JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }



  public AggregateCommentChainDetail withAggregateCommentchainDto(
      AggregateCommentChainDto aggregateCommentchainDto) {
    this.aggregateCommentchainDto = aggregateCommentchainDto;
    return this;
  }

  @Nullable
  @JsonProperty(AGGREGATE_COMMENTCHAIN_DTO_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public AggregateCommentChainDto getAggregateCommentchainDto() {
    return aggregateCommentchainDto;
  }



  @JsonProperty(AGGREGATE_COMMENTCHAIN_DTO_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setAggregateCommentchainDto(AggregateCommentChainDto aggregateCommentchainDto) {
    this.aggregateCommentchainDto = aggregateCommentchainDto;
  }



  // Keeps the caller's list itself, not a copy, so later changes on either side are shared. If an
  // unmodifiable list is passed here, a later addCommentChain throws
  // UnsupportedOperationException.
  public AggregateCommentChainDetail withCommentChain(List<CommentChainItemDto> commentChain) {
    this.commentChain = commentChain;
    return this;
  }

  // Appends in call order. If the list was set to null, it first creates a new ArrayList, so a
  // null list is replaced rather than causing a NullPointerException.
  public AggregateCommentChainDetail addCommentChain(CommentChainItemDto commentChainItem) {
    if (this.commentChain == null) {
      this.commentChain = new ArrayList<>();
    }
    this.commentChain.add(commentChainItem);
    return this;
  }

  @Nullable
  @JsonProperty(COMMENT_CHAIN_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<CommentChainItemDto> getCommentChain() {
    // Returns the live list; edits made through it change this object and therefore its equals and
    // hashCode.
    return commentChain;
  }



  @JsonProperty(COMMENT_CHAIN_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setCommentChain(List<CommentChainItemDto> commentChain) {
    this.commentChain = commentChain;
  }



  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AggregateCommentChainDetail aggregateCommentChainDetail = (AggregateCommentChainDetail) o;
    // Lists compare element by element in order, so the same items in a different order make two
    // details unequal.
    return Objects.equals(this.detailResultResponse,
        aggregateCommentChainDetail.detailResultResponse)
        && Objects.equals(this.aggregateCommentchainDto,
            aggregateCommentChainDetail.aggregateCommentchainDto)
        && Objects.equals(this.commentChain, aggregateCommentChainDetail.commentChain);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, aggregateCommentchainDto, commentChain);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AggregateCommentChainDetail1 {\n");

    sb.append("    detailResultResponse: ").append(toValueString(detailResultResponse))
        .append("\n");
    sb.append("    aggregateCommentchainDto: ").append(toValueString(aggregateCommentchainDto))
        .append("\n");
    sb.append("    commentChain: ").append(toValueString(commentChain)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  // Each nesting level adds four spaces, so the multi-line output of the nested DTO and list stays
  // indented under its field name.
  private String toValueString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
