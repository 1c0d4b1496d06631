package ch.miretec.ilp.book.exs.corr;

/**
 * Basic class for strategies.
 */
public abstract class CorrectionStrategy {

    protected String correctAnswer;
    protected String userAnswer;
    protected String argument;

    /**
     * Sets all three inputs together; strategies read these fields directly, so isValid and
     * isCorrect should run only after this call.
     */
    public void initialize(String userAnswer, String correctAnswer, String argument) {
        this.userAnswer = userAnswer;
        this.correctAnswer = correctAnswer;
        this.argument = argument;
    }

    /**
     * Indicate if the user input corresponds to the correct answer.
     */
    public abstract boolean isCorrect();

    /**
     * Indicate whether the given answer and argument are valid for the concrete Strategy.
     *
     * @return <code>true</code> if the Strategy can handle the given values
     */
    public abstract boolean isValid();

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    /**
     * Returns the stored field even when a subclass overrides getCorrectAnswer to present
     * alternatives instead.
     */
    public String getCorrectAnswerValue() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getArgument() {
        return argument;
    }

    public void setArgument(String argument) {
        this.argument = argument;
    }
}
