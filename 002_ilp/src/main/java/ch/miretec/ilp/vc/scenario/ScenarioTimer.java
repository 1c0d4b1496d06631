/*
 * Tracks two times for a running scenario: a countdown toward the scenario's end, driven by a
 * TimerManager with a caller-supplied callback, and a stopwatch that measures seconds spent on
 * each element. configure must run before startTimer, because it sets the duration and
 * elapsed-seconds counters that startTimer reads; start calls both and then starts the stopwatch.
 * lapSeconds reads and restarts the stopwatch between elements. stopTimer and resetTimer cancel
 * the scheduled tasks and zero the shared counters.
 */
package ch.miretec.ilp.vc.scenario;

import ch.miretec.ilp.base.core.TimerManager;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPScenario;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.time.StopWatch;

/**
 * Counts down a scenario's duration through an TimerManager and measures time spent per element
 * with a separate stopwatch.
 */
public class ScenarioTimer {
    public static ILogger logger = ILPLogManager.getLogger(ScenarioTimer.class);

    private TimerManager timer;
    private TimerManager.TimerCallback timerCallback;

    private StopWatch stopWatch = new StopWatch();

    /**
     * Seconds already used before the countdown starts, taken either from the profile's stored
     * eTest time or from the summed element results.
     */
    private int elapsedSeconds;
    private int durationSeconds;

    public ScenarioTimer(TimerManager.TimerCallback timerCallback) {
        setTimerCallback(timerCallback);
    }

    /**
     * Returns false when the scenario has no duration, when its duration is zero, or when any
     * exception occurs; otherwise it sets both counters and returns true.
     */
    public boolean configure(ILPScenario scenario) {
        try {
            if (!scenario.hasDuration()) {
                return false;
            }

            float duration = scenario.getDuration();
            if (duration == 0) {
                return false;
            }

            // The cast truncates, so a duration of 90.7 becomes 90 seconds.
            this.setDurationSeconds((int) duration);

            int secondsAlreadyPassed = 0;
            // For an eTest whose time is stored in the current profile, the stored time is used;
            // every other case sums the durations recorded on the element results.
            if (scenario.isETest() && ILPProfileManager.instance().getCurrentProfile().hasUserETestTimeSetForScenario(scenario)) {
                secondsAlreadyPassed = ILPProfileManager.instance().getCurrentProfile().getCurrentETestingTime(scenario);
            } else {
                secondsAlreadyPassed = (int) scenario.getTotalDurationFromElementResults();
            }

            setElapsedSeconds(secondsAlreadyPassed);
            return true;
        } catch (Exception e) {
            logger.error("Could not calculate timer interval for scenarioTimer. scenario: " + scenario, e);
            return false;
        }
    }


    /**
     * Starts a scenario: its countdown when it has a duration, and the stopwatch for the time spent
     * on its first element.
     */
    public void start(ILPScenario scenario) {
        if (configure(scenario)) {
            startTimer();
        }
        // The stopwatch starts even when configure returns false, so element timing also works for
        // scenarios without a duration.
        startStopWatch();
    }

    public void startTimer() {
        try {
            // Returns early for a timer that was never configured or was already stopped, because
            // stopTimer zeroes the duration.
            if(getDurationSeconds() == 0) {
                return;
            }

            timer = new TimerManager(getTimerCallback());
            int intervalMillis = getDurationSeconds() * 1000;



            if(getElapsedSeconds() > 0) {
                // Computes the remaining time: with a 600-second duration and 150 seconds elapsed,
                // 600000 - 150000 gives 450000 ms before forceEndETest is due.
                intervalMillis-= (int)((float)(getElapsedSeconds() * 1000));
            }

            // If the elapsed time exceeds the duration the delay would be negative, so it is
            // clamped to zero.
            if(intervalMillis < 0) {
                intervalMillis = 0;
            }

            Map<String, Object> variables = new HashMap<String, Object>();
            // Both tasks share one variables map; the countdown receives the elapsed and total
            // seconds under the name updateTime, and forceEndETest is scheduled after the
            // remaining interval.
            timer.startCountdown("updateTime", getElapsedSeconds(), getDurationSeconds(), variables);
            timer.schedule("forceEndETest", variables, intervalMillis, 0);
        } catch (Exception e) {
            logger.error("Could not start timer for scenario duration", e);
        }
    }

    public void stopTimer() {
        try {
            if (timer != null) {
                timer.cancelAll();
            }

            // Zeroing both counters makes a later startTimer return early until configure runs
            // again.
            setElapsedSeconds(0);
            setDurationSeconds(0);
        } catch (Exception e) {
            logger.error("Could not stopTimer", e);
        }
    }


    public void startStopWatch() {
        try {
            if (stopWatch == null) {
                stopWatch = new StopWatch();
            }

            stopWatch.reset();
            stopWatch.start();
        } catch (Exception e) {
            logger.error("Could not start stopwatch", e);
        }
    }

    public float stopStopWatch() {
        try {
            // An unstarted stopwatch, such as one just reset, yields 0 instead of the
            // IllegalStateException that StopWatch.stop would throw.
            if (!stopWatch.isStarted()) {
                return 0.0f;
            }

            stopWatch.stop();
            // getTime is in milliseconds, so 2500 ms returns 2.5 seconds.
            return stopWatch.getTime() / 1000f;
        } catch (Exception e) {
            logger.error("Could not calculate duration spend on ScenarioElementResult", e);
            return 0.0f;
        }
    }

    /**
     * Returns the seconds since the last start and restarts the stopwatch at once, so consecutive
     * calls measure back-to-back elements; if it was not running, the call returns 0 and still
     * starts it.
     */
    public float lapSeconds() {
        try {
            Float duration = stopStopWatch();
            startStopWatch();
            return duration;
        } catch (Exception e) {
            logger.error("Could not calculate duration spend on ScenarioElementResult and restart Clock", e);
            return 0.0f;
        }
    }

    /**
     * Cancels the countdown tasks and zeroes the counters, then leaves the stopwatch unstarted, so
     * a following stopStopWatch returns 0.
     */
    public void resetTimer() {
        try {
            stopTimer();

            if (stopWatch != null) {
                stopWatch.reset();
            }
        } catch (Exception e) {
            logger.error("Could not reset timer", e);
        }
    }

    private TimerManager.TimerCallback getTimerCallback() {
        return timerCallback;
    }

    private void setTimerCallback(TimerManager.TimerCallback timerCallback) {
        this.timerCallback = timerCallback;
    }

    public int getElapsedSeconds() {
        return elapsedSeconds;
    }

    private void setElapsedSeconds(int elapsedSeconds) {
        this.elapsedSeconds = elapsedSeconds;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    private void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }
}
