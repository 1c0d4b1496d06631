package ch.miretec.ilp.book.exs.corr;

/**
 * Return true if the correctAnswer and userAnswer are exactly the same.
 */
public class ExactCorrectionStrategy extends CorrectionStrategy {

    public ExactCorrectionStrategy() {
        super();
    }

    @Override
    public boolean isCorrect() {
        // Exact, case-sensitive equality; a null correct answer throws.
        if (this.correctAnswer.equals((this.userAnswer))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
