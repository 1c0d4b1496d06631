/*
 * Decides whether a numeric user answer lies within a tolerance of the correct answer. isValid
 * normalises the argument by turning commas into periods and dropping apostrophes, then checks it
 * with StringHelper.isDecimalString. isCorrect parses all three values through DecimalParser and
 * compares the absolute difference with the tolerance. Any parse failure is logged and yields
 * false instead of an exception.
 */
package ch.miretec.ilp.book.exs.corr;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

/**
 * Similar to {@link SimilarityCorrectionStrategy}, but returns true if the absolute difference between correctAnswer
 * and userAnswer, read as decimal numbers, is not greater than the argument.
 * <pre>
 * Example: correctAnswer=1.58, argument=0.04, user answer 1.54
 * </pre>
 *
 */
public class AccuracyCorrectionStrategy extends CorrectionStrategy {

    private static final ILogger logger = ILPLogManager.getLogger(AccuracyCorrectionStrategy.class);

    public AccuracyCorrectionStrategy() {
        super();
    }

    @Override
    public boolean isCorrect() {
        try {
            // A null or blank answer is rejected before parsing.
            if (userAnswer == null || StringUtils.isBlank(userAnswer)) {
                return false;
            }
            // The argument is parsed first, so a bad tolerance stops the check before either
            // answer is read.
            BigDecimal bigDecimalArgument = parseOrFail(this.argument, "argument");
            BigDecimal correctDoubleValue = parseOrFail(this.correctAnswer, "answerCorrect");
            BigDecimal userDoubleValue = parseOrFail(this.userAnswer, "userAnswer");
            // compareTo ignores scale, so 0.040 counts as equal to 0.04. Example: correct 1.58,
            // user 1.54, argument 0.04 gives |0.04| <= 0.04, which is true. A user answer of 1.53
            // gives 0.05, which is false.
            return correctDoubleValue.subtract(userDoubleValue).abs().compareTo(bigDecimalArgument) <= 0;
        } catch (IllegalArgumentException e) {
            // Only the IllegalArgumentException raised by parseOrFail is caught here. It becomes a
            // false result.
            logger.warn(String.format("Unable to calculate accuracy, due to: %s", e.getMessage()));
            return false;
        }
    }

    @Override
    public boolean isValid() {
        // handle comma as decimal separator
        argument = argument.replace(",", ".").replace("'", "");
        boolean validArgument = StringHelper.isDecimalString(argument);
        if (!validArgument) {
            logger.warn("Invalid Argument: " + argument + " for AccuracyCorrectionStrategy.");
        }
        return validArgument;
    }

    /**
     * Rethrows NumberFormatException as IllegalArgumentException carrying the field name, so one
     * catch in isCorrect covers all three values.
     */
    private BigDecimal parseOrFail(String value, String name) {
        try {
            return DecimalParser.parseDecimal(value);
        } catch (NumberFormatException e) {
            String message = String.format("Wrong format for %s=%s", name, value);
            logger.warn(message);
            throw new IllegalArgumentException(message);
        }
    }
}
