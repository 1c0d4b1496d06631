/*
 * Runs CourseViewApiImpl against a web view that records scripts instead of executing them,
 * applies the settings twice with a different base URL and log level each time, and compares the
 * recorded script sequence.
 */
package ch.miretec.ilp.base.webview;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.CoreHelper;
import ch.miretec.ilp.base.core.AppConfig;

/**
 * Once the reader's browser is ready, it gets the local web server's address and the page
 * logger follows the log level.
 */
public class CourseViewApiImplTest {

    private final List<String> scripts = new ArrayList<>();

    /**
     * The NullWebView override records each script and reports success, so the sent script text
     * can be compared exactly.
     */
    private final CourseViewApiImpl reader = new CourseViewApiImpl(new NullWebView() {
        @Override
        public boolean executeScript(String script) {
            scripts.add(script.trim());
            return true;
        }
    });

    @After
    public void resetLogLevel() {
        // The log level lives in the shared AppSettings instance, so it is put back to INFO to
        // keep later tests unaffected.
        AppSettings.getInstance().setLogLevel(AppDirectories.LogLevel.INFO);
    }

    @Test
    public void readyReaderGetsTheLocalServerAndTheLoggerOfTheLogLevel() throws Exception {
        AppConfig.getInstance().setBaseUrl(new URL("http://localhost:7213/"));
        reader.applySettings(CoreHelper.webViewSettings());

        AppConfig.getInstance().setBaseUrl(new URL("http://localhost:7214/"));
        AppSettings.getInstance().setLogLevel(AppDirectories.LogLevel.DEBUG);
        // Each applySettings call is expected to send exactly two scripts, the current URL and
        // then the logger flag: 0 under INFO, 1 under DEBUG.
        reader.applySettings(CoreHelper.webViewSettings());

        // the address as a JavaScript string literal, its slashes escaped
        assertEquals(Arrays.asList("ILP_SetLocalhostUrl('http:\\/\\/localhost:7213\\/')", "ILP_EnableLogger(0)",
                "ILP_SetLocalhostUrl('http:\\/\\/localhost:7214\\/')", "ILP_EnableLogger(1)"), scripts);
    }
}
