/*
 * Models one shared transaction as it is exchanged with GReS, with Gson binding each field to its
 * annotated key. The owner is kept as a subject string under the key owner. The index is an
 * Integer, so an absent value stays null rather than becoming 0.
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * A shared transaction (title, text) of a group member, with its index in the group's sequence.
 */
public class GresTransaction {
  @SerializedName("transaction_id")
  private String transactionId = null;

  @SerializedName("title")
  private String title = null;

  @SerializedName("text")
  private String text = null;

  /**
   * Nothing here checks that indexes are unique or without gaps; the value is stored exactly as
   * received.
   */
  @SerializedName("index")
  private Integer index = null;

  @SerializedName("creation_date")
  private String creationDate = null;

  /**
   * The field ownerSubject maps to the JSON key owner, so code and JSON use different names for
   * the same value.
   */
  @SerializedName("owner")
  private String ownerSubject = null;

  public String getTransactionId() {
    return transactionId;
  }

  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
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

  public Integer getIndex() {
    return index;
  }

  public void setIndex(Integer index) {
    this.index = index;
  }

  public String getCreationDate() {
    return creationDate;
  }

  public void setCreationDate(String creationDate) {
    this.creationDate = creationDate;
  }

  public String getOwnerSubject() {
    return ownerSubject;
  }

  public void setOwnerSubject(String ownerSubject) {
    this.ownerSubject = ownerSubject;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GresTransaction other = (GresTransaction) o;
    // Every field takes part, text included, so two copies that differ only in body text are
    // unequal. Objects.equals lets any field be null.
    return Objects.equals(transactionId, other.transactionId) && Objects.equals(title, other.title) && Objects.equals(text, other.text) && Objects.equals(index, other.index) && Objects.equals(creationDate, other.creationDate) && Objects.equals(ownerSubject, other.ownerSubject);
  }

  @Override
  public int hashCode() {
    return Objects.hash(transactionId, title, text, index, creationDate, ownerSubject);
  }

  @Override
  public String toString() {
    // The whole text is part of the string form, so logging a transaction writes out its full
    // body.
    return "GresTransaction [transactionId=" + transactionId + ", title=" + title + ", text=" + text + ", index=" + index + ", creationDate=" + creationDate + ", ownerSubject=" + ownerSubject + "]";
  }
}
