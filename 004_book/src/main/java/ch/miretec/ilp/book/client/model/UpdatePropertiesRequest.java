/*
 * Collects the subject and the properties to send, which Gson writes out under the annotated keys.
 */
package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The properties to store for a user.
 */
public class UpdatePropertiesRequest {
  @SerializedName("subject")
  private String subject = null;

  @SerializedName("properties")
  private List<PropertyCreateDTO> properties = null;

  public void setSubject(String subject) {
    this.subject = subject;
  }

  /**
   * The list is created on the first add, so a request with no items keeps properties null. Items
   * keep their add order, and duplicate keys are not merged.
   */
  public void addPropertiesItem(PropertyCreateDTO propertiesItem) {
    if (properties == null) {
      properties = new ArrayList<PropertyCreateDTO>();
    }
    properties.add(propertiesItem);
  }
}
