/*
 * Buffers page views and events as Matomo requests and sends them in bulk from a background timer.
 * start builds the client from the book settings, takes the visitor id from the current profile,
 * prepares custom dimensions and schedules flush. Each track method drops a call identical to the
 * previous one of its kind, then enqueues a request. The queue is shared between caller threads
 * and the timer thread, and stop sends what remains before closing the client and timer.
 */
package ch.miretec.ilp.book.analytics;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPProfileManager;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.SystemUtils;
import org.matomo.java.tracking.MatomoRequest;
import org.matomo.java.tracking.MatomoRequests;
import org.matomo.java.tracking.MatomoTracker;
import org.matomo.java.tracking.TrackerConfiguration;
import org.matomo.java.tracking.parameters.DeviceResolution;
import org.matomo.java.tracking.parameters.UniqueId;
import org.matomo.java.tracking.parameters.VisitorId;

/**
 * Analytics tracker implementation for matomo analytics service.
 */
public class MatomoAnalyticsTracker implements AnalyticsTracker {

    private static ILogger logger = ILPLogManager.getLogger(MatomoAnalyticsTracker.class);

    private MatomoTracker matomoTracker;

    private BlockingQueue<MatomoRequest> requestQueue;

    private ScheduledExecutorService scheduler;

    /**
     * Left null when the initial profile is active; otherwise taken from the current profile's
     * subject.
     */
    private VisitorId visitorId;

    /**
     * Helps to group requests into Matomos page views.<br>
     * Requests with the same page id are associated to the same page.
     */
    private UniqueId pageViewId = UniqueId.random();

    // hashes of the previous page view and event, used to skip consecutive identical calls.
    private Integer lastActionHash = 0;

    private Integer lastEventHash = 0;

    /**
     * Custom dimensions 1 to 5, attached to page views but not to events; only partly filled if a
     * lookup in setupAdditionalParams throws.
     */
    private Map<String, Object> additionalParams;

    @Override
    public void start() {
        requestQueue = new LinkedBlockingDeque<MatomoRequest>();

        String trackingUrl = ILPBookSettingsHelper.instance().trackingMatomoUrl();
        int trackingMatomoSiteId = ILPBookSettingsHelper.instance().trackingMatomoSiteId();

        TrackerConfiguration configuration = TrackerConfiguration.builder().apiEndpoint(URI.create(trackingUrl))
                .defaultSiteId(trackingMatomoSiteId).userAgent(SystemHelper.userAgent()).build();

        matomoTracker = new MatomoTracker(configuration);

        if (!ILPProfileManager.isInitialProfileActive()) {
            visitorId = VisitorId.fromString(ILPProfileManager.instance().getCurrentProfile().getSubject());
        }

        setupAdditionalParams();

        // Scheduling comes last so the timer never runs flush before the queue and client exist.
        startScheduler();
    }

    private void setupAdditionalParams() {
        try {
            additionalParams = new HashMap<String, Object>();
            additionalParams.put("dimension1", AppConfig.getInstance().getAppVersion()); //$NON-NLS-1$
            additionalParams.put("dimension2", getOperatingSystem()); //$NON-NLS-1$
            additionalParams.put("dimension3", getBrowserType()); //$NON-NLS-1$
            additionalParams.put("dimension4", SystemHelper.programBuild()); //$NON-NLS-1$
            additionalParams.put("dimension5", ILPProfileManager.instance().getCurrentProfile().isUseCloud()); //$NON-NLS-1$
        } catch (Exception e) {
            logger.error("Could not setup additionalRequestParams", e);
        }
    }

    @Override
    public void trackAction(String name) {
        logger.debug("log matomo action, with name: " + name); //$NON-NLS-1$
    }

