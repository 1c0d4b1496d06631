package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/**
 * Stands in for the vendor's backend cluster (CLUSTER_BASE_URL of the dihk-rcp-*.sqm settings,
 * http://127.0.0.1:7280) that start-up calls. It answers on the loopback address only:
 * <ul>
 * <li>/lima/... (licence server): always refuses, so every licence check fails;</li>
 * <li>/atma/v1/file/access, /atma/v1/file/accessBasic (file access): no file is published here,
 * the answer is an empty file list;</li>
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
		StandIn.content = Path.of(args.length > 1 ? args[1] : "stubs/content").toAbsolutePath();
		StandIn.data = Path.of(args.length > 2 ? args[2] : "standin-data").toAbsolutePath();
		StandIn.baseUrl = "http://127.0.0.1:" + port;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", BackendStandIn::handle);
		register(server);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		System.out.println("backend stand-in listening on http://127.0.0.1:" + port);
	}

	/** one line a service: its path prefix and its handler */
	static void register(HttpServer server) {
		server.createContext("/ticket/", TicketStandIn::handle);
		server.createContext("/updateInfo/", UpdateInfoStandIn::handle);
		server.createContext("/dit/", DitStandIn::handle);
	}

	static void handle(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			in.readAllBytes();
		}
		String path = exchange.getRequestURI().getPath();
		int status;
		String body;
		if (path.startsWith("/lima/")) {
			status = 403;
			body = "{\"global_response\":" + result("ERROR", "LICENSE_REFUSED", "No licence is granted on this machine.") + "}";
		} else if (path.equals("/atma/v1/file/access") || path.equals("/atma/v1/file/accessBasic")) {
			status = 200;
			body = "{\"global_response\":" + result("OK", "OK", "No file is published on this machine.") + ",\"file_access_details\":[]}";
		} else {
			status = 404;
			body = "{\"global_response\":" + result("ERROR", "NOT_FOUND", "Service not offered on this machine: " + path) + "}";
		}
		System.out.println(exchange.getRequestMethod() + " " + path + " -> " + status);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String result(String state, String code, String message) {
		return "{\"result_state\":\"" + state + "\",\"result_code\":\"" + code + "\",\"result_message\":\"" + message.replace("\"", "'") + "\"}";
	}
}
