/*
 * Jetty WebSocket endpoint that hands each new instance to the RCPApplicationConfig singleton as
 * it is constructed. Connect, close, error and binary events go straight to Jetty's base adapter,
 * while every text frame is answered with a ping instead of being processed.
 */
package ch.miretec.ilp.rcp.base;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;

import java.nio.ByteBuffer;

import org.eclipse.jetty.websocket.api.RemoteEndpoint;
import org.eclipse.jetty.websocket.api.Session;

public class WebSocketAdapter extends org.eclipse.jetty.websocket.api.WebSocketAdapter {
	private static ILogger logger = ILPLogManager.getLogger(WebSocketAdapter.class);
	public WebSocketAdapter() {
		super();
		RCPApplicationConfig.instance().setAngularWebSocketAdapter(this);
	}
	public void onWebSocketBinary(byte[] payload, int offset, int len) {
		super.onWebSocketBinary(payload, offset, len);
	}
	public void onWebSocketClose(int statusCode, String reason) {
		super.onWebSocketClose(statusCode, reason);
	}
	public void onWebSocketConnect(Session sess) {
		super.onWebSocketConnect(sess);
	}
	public void onWebSocketError(Throwable cause) {
		super.onWebSocketError(cause);
	}
	public void onWebSocketText(String message) {
		// The message text is never read, and sendHelloPing ignores the string passed to it.
		sendHelloPing("Answer.. ");
	}
	public boolean sendHelloPing(String string) {
		RemoteEndpoint remote = getRemote();
		try {
			// The ping payload is fixed; with no open session getRemote yields null, and the
			// resulting exception is caught so the method returns false.
			remote.sendPing(ByteBuffer.wrap("Hello you!".getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
