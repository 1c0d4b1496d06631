package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Identities and properties of a user after an identity refresh.
 */
public class UserData {
  /**
   * Both lists stay null, not empty, when their keys are missing from the refresh reply.
   */
  @SerializedName("identities")
  private List<Identity> identities = null;

  @SerializedName("properties")
  private List<PropertyDTO> properties = null;

  public List<Identity> getIdentities() {
    return identities;
  }

  public List<PropertyDTO> getProperties() {
    return properties;
  }
}
