/*
 * Renders and drives the page shown after an eTest ends. It fills the template with the session's
 * points, grade, exercise counts, elapsed time and result-transmission state, and maps the page's
 * action URLs to session calls. When the page loads it sends the network and integration server
 * status scripts. After a send-result action it reports, after a delay, whether the session now
 * holds stored results. Unhandled eTest URLs fall through to the base class, which logs them.
 */
package ch.miretec.ilp.vc.etest;

import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.dto.ETest;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;

import java.util.List;
import java.util.Locale;

public class FinishedETestController extends AbstractETestController {

    public static final String STATE_NAME = "eTestFinished";

    public FinishedETestController(ETestingController session) {
        this.session = session;
    }

    @Override
    public String replaceTemplate(String html, AbstractBookDetailViewController controller) {
        // If an exception occurs while the values are gathered, the HTML comes back unchanged; if
        // one occurs during the replacements, it comes back with the replacements made so far.
        // Either way the exception is logged.
        try {
            ETest eTestDto = session.getCurrentETest();
            String sortField = ILPExercise.sortFieldForIssue_exerciseGroup(eTestDto.getIssueDef(), eTestDto.getExerciseGroup());
            List<ILPExercise> exercises = BookRepository.getInstance().getExercisesForIssue(session.getCurrentETest().getIssueDef(),
                    session.getCurrentETest().getExerciseGroup(), null, sortField);
            // Points and grade are formatted with at most 4 fraction digits; the two counts use
            // "0" as their default value.
            String totalMaxPoints = ConverterUtil.convertFloatToTrimmedFraction_maxDigits(eTestDto.getMaxPoints(), 4);
            String totalReachedPoints = ConverterUtil.convertFloatToTrimmedFraction_maxDigits(eTestDto.getReachedPoints(), 4);
            String mark = ConverterUtil.convertFloatToTrimmedFraction_maxDigits(eTestDto.getGrade(), 4);
            String numberSolvedExercises = ConverterUtil.convertNumberToString_defaultValue(
                            eTestDto.getProcessedCount(), "0");
            String numberUnsolvedExercises = ConverterUtil.convertNumberToString_defaultValue(
                            eTestDto.getUnprocessedCount(), "0");
            // Elapsed seconds are read from the viewer setting whose key the session supplies for
            // the current test.
            String pastKey = session.currentPastTimeKey();
            String timePast = ConverterUtil.formatSeconds2TimeString(ViewerSettings.getInstance()
                    .getIntSetting(pastKey));
            // Exactly one result div stays visible: the success div when the results are stored,
            // the failure div otherwise.
            boolean resultSuccess = session.isStored();
            String resultSuccessDivCss = resultSuccess ? "" : ETestConstants.CSS_HIDE;
            String resultFailDivCss = resultSuccess ? ETestConstants.CSS_HIDE : "";

            html = replaceStatusInfo(html, controller);
            html = replaceTitle(html, session.getCurrentETest(), controller);
            html = html.replace(ETestConstants.PLACEHOLDER_USERNAME, session.getCredentials().getUsername());
            html = html.replace(ETestConstants.PLACEHOLDER_TOTAL_MAX_POINTS, totalMaxPoints);
            html = html.replace(ETestConstants.PLACEHOLDER_TOTAL_REACHED_POINTS, totalReachedPoints);
            html = html.replace(ETestConstants.PLACEHOLDER_MARK, mark);
            html = html.replace(ETestConstants.PLACEHOLDER_NUMBER_SOLVED_EXERCISES, numberSolvedExercises);
            html = html.replace(ETestConstants.PLACEHOLDER_NUMBER_UNSOLVED_EXERCISES, numberUnsolvedExercises);
            html = html.replace(ETestConstants.PLACEHOLDER_TIME_PAST, timePast);
            html = html.replace(ETestConstants.PLACEHOLDER_RESULT_SUCCESS_DIV_CSS, resultSuccessDivCss);
            html = html.replace(ETestConstants.PLACEHOLDER_RESULT_FAIL_DIV_CSS, resultFailDivCss);
            html = html.replace(ETestConstants.PLACEHOLDER_INTEGRATION_SERVER_ADDRESS,
                    ILPProfileManager.instance().getCurrentProfile().currentMandant()
                            .propertyStringById_defaultValue("INTEGRATION_SERVER_URL", ""));

            // The per-exercise list is built only if the template asks for it. Each exercise's
            // points are taken at the book's points precision, 0.01 when unset, and rendered by
            // the session.
            if (html.contains(ETestConstants.PLACEHOLDER_RESULT_DETAIL_LIST_ITEMS)) {
                StringBuilder correctionListItems = new StringBuilder();
                float pointsPrecision = eTestDto.getIssueDef().bookPropertyFloatForKey_defaultValue(ETestConstants.PARAM_POINTS_PRECISION, 0.01f);
                for (ILPExercise exercise : exercises) {
                    float reachedPoints = exercise.getReachedPointsWithPrecision(pointsPrecision);
                    correctionListItems.append(
                            session.renderCorrectionItem(exercise.getExerciseId(), exercise.getTitle(), reachedPoints, exercise.getMaxPoints()));
                }
                html = html.replace(ETestConstants.PLACEHOLDER_RESULT_DETAIL_LIST_ITEMS, correctionListItems.toString());
            }

        } catch (Exception ex) {
            logger.error("Could not get statistics to replace them correctly in html.", ex);
        }
        return html;
    }

