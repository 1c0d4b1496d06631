/*
 * Jetty annotated WebSocket endpoint that keeps the latest session and routes incoming text
 * messages. Control messages (ping, debug) are handled in place, and all others go to a
 * MessageListener, keyed by the text before the first slash. send writes back over the stored
 * session and does nothing until a connection has arrived. Since the servlet hands this one
 * instance to every connection, session always holds the most recent one.
 */
package ch.miretec.ilp.rcp.base.socket;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.nio.channels.ClosedChannelException;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketError;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

@WebSocket
public class WebSocketEndpoint {

	private static ILogger logger = ILPLogManager.getLogger(WebSocketEndpoint.class);

	private static final String PING = "_ping_";
	private static final String PONG = "_pong_";
	private static final String DEBUG = "_debug_";

	private Session session;
	private MessageListener listener;

	public WebSocketEndpoint(final MessageListener listener) {
		this.listener = listener;
	}

	/**
	 * Without a listener, every non-control message ends in the catch block of onMessage and is
	 * only logged.
	 */
	public WebSocketEndpoint() {
	}

	@OnWebSocketClose
	public void onClose(final int statusCode, final String reason) {
	}

	@OnWebSocketError
	public void onError(final Throwable throwable) {
		// Matches by class name, so any throwable whose class name contains ClosedChannelException
		// is dropped silently and all others are logged.
		if (!throwable.getClass().getName().contains("ClosedChannelException")) {
			logger.error("Error occurred during websocket communication", throwable);
		}
	}

	@OnWebSocketConnect
	public void onConnect(final Session session) {
		// A later connection replaces the stored session, so send and isOpen refer only to the
		// newest client.
		this.session = session;
	}

	@OnWebSocketMessage
	public void onMessage(final String message) {
		try {
			if (handleControl(message)) {
				return;
			}

			// the first path segment of the message selects the handler
			final String key = message.split("/")[0];
			// For example "course/42/open" gives key "course", and a message without a slash uses
			// the whole text as its key.
			listener.onMessage(key, message);
		} catch (final Exception e) {
			logger.error("Could not handle message: " + message, e);
		}
	}

	// answers pings and swallows debug commands; returns true if the message was consumed
	private boolean handleControl(final String message) {
		if (PING.equals(message)) {
			send(PONG);
			return true;
		} else if (message.startsWith(DEBUG)) {
			logger.info("ingnored debug command");
			return true;
		}

		return false;
	}

	public void send(final String stringMessage) {
		try {
			if (session != null) {
				session.getRemote().sendString(stringMessage);
			}
		} catch (final ClosedChannelException e) {
			// A pong lost to a closed channel is not reported; other messages lost this way are
			// logged without a stack trace.
			if (!PONG.equals(stringMessage)) {
				logger.error("Could not send stringMessage: " + stringMessage);
			}
		} catch (final Exception e) {
			logger.error("Could not send stringMessage: " + stringMessage, e);
		}
	}

	public boolean isOpen() {
		final boolean open = (session != null && session.isOpen());
		return open;
	}

	public static interface MessageListener {
		void onMessage(String key, String message);
	}

}
