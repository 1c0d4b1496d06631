/*
 * Adds helpers that first make sure the bundled ILPWebAdditions.min.js is present in the page and
 * then call its layout functions. injectWebAdditions probes the script's version function and
 * executes the bundle's text only when the version is null or empty. Each helper can therefore
 * call it first without injecting the script again while a version is reported.
 */
package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.util.Locale;

public abstract class ScriptedWebView extends AbstractWebView {
    private static ILogger scriptLogger = ILPLogManager.getLogger(ScriptedWebView.class);

    public void injectWebAdditions() {
        try {
            String scriptVersion = "";
            try {
                scriptVersion = (String) evaluateScript("return ILP_WebAdditions_ScriptVersion()");
            } catch (Exception ex) {
                // script not present yet; it is injected below
            }
            // A probe that throws leaves the empty string, so a missing script and an empty
            // version both lead to injection.
            if (scriptVersion == null || scriptVersion.length() == 0) {
                Boolean executed = executeScript(AppConfig.getInstance().getResourceHelper().contentOfBundleResource("ILPWebAdditions.min.js"));
                // Checks that the injection worked; a null result throws here, and the outer catch
                // logs it under the path message.
                String verify = (String) evaluateScript("return ILP_WebAdditions_ScriptVersion()");
                if (verify.length() == 0) {
                    scriptLogger.error(String.format(Locale.ENGLISH, "Could not load ILPWebAdditions.min.js. Result: %s", executed));
                }
            }
        } catch (Exception e) {
            scriptLogger.error("Path for ILPWebAdditions.min.js not found", e);
        }
    }

    public void positionContainerAbsolute() {
        try {
            // Each helper calls injectWebAdditions first, so callers need no separate setup step.
            injectWebAdditions();
            evaluateScript("return ILP_MakeContainerPositionAbsolute()");
        } catch (Exception e) {
            scriptLogger.error("Exception in makeContainerPositionAbsolute", e);
        }
    }

    public void setClientWidth(int width) {
        try {
            injectWebAdditions();
            evaluateScript(String.format(Locale.ENGLISH, "return ILP_SetClientWidth(%d)", width));
        } catch (Exception e) {
            scriptLogger.error("Exception in setClientWidth", e);
        }
    }

    public void setViewPortWidth(int width) {
        try {
            injectWebAdditions();
            // A non-null result that is not a Double fails the cast and is caught and logged like
            // any other failure.
            Double wrap = (Double)(evaluateScript(String.format(Locale.ENGLISH, "return ILP_SetViewPortWidth(%d)", width)));
        } catch (Exception e) {
            scriptLogger.error("Exception in setViewPortWidth", e);
        }
    }

}