    @Override
    public void trackPageView(String name) {
        // Only the name feeds the hash, so page views Dashboard, Dashboard, Portal ebook,
        // Dashboard send three requests: the direct repeat is dropped, a later return is not.
        int hash = computeHash(name, null, null, null);
        if (!lastActionHash.equals(hash)) {
            lastActionHash = hash;

            // Events tracked after this share the new id, which groups them under this page view.
            pageViewId = UniqueId.random(); // new pageView id for each page view
            MatomoRequest pageRequest = MatomoRequests.pageView(name).visitorId(visitorId).pageViewId(pageViewId)
                    .deviceResolution(DeviceResolution.fromString(AppConfig.getInstance().getScreenResolution()))
                    .additionalParameters(additionalParams).build();
            enqueue(pageRequest);
        }
    }

    @Override
    public void trackEvent(String category, String action, String name, Double value) {
        // Truncation runs before hashing, so two events that differ only beyond the 500 limit
        // count as repeats.
        action = StringHelper.truncate_toLength(action, 500);
        name = StringHelper.truncate_toLength(name, 500);

        int hash = computeHash(category, action, name, value);
        // Events keep their own last hash, so a page view in between does not reset event
        // deduplication.
        if (!lastEventHash.equals(hash)) {
            lastEventHash = hash;

            MatomoRequest eventRequest = MatomoRequests.event(category, action, name, value).pageViewId(pageViewId)
                    .visitorId(visitorId).build();
            enqueue(eventRequest);
        }
    }

    @Override
    public void stop() {
        // Sending comes first so queued requests leave before the client closes; each later step
        // catches its own exception so one failure does not skip the next.
        flush();

        if (matomoTracker != null) {
            try {
                matomoTracker.close();
            } catch (Exception e) {
                logger.error("Could not close matomo tracker", e); //$NON-NLS-1$
            }
        }

        if (scheduler != null) {
            try {
                scheduler.shutdownNow();
            } catch (Exception e) {
                logger.error("Could not shutdown matomo request send scheduler", e); //$NON-NLS-1$
            }
        }
    }

    private void enqueue(MatomoRequest request) {
        // The queue is unbounded, so offer does not block or refuse here.
        requestQueue.offer(request);
    }

    private void startScheduler() {
        // send queued requests every 60 seconds, starting after 10 seconds
        scheduler = Executors.newScheduledThreadPool(1);
        // Fixed-rate scheduling on one thread: the first flush runs 10 s after start, then at 70
        // s, 130 s and so on.
        scheduler.scheduleAtFixedRate(() -> {
            this.flush();
        }, 10, 60, TimeUnit.SECONDS);
    }

    @Override
    public void flush() {
        try {
            List<MatomoRequest> requestsToSend = new ArrayList<MatomoRequest>();
            // drainTo moves everything queued at this moment in one step, so a request enqueued by
            // a caller during sending waits for the next flush rather than being sent twice.
            requestQueue.drainTo(requestsToSend);
            if (!requestsToSend.isEmpty()) {
                logger.debug("send " + requestsToSend.size() + " matomo request(s)"); //$NON-NLS-1$ //$NON-NLS-2$
                matomoTracker.sendBulkRequestAsync(requestsToSend);
            }
        } catch (Exception e) {
            logger.error("Could not send matomo requests", e); //$NON-NLS-1$
        }
    }

    private int computeHash(String category, String action, String name, Double value) {
        // Objects.hash accepts nulls, so page views hash with three null slots.
        return Objects.hash(category, action, name, value);
    }

    private String getOperatingSystem() {
        if (SystemUtils.IS_OS_WINDOWS) {
            return "RCP_WINDOWS"; //$NON-NLS-1$
        } else if (SystemUtils.IS_OS_MAC) {
            return "RCP_MACOS"; //$NON-NLS-1$
        } else {
            return "ANDROID"; //$NON-NLS-1$
        }
    }

    private String getBrowserType() {
        // TODO: browser type
        return "BrowserTypePlaceholder"; //$NON-NLS-1$
    }
}
