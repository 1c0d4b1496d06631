/*
 * Jetty WebSocket servlet bound to one handler key. Every upgrade request on its root mapping is
 * answered with the endpoint registered under that key, so all its connections share one endpoint
 * instance.
 */
package ch.miretec.ilp.rcp.base.socket;

import java.time.Duration;

import org.eclipse.jetty.websocket.server.JettyWebSocketServlet;
import org.eclipse.jetty.websocket.server.JettyWebSocketServletFactory;

public class SocketServlet extends JettyWebSocketServlet {

    /**
     * Upper bound handed to Jetty for the size of one incoming text message.
     */
    private static final long MAX_TEXT_MESSAGE_SIZE = 1000000;
    private String handlerKey;

    public SocketServlet(final String handlerKey) {
        this.handlerKey = handlerKey;
    }

    @Override
    protected void configure(final JettyWebSocketServletFactory factory_) {
        factory_.setIdleTimeout(Duration.ofMinutes(60));
        factory_.setMaxTextMessageSize(MAX_TEXT_MESSAGE_SIZE);

        // The lookup runs per connection, so an endpoint registered after this servlet was
        // configured is still found.
        factory_.addMapping("/", (req, resp) -> {
				return SocketHandlerRegistry.getInstance().find(handlerKey);
			});
    }

}
