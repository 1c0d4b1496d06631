/*
 * Accepts the user answer when StringLevenshtein's difference between the correct and user answers
 * is at most the argument read as a float. isValid checks the argument with
 * StringHelper.isDecimalString and logs a warning if it fails.
 */
package ch.miretec.ilp.book.exs.corr;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.StringLevenshtein;

public class SimilarityCorrectionStrategy extends CorrectionStrategy {

    private static ILogger logger = ILPLogManager.getLogger(SimilarityCorrectionStrategy.class);

    public SimilarityCorrectionStrategy() {
        super();
    }

    @Override
    public boolean isCorrect() {
        StringLevenshtein sl = new StringLevenshtein();
        // Float.parseFloat throws NumberFormatException on a non-numeric argument; isValid reports
        // whether that can happen.
        if ((sl.compareDifferenceWithString(this.correctAnswer, this.userAnswer)) <= (Float.parseFloat(this.argument))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isValid() {
        boolean validArgument = StringHelper.isDecimalString(argument);
        if (!validArgument) {
            logger.warn("Invalid Argument: " + argument + " for SimilarityCorrectionStrategy.");
        }
        return validArgument;
    }
}
