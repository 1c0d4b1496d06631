/*
 * Checked exception carrying one of three communication states. toString renders the state with a
 * description looked up in the "ServerCommunication" bundle under its numeric code. The HTTP
 * client uses NO_CONNECTION for a failed check and INVALID_SERVICE for 404 or I/O failures. It
 * uses INVALID_PARAMETER for 500, unparsable bodies and other unexpected codes.
 */
package ch.miretec.ilp.integration.client;

import ch.miretec.ilp.base.core.LocalizedStrings;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ServerCommunicationException extends Exception {

	public static enum ServerCommunicationState {
		SERVER_COMMUNICATION_STATE_NO_CONNECTION(1),
		SERVER_COMMUNICATION_STATE_INVALID_PARAMETER(2),
		SERVER_COMMUNICATION_STATE_INVALID_SERVICE(3);

		private int code;

		/**
		 * Filled once by the static block. fromCode gives null for codes outside 1 to 3, and
		 * fromCodeString also throws NumberFormatException on non-numeric text.
		 */
		private static final Map<Integer, ServerCommunicationState> byCode = new HashMap<Integer, ServerCommunicationState>();
		static {
			for (ServerCommunicationState c : EnumSet.allOf(ServerCommunicationState.class)) {
				byCode.put(c.getCode(), c);
			}
		}

		ServerCommunicationState(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		public static ServerCommunicationState fromCode(final int code) {
			return byCode.get(code);
		}

		public static ServerCommunicationState fromCodeString(final String code) {
			return byCode.get(Integer.parseInt(code));
		}

		@Override
		public String toString() {
			return ServerCommunicationState.class.getSimpleName() + ". " + name() + '(' + code + ')';
		}
	}

	/**
	 * May be null; describeState then looks up key "0".
	 */
	private ServerCommunicationState state;

	private static final String messageKey = "ServerCommunication";

	public ServerCommunicationException(ServerCommunicationState state) {
		super();
		this.state = state;
	}

	public ServerCommunicationException(ServerCommunicationState state, String message) {
		super(message);
		this.state = state;
	}

	public ServerCommunicationException(ServerCommunicationState state, String message, Throwable cause) {
		super(message, cause);
		this.state = state;
	}

	public String describeState(ServerCommunicationState state) {
		String mask = String.format(Locale.ENGLISH, "%d", (state != null) ? state.getCode() : 0);
		return LocalizedStrings.getBundle(messageKey).getString(mask);
	}

	@Override
	public String toString() {
		// Example: INVALID_SERVICE built without a message prints the enum text with code 3, the
		// bundle text for key "3", then "null" for the message.
		return "ILPServerCommunicationException(" + this.state + "):" + describeState(this.state) + ". " + getMessage();
	}

}
