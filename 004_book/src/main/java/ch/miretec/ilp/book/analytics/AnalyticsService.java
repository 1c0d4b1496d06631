/*
 * Routes all tracking calls through one lazily created instance that owns the current tracker.
 * Construction picks a Matomo-backed tracker only when both the app config flag and the book
 * setting allow it, otherwise a no-op one, and starts it. reset stops the old tracker and makes
 * that choice again, while every track method forwards to whichever tracker is current.
 */
package ch.miretec.ilp.book.analytics;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;

/**
 * Single access point for analytics
 */
public class AnalyticsService {

    private static ILogger logger = ILPLogManager.getLogger(AnalyticsService.class);

    private static AnalyticsService instance = null;

    private AnalyticsTracker tracker;

    private AnalyticsService() {
        initTracker();
    }

    public static AnalyticsService getInstance() {
        if (instance == null) {
            instance = new AnalyticsService();
        }
        return instance;
    }

    /**
     * Any exception here, including one thrown by start, is logged and replaces the tracker with a
     * no-op one, so callers never see a setup failure.
     */
    private void initTracker() {
        try {
            boolean matomoActive = AppConfig.getInstance().getBoolean("ILPBase.matomo.active", false);
            boolean trackingMatomoEnabled = ILPBookSettingsHelper.instance().trackingMatomoEnabled();

            if (matomoActive && trackingMatomoEnabled) {
                tracker = new MatomoAnalyticsTracker();
            } else {
                tracker = new NoOpAnalyticsTracker();
            }
            tracker.start();
        } catch (Exception e) {
            logger.error("Could not initialize tracker", e); //$NON-NLS-1$
            tracker = new NoOpAnalyticsTracker();
        }
    }

    /**
     * Close/Finalize all current pending analytics data and start a new tracking.
     */
    public void reset() {
        // Stopping first lets the old tracker send its queued data and release its sender before a
        // new one replaces it.
        if (tracker != null) {
            tracker.stop();
        }
        initTracker();
    }

    public void trackAction(String name) {
        getActiveTracker().trackAction(name);
    }

    public void trackPageView(String name) {
        getActiveTracker().trackPageView(name);
    }

    public void trackEvent(String category, String action, String name, Double value) {
        getActiveTracker().trackEvent(category, action, name, value);
    }

    /**
     * The shorter trackEvent overloads pass null for the missing name and value.
     */
    public void trackEvent(String category, String action, String name) {
        getActiveTracker().trackEvent(category, action, name, null);
    }

    public void trackEvent(String category, String action) {
        getActiveTracker().trackEvent(category, action, null, null);
    }

    /**
     * Sends pending analytics data and stops the current tracker.
     */
    public void flush() {
        // Calls stop, not the tracker's flush, so afterwards the tracker stays shut down until
        // reset builds a new one.
        getActiveTracker().stop();
    }

    private AnalyticsTracker getActiveTracker() {
        if (tracker != null) {
            return tracker;
        } else {
            return new NoOpAnalyticsTracker();
        }
    }
}
