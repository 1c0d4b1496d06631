/*
 * Body for creating a transaction in a group, holding a title, text, creation date and id, plus
 * the files it shares as GresFile entries. Gson maps each field to its annotated key, and absent
 * keys leave fields null.
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Objects;

/**
 * A new transaction of a group and the files it shares.
 */
public class TransactionCreateDto {
  @SerializedName("group_id")
  private String groupId = null;

  /**
   * Each GresFile gives its kind, storage and path. The list is stored by reference and may be
   * null or empty.
   */
  @SerializedName("files")
  private List<GresFile> files = null;

  @SerializedName("title")
  private String title = null;

  @SerializedName("text")
  private String text = null;

  /**
   * The date is kept as text and is not parsed or checked here.
   */
  @SerializedName("creation_date")
  private String creationDate = null;

  /**
   * The id is part of the request and is set by the caller; nothing here generates it.
   */
  @SerializedName("transaction_id")
  private String transactionId = null;

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public List<GresFile> getFiles() {
    return files;
  }

  public void setFiles(List<GresFile> files) {
    this.files = files;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getCreationDate() {
    return creationDate;
  }

  public void setCreationDate(String creationDate) {
    this.creationDate = creationDate;
  }

  public String getTransactionId() {
    return transactionId;
  }

  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TransactionCreateDto other = (TransactionCreateDto) o;
    // All six fields take part, so the same transaction with its files in another order is
    // unequal.
    return Objects.equals(groupId, other.groupId) && Objects.equals(files, other.files) && Objects.equals(title, other.title) && Objects.equals(text, other.text) && Objects.equals(creationDate, other.creationDate) && Objects.equals(transactionId, other.transactionId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(groupId, files, title, text, creationDate, transactionId);
  }

  @Override
  public String toString() {
    // The string form lists every file through GresFile.toString.
    return "TransactionCreateDto [groupId=" + groupId + ", files=" + files + ", title=" + title + ", text=" + text + ", creationDate=" + creationDate + ", transactionId=" + transactionId + "]";
  }
}
