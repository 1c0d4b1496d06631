/*
 * Represents one comment in a thread as a recursive JSON node: a user, a statement id, a message,
 * and a list of child items of the same type. Children are added one at a time through
 * addSubcomment or set as a whole list, and Jackson serializes the tree depth-first through the
 * subcomments property. Equality, hashing and the text dump recurse into the children, so they
 * cost time proportional to the whole subtree.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({
  CommentChainItemDto.USER,
  CommentChainItemDto.COMMENT_STATEMENT_ID,
  CommentChainItemDto.COMMENT_MESSAGE,
  CommentChainItemDto.SUBCOMMENTS
})
public class CommentChainItemDto {
  public static final String USER = "user";
  // Nested UserDto serialized as a JSON object; compared and printed through UserDto's own equals
  // and toString.
  private UserDto user;
  public static final String COMMENT_STATEMENT_ID = "comment_statement_id";
  private String commentStatementId;
  public static final String COMMENT_MESSAGE = "comment_message";
  private String commentMessage;
  public static final String SUBCOMMENTS = "subcomments";
  // Starts as an empty mutable list, so a fresh item serializes an empty array rather than null
  // unless the mapper excludes empty values.
  private List<CommentChainItemDto> subcomments = new ArrayList<CommentChainItemDto>();

   public CommentChainItemDto withUser(UserDto user) {
        this.user = user;
        return this;
    }

    
    /**
     * (optional)
     */
   @Nullable  @JsonProperty("user")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public UserDto getUser() {
    return user;
  }
  @JsonProperty("user")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setUser(UserDto user) {
    this.user = user;
  }


   public CommentChainItemDto withCommentStatementId(String commentStatementId) {
        this.commentStatementId = commentStatementId;
        return this;
    }

    
    /**
     * (required)
     */
   @Nonnull  @JsonProperty("comment_statement_id")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getCommentStatementId() {
    return commentStatementId;
  }
  @JsonProperty("comment_statement_id")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setCommentStatementId(String commentStatementId) {
    this.commentStatementId = commentStatementId;
  }


   public CommentChainItemDto withCommentMessage(String commentMessage) {
        this.commentMessage = commentMessage;
        return this;
    }

    
    /**
     * (required)
     */
   @Nonnull  @JsonProperty("comment_message")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getCommentMessage() {
    return commentMessage;
  }
  @JsonProperty("comment_message")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setCommentMessage(String commentMessage) {
    this.commentMessage = commentMessage;
  }


   // Stores the caller's list reference as is, so later changes to that list show up here; passing
   // null is allowed.
   public CommentChainItemDto withSubcomments(List<CommentChainItemDto> subcomments) {
        this.subcomments = subcomments;
        return this;
    }

   // Re-creates the list when a setter left it null, so adding after withSubcomments(null) works
   // instead of throwing; the reply is appended at the end, keeping insertion order.
   public CommentChainItemDto addSubcomment(CommentChainItemDto subcommentsItem) {
        if (this.subcomments == null) {
      this.subcomments = new ArrayList<CommentChainItemDto>();
    }
    this.subcomments.add(subcommentsItem);
        return this;
    }

    
    /**
     * (optional)
     */
   @Nullable  @JsonProperty("subcomments")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public List<CommentChainItemDto> getSubcomments() {
    // Returns the live list, not a copy, so callers can modify the children directly; may be null
    // after setSubcomments(null).
    return subcomments;
  }
  @JsonProperty("subcomments")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setSubcomments(List<CommentChainItemDto> subcomments) {
    this.subcomments = subcomments;
  }



  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    CommentChainItemDto commentChainItemDTO1 = (CommentChainItemDto) o;
    // List equality is order-sensitive and recurses into each child, so two threads match only
    // when every reply matches at every depth and position; an item that contains itself would
    // recurse without end.
    return Objects.equals(this.user, commentChainItemDTO1.user) &&  Objects.equals(this.commentStatementId, commentChainItemDTO1.commentStatementId) &&  Objects.equals(this.commentMessage, commentChainItemDTO1.commentMessage) &&  Objects.equals(this.subcomments, commentChainItemDTO1.subcomments);
  }

  @Override
  public int hashCode() {
    // Hashes the subcomments list, which hashes every child in turn, so the cost grows with the
    // size of the subtree.
    return Objects.hash(user, commentStatementId, commentMessage, subcomments);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CommentChainItemDTO1 {\n");
    
    sb.append("    user: ").append(toIndentedString(user)).append("\n");
    sb.append("    commentStatementId: ").append(toIndentedString(commentStatementId)).append("\n");
    sb.append("    commentMessage: ").append(toIndentedString(commentMessage)).append("\n");
    // Each child's multi-line text is re-indented by toIndentedString, so deeper replies get
    // progressively more leading spaces.
    sb.append("    subcomments: ").append(toIndentedString(subcomments)).append("\n");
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
