package ch.miretec.ilp.base.ex;

/**
 * A failure while importing or processing course data.
 */
public class ILPException extends ILPBaseException {

	private static final long serialVersionUID = 1L;

	public ILPException(Throwable cause) {
		// Takes over the cause's message, which may be null; a null cause gives a null message.
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public ILPException(String message, Throwable cause) {
		super(message, cause);
	}
}
