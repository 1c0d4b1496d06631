package ch.miretec.ilp.base.ex;

/**
 * An invalid system configuration; the message is the key of the text shown to the user.
 */
public class ConfigurationMessageException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so it leaves methods that declare no exceptions.
	 */
	public ConfigurationMessageException(String messageKey) {
		super(messageKey);
	}
}
