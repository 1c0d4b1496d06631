/*
 * Before each test a Jetty server with ResourceHandler2 starts on localhost, and the port it got
 * is stored in AppSettings so that URLs built by ResourceManager reach it. The test fetches a
 * media file through formatLocalResourceRequest and fetches a temporary file outside the resource
 * folders through the raw prefix. Both go through get(), which turns a non-200 answer into its
 * status code.
 */
package ch.miretec.ilp.rcp.base.cache;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.eclipse.jetty.http.UriCompliance;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.resource.ResourceManager;

/**
 * The local server's filesystem prefix (ResourceManager.formatLocalResourceRequest) serves the file
 * of a downloaded resource, and no file outside the resource folders.
 */
public class LocalResourceRequestTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Server server;

	@Before
	public void localServer() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		server = new Server();
		// as the program's server (RCPAppInitializer.configureHttpServer)
		HttpConfiguration configuration = new HttpConfiguration();
		configuration.setUriCompliance(UriCompliance.RFC3986);
		// No port is set on the connector, so Jetty picks a free one at start. That port is known
		// only after server.start(), which is why setHttpPort comes last.
		ServerConnector connector = new ServerConnector(server, new HttpConnectionFactory(configuration));
		connector.setHost("localhost");
		server.addConnector(connector);
		server.setHandler(new ResourceHandler2());
		server.start();
		AppSettings.getInstance().setHttpPort(connector.getLocalPort());
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	@Test
	public void theFileOfADownloadedResourceIsServedAndNoOtherFile() throws Exception {
		// The resource is marked as a local asset whose href is the file's name in the media
		// directory.
		Files.writeString(new File(AppDirectories.getMediaDirectory(), "film.webm").toPath(), "film");
		ILPResource film = new ILPResource();
		film.setResourceLocation(ILPResource.ResourceLocation.RESOURCE_LOCATION_ASSET_LOCAL);
		film.setHref("film.webm");
		File notes = tmp.newFile("notes.txt");
		Files.writeString(notes.toPath(), "notes");

		assertEquals("film", get(ResourceManager.getInstance().formatLocalResourceRequest(film)));
		// notes.txt lies in the temporary folder, not in a resource folder, so its absolute path
		// after the prefix must get 404.
		assertEquals("404", get(AppDirectories.getLocalResourceRequestPrefix() + notes.getAbsolutePath()));
	}

	/** the body of the answer, or its status when it is not 200 */
	private static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (connection.getResponseCode() != 200) {
			return String.valueOf(connection.getResponseCode());
		}
		try (InputStream body = connection.getInputStream()) {
			// new String uses the platform charset, which is enough for the ASCII bodies here.
			return new String(body.readAllBytes());
		}
	}
}
