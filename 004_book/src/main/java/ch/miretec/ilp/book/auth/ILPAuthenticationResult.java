package ch.miretec.ilp.book.auth;

/**
 * Errors are passed as a message string instead of an exception.
 */
public class ILPAuthenticationResult {

/**
 * Result of an authentication, handed to a ResultListener.
 */

    /** true if the authentication succeeded */
    private boolean success;

    /** reason for failed login(success==false) */
    private String errorMessage;

    /**
     * errorMessage is expected to be set only when success is false; nothing here enforces that.
     */
    public ILPAuthenticationResult(boolean success, String errorMessage) {
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "ILPAuthenticationResult [success=" + success + ", errorMessage=" + errorMessage + "]";
    }

    /**
     * Callbacks for the outcome; success and failure arrive through separate methods, each with
     * the same result object.
     */
    public interface ResultListener {

        /** Notification of an authentication result: success */
        void onSuccess(ILPAuthenticationResult result);

        /** Notification of an authentication result: *NO* success */
        void onFailure(ILPAuthenticationResult result);
    }
}
