/*
 * Holds the string keys, template placeholders, CSS class names, localized labels and action URLs
 * shared by the eTest controllers. The controllers substitute each placeholder with String.replace
 * and read keys such as the points precision and secure codes as book properties. They compare
 * incoming navigation URLs against the ACTION values with startsWith.
 */
package ch.miretec.ilp.vc.etest;

import ch.miretec.ilp.base.core.LocalizedStrings;

public class ETestConstants {

    public static final String PARAM_TIME_LEFT = "timeLeft";
    public static final String PARAM_END_ETEST = "endETest";
    public static final String PARAM_UPDATE_TIME = "updateTime";
    public static final String PARAM_FORCE_END_ETEST = "forceEndETest";
    public static final String PARAM_ENTRY_POINT_ISSUE_ID = "ILPETest.page.entryPoint.issueId";
    public static final String PARAM_ENTRY_POINT_TOPIC_ID = "ILPETest.page.entryPoint.topicId";
    public static final String PARAM_EVALUATE_ISSUE_ID = "ILPETest.page.evaluateETest.issueId";
    public static final String PARAM_EVALUATE_TOPIC_ID = "ILPETest.page.evaluateETest.topicId";
    public static final String PARAM_SELECTED_TOPIC_ID = "ILPETest.page.selectedETest.topicId";
    /**
     * Read with bookPropertyFloatForKey_defaultValue; the finished page uses 0.01 when the
     * property is unset.
     */
    public static final String PARAM_RATING_PRECISION = "ILPETest.ratingPrecision";
    public static final String PARAM_POINTS_PRECISION = "ILPETest.pointsPrecision";
    /**
     * Read by SecureCodeValidator as a JSON array of inner arrays of codes.
     */
    public static final String PARAM_SECURE_CODES = "ILPETest.secureCodes";

    /**
     * Template placeholders in ${name} form. String.replace swaps every occurrence, so a
     * placeholder missing from a template costs nothing. A placeholder that a template contains
     * but no controller fills stays in the output as literal text.
     */
    public static String PLACEHOLDER_NETWORK_STATUS_CSS = "${networkStatusCss}";
    public static String PLACEHOLDER_INTEGRATION_SERVER_STATUS_CSS = "${integrationServerStatusCss}";
    public static String PLACEHOLDER_LOGIN_STATUS_CSS = "${loginStatusCss}";
    public static String PLACEHOLDER_LOGIN_STATUS_LABEL = "${loginStatusLabel}";
    public static String PLACEHOLDER_TRANSMISSION_STATUS_CSS = "${transmissionStatusCss}";
    public static String PLACEHOLDER_RESULT_SUCCESS_DIV_CSS = "${resultTransmissionSuccessDivCss}";
    public static String PLACEHOLDER_RESULT_FAIL_DIV_CSS = "${resultTransmissionFailDivCss}";
    public static String PLACEHOLDER_APP_VERSION = "${appVersion}";
    public static String PLACEHOLDER_LAST_UPDATE = "${lastUpdate}";
    public static String PLACEHOLDER_USERNAME = "${username}";
    public static String PLACEHOLDER_FIRST_NAME = "${firstName}";
    public static String PLACEHOLDER_LAST_NAME = "${lastName}";
    public static String PLACEHOLDER_PASSWORD = "${password}";
    public static String PLACEHOLDER_SECURE_CODE = "${secureCode}";
    public static String PLACEHOLDER_TIME_LEFT = "${timeLeft}";
    public static String PLACEHOLDER_TIME_PAST = "${timePast}";
    public static String PLACEHOLDER_ETEST_PARAMS = "${eTestParams}";
    public static String PLACEHOLDER_YOUR_ETESTS_LABEL = "${yourETestsLabel}";
    public static String PLACEHOLDER_START_ETEST_BUTTON_LABEL = "${startETestButtonLabel}";
    public static String PLACEHOLDER_ETEST_LIST_ITEMS = "${eTestListItems}";
    public static String PLACEHOLDER_ETEST_TITLE = "${eTestTitle}";
    public static String PLACEHOLDER_ISSUE_ID = "${issueId}";
    public static String PLACEHOLDER_EXERCISE_GROUP = "${exerciseGroup}";
    public static String PLACEHOLDER_TOTAL_REACHED_POINTS = "${totalReachedPoints}";
    public static String PLACEHOLDER_TOTAL_MAX_POINTS = "${totalMaxPoints}";
    public static String PLACEHOLDER_MARK = "${mark}";
    public static String PLACEHOLDER_NUMBER_SOLVED_EXERCISES = "${numberSolvedExercises}";
    public static String PLACEHOLDER_NUMBER_UNSOLVED_EXERCISES = "${numberUnsolvedExercises}";
    public static String PLACEHOLDER_RESULT_DETAIL_LIST_ITEMS = "${resultDetailListItems}";
    public static String PLACEHOLDER_INTEGRATION_SERVER_ADDRESS = "${integrationServerAddress}";

