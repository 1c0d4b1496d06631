package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Names the user (subject) a user, identity, property or migration request is about.
 */
public class UserGetRequest {
  /**
   * The one value of the body; setSubject is the only way to fill it.
   */
  @SerializedName("subject")
  private String subject = null;

  public void setSubject(String subject) {
    this.subject = subject;
  }
}
