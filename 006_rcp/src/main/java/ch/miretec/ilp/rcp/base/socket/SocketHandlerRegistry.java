/*
 * Keeps one WebSocketEndpoint per string key in a single shared map. A key registered once
 * resolves to the same endpoint on every later lookup. register stores a new key and reports it to
 * RCPAppInitializer; find is the lookup that SocketServlet runs when a client connects.
 */
package ch.miretec.ilp.rcp.base.socket;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.rcp.base.helper.RCPAppInitializer;

import java.util.HashMap;
import java.util.Map;

public class SocketHandlerRegistry {

	private static ILogger logger = ILPLogManager.getLogger(SocketHandlerRegistry.class);
	private static SocketHandlerRegistry instance;

	private Map<String, WebSocketEndpoint> handlers = new HashMap<>();

	private SocketHandlerRegistry() {
	}

	public static SocketHandlerRegistry getInstance() {
		if (instance == null) {
			instance = new SocketHandlerRegistry();
		}

		return instance;
	}

	/**
	 * For a duplicate key the first endpoint wins: the passed one is dropped, the stored one is
	 * returned, and the app is told about the key only the first time.
	 */
	public WebSocketEndpoint register(final WebSocketEndpoint endpoint, final String key) {
		if (!handlers.containsKey(key)) {
			handlers.put(key, endpoint);
			registerWithApp(key);
			return endpoint;
		}

		return handlers.get(key);
	}

	public WebSocketEndpoint find(final String key) {
		return handlers.get(key);
	}

	private void registerWithApp(final String key) {
		RCPAppInitializer.instance().registerSocketHandler(key);
	}

}
