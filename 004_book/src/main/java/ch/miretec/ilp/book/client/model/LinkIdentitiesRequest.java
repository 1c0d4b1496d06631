/*
 * Setters build this object, and Gson serializes it as a request body under the annotated
 * snake_case keys. Nothing in the shown code reads it back, so it needs no getters.
 */
package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Links the identities of subject into targetSubject; pruneRelations drops the old relations.
 */
public class LinkIdentitiesRequest {
  @SerializedName("subject")
  private String subject = null;

  @SerializedName("target_subject")
  private String targetSubject = null;

  /**
   * Declared as a Boolean object rather than a boolean, so the flag can stay null when it is never
   * set.
   */
  @SerializedName("prune_relations")
  private Boolean pruneRelations = null;

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public void setTargetSubject(String targetSubject) {
    this.targetSubject = targetSubject;
  }

  public void setPruneRelations(Boolean pruneRelations) {
    this.pruneRelations = pruneRelations;
  }
}
