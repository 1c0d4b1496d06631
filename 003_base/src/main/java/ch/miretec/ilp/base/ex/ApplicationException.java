package ch.miretec.ilp.base.ex;

/**
 * A start-up failure of the application; the message is the key of the text shown to the user.
 */
public class ApplicationException extends ILPBaseException {

	private static final long serialVersionUID = 1L;

	/**
	 * The message key is kept as the exception's message.
	 */
	public ApplicationException(String messageKey) {
		super(messageKey);
	}
}
