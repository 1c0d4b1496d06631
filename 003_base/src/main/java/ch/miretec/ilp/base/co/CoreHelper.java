package ch.miretec.ilp.base.co;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import ch.miretec.ilp.base.core.AppConfig;

/**
 * The settings a reader's browser view gets once it is ready (CourseViewApi.applySettings).
 */
public class CoreHelper {

    /** the base URL of the local web server, handed to the page (ILP_SetLocalhostUrl) */
    public static final String LOCALHOST_URL = "localhostUrl";
    /** whether the page's JavaScript logger is on (ILP_EnableLogger): with the DEBUG log level */
    public static final String JAVASCRIPT_LOGGER = "javascriptLogger";

    public static Map<String, String> webViewSettings() {
        // A new map on each call, so callers may change it without affecting others.
        Map<String, String> settings = new HashMap<String, String>();
        URL baseUrl = AppConfig.getInstance().getBaseUrl();
        // Without a base URL the key is left out rather than sent empty.
        if (baseUrl != null) {
            settings.put(LOCALHOST_URL, baseUrl.toString());
        }
        // Sent as the text "true" or "false"; only the DEBUG log level turns the page logger on.
        settings.put(JAVASCRIPT_LOGGER, String.valueOf(AppSettings.getInstance().getLogLevel() == AppDirectories.LogLevel.DEBUG));
        return settings;
    }
}
