/*
 * Gson fills the provider identifier, external id and login name from the annotated keys of one
 * identity list entry. With only getters, any absent key leaves its field null.
 */
package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * An identity (account at one identity provider) linked to a user.
 */
public class Identity {
  @SerializedName("identity_provider_identifier")
  private String identityProviderIdentifier = null;

  @SerializedName("external_id")
  private String externalId = null;

  @SerializedName("login_name")
  private String loginName = null;

  public String getIdentityProviderIdentifier() {
    return identityProviderIdentifier;
  }

  public String getExternalId() {
    return externalId;
  }

  public String getLoginName() {
    return loginName;
  }
}
