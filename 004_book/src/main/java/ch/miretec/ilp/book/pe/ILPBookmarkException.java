package ch.miretec.ilp.book.pe;

/**
 * A bookmark could not be read or stored.
 */
public class ILPBookmarkException extends Exception {

    private static final long serialVersionUID = 1L;

    public ILPBookmarkException(String message) {
        super(message);
    }

    public ILPBookmarkException(String message, Throwable cause) {
        super(message, cause);
    }

    public ILPBookmarkException(Throwable cause) {
        super(cause);
    }
}
