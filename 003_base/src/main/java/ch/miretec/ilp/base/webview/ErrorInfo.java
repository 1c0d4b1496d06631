package ch.miretec.ilp.base.webview;

import java.util.Map;

public class ErrorInfo {

	private String domain;
	private int code;
	private Map<String, String> userInfo;

	public ErrorInfo(String domain, int code, Map<String, String> userInfo) {
		this.domain = domain;
		this.code = code;
		this.userInfo = userInfo;
	}
	
	public static ErrorInfo create(String domain, int code, Map<String, String> userInfo) {
		return new ErrorInfo(domain, code, userInfo);
	}

	/**
	 * Returns the error domain of the receiver.
	 * @return
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 *  Returns the error code for the receiver.
	 * @return
	 */
	public int getCode() {
		return code;
	}

	/**
	 *  Returns the user info dictionary for the receiver.
	 * @return
	 */
	public Map<String, String> getUserInfo() {
		return userInfo;
	}

	public String toString() {
		return "Error: <" + code + "> <" + domain + "> :" + getLocalizedDescription();
	}

	/**
	 * Returns null when the map exists but has no "localizedDescription" key, and "" when the map
	 * itself is null.
	 */
	public String getLocalizedDescription() {
		return (userInfo != null) ? (userInfo.get("localizedDescription")) : "";
	}

	
}
