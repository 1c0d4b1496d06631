/*
 * Provides the shared base for the eTest state controllers, which fill an HTML template, react to
 * action URLs and push status scripts into a web view. ETestState ties each numeric state code to
 * the class that handles it, through two lookup maps filled once when the enum loads. Subclasses
 * set the protected session in their constructors and override handleActionUrl for the URLs they
 * know. They fall back to this class, which logs and consumes any other eTest action URL. The
 * lookup helpers resolve the issue, topic and exercise group from request parameters and the
 * current profile, and log and return null when they fail.
 */
package ch.miretec.ilp.vc.etest;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.dto.ETest;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;
import ch.miretec.ilp.viewcontroller.ViewActionHandler;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class AbstractETestController {

    /**
     * Numbers the four eTest states 0 to 3 and names the class that handles each; these codes are
     * the keys of both lookup maps.
     */
    public enum ETestState {

        NOT_LOGGED(0, NotLoggedInView.class), LOGGED_IN(1, LoggedInView.class), RUNNING(2, RunningETestController.class), FINISHED(3, FinishedETestController.class);

        private int code;
        private Class<AbstractETestController> controllerClass;
        /**
         * Filled by the static block below, which runs after all constants are built, so each code
         * maps to one state and each controller class maps back to its code.
         */
        private static final Map<Integer, ETestState> stateByCode = new HashMap<>();
        private static final Map<Class, Integer> codeByClass = new HashMap<>();

        static {
            for (ETestState t : EnumSet.allOf(ETestState.class)) {
                stateByCode.put(t.getCode(), t);
                codeByClass.put(t.getControllerClass(), t.getCode());
            }
        }

        private ETestState(int code, Class controllerClass) {
            this.code = code;
            this.controllerClass = controllerClass;
        }

        /**
         * For example getClassForCode(2) gives RunningETestController; a code outside 0 to 3
         * throws NullPointerException, because the missing map entry is dereferenced.
         */
        public static Class getClassForCode(int code) {
            return stateByCode.get(code).getControllerClass();
        }

        /**
         * The class must be one of the four controller classes, because a missing entry is null
         * and unboxing it to int throws NullPointerException.
         */
        public static int getCodeForClass(Class stateController) {
            return codeByClass.get(stateController);
        }

        /**
         * Unlike getClassForCode, this returns null for an unknown code instead of throwing.
         */
        public static ETestState getStateForCode(int code) {
            return stateByCode.get(code);
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public Class getControllerClass() {
            return controllerClass;
        }

        public void setControllerClass(Class<AbstractETestController> htmlFileName) {
            this.controllerClass = htmlFileName;
        }

    }

    public static ILogger logger = ILPLogManager.getLogger(AbstractETestController.class);

    /**
     * Shared eTest session; each subclass shown assigns it in its constructor, and
     * sendStatusScripts and the subclass handlers call into it, so it must be set before they run.
     */
    protected ETestingController session;

    public abstract String replaceTemplate(String html, AbstractBookDetailViewController controller);
    public abstract void onPageLoaded(WebView webView);
    public abstract String getStateName();

    public boolean handleActionUrl(String urlString, WebView webView, WebHelper.UIWebViewNavigationType navigationType, AbstractBookDetailViewController controller, ExtendedHashMap<String, String> params) {
        if (urlString.startsWith(ETestConstants.ACTION_URL_PREFIX)) {
            logInvalidActionUrl(urlString);
            return true;
        }
        return false;
    }

    public void logInvalidActionUrl(String urlString) {
        logger.info(String.format("Invalid action url: %s with state %s", urlString, getStateName()));
    }

    /**
     * Course id and reference come from the parameters, falling back to the current profile; the
     * issue id comes only from the parameters. A MigrationException is logged as a warning, and a
     * null result is logged with the parameters; other exceptions pass to the caller.
     */
    protected ILPIssueDef findIssue(ExtendedHashMap<String, String> params) {
        ILPIssueDef currentIssue = null;
        try {
            // The fallback is an argument, so the current profile is queried even when the
            // parameter is present.
            String courseId = params.get("courseId", ILPProfileManager.instance().getCurrentProfile().currentCourseId());
            String courseReference = params.get("courseReference", ILPProfileManager.instance().getCurrentProfile().currentCourseReference());
            String currentIssueId = params.get("issueId");
            currentIssue = BookRepository.getInstance().findIssueById(currentIssueId, courseId,
                                                               courseReference);
        } catch (MigrationException ex) {
            logger.warn("Could not fetch issue, reason: " + ex);
        }
        if (currentIssue == null) {
            logger.error("Could not extract issue from parameters: " + params.toString());
        }
        return currentIssue;
    }

    /**
     * Unlike findTopic, this takes the course, reference and issue id solely from the current
     * profile; only topicId is read from the parameters.
     */
    protected ILPTopic findTopicFromProfile(ExtendedHashMap<String, String> params) {
        ILPTopic currentTopic = null;
        try {
            String courseId = ILPProfileManager.instance().getCurrentProfile().currentCourseId();
            String courseReference = ILPProfileManager.instance().getCurrentProfile().currentCourseReference();
            String currentIssueId = ILPProfileManager.instance().getCurrentProfile().currentIssueIdForCourseId_courseReference(courseId, courseReference);
            ILPIssueDef currentIssue = BookRepository.getInstance().findIssueById(currentIssueId, courseId,
                                                                         courseReference);
            String currentTopicId = params.get("topicId");
            currentTopic = BookRepository.getInstance().findTopicByReference(currentTopicId, currentIssue);
        } catch (MigrationException e) {
            logger.warn("Could not fetch issue, reason: " + e);
        }
        if (currentTopic == null) {
            logger.error("Could not extract topic from ILPBookSettingsHelper and parameters: " + params.toString());
        }
        return currentTopic;
    }

    /**
     * Each of courseId, courseReference and issueId comes from the parameters when present, else
     * from the profile. The issue fallback uses the course values just resolved, so a courseId
     * passed in the parameters picks that course's current issue. Returns null, after logging,
     * when the lookup fails.
     */
    protected ILPTopic findTopic(ExtendedHashMap<String, String> params) {
        ILPTopic topic = null;
        try {
            String courseId = params.get("courseId", ILPProfileManager.instance().getCurrentProfile().currentCourseId());
            String courseReference = params.get("courseReference", ILPProfileManager.instance().getCurrentProfile().currentCourseReference());
            String currentIssueId = params.get("issueId", ILPProfileManager.instance().getCurrentProfile().currentIssueIdForCourseId_courseReference(courseId, courseReference));
            ILPIssueDef currentIssue = BookRepository.getInstance().findIssueById(currentIssueId, courseId,
                                                                         courseReference);
            String currentTopicId = params.get("topicId");
            topic = BookRepository.getInstance().findTopicByReference(currentTopicId, currentIssue);
        } catch (MigrationException e) {
            logger.warn("Could not fetch issue, reason: " + e);
        }
        if (topic == null) {
            logger.error("Could not extract topic from ILPBookSettingsHelper and parameters: " + params.toString());
        }
        return topic;
    }

    protected ILPExercise.ExerciseGroup findExerciseGroup(ExtendedHashMap<String, String> params) {
        ILPExercise.ExerciseGroup exerciseGroup = null;
        try {
            // Any exception thrown while parsing the exerciseGroup parameter leaves the result
            // null and is logged.
            exerciseGroup = ILPExercise.ExerciseGroup.get(params.get("exerciseGroup"));
        } catch (Exception ex) {
            logger.error("Parse error when getting valueOf: " + params.get("exerciseGroup"));
        }
        return exerciseGroup;
    }

    /**
     * Returns the event parameter, or "?" when it is absent.
     */
    protected String getEvent(ExtendedHashMap<String, String> params) {
        return params.get("event", "?");
    }

    /**
     * Both lookups always run, so a request lacking both issue and group logs both problems. The
     * DTO is built for the current course only when both were found; otherwise null is returned.
     */
    protected ETest buildExerciseDto(ExtendedHashMap<String, String> params) {
        ETest etDto = null;
        ILPIssueDef currentIssue = findIssue(params);
        ILPExercise.ExerciseGroup exerciseGroup = findExerciseGroup(params);
        String event = getEvent(params);
        if (currentIssue != null && exerciseGroup != null) {
            etDto = new ETest(ILPBookRegistry.instance().getCurrentCourse(), currentIssue, exerciseGroup,
                    event);
        }
        return etDto;
    }

    /**
     * Fills the app version and last update placeholders; the last update stays empty when the
     * controller has no issue definition or timestamp. Any exception is logged, and the HTML is
     * returned with whatever replacements were made before it.
     */
    protected String replaceStatusInfo(String html, AbstractBookDetailViewController controller) {
        try {
            String lastUpdate = "";
            if (controller.getIssueDef() != null && controller.getIssueDef().getLastUpdate() != null) {
                lastUpdate = ConverterUtil.formatTimestamp(controller.getIssueDef().getLastUpdate().toDate());
            }
            html = html.replace(ETestConstants.PLACEHOLDER_APP_VERSION, SystemHelper.programVersion());
            html = html.replace(ETestConstants.PLACEHOLDER_LAST_UPDATE, lastUpdate);
        } catch (Exception e) {
            logger.error("Could not format status info", e);
        }
        return html;
    }

    /**
     * Expects a non-null eTestDto with an issue definition; every occurrence of the title
     * placeholder is replaced.
     */
    protected String replaceTitle(String html, ETest eTestDto, ViewActionHandler actionHandler) {
        String eTestTitle = eTestDto.getIssueDef().getTitle();
        html = html.replace(ETestConstants.PLACEHOLDER_ETEST_TITLE, eTestTitle);
        return html;
    }

    protected void updateStatusScripts(WebView webView) {
        sendStatusScripts(webView);
    }

    protected void sendStatusScripts(WebView webView) {
        // availability checks run off the UI thread, the script calls run on it
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The template stays unformatted until the network check returns, so if the check
                // throws, the error log shows the template.
                String jsCall = "setNetworkStatusActive(%d);";
                try {
                    int networkAvailable = ConnectivityChecker.getInstance().isNetworkAvailable(false) ? 1 : 0;
                    jsCall = String.format(Locale.ENGLISH, jsCall, networkAvailable);
                    int integrationServerAvailable = 0;
                    // The integration server is queried only when the network is up; otherwise it
                    // is reported as 0.
                    if (networkAvailable == 1) {
                        integrationServerAvailable = session.checkServiceAvailable() ? 1 : 0;
                    }
                    String integrationJsCall = String.format(Locale.ENGLISH, "setIntegrationServerStatusActive(%d);", integrationServerAvailable);
                    // The anonymous Runnable can capture only effectively final locals, and jsCall
                    // is reassigned above, so it is copied first.
                    String jsCallToRun = jsCall;
                    ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Network status is sent before integration server status.
                            webView.executeJs(jsCallToRun);
                            webView.executeJs(integrationJsCall);
                        }
                    });
                } catch (Exception e) {
                    logger.error("Javascript call error: " + jsCall, e);
                }
            }
        }).start();
    }

}
