/*
 * Defines the contract both trackers implement: start once, then record actions, page views and
 * events, then flush or stop. It also holds shared string labels, one group ending in Action and
 * one of screen or activity names, for callers to pass in.
 */
package ch.miretec.ilp.book.analytics;

/**
 * Interface for analytic tracker implementations.
 *
 */
public interface AnalyticsTracker {

    String PORTAL_ACTION = "PortalAction"; //$NON-NLS-1$
    String DETAIL_ACTION = "DetailAction"; //$NON-NLS-1$
    String DETAIL_CONTENT_ACTION = "DetailContentAction"; //$NON-NLS-1$
    String DETAIL_TOPIC_SETTINGS_ACTION = "DetailTopicSettingsAction"; //$NON-NLS-1$
    String DETAIL_RESOURCE_ACTION = "DetailResourceAction"; //$NON-NLS-1$
    String DETAIL_ANNOTATION_ACTION = "DetailAnnotationAction"; //$NON-NLS-1$
    String DETAIL_EXERCISE_ACTION = "DetailExerciseAction"; //$NON-NLS-1$
    String DETAIL_EXERCISE_SETTINGS_ACTION = "DetailExerciseSettingsAction"; //$NON-NLS-1$
    String DETAIL_GLOBAL_SEARCH_ACTION = "DetailGlobalSearchAction"; //$NON-NLS-1$
    String DETAIL_INTERNAL_BROWSER_ACTION = "DetailInternalBrowserAction"; //$NON-NLS-1$
    String SETTINGS_PAGE_ACTION = "SettingsPageAction"; //$NON-NLS-1$

    String START_APP = "Start App"; //$NON-NLS-1$
    String QUIT_APP = "Quit App"; //$NON-NLS-1$
    String DASHBOARD = "Dashboard"; //$NON-NLS-1$
    String PORTAL_EBOOK = "Portal ebook"; //$NON-NLS-1$
    String DETAILVIEW_CONTENT = "Detailview content"; //$NON-NLS-1$
    String DETAILVIEW_EXERCISE = "Detailview exercise";  //$NON-NLS-1$
    String DETAILVIEW_RESOURCES = "Detailview resources"; //$NON-NLS-1$
    String DETAILVIEW_ANNOTATIONS = "Detailview annotations"; //$NON-NLS-1$
    String TOPIC_SETTINGS_FILTER = "TopicSettingsFilter"; //$NON-NLS-1$
    String EXERCISE_SETTINGS_FILTER = "ExerciseSettingsFilter"; //$NON-NLS-1$
    String GLOBAL_SEARCH = "GlobalSearch"; //$NON-NLS-1$
    String SCENARIO_LEGACY = "ScenarioLegacy"; //$NON-NLS-1$
    String WEBBROWSER = "Webbrowser"; //$NON-NLS-1$
    String ISSUE_SELECTED = "IssueSelected"; //$NON-NLS-1$
    String SETTINGS_PAGE = "SettingsPage"; //$NON-NLS-1$
    String CHANGE_PROFILE = "ChangeProfile"; //$NON-NLS-1$

    /**
     * The Matomo implementation builds its queue, client and send timer here, so start must run
     * before any track call.
     */
    void start();

    void trackAction(String name);

    void trackPageView(String name);

    /**
     * Name and value may be null; AnalyticsService passes null for both in its shortest overload.
     */
    void trackEvent(String category, String action, String name, Double value);

    /**
     * Unlike flush, which only sends what is queued, stop in the Matomo implementation also closes
     * the client and ends the timer.
     */
    void stop();

    void flush();

}
