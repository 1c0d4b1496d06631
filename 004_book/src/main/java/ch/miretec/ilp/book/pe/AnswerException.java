package ch.miretec.ilp.book.pe;

/**
 * A failed read or write of answers, notes and the other reader data through BookRepository
 * (its MigrationException is one).
 */
public class AnswerException extends Exception {

    private static final long serialVersionUID = 1L;

    public AnswerException() {
        super();
    }

    public AnswerException(String message) {
        super(message);
    }

    public AnswerException(String message, Throwable cause) {
        super(message, cause);
    }

    public AnswerException(Throwable cause) {
        super(cause);
    }
}
