/*
 * Request body that gathers the transaction creations for one call, sent under the JSON name
 * "transaction_create_dtos". The list starts null and is created on the first
 * addTransactionCreateDto call. setTransactionCreateDtos replaces it with the given list, and
 * later additions go into that list.
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Creates transactions.
 */
public class TransactionsCreateNewRequest {
  @SerializedName("transaction_create_dtos")
  private List<TransactionCreateDto> transactionCreateDtos = null;

  public TransactionsCreateNewRequest addTransactionCreateDto(TransactionCreateDto transactionCreateDto) {
    // The list is created lazily, so getTransactionCreateDtos returns null rather than an empty
    // list until something is added or set.
    if (this.transactionCreateDtos == null) {
      this.transactionCreateDtos = new ArrayList<TransactionCreateDto>();
    }
    this.transactionCreateDtos.add(transactionCreateDto);
    // Returns this so additions chain; addTransactionCreateDto(a).addTransactionCreateDto(b) gives
    // the list [a, b] in that order.
    return this;
  }

  public List<TransactionCreateDto> getTransactionCreateDtos() {
    return transactionCreateDtos;
  }

  public void setTransactionCreateDtos(List<TransactionCreateDto> transactionCreateDtos) {
    this.transactionCreateDtos = transactionCreateDtos;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TransactionsCreateNewRequest other = (TransactionsCreateNewRequest) o;
    // Lists compare element by element and in order, so a null list and an empty list are not
    // equal.
    return Objects.equals(transactionCreateDtos, other.transactionCreateDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(transactionCreateDtos);
  }

  @Override
  public String toString() {
    return "TransactionsCreateNewRequest [transactionCreateDtos=" + transactionCreateDtos + "]";
  }
}
