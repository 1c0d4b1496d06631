/*
 * Switches a scenario controller between eTest mode and normal rendering, using a flag fixed at
 * construction. In eTest mode, HTML and resource paths pass through unchanged and the page body is
 * a fixed class string. Showing the view then runs a script call that injects prolog data: the
 * current user name, the remaining scenario time and a localized start label. Outside eTest mode,
 * each of these steps defers to the inherited renderer or superclass, and showing the view does
 * nothing. Loading an issue is a no-op in both modes.
 */
package ch.miretec.ilp.vc.scenario;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ETestScenarioView extends ScenarioController {
    public static final ILogger logger = ILPLogManager.getLogger(
        ETestScenarioView.class);
    /**
     * Set once in the constructor; every override checks it to choose pass-through eTest behaviour
     * or the inherited behaviour.
     */
    private boolean eTestActive;

    public ETestScenarioView(ScenarioNavigator navigator, boolean active) {
        super(navigator);
        eTestActive = active;
    }

    @Override
    public void loadIssue(ILPIssueDef issue, boolean animate) {
        // issues are not loaded by this view
    }

    @Override
    public String transformHtml(String html) {
        if (eTestActive) {
            return html;
        }
        return getRenderer().transformHtml(html);
    }

    @Override
    public String getResourceUrl(String path) {
        if (eTestActive) {
            return path;
        }
        return super.getResourceUrl(path);
    }

    @Override
    public void showView(WebView webView) {
        if (eTestActive) {
            injectETestData(webView);
        }
    }

    private void injectETestData(WebView webView) {
        try {
            // The prolog JSON is passed as a quoted and escaped JavaScript string literal, so
            // quotes in the user name or label text stay inside that string.
            webView.executeJs(String.format(Locale.ENGLISH, "ILP_InjectPrologData(%s)", JSONObject.quote(buildPrologData())));
        } catch (Exception e) {
            // A failure in reading the user, the scenario time or the label, or in running the
            // script, is logged and not rethrown, so showView returns normally.
            logger.error("Could not inject eTest data", e);
        }
    }

    protected String buildPrologData() throws JSONException {
        String userName = ILPBookRegistry.instance().getScenarioContext().getCredentials().getUsername();

        // The cast applies to the float before the division, so this is integer division that
        // drops partial minutes: 150.9 seconds becomes 150, and 150 / 60 gives 2.
        int minutes = (int) ILPScenarioManager.getInstance().getCurrentScenario().getTimeLeftSeconds().floatValue() / 60;
        JSONObject jso = new JSONObject();
        jso.put("username", userName);
        // Stored as display text, so 2 minutes becomes "2 min.".
        jso.put("timeLeftMin", minutes + " min.");
        jso.put("startButtonLoc", LocalizedStrings.localize("label.etesting.eTest.start"));
        return jso.toString();
    }

    @Override
    public String buildPage(boolean withProlog) {
        if (eTestActive) {
            return " ilp-scenario";
        }
        return super.buildPage(withProlog);
    }
}
