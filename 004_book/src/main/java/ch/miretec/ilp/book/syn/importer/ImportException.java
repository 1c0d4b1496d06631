/*
 * Checked exception for an element that cannot be imported, thrown for example when the sharing
 * receive permission is missing; each constructor only passes its arguments to the matching
 * Exception constructor.
 */
package ch.miretec.ilp.book.syn.importer;

/**
 * Thrown when an element cannot be imported.
 * 
 */
public class ImportException extends Exception {

    public ImportException() {
        super();
    }

    public ImportException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public ImportException(String message, Throwable cause) {
        super(message, cause);
    }

    public ImportException(String message) {
        super(message);
    }

    public ImportException(Throwable cause) {
        super(cause);
    }






}
