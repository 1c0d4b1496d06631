package ch.miretec.ilp.base.webview;

/**
 * Simple wrapper, used for passing error information.
 */

public class ErrorHolder {

	public ErrorInfo error;

	public String toString() {
		return (error != null) ? error.toString() : "null";
	}
}
