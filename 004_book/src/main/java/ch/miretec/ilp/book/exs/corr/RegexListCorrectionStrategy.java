package ch.miretec.ilp.book.exs.corr;

/**
 * Returns true if the user answer matches any of the given regular expressions.
 * <br><code>argument</code> contains the expressions as pipe (|) separated list.</br>
 * <p>
 * E.g. a argument "^answer .* regex$|another.*regex" containing two regular expressions uses the user answer on both
 * of them and returns true if either matches.
 */
public class RegexListCorrectionStrategy extends DelimitedStrategy {

    @Override
    public boolean isCorrect() {
        final String[] alternatives = splitAlternatives();
        for (String eachAlternative : alternatives) {
            // Both sides are trimmed, and matches requires the whole answer to fit the expression,
            // not just a substring.
            if (this.userAnswer.trim().matches(eachAlternative.trim())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getCorrectAnswer() {
        // Alternatives are joined with ", " for display, e.g. "a.*|b" shows as "a.*, b".
        final String[] alternatives = splitAlternatives();
        if (alternatives != null && alternatives.length > 0) {
            String result = "";
            for (final String eachAlternative : alternatives) {
                if (result.length() > 0) {
                    result += ", ";
                }
                result += eachAlternative;
            }
            return result;
        } else {
            // invalid strategy configuration => just return what is currently set as correct answer
            return super.getCorrectAnswer();
        }
    }
}
