/*
 * Pairs one GresTransaction with the TransactionSharingInfoDto that lists its files, under the
 * keys transaction_dto and transaction_sharing_info_dto. GroupMigrationDto carries a list of these
 * pairs.
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * A transaction and the files it shares.
 */
public class TransactionSharingsCompoundDto {
  @SerializedName("transaction_dto")
  private GresTransaction transactionDto = null;

  /**
   * The files sit apart from the transaction object because GresTransaction has no files field.
   * TransactionCreateDto, by contrast, holds its files directly.
   */
  @SerializedName("transaction_sharing_info_dto")
  private TransactionSharingInfoDto transactionSharingInfoDto = null;

  public GresTransaction getTransactionDto() {
    return transactionDto;
  }

  public void setTransactionDto(GresTransaction transactionDto) {
    this.transactionDto = transactionDto;
  }

  public TransactionSharingInfoDto getTransactionSharingInfoDto() {
    return transactionSharingInfoDto;
  }

  public void setTransactionSharingInfoDto(TransactionSharingInfoDto transactionSharingInfoDto) {
    this.transactionSharingInfoDto = transactionSharingInfoDto;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TransactionSharingsCompoundDto other = (TransactionSharingsCompoundDto) o;
    // The two are equal only when both the transaction and its file list are equal, file order
    // included.
    return Objects.equals(transactionDto, other.transactionDto) && Objects.equals(transactionSharingInfoDto, other.transactionSharingInfoDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(transactionDto, transactionSharingInfoDto);
  }

  @Override
  public String toString() {
    // The string form nests the two parts' own strings, so it includes the full text of the
    // transaction.
    return "TransactionSharingsCompoundDto [transactionDto=" + transactionDto + ", transactionSharingInfoDto=" + transactionSharingInfoDto + "]";
  }
}
