package ch.miretec.ilp.book.exs.corr;

/**
 * A correction strategy that compares user and correct answer using equals().
 *
 */
public class EqualsCorrectionStrategy extends CorrectionStrategy {

    @Override
    public boolean isCorrect() {
        // Case and whitespace must match exactly; a null correct answer throws here.
        return this.correctAnswer.equals(this.userAnswer);
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
