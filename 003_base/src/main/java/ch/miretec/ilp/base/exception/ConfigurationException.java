/*
 * Checked exception for configuration problems. Its four constructors pass the message and cause
 * unchanged to Exception.
 */
package ch.miretec.ilp.base.exception;

public class ConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigurationException() {
		super();
	}

	public ConfigurationException(String message) {
		super(message);
	}

	public ConfigurationException(Throwable cause) {
		super(cause);
	}

	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
