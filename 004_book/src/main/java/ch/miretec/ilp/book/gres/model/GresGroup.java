/*
 * Holds one sharing group as it is exchanged with GReS. Gson maps each private field to the
 * snake_case key in its annotation and leaves the field null when that key is missing. The two
 * dates stay text and are never parsed here, so ordering or comparing them is up to callers.
 * Equality, hashing and the string form all cover the same nine fields.
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * A sharing group: id, invite code, name, dates as ISO text, and the group's encryption key.
 */
public class GresGroup {
  @SerializedName("group_id")
  private String groupId = null;

  @SerializedName("invite_code")
  private String inviteCode = null;

  @SerializedName("name")
  private String name = null;

  @SerializedName("creation_date")
  private String creationDate = null;

  @SerializedName("last_update")
  private String lastUpdate = null;

  /**
   * Because version and closed are wrappers, a missing key leaves them null, which is distinct
   * from 0 or false.
   */
  @SerializedName("version")
  private Integer version = null;

  @SerializedName("algorithm")
  private String algorithm = null;

  @SerializedName("encryption_key")
  private String encryptionKey = null;

  @SerializedName("closed")
  private Boolean closed = null;

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public String getInviteCode() {
    return inviteCode;
  }

  public void setInviteCode(String inviteCode) {
    this.inviteCode = inviteCode;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getCreationDate() {
    return creationDate;
  }

  public void setCreationDate(String creationDate) {
    this.creationDate = creationDate;
  }

  public String getLastUpdate() {
    return lastUpdate;
  }

  public void setLastUpdate(String lastUpdate) {
    this.lastUpdate = lastUpdate;
  }

  public Integer getVersion() {
    return version;
  }

  public void setVersion(Integer version) {
    this.version = version;
  }

  public String getAlgorithm() {
    return algorithm;
  }

  public void setAlgorithm(String algorithm) {
    this.algorithm = algorithm;
  }

  public String getEncryptionKey() {
    return encryptionKey;
  }

  public void setEncryptionKey(String encryptionKey) {
    this.encryptionKey = encryptionKey;
  }

  /**
   * Returns null when no closed value was set or read. Unboxing that null into a boolean throws
   * NullPointerException, so test for null first.
   */
  public Boolean isClosed() {
    return closed;
  }

  public void setClosed(Boolean closed) {
    this.closed = closed;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GresGroup other = (GresGroup) o;
    // Two groups are equal only if every field matches, version and lastUpdate included. The same
    // group id at two versions therefore compares unequal.
    return Objects.equals(groupId, other.groupId) && Objects.equals(inviteCode, other.inviteCode) && Objects.equals(name, other.name) && Objects.equals(creationDate, other.creationDate) && Objects.equals(lastUpdate, other.lastUpdate) && Objects.equals(version, other.version) && Objects.equals(algorithm, other.algorithm) && Objects.equals(encryptionKey, other.encryptionKey) && Objects.equals(closed, other.closed);
  }

  @Override
  public int hashCode() {
    // Hashes the same nine fields that equals compares, so equal groups always get equal hashes.
    return Objects.hash(groupId, inviteCode, name, creationDate, lastUpdate, version, algorithm, encryptionKey, closed);
  }

  @Override
  public String toString() {
    return "GresGroup [groupId=" + groupId + ", inviteCode=" + inviteCode + ", name=" + name + ", creationDate=" + creationDate + ", lastUpdate=" + lastUpdate + ", version=" + version + ", algorithm=" + algorithm + ", encryptionKey=" + encryptionKey + ", closed=" + closed + "]";
  }
}
