/*
 * Maps three string fields from the JSON keys issue_id, issue_reference and product_reference.
 * Value equality, hash and text form all use the three fields.
 */
package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.Objects;

/**
 * issue of a course as the dashboard lists it
 */
public class IssueDto {
  /**
   * Each field defaults to null when the JSON lacks its key.
   */
  @JsonProperty("issue_id")
  private String issueId = null;

  @JsonProperty("issue_reference")
  private String issueReference = null;

  @JsonProperty("product_reference")
  private String productReference = null;

  public String getIssueId() {
    return issueId;
  }

  public void setIssueId(String issueId) {
    this.issueId = issueId;
  }

  public String getIssueReference() {
    return issueReference;
  }

  public void setIssueReference(String issueReference) {
    this.issueReference = issueReference;
  }

  public String getProductReference() {
    return productReference;
  }

  public void setProductReference(String productReference) {
    this.productReference = productReference;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass rejects subclass instances, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    IssueDto other = (IssueDto) o;
    // All three fields must match, and nulls count as equal to each other.
    return Objects.equals(issueId, other.issueId) && Objects.equals(issueReference, other.issueReference) && Objects.equals(productReference, other.productReference);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares.
    return Objects.hash(issueId, issueReference, productReference);
  }

  @Override
  public String toString() {
    return "IssueDto [issueId=" + issueId + ", issueReference=" + issueReference + ", productReference=" + productReference + "]";
  }
}
