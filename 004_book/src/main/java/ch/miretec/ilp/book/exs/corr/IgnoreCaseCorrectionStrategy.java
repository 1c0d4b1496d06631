/*
 * Accepts the user answer when StringHelper.isEqualIgnoreCaseAndWhitespace_with finds it equal to
 * the correct answer. Every configuration counts as valid.
 */
package ch.miretec.ilp.book.exs.corr;

import ch.miretec.ilp.base.he.StringHelper;

public class IgnoreCaseCorrectionStrategy extends CorrectionStrategy {

    public IgnoreCaseCorrectionStrategy() {
        super();
    }

    @Override
    public boolean isCorrect() {
        return StringHelper.isEqualIgnoreCaseAndWhitespace_with(this.correctAnswer, this.userAnswer);
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
