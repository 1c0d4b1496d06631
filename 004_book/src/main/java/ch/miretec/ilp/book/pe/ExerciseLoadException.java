package ch.miretec.ilp.book.pe;

/**
 * Exercises of an issue or topic could not be loaded.
 */
public class ExerciseLoadException extends Exception {

    private static final long serialVersionUID = 1L;

    public ExerciseLoadException(String message) {
        super(message);
    }

    public ExerciseLoadException(String message, Throwable cause) {
        super(message, cause);
    }

    public ExerciseLoadException(Throwable cause) {
        super(cause);
    }
}
