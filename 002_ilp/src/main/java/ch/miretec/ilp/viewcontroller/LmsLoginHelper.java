/*
 * Handles login to and logout from an LMS inside a web view. loadUrls reads the login and logout
 * URLs from the book settings and must succeed before performLogin or handleLogoutRedirect can
 * act. performLogin submits the current profile's LMS credentials through a BasicAuthSession and
 * reports its result. A load of the logout URL triggers logout, which empties the stored
 * credentials and clears the LMS cookies.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.CookieHandler;
import ch.miretec.ilp.base.webview.BasicAuthSession;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPProfileManager;

import java.net.URL;

import org.apache.commons.lang3.StringUtils;

public class LmsLoginHelper {

    private static ILogger logger = ILPLogManager.getLogger(LmsLoginHelper.class);
    private String logoutUrl;
    private String loginUrl;


    public boolean hasLoginUrl() {
        if (loginUrl != null) {
            return true;
        }
        return false;
    }

    public boolean loadUrls() {

        // If either URL is missing, neither field is set and false is returned.
        if (ILPBookSettingsHelper.instance().urlForLmsLogout() == null ||
                ILPBookSettingsHelper.instance().urlForLmsLogin() == null) {
            return false;
        }

        this.logoutUrl = ILPBookSettingsHelper.instance().urlForLmsLogout().toExternalForm();
        this.loginUrl = ILPBookSettingsHelper.instance().urlForLmsLogin().toExternalForm();

        return true;
    }

    public boolean performLogin(WebView browser) {
        try {
            logger.info("Performing loging to LMS: " + loginUrl);

            String username = ILPProfileManager.instance().getCurrentProfile().lmsUsernameForCurrentAgent();
            String password = ILPProfileManager.instance().getCurrentProfile().lmsPasswordForCurrentAgent();
            String loggedCookie = ILPProfileManager.instance().getCurrentProfile().lmsSuccessfullLoginCookie();

            // The login is skipped only when both username and password are blank; if one of them
            // is set, it proceeds.
            if(StringUtils.isBlank(username) && StringUtils.isBlank(password)){
                  logger.warn("Could not login into lms, not password or username set!");
                  return false;
            }


            BasicAuthSession request = new BasicAuthSession(browser, 60);
            request.setLoginUrl(new URL(loginUrl));
            request.setPassword(password);
            request.setUsername(username);
            request.setUsernameField("username");
            request.setPasswordField("password");
            // The profile's successful-login cookie name is passed to the session; the session's
            // login call supplies the result.
            request.setCookieName(loggedCookie);

            return request.login();
        } catch (Exception e) {
            logger.warn("Could not login into lms, reason: ", e);
            return false;
        }

    }

    public void logout() {

        ILPProfileManager.instance().getCurrentProfile().setLmsUsernameForCurrentAgent("");
        ILPProfileManager.instance().getCurrentProfile().setLmsPasswordForCurrentAgent("");

        URL url = ILPBookSettingsHelper.instance().urlForLms();
        CookieHandler.getInstance().clearCookies(url);


    }

    public boolean handleLogoutRedirect(String loadingUrl) {

        // When the loading URL starts with the logout URL, stored credentials are wiped and false
        // is returned. Any other URL, or one arriving before loadUrls succeeded, returns true.
        if (!(logoutUrl == null) && loadingUrl!=null && loadingUrl.startsWith(logoutUrl)) {
            logout();
            return false;
        }

        return true;
    }

    public String getLoginUrl() {
        return loginUrl;
    }
}
