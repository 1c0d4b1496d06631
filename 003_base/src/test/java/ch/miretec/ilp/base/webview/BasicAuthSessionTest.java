/*
 * Checks that BasicAuthSession.login posts the user name and password so that a form parser gets
 * them back unchanged. An HttpServer on a free localhost port decodes each posted /login body into
 * the shared form map and answers with a page equal to the success marker. The session is pointed
 * at that address, and OnlineResources, installed into the global AppConfig, reports the network
 * as available. The assertions expect login() to return true and both values to come back
 * character for character.
 */
package ch.miretec.ilp.base.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.he.ILPFilePickerContext;
import ch.miretec.ilp.base.he.ResourceHelper;

/**
 * The form login posts the user's credentials to the login address as a form the server reads.
 */
public class BasicAuthSessionTest {

	@Test
	public void credentialsReachTheServerAsTyped() throws Exception {
		Map<String, String> form = new HashMap<>();
		// Port 0 lets the system pick a free port, which is read back from getAddress() when the
		// login URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/login", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Pairs are split on "&" and then on the first "=" only, so a decoded value keeps any
			// later "=", and a pair without "=" maps to the empty string. URLDecoder then turns
			// "+" into a space and "%26" into "&".
			for (String pair : body.split("&")) {
				String[] keyValue = pair.split("=", 2);
				form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
						keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
			}
			// The page text equals the success marker set on the session below. The length passed
			// to sendResponseHeaders is the page's UTF-8 byte count.
			byte[] page = "logged in".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		// AppConfig is process-wide, so this helper replaces the platform resources for everything
		// in the test JVM, not only this session.
		AppConfig.getInstance().setResourceHelper(new OnlineResources());
		try {
			BasicAuthSession session = new BasicAuthSession(new NullWebView(), 60);
			session.setLoginUrl(new URL("http://localhost:" + server.getAddress().getPort() + "/login"));
			session.setUsernameField("username");
			session.setPasswordField("password");
			session.setUsername("anna+bob@example.ch");
			// Each reserved character would corrupt a form sent unescaped: a raw "&" starts a new
			// pair, a raw "=" splits key from value, and a raw "+" decodes as a space.
			session.setPassword("a&b=c+d &amp;");
			session.setSuccessMarker("logged in");

			assertTrue(session.login());
			assertEquals("anna+bob@example.ch", form.get("username"));
			assertEquals("a&b=c+d &amp;", form.get("password"));
		} finally {
			// Stopping in finally frees the port even when an assertion fails; the delay of 0 does
			// not wait for open exchanges.
			server.stop(0);
		}
	}

	/** The platform's resources, with the network reported available. */
	private static class OnlineResources extends ResourceHelper {
		/**
		 * This is the only override with a real answer. The others return null or false or do
		 * nothing, so image, clipboard, file-picker or external-open calls made during the test
		 * have no effect.
		 */
		@Override public boolean networkAvailable(boolean forceCheck) { return true; }
		@Override public Object loadBundleImageNamed(String lowResFilename) { return null; }
		@Override public Object loadImageFromPath(String bundlePath) { return null; }
		@Override public Object loadImageFromData(byte[] data) { return null; }
		@Override public PlatformImage loadFullsizeImageFromPath(String path) { return null; }
		@Override public PlatformImage loadThumbnailImageFromPath(String path) { return null; }
		@Override public String platformImageURI(String originalKey) { return null; }
		@Override public byte[] resizeFitHeight(byte[] imageRawData, String format, int height) { return null; }
		@Override public String platformImageKey(String key) { return null; }
		@Override public PlatformImage loadImageWithUrl(URL url) { return null; }
		@Override public boolean copyItemfromBundleUrl_toTargetPath(String bundleUrl, File targetPath) { return false; }
		@Override public boolean copyItemfromBundle_resourcePath_toTargetPath(String bundle, String resourcePath, File targetPath) { return false; }
		@Override public URL resolveBundleResource(String resource) { return null; }
		@Override public URL resolveBundleResource(String bundle, String resource) { return null; }
		@Override public String contentOfBundleResource(String resource) { return null; }
		@Override public String contentOfBundleResource(String bundle, String resource) { return null; }
		@Override public InputStream streamForBundleResource(String resource) throws IOException { return null; }
		@Override public InputStream streamForBundleResource(String bundle, String resource) throws IOException { return null; }
		@Override public boolean copyResource_toTargetPath(ResourceDescriptor resource, File targetPath) { return false; }
		@Override public boolean openURLExternally(URL url) { return false; }
		@Override public boolean openURIExternally(java.net.URI uri) { return false; }
		@Override public boolean openFileExternally(File targetFile) { return false; }
		@Override public void downloadAndOpenUrlOfResource(Object folderItem) {}
		@Override public void copyToClipboard(String string) {}
		@Override public void copyImageToClipboard(URL url) {}
		@Override public void copyImageToClipboard(PlatformImage image) {}
		/**
		 * The runnable is dropped without being run, so work handed over for synchronous execution
		 * never happens in this test.
		 */
		@Override public void synchExecute(Runnable runnable) {}
		@Override public PlatformImage createUIImage() { return null; }
		@Override public void disposeImage(Object bitmapImage) {}
		@Override public PageSize imageSize(Object resourceImageRep) { return null; }
		@Override public void pickFileWithFilePickerContext(ILPFilePickerContext filePickerContext) {}
		@Override public void pickFileWithFilePickerContext(String fileTypes[], String fileDescriptions[], ILPFilePickerContext filePickerContext) {}
		@Override public void pickFolderWithFilePickerContext(ILPFilePickerContext folderPickerContext) {}
		@Override public String pickFile() { return null; }
		@Override public void logSignalStrength() {}
		@Override public void uploadExchangeFileToUserCloud(File file, ILPFileExchangeUploadCallback callback) {}
		@Override public void downloadExchangeFile(URL url, File targetFile, Abortable abortable) {}
		@Override public void resizeImage(File bean, File targetFile, float newWidth, Float quality) throws IOException {}
		@Override public byte[] base64Decode(String binaryData) { return null; }
		@Override public String base64EncodeAsString(byte[] fileData) { return null; }
		@Override public File readImageFromClipboard() { return null; }
		@Override public String getDeviceSerial() { return null; }
		@Override public String readTextFromClipboard(boolean toUpper) { return null; }
	}
}
