package ch.miretec.ilp.vc;

import ch.miretec.ilp.book.co.ILPBookSettingsHelper;

import java.net.URL;

/**
 * The LMS web view's session: where the user navigated to last, or else the login page of the
 * current agent's LMS (its plain address when it names no login page).
 */
public class LmsSession {

	private String location;

	/**
	 * Forgets the last location, so the session starts again at the LMS login.
	 */
	public void reset() {
		location = null;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public boolean hasUrl() {
		return getUrl() != null;
	}

	public String getUrl() {
		// A location set by navigation wins over the configured LMS addresses.
		if (location != null) {
			return location;
		}
		URL url = ILPBookSettingsHelper.instance().urlForLmsLogin();
		// Null when neither address is configured, which makes hasUrl false.
		if (url == null) {
			url = ILPBookSettingsHelper.instance().urlForLms();
		}
		return url == null ? null : url.toExternalForm();
	}
}
