package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stands in for the server of the advertisement banner file (ILPBase.dashboard.advertisement.file.url,
 * here CLUSTER_BASE_URL/advertisement/LANGUAGE/MANDANT/FILE) that ILPAdvertisementController
 * downloads: the file of the content folder advertisement/LANGUAGE/MANDANT/FILE, else
 * advertisement/LANGUAGE/FILE, else advertisement/FILE; 404 when there is none.
 */
final class Advertisement {

	private Advertisement() {
	}

	static void handle(HttpExchange exchange) throws IOException {
		StandIn.body(exchange);
		Path folder = StandIn.content().resolve("advertisement");
		String[] names = exchange.getRequestURI().getPath().substring("/advertisement/".length()).split("/");
		String last = names[names.length - 1];
		for (Path file : new Path[] { folder.resolve(String.join("/", names)), folder.resolve(names[0]).resolve(last), folder.resolve(last) }) {
			file = file.normalize();
			if (file.startsWith(folder) && Files.isRegularFile(file)) {
				StandIn.send(exchange, 200, file.toString().endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", Files.readAllBytes(file));
				return;
			}
		}
		StandIn.sendText(exchange, 404, "text/plain", "no advertisement file " + exchange.getRequestURI().getPath());
	}
}
