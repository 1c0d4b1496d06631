/*
 * Writes the payload of a LOG request to this class's info log and returns an empty string for
 * every request name; other names are ignored.
 */
package ch.miretec.ilp.book.icb;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

public class ICBLoggerRequestDelegate extends ICBRequestDelegateBase {

    private static ILogger logger = ILPLogManager.getLogger(ICBLoggerRequestDelegate.class);

    @Override
    public String handleRequest(String requestName, String payload) {
        if (requestName.equals("LOG")) {
            handleLogRequest(payload);
        }
        return "";
    }

    private void handleLogRequest(String payload) {
        try {
            logger.info(payload);
        } catch (Exception e) {}
    }

}
