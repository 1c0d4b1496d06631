/*
 * Computes progress and scoring figures over the exercise steps of one scenario. calculate must
 * run before the getters mean anything: it clears all figures, walks the scenario's element
 * results, counts processed and rated exercises, sums the points of auto-rated exercises, and then
 * derives percentages. isPassed and getGrade read the point totals left by the last calculate
 * call, and before the first call every figure is zero.
 */
package ch.miretec.ilp.book.scenario;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;

public class ScenarioStatistics {
    private static ILogger LOG = ILPLogManager.getLogger(ScenarioStatistics.class);

    static String ISSUE_TITLE_PLACEHOLDER = "${issueTitle}";
    static String HINT_TEXT_PLACEHOLDER = "${hintText}";

    private int processedCount;
    private int unprocessedCount;
    private int ratedAboveThresholdCount;
    private int ratedBelowThresholdCount;
    private float reachedPoints;
    private float percentReached;
    private float maxPoints;
    private float processedPercent;
    private float unprocessedPercent;
    private float ratedAbovePercent;
    private float ratedBelowPercent;

    private ILPScenario scenario;

    public ScenarioStatistics(ILPScenario scenario) {
        this.scenario = scenario;
    }

    private void reset() {
        processedCount = 0;
        unprocessedCount = 0;
        ratedAboveThresholdCount = 0;
        ratedBelowThresholdCount = 0;
        maxPoints = 0;
        reachedPoints = 0;
        percentReached = 0;
        processedPercent = 0;
        unprocessedPercent = 0;
        ratedAbovePercent = 0;
        ratedBelowPercent = 0;
    }

    public void calculate(float ratedAboveThreshold, float ratedBelowThreshold, float precision) {
        reset();

        // Only steps whose model is an exercise count; other elements add to no figure at all.
        for (ILPScenarioElementResult elementResult : scenario.getScenarioElementResults()) {
            if (!(elementResult.getScenarioElement().getModel() instanceof ILPExercise)) {
                continue;
            }

            if (elementResult.isProcessed()) {
                processedCount++;
            } else {
                unprocessedCount++;
            }

            ILPExercise exercise = (ILPExercise) elementResult.getScenarioElement().getModel();
            Float rating = elementResult.getRating();
            // Ratings between the two thresholds land in neither count, and an unrated exercise
            // counts as below. Example with thresholds 0.8 and 0.5: 0.9 counts above, 0.6 in
            // neither, 0.3 and null below.
            if (rating != null) {
                if (rating >= ratedAboveThreshold) {
                    ratedAboveThresholdCount++;
                } else if (rating < ratedBelowThreshold) {
                    ratedBelowThresholdCount++;
                }
            } else {
                ratedBelowThresholdCount++;
            }

            if (exercise.isSupportAutoRating()) {
                // rounding with precision
                float reachedPointsForExercise = elementResult.getReachedPointsWithPrecision(precision);
                reachedPoints += reachedPointsForExercise;
                // An exercise without max points counts as one point; an exercise without auto
                // rating adds to neither point total.
                maxPoints += (exercise.getMaxPoints() != null) ? exercise.getMaxPoints() : 1;
            }
            // else: skipped!
        }

        // Percentages are relative to the scenario's declared number of exercises, not to the
        // count seen in the loop. Example: 8 exercises give onePercent 0.08, so 6 processed is 75
        // percent; with 0 exercises all four percentages stay 0.
        float onePercent = scenario.getNumberOfExercises() / 100.0f;

        if (onePercent > 0) {
            processedPercent = processedCount / onePercent;
            unprocessedPercent = unprocessedCount / onePercent;
            ratedAbovePercent = ratedAboveThresholdCount / onePercent;
            ratedBelowPercent = ratedBelowThresholdCount / onePercent;
        }

        /*
         * less than 0,01 -> round down, and 0,99 or more -> round up
         */
        float reachedPointsDecimalOnly = reachedPoints % 1;

        // Example: 7.995 points round to 8 and 7.005 to 7, while 7.5 is kept as it is.
        if (reachedPointsDecimalOnly >= 0.9899 || reachedPointsDecimalOnly <= 0.01) {
            reachedPoints = Math.round(reachedPoints);
        }

        if (maxPoints > 0) {
            // Example: 6 of 8 points gives 75; with no max points the value stays 0.
            percentReached = reachedPoints * 100 / maxPoints;
        }
    }

    /**
     * Passed when at least the given share of the maximum points was reached (0.5 = half); a
     * scenario without points is not passed.
     */
    public boolean isPassed(float requiredShare) {
        return maxPoints > 0 && reachedPoints >= requiredShare * maxPoints;
    }

    /**
     * @return grade as float value
     */
    public float getGrade(float precision) {
        // Maps the share of points linearly onto 1 to 6: no points give 1, full points 6, and 6 of
        // 8 points 4.75 before rounding. With maxPoints 0 the float division yields NaN or
        // infinity, so callers check getMaxPoints first.
        return ConverterUtil.roundFloatWithPrecision(5f * reachedPoints / maxPoints + 1, precision);
    }

    public int getProcessedCount() {
        return processedCount;
    }

    public int getUnprocessedCount() {
        return unprocessedCount;
    }

    public int getRatedAboveCount() {
        return ratedAboveThresholdCount;
    }

    public int getRatedBelowCount() {
        return ratedBelowThresholdCount;
    }

    public float getReachedPoints() {
        return reachedPoints;
    }

    public float getMaxPoints() {
        return maxPoints;
    }

    public float getPercentReached() {
        return percentReached;
    }

    public float getProcessedPercent() {
        return processedPercent;
    }

    public float getUnprocessedPercent() {
        return unprocessedPercent;
    }

    public float getRatedAbovePercent() {
        return ratedAbovePercent;
    }

    public float getRatedBelowPercent() {
        return ratedBelowPercent;
    }

}
