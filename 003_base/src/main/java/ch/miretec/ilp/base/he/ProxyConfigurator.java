/*
 * Applies proxy settings from AppSettings to JVM-wide system properties and the default
 * Authenticator. configureSystemProperties either turns on OS proxy detection and returns, or sets
 * or blanks the HTTP/HTTPS and SOCKS host, port and credential properties. Both setProxy variants
 * call it first and then attach the proxy to one URLConnection or HTTP client. Because the
 * properties and the Authenticator are global, each call affects every later connection in the
 * process.
 */
package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.ProxySelector;
import java.net.URLConnection;
import java.nio.charset.Charset;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

public class ProxyConfigurator {
	private static ILogger logger = ILPLogManager.getLogger(ProxyConfigurator.class);

	public String getProxyHttpUsername() {
		return AppSettings.getInstance().getProxyHttpUsername();
	}

	public String getProxyHttpPassword() {
		return AppSettings.getInstance().getProxyHttpPassword();
	}

	public String getProxySocksUsername() {
		return AppSettings.getInstance().getProxySocksUsername();
	}

	public String getProxySocksPassword() {
		return AppSettings.getInstance().getProxySocksPassword();
	}

	public ProxySelector getProxySelector() {
		return ProxySelector.getDefault();
	}

	public void configureSystemProperties() {

		// In this branch the method returns early, so host, port and credential properties set by
		// an earlier call stay in place.
		if (AppSettings.getInstance().getProxyUseSystem()) {
			System.setProperty("java.net.useSystemProxies", "true");
			return;
		} else {
			System.setProperty("java.net.useSystemProxies", "false");
		}

		// Starts false and becomes true if either HTTP or SOCKS is configured.
		System.getProperties().put("proxySet", "false");
		if (AppSettings.getInstance().isProxyHttpConfigured()) {
			try {
				// Only decides whether to log, based on whether the host or port differs from the
				// current property. Exceptions here are ignored so logging cannot stop the
				// configuration.
				if ((AppSettings.getInstance().getProxyHttpHost() != null
						&& ((AppSettings.getInstance().getProxyHttpHost()
								.equals(System.getProperty("http.proxyHost")) == false))
						|| (AppSettings.getInstance().getProxyHttpPort() != null)
								&& (AppSettings.getInstance().getProxyHttpPort()
										.equals(System.getProperty(
												"http.proxyPort")) == false))) {
					logger.info("Setting proxyHost: "
							+ AppSettings.getInstance().getProxyHttpHost()
							+ ", proxyPort: " + AppSettings.getInstance()
									.getProxyHttpPort()
							+ ", proxyUsername: " + AppSettings.getInstance()
									.getProxyHttpUsername());
				}
			} catch (Exception e) {
				// logging only; failures are ignored
			}

			System.getProperties().put("proxySet", "true");
			// An empty list clears the JDK default that disables Basic authentication for HTTPS
			// tunneling through a proxy, so Basic proxy credentials can be used for CONNECT.
			System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "");
			
			// HTTPS uses the same host and port as HTTP.
			System.setProperty("http.proxyHost",
					AppSettings.getInstance().getProxyHttpHost());
			System.setProperty("http.proxyPort",
					AppSettings.getInstance().getProxyHttpPort());
			System.setProperty("https.proxyHost",
					AppSettings.getInstance().getProxyHttpHost());
			System.setProperty("https.proxyPort",
					AppSettings.getInstance().getProxyHttpPort());
			if (AppSettings.getInstance().isProxyHttpAuthConfigured()) {
				Authenticator.setDefault(new ProxyAuth(AppSettings
						.getInstance().getProxyHttpUsername(),
						AppSettings.getInstance().getProxyHttpPassword()));
			}
		} else {
			// The values are set blank rather than removed, which overwrites values left by an
			// earlier call.
			System.setProperty("http.proxyHost", "");
			System.setProperty("http.proxyPort", "");
			System.setProperty("https.proxyHost", "");
			System.setProperty("https.proxyPort", "");
		}

		if (AppSettings.getInstance().isProxySocksConfigured()) {
			logger.info("Setting socksProxyHost: "
					+ AppSettings.getInstance().getProxySocksHost()
					+ ", socksProxyPort: "
					+ AppSettings.getInstance().getProxySocksPort());
			System.getProperties().put("proxySet", "true");

			System.setProperty("socksProxyHost",
					AppSettings.getInstance().getProxySocksHost());
			System.setProperty("socksProxyPort",
					AppSettings.getInstance().getProxySocksPort());
			if (AppSettings.getInstance().isProxySocksAuthConfigured()) {
				System.setProperty("java.net.socks.username",
						AppSettings.getInstance().getProxySocksUsername());
				System.setProperty("java.net.socks.password",
						AppSettings.getInstance().getProxySocksPassword());
				// If both HTTP and SOCKS authentication are configured, this replaces the HTTP
				// authenticator set above, because setDefault keeps only one.
				Authenticator.setDefault(new ProxyAuth(AppSettings
						.getInstance().getProxySocksUsername(), AppSettings
						.getInstance().getProxySocksPassword()));
			}
		} else {
			System.setProperty("socksProxyHost", "");
			System.setProperty("socksProxyPort", "");
			System.setProperty("java.net.socks.username", "");
			System.setProperty("java.net.socks.password", "");
		}
	}

	/**
	 * Returns the same credentials for every request. A null password becomes an empty char array.
	 * The private constructor means only this class creates instances.
	 */
	public class ProxyAuth extends Authenticator {
		private PasswordAuthentication auth;

		private ProxyAuth(String user, String password) {
			auth = new PasswordAuthentication(user, password == null ? new char[] {}
					: password.toCharArray());
		}

		@Override
		protected PasswordAuthentication getPasswordAuthentication() {
			return auth;
		}
	}

	public void setProxy(URLConnection conn) {
		configureSystemProperties();
		if (AppSettings.getInstance().isProxyHttpConfigured()
				&& AppSettings.getInstance().isProxyHttpAuthConfigured()) {
			// Builds a preemptive Basic header from "username:password" encoded as US-ASCII. A
			// null connection is skipped after the system properties are set.
			String auth = Base64Util
					.encodeBase64(AppSettings.getInstance().getProxyHttpUsername() + ":"
							+ AppSettings.getInstance().getProxyHttpPassword(), Charset
							.forName("US-ASCII"));
			if (conn != null) {
				conn.setRequestProperty("Proxy-Authorization", "Basic " + auth);
			}
		}

	}

	public void setProxy(DefaultHttpClient httpClient) {
		configureSystemProperties();
		if (AppSettings.getInstance().isProxyHttpConfigured()
				|| AppSettings.getInstance().isProxySocksConfigured()) {
			// Registered only when a proxy is configured. The planner asks the default
			// ProxySelector for each route, and that selector reads the properties set just above.
			httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient
					.getConnectionManager().getSchemeRegistry(),
					ProxySelector.getDefault()));
		}
	}

}
