/*
 * Reply with an overall GlobalResponse and a list of TransactionsResponseDetail, read from
 * "global_response" and "transactions_response_details". A reply without the list leaves that
 * field null rather than empty, so callers that iterate over the details must check for null
 * first.
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Objects;

/**
 * Overall result and one detail per transaction.
 */
public class TransactionsResponseMany {
  @SerializedName("global_response")
  private GlobalResponse globalResponse = null;

  @SerializedName("transactions_response_details")
  private List<TransactionsResponseDetail> transactionsResponseDetails = null;

  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  /**
   * Returns the held list itself, so changes made through it change this response.
   */
  public List<TransactionsResponseDetail> getTransactionsResponseDetails() {
    return transactionsResponseDetails;
  }

  public void setTransactionsResponseDetails(List<TransactionsResponseDetail> transactionsResponseDetails) {
    this.transactionsResponseDetails = transactionsResponseDetails;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TransactionsResponseMany other = (TransactionsResponseMany) o;
    // List equality depends on order, so the same details in a different order make two responses
    // unequal.
    return Objects.equals(globalResponse, other.globalResponse) && Objects.equals(transactionsResponseDetails, other.transactionsResponseDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, transactionsResponseDetails);
  }

  @Override
  public String toString() {
    return "TransactionsResponseMany [globalResponse=" + globalResponse + ", transactionsResponseDetails=" + transactionsResponseDetails + "]";
  }
}