    /**
     * CSS class values written into templates; CSS_HIDE goes on whichever result div, success or
     * failure, does not match the stored state.
     */
    public static String CSS_STATUS_SUCCESS = "status-success";
    public static String CSS_STATUS_WARN = "status-warn";
    public static String CSS_STATUS_ERROR = "status-error";
    public static String CSS_HIDE = "hide";
    public static String CSS_RUNNING_ETEST = "running-etest";
    public static String CSS_FINISHED_ETEST = "finished-etest";

    /**
     * These labels are localized once, when this class is first initialized, so they keep the
     * language that was active at that moment.
     */
    public static String LABEL_LOGIN_NOT_LOGGED_IN = LocalizedStrings.localize("label.etesting.login.status.notLoggedIn");
    public static String LABEL_LOGIN_LOGGED_IN_LOCALLY = LocalizedStrings.localize("label.etesting.login.status.loggedInLocally");
    public static String LABEL_LOGIN_LOGGED_IN_SUCCESSFULLY = LocalizedStrings.localize("label.etesting.login.status.loggedInSuccessfully");
    public static String LABEL_YOUR_ETEST_SINGULAR = LocalizedStrings.localize("label.etesting.yourETest.singular");
    public static String LABEL_YOUR_ETEST_PLURAL = LocalizedStrings.localize("label.etesting.yourETest.plural");
    public static String LABEL_ETEST_START = LocalizedStrings.localize("label.etesting.eTest.start");
    public static String LABEL_ETEST_CONTINUE = LocalizedStrings.localize("label.etesting.eTest.continue");
    public static String LABEL_ETEST_RESULT = LocalizedStrings.localize("label.etesting.eTest.result");
    public static String LABEL_ETEST_RESULT_POINTS = LocalizedStrings.localize("label.etesting.eTest.result.points");
    public static String LABEL_ETEST_RESULT_OF = LocalizedStrings.localize("label.etesting.eTest.result.of");

    public static String URL_SCHEME = "http://";
    public static String URL_PATH_PREFIX = "etesting/";
    public static String ACTION_URL_PREFIX = URL_SCHEME + URL_PATH_PREFIX;
    public static String ACTION_LOGIN = ACTION_URL_PREFIX + "login";
    /**
     * Matching uses startsWith, and selectETest is a prefix of selectETestDef, so a handler that
     * tests both has to check ACTION_SELECT_ETEST_DEF first.
     */
    public static String ACTION_SELECT_ETEST = ACTION_URL_PREFIX + "selectETest";
    public static String ACTION_SELECT_ETEST_DEF = ACTION_URL_PREFIX + "selectETestDef";
    public static String ACTION_START_ETEST = ACTION_URL_PREFIX + "startETest";
    public static String ACTION_LOAD_TOPIC = ACTION_URL_PREFIX + "loadTopic";
    public static String ACTION_RELOAD_TOPIC = ACTION_URL_PREFIX + "reloadTopic";
    public static String ACTION_EVALUATE_ETEST = ACTION_URL_PREFIX + "evaluateETest";
    public static String ACTION_EVALUATION_PAGE_ETEST = ACTION_URL_PREFIX + "evaluationPageETest";
    public static String ACTION_SHOW_CORRECTION = ACTION_URL_PREFIX + "showCorrection";
    public static String ACTION_SHOW_DETAIL_SCORES = ACTION_URL_PREFIX + "showDetailScores";
    public static String ACTION_SEND_RESULT = ACTION_URL_PREFIX + "sendResult";
    public static String ACTION_NAVIGATE_TO_PORTAL = ACTION_URL_PREFIX + "navigateToPortal";
    public static String ACTION_NAVIGATE_TO_ENTRY_POINT = ACTION_URL_PREFIX + "navigateToEntryPoint";
    public static String ACTION_GET_ETESTS = ACTION_URL_PREFIX + "getEtests";
    public static String ACTION_GET_STATUS = ACTION_URL_PREFIX + "getStatus";
    public static String ACTION_LOADED = ACTION_URL_PREFIX + "loaded";

}
