/*
 * Per-transaction entry of a reply, with a DetailResultResponse, the group id and the transaction
 * with its sharings under the JSON names "detail_result_response", "group_id" and
 * "transaction_infos". All three start null and are only read and written through plain getters
 * and setters. equals, hashCode and toString all use the same three fields, so two details are
 * equal only when each field matches or is null on both sides.
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * Result for one transaction: the owner group and the transaction with its sharings.
 */
public class TransactionsResponseDetail {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("group_id")
  private String groupId = null;

  @SerializedName("transaction_infos")
  private TransactionSharingsCompoundDto transactionInfos = null;

  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public TransactionSharingsCompoundDto getTransactionInfos() {
    return transactionInfos;
  }

  public void setTransactionInfos(TransactionSharingsCompoundDto transactionInfos) {
    this.transactionInfos = transactionInfos;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TransactionsResponseDetail other = (TransactionsResponseDetail) o;
    // Uses the same three fields as hashCode, so equal details always hash alike and the two can
    // be used in sets and map keys.
    return Objects.equals(detailResultResponse, other.detailResultResponse) && Objects.equals(groupId, other.groupId) && Objects.equals(transactionInfos, other.transactionInfos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, groupId, transactionInfos);
  }

  @Override
  public String toString() {
    return "TransactionsResponseDetail [detailResultResponse=" + detailResultResponse + ", groupId=" + groupId + ", transactionInfos=" + transactionInfos + "]";
  }
}
