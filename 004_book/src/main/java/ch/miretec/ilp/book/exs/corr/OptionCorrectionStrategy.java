package ch.miretec.ilp.book.exs.corr;

/**
 * Returns true if the user answer equals one of the pipe separated alternatives.
 * <p>
 * An alternative consisting of a single space accepts an empty user answer.
 */
public class OptionCorrectionStrategy extends DelimitedStrategy {

    @Override
    public boolean isCorrect() {
        final String[] alternatives = splitAlternatives();
        for (String eachAlternative : alternatives) {
            // A single-space alternative stands for an empty answer; otherwise matching is exact
            // and case-sensitive.
            if (eachAlternative.equals(" ") && this.userAnswer.equals("")) {
                return true;
            } else if (eachAlternative.equals(this.userAnswer)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public String getCorrectAnswer() {
        // the first of the alternatives is returned as correct answer
        final String[] alternatives = splitAlternatives();
        if (alternatives != null && alternatives.length > 0) {
            // The first alternative is shown as the representative correct answer.
            return alternatives[0];
        } else {
            // invalid strategy configuration => just return what is currently set as correct answer
            return super.getCorrectAnswer();
        }
    }
}
