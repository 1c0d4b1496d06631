/*
 * JSON model of an LMS user's account, with external id, login name and identity provider under
 * snake_case properties, all null until set. Equality and the hash code use all three fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.Objects;

/**
 * account of an LMS user at an identity provider
 */
public class LmsAccount {
  @JsonProperty("external_id")
  private String externalId = null;

  @JsonProperty("login_name")
  private String loginName = null;

  @JsonProperty("identity_provider")
  private String identityProvider = null;

  public String getExternalId() {
    return externalId;
  }

  public void setExternalId(String externalId) {
    this.externalId = externalId;
  }

  public String getLoginName() {
    return loginName;
  }

  public void setLoginName(String loginName) {
    this.loginName = loginName;
  }

  public String getIdentityProvider() {
    return identityProvider;
  }

  public void setIdentityProvider(String identityProvider) {
    this.identityProvider = identityProvider;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LmsAccount other = (LmsAccount) o;
    // Accounts are equal only when all three fields match, with null equal to null; the same login
    // at another identity provider does not match.
    return Objects.equals(externalId, other.externalId) && Objects.equals(loginName, other.loginName) && Objects.equals(identityProvider, other.identityProvider);
  }

  @Override
  public int hashCode() {
    return Objects.hash(externalId, loginName, identityProvider);
  }

  @Override
  public String toString() {
    return "LmsAccount [externalId=" + externalId + ", loginName=" + loginName + ", identityProvider=" + identityProvider + "]";
  }
}
