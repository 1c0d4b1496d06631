/*
 * Implements every tracker method as an empty body, used by AnalyticsService when tracking is off
 * or setup fails, and as a throwaway when its tracker field is null.
 */
package ch.miretec.ilp.book.analytics;

/**
 * Analytics tracker implementation that does nothing.
 *
 */
public class NoOpAnalyticsTracker implements AnalyticsTracker {

    @Override
    public void start() { }

    @Override
    public void trackAction(String name) { }

    @Override
    public void trackPageView(String name) { }

    @Override
    public void trackEvent(String category, String action, String name, Double value) { }

    @Override
    public void stop() { }

    @Override
    public void flush() { }

}
