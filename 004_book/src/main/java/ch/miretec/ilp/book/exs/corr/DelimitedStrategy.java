package ch.miretec.ilp.book.exs.corr;

import org.apache.commons.lang3.StringUtils;

/**
 * Base class for {@link CorrectionStrategy} strategies that use a pipe separated
 * list for either their argument or the correct answer.
 */
public abstract class DelimitedStrategy extends CorrectionStrategy {

    protected String[] splitAlternatives() {
        final String source = resolveArgument();
        // A null source yields an empty array, which isValid treats as invalid; an empty non-null
        // string splits into one empty alternative.
        return source != null ? source.split("\\|") : new String[0];
    }

    protected String resolveArgument() {
        // An empty argument falls back to the correct answer, so alternatives may come from either
        // field.
        return StringUtils.isNotEmpty(argument) ? argument : correctAnswer;
    }

    @Override
    public boolean isValid() {
        return splitAlternatives().length >= 1;
    }
}
