/*
 * Holds one user's eTesting login state as a mutable bean: username, password, secure code, a
 * remote-login flag, the LMS OAuth token and the latest ETestingAuthorization. Nothing is
 * validated or derived except the display name, which is built from the token.
 */
package ch.miretec.ilp.book.etesting;

import ch.miretec.ilp.oauth2.lms.OAuthToken;

public class Credentials2 {

	private String username;
	private String password;
	private String secureCode;
	private boolean remoteLoggedIn;
	private OAuthToken lmsToken;
	private ETestingAuthorization authorization;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	/**
	 * Joins the token type and the access token with one space, so type Bearer and token abc give
	 * "Bearer abc". setLmsToken must have been called with a non-null token first, or this throws
	 * a NullPointerException.
	 */
	public String getDisplayName() {
		return lmsToken.getTokenType() + " " + lmsToken.getAccessToken();
	}

	public OAuthToken getLmsToken() {
		return this.lmsToken;
	}
	
	public void setLmsToken(OAuthToken lmsToken) {
		this.lmsToken = lmsToken;
	}

	public ETestingAuthorization getAuthorization() {
		return authorization;
	}

	public void setAuthorization(ETestingAuthorization authorization) {
		this.authorization = authorization;
	}

	public String getSecureCode() {
		return secureCode;
	}

	public void setSecureCode(String secureCode) {
		this.secureCode = secureCode;
	}

	public boolean isRemoteLoggedIn() {
		return remoteLoggedIn;
	}

	public void setRemoteLoggedIn(boolean remoteLoggedIn) {
		this.remoteLoggedIn = remoteLoggedIn;
	}

	/**
	 * Prints only username, secureCode and the remote-login flag; password and token are left out.
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("ILPETestingCredentials [username=");
		builder.append(username);
		builder.append(", secureCode=");
		builder.append(secureCode);
		builder.append(", isRemoteLoggedIn=");
		builder.append(remoteLoggedIn);
		builder.append("]");
		return builder.toString();
	}
}
