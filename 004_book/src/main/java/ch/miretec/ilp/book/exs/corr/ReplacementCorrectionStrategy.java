/*
 * Turns the user answer into a regular expression. Each pipe-separated argument token found in it
 * becomes a wildcard, and the remaining text is quoted literally. isCorrect then tests whether the
 * whole correct answer, with commas read as periods, matches that expression.
 */
package ch.miretec.ilp.book.exs.corr;

import java.util.regex.Pattern;

/**
 * Replaces each pipe separated token of the argument in the user answer with a regex wildcard and returns true if
 * the correct answer (with commas read as periods) matches the resulting pattern.
 */
public class ReplacementCorrectionStrategy extends CorrectionStrategy {

    @Override
    public boolean isCorrect() {
        String[] alternatives = argument.split("\\|");
        String pattern = toPattern(userAnswer, alternatives);
        // The normalised value overwrites the field, so later getters return the period form.
        this.correctAnswer = this.correctAnswer.replace(",", ".");
        return this.correctAnswer.matches(pattern);
    }

    /**
     * Example: answer "1,5" with argument "," produces \Q1\E.\Q5\E, which matches "1.5".
     */
    private static String toPattern(String answer, String[] alternatives) {
        StringBuilder pattern = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        int i = 0;
        while (i < answer.length()) {
            String match = null;
            for (String eachAlternative : alternatives) {
                // At each position the first token in argument order wins. Empty tokens are
                // skipped because they would match without advancing i.
                if (!eachAlternative.isEmpty() && answer.startsWith(eachAlternative, i)) {
                    match = eachAlternative;
                    break;
                }
            }
            if (match != null) {
                if (literal.length() > 0) {
                    // Pending literal text is quoted before the wildcard so that regex
                    // metacharacters in the answer stay literal.
                    pattern.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                // A token of any length becomes one dot, which matches exactly one character of
                // the correct answer.
                pattern.append('.');
                i += match.length();
            } else {
                literal.append(answer.charAt(i));
                i++;
            }
        }
        if (literal.length() > 0) {
            pattern.append(Pattern.quote(literal.toString()));
        }
        return pattern.toString();
    }

    @Override
    public boolean isValid() {
        String[] alternatives = argument.split("\\|");
        return (alternatives.length >= 1);
    }
}
