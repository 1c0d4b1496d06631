/*
 * Runs named java.util.Timer threads that all report to one TimerCallback: plain named ticks, a
 * count-up clock and a countdown. Every schedule goes through scheduleTask, which creates one
 * Timer per name, registers it in the map and cancels any timer already under that name. The clock
 * and countdown tasks keep their counters inside the TimerTask. Before each callback they write
 * numbers and formatted strings into the caller's context map, so that same map is changed on the
 * timer thread. cancelAll stops and forgets every timer, while cancel stops one but keeps its map
 * entry.
 */
package ch.miretec.ilp.base.core;

import ch.miretec.ilp.base.he.ConverterUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**

 *  Simple NamedTimers, Clock, Countdown
 *
 *
 */
public class TimerManager   {
    public static final String CLOCK_TIME_PASSED_AS_STRING = "clockTimePassedAsString";
    public static final String COUNTDOWN_TIME_LEFT_AS_STRING = "countdownTimeLeftAsString";
    public static final String CLOCK_TIME_PASSED_IN_SEC = "clockTimePassedInSec";
    public static final String COUNTDOWN_TIME_LEFT_IN_SEC = "countdownTimeLeftInSec";
    public static ILogger logger = ILPLogManager.getLogger (TimerManager.class);
    private TimerCallback callback;


    /**
     * Each method is called on the firing timer's own thread, not the caller's.
     */
    public interface TimerCallback  {
        void onNamedTick(String name, Map<String, Object> context) ;
        void onClockTick(Map<String, Object> context);
        void onCountdownTick(Map<String, Object> context) ;
    }

    /**
     * Maps each name to its timer. Scheduling under a name already in use replaces the entry
     * and cancels the old timer.
     */
    private Map<String, Timer> timers = new HashMap<>();


    public TimerManager(TimerCallback callback) {
        this.callback = callback;
    }

    public void schedule(String name, Map<String, Object> context, int delayMs, int intervalMs) {
        TimerTask task = createNotifyTask(name, context);
        scheduleTask(name, context, delayMs, intervalMs, task);
    }

    public void scheduleTask(String name, Map<String, Object> context, int delayMs, int intervalMs, TimerTask task) {
        // A non-daemon timer thread named after the timer, so it keeps the JVM alive until it is
        // cancelled.
        Timer timer = new Timer(name, false);

        Timer previous = timers.put(name, timer);
        if (previous != null) {
            previous.cancel();
        }
        // A positive interval repeats at a fixed rate, so delayed ticks are caught up. A zero or
        // negative interval runs the task only once, after delayMs.
        if (intervalMs > 0) {

            timer.scheduleAtFixedRate(task, delayMs, intervalMs);
        } else {
            timer.schedule(task, delayMs);
        }
    }

    public void cancel(String name) {
        Timer timer = timers.get(name);
        // The entry stays in the map, so a later cancelAll calls cancel on this timer again, which
        // has no further effect.
        timer.cancel();

    }

    public void cancelAll() {

        // Removing through the iterator empties the map while walking it, with no
        // ConcurrentModificationException.
        Iterator<Timer> iterator = timers.values().iterator();
        while (iterator.hasNext()) {
            Timer next = iterator.next();
            next.cancel();
            iterator.remove();
        }
    }

    public void startClock(String name, int initialSeconds, Map<String, Object> context) {
        TimerTask task = new TimerTask() {
            int timePassed = initialSeconds;

            @Override
            public void run() {

                // The counter increments before reporting, so with initialSeconds 30 the first
                // tick, one second in, reports 31; the literal key equals
                // CLOCK_TIME_PASSED_IN_SEC.
                timePassed++;
                context.put("clockTimePassedInSec", timePassed);
                String countingTimeText = ConverterUtil.formatSeconds2CalmTimeString(timePassed);
                context.put(CLOCK_TIME_PASSED_AS_STRING, countingTimeText);
                callback.onClockTick(context);
            }

        };
        scheduleTask(name, context, 1000, 1000, task);

    }

    public void startCountdown(String name, int initialSeconds, int secondsToCountdown, Map<String, Object> context) {


        TimerTask task = new TimerTask() {
            int timePassed = initialSeconds;
            // With secondsToCountdown 60 and initialSeconds 10 this starts at 50. Fifty ticks
            // follow, the last reporting 0 left and 60 passed. If initialSeconds is at least
            // secondsToCountdown, no callback ever happens.
            int countdownLeft = secondsToCountdown - initialSeconds;

            @Override
            public void run() {
                // Once the count reaches zero the timer keeps firing silently until it is
                // cancelled.
                if (countdownLeft > 0) {
                    timePassed++;
                    countdownLeft--;
                    context.put(CLOCK_TIME_PASSED_IN_SEC, timePassed);
                    context.put(COUNTDOWN_TIME_LEFT_IN_SEC, countdownLeft);

                    String countingTimeText = ConverterUtil.formatSeconds2CalmTimeString(timePassed);
                    String countDownText = ConverterUtil.formatSeconds2CalmTimeString(countdownLeft);
                    context.put(CLOCK_TIME_PASSED_AS_STRING, countingTimeText);
                    context.put(COUNTDOWN_TIME_LEFT_AS_STRING, countDownText);

                    callback.onCountdownTick(context);

                }

            }

        };
        scheduleTask(name, context, 1000, 1000, task);

    }

    private TimerTask createNotifyTask(String name, Map<String, Object> context) {
        TimerTask trigger = new TimerTask() {
            @Override
            public void run() {

                callback.onNamedTick(name, context);

            }
        };
        return trigger;
    }

}