    @Override
    public void onPageLoaded(WebView webView) {
        updateStatusScripts(webView);
    }

    @Override
    public boolean handleActionUrl(final String urlString, final WebView webView, WebHelper.UIWebViewNavigationType navigationType, AbstractBookDetailViewController controller, ExtendedHashMap<String, String> params) {
        // Prefix matches are tested in this order; none of these action URLs is a prefix of
        // another.
        if (urlString.startsWith(ETestConstants.ACTION_LOAD_TOPIC)) {
            ILPTopic currentTopic = findTopic(params);
            session.reloadTopicDelayed(currentTopic);
            return true;
        } else if (urlString.startsWith(ETestConstants.ACTION_NAVIGATE_TO_PORTAL)) {
            session.confirmExitToPortal();
            return true;
        } else if (urlString.startsWith(ETestConstants.ACTION_NAVIGATE_TO_ENTRY_POINT)) {
            session.confirmExitToResults();
            return true;
        } else if (urlString.startsWith(ETestConstants.ACTION_SHOW_CORRECTION)) {
            // A missing exerciseId is passed on as an empty string.
            String exerciseId = params.get("exerciseId", "");
            session.createController(exerciseId);
            return true;
        } else if (urlString.startsWith(ETestConstants.ACTION_EVALUATION_PAGE_ETEST)) {
            session.navigateToEvaluation();
            return true;
        } else if (urlString.startsWith(ETestConstants.ACTION_SEND_RESULT)) {
            // send the results, then report the transmission status to the page
            session.storeResults();
            scheduleResultCheck(webView);

            return true;
        }
        return super.handleActionUrl(urlString, webView, navigationType, controller, params);
    }

    @Override
    public String getStateName() {
        return STATE_NAME;
    }

    /**
     * Runs on the UI thread after a delay of 200, so the page receives the stored flag as it
     * stands then rather than the moment storeResults returns.
     */
    protected void scheduleResultCheck(final WebView webView) {
        ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
            @Override
            public void run() {
                sendResultTransmissionStatus(webView);
            }
        }, 200);
    }

    /**
     * Sends 1 when the session reports stored results and 0 otherwise, with Locale.ENGLISH fixing
     * how the digit is formatted. It is reached on the UI thread through scheduleResultCheck.
     */
    protected void sendResultTransmissionStatus(final WebView webView) {
        String jsCall = "setResultTransmissionSuccess(%d)";
        try {
            int resultTransmissionSuccessInt = session.isStored() ? 1 : 0;
            jsCall = String.format(Locale.ENGLISH, jsCall, resultTransmissionSuccessInt);
            webView.executeJs(jsCall);
        } catch (Exception e) {
            logger.error("Javascript call error: " + jsCall, e);
        }
    }
}
