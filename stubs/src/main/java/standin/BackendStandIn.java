package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;

/**
 * Stands in for the vendor's backend cluster (CLUSTER_BASE_URL of the dihk-rcp-*.sqm settings,
 * http://127.0.0.1:7280) that start-up calls. It answers on the loopback address only:
 * <ul>
 * <li>/lima/... (licence server, {@link LimaStandIn}): always refuses, so every licence check fails;</li>
 * <li>/atma/... (file access, {@link AtmaStandIn}): the files of the content folder;</li>
 * <li>/aua/... (identity, {@link AuaStandIn}; its sign-in /aua/v1/oidc, {@link OidcStandIn}): users
 * kept in the data folder;</li>
 * <li>/osc/... (billing, {@link OscStandIn}): nothing is paid, no order, no valid coupon;</li>
 * <li>the services of the classes registered in {@link #register(HttpServer)}: each says at its
 * top what it stands in for;</li>
 * <li>any other service path: 404, the service is not offered on this machine.</li>
 * </ul>
 * Each service stands in its own class of this package, registered in {@link #register(HttpServer)};
 * {@link StandIn} holds what they share. Each request is logged to standard output. run.sh starts it
 * before the application.
 * usage: java -cp stubs.jar:jackson jars standin.BackendStandIn [port [content folder [data folder]]]
 */
public class BackendStandIn {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7280;
		start(port, Path.of(args.length > 1 ? args[1] : "stubs/content"), Path.of(args.length > 2 ? args[2] : "standin-data"));
	}

	/** starts the stand-in on 127.0.0.1:port (0: a free port); the caller stops the server it gets */
	/** for a test's own setup only: the billing stand-in answers this coupon code as paid */
	public static void markCouponPaid(String code) {
		OscStandIn.paidCoupons.add(code);
	}

	public static HttpServer start(int port, Path content, Path data) throws IOException {
		StandIn.content = content.toAbsolutePath().normalize();
		StandIn.data = data.toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		StandIn.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", BackendStandIn::handle);
		register(server);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		System.out.println("backend stand-in listening on " + StandIn.baseUrl);
		return server;
	}

	/** one line a service: its path prefix and its handler */
	static void register(HttpServer server) {
		server.createContext("/lima/", LimaStandIn::handle);
		server.createContext("/atma/", AtmaStandIn::handle);
		server.createContext("/aua/", AuaStandIn::handle);
		server.createContext("/osc/", OscStandIn::handle);
		server.createContext("/ticket/", TicketStandIn::handle);
		server.createContext("/updateInfo/", UpdateInfoStandIn::handle);
		server.createContext("/dit/", DitStandIn::handle);
		server.createContext("/lms/", LmsStandIn::handle);
		server.createContext("/msg/v1/", Msg::handle);
		server.createContext("/gres/", Gres::handle);
		server.createContext("/beooklms/", BeookLms::handle);
		server.createContext("/lag/", Lag::handle);
		server.createContext("/ivs/", Ivs::handle);
		server.createContext("/ucs/", Ucs::handle);
		server.createContext("/matomo/", Matomo::handle);
		server.createContext("/advertisement/", Advertisement::handle);
		server.createContext(ETestingStandIn.PREFIX + "/", ETestingStandIn::handle);
		server.createContext(S3StandIn.PREFIX + "/", S3StandIn::handle);
		server.createContext(CognitoStandIn.PREFIX + "/", CognitoStandIn::handle);
	}

	/** any path no service answers: 404, the service is not offered on this machine */
	static void handle(HttpExchange exchange) throws IOException {
		StandIn.body(exchange);
		String path = exchange.getRequestURI().getPath();
		StandIn.sendJson(exchange, 404, StandIn.globalAnswer("ERROR", "NOT_FOUND", "Service not offered on this machine: " + path));
	}
}
