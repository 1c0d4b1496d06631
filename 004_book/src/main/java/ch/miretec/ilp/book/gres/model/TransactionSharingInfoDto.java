/*
 * Wraps the list of files a transaction shares under the key sharings, with a fluent setter for
 * building it inline.
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Objects;

/**
 * The files a transaction shares.
 */
public class TransactionSharingInfoDto {
  @SerializedName("sharings")
  private List<GresFile> sharings = null;

  /**
   * Sets the list and returns this object, so a new instance can be filled in one expression, as
   * in new TransactionSharingInfoDto().withSharings(files).
   */
  public TransactionSharingInfoDto withSharings(List<GresFile> sharings) {
    this.sharings = sharings;
    return this;
  }

  public List<GresFile> getSharings() {
    return sharings;
  }

  public void setSharings(List<GresFile> sharings) {
    this.sharings = sharings;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TransactionSharingInfoDto other = (TransactionSharingInfoDto) o;
    // Compares the lists in order, element by element, through GresFile.equals.
    return Objects.equals(sharings, other.sharings);
  }

  @Override
  public int hashCode() {
    return Objects.hash(sharings);
  }

  @Override
  public String toString() {
    return "TransactionSharingInfoDto [sharings=" + sharings + "]";
  }
}
