package ch.miretec.ilp.book.pe;

/**
 * Courses, issues or resources of the book could not be read from the database.
 */
public class BookPersistenceException extends Exception {

    private static final long serialVersionUID = 1L;

    public BookPersistenceException(String message) {
        super(message);
    }

    public BookPersistenceException(String message, Throwable cause) {
        super(message, cause);
    }

    public BookPersistenceException(Throwable cause) {
        super(cause);
    }
}
