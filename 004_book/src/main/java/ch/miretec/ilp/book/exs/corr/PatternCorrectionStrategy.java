package ch.miretec.ilp.book.exs.corr;

import ch.miretec.ilp.base.he.StringHelper;

/**
 * Checks if the user answer matches the configured pattern, taken from the <code>argument</code> or, if that is
 * empty, from the correct answer.
 *
 */
public class PatternCorrectionStrategy extends DelimitedStrategy {

    @Override
    public boolean isCorrect() {
        // Uses the whole argument, or the correct answer if the argument is empty, as one pattern
        // without splitting on pipes.
        return matchesAnswer(resolveArgument());
    }

    @Override
    public boolean isValid() {
        // Overrides the split-based check: the resolved text must also be not blank.
        return StringHelper.isNotBlank(resolveArgument());
    }

    /**
     * Evaluates whether the user answer matches the given pattern.
     *
     * @param pattern the pattern to match on
     * @return true for a match, false otherwise
     */
    private boolean matchesAnswer(final String pattern) {
        return StringHelper.matchesPattern(userAnswer, pattern);
    }

    @Override
    public String getCorrectAnswer() {
        // the correct answer is returned as configured, not split into alternatives
        return correctAnswer;
    }


}
