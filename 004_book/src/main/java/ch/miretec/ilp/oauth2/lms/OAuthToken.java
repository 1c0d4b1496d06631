package ch.miretec.ilp.oauth2.lms;

/**
 * Access token of the LMS authorization server and its type (e.g. "Bearer").
 */
public class OAuthToken {

	private String tokenType;
	private String accessToken;

	public OAuthToken() {
	}

	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	@Override
	public String toString() {
		// The access token is left out, so printing or logging the object does not show it.
		return "OAuthToken [tokenType=" + tokenType + "]";
	}
}
