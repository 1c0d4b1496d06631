/*
 * Checked exception for scenario failures, holding a message and optionally a cause.
 */
package ch.miretec.ilp.book.scenario;

public class ScenarioException extends Exception {

	public ScenarioException(String msg) {
		super(msg);
	}

	public ScenarioException(String msg, Throwable cause) {
		super(msg,cause);
	}

}
