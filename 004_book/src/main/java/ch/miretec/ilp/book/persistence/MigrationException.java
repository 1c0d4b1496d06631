package ch.miretec.ilp.book.persistence;

/**
 * The Class MigrationException.
 */
public class MigrationException extends Exception {

    /**
     * The constant serialVersionUID of this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new migration exception.
     */
    public MigrationException() {

    }

    /**
     * Instantiates a new migration exception.
     *
     * @param message the message
     * @param cause   the cause
     */
    public MigrationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Instantiates a new migration exception.
     *
     * @param message the message
     */
    public MigrationException(String message) {
        super(message);
    }

    /**
     * Instantiates a new migration exception.
     *
     * @param cause the cause
     */
    public MigrationException(Throwable cause) {
        super(cause);
    }

}
