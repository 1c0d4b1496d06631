/*
 * Request body that carries one transaction index under the JSON name "transaction_index".
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * Asks for the transactions after the index.
 */
public class TransactionsGetAfterIndexRequest {
  @SerializedName("transaction_index")
  private Integer transactionIndex = null;

  public Integer getTransactionIndex() {
    return transactionIndex;
  }

  public void setTransactionIndex(Integer transactionIndex) {
    this.transactionIndex = transactionIndex;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TransactionsGetAfterIndexRequest other = (TransactionsGetAfterIndexRequest) o;
    // Objects.equals makes two requests with an unset index equal, and a request with index 0
    // different from both.
    return Objects.equals(transactionIndex, other.transactionIndex);
  }

  @Override
  public int hashCode() {
    return Objects.hash(transactionIndex);
  }

  @Override
  public String toString() {
    return "TransactionsGetAfterIndexRequest [transactionIndex=" + transactionIndex + "]";
  }
}
