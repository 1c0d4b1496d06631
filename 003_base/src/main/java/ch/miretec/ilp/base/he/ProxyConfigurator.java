package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.core.AppSettings;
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
		return AppSettings.getInstance().getHttpProxyUsername();
	}

	public String getProxyHttpPassword() {
		return AppSettings.getInstance().getHttpProxyPassword();
	}

	public String getProxySocksUsername() {
		return AppSettings.getInstance().getSocksProxyUsername();
	}

	public String getProxySocksPassword() {
		return AppSettings.getInstance().getSocksProxyPassword();
	}

	public ProxySelector getProxySelector() {
		return ProxySelector.getDefault();
	}

	public void configureSystemProperties() {

		if (AppSettings.getInstance().getUseSystemProxy()) {
			System.setProperty("java.net.useSystemProxies", "true");
			return;
		} else {
			System.setProperty("java.net.useSystemProxies", "false");
		}

		System.getProperties().put("proxySet", "false");
		if (AppSettings.getInstance().isHttpProxyConfigured()) {
			try {
				if ((AppSettings.getInstance().getHttpProxyHost() != null
						&& ((AppSettings.getInstance().getHttpProxyHost()
								.equals(System.getProperty("http.proxyHost")) == false))
						|| (AppSettings.getInstance().getHttpProxyPort() != null)
								&& (AppSettings.getInstance().getHttpProxyPort()
										.equals(System.getProperty(
												"http.proxyPort")) == false))) {
					logger.info("Setting proxyHost: "
							+ AppSettings.getInstance().getHttpProxyHost()
							+ ", proxyPort: " + AppSettings.getInstance()
									.getHttpProxyPort()
							+ ", proxyUsername: " + AppSettings.getInstance()
									.getHttpProxyUsername());
				}
			} catch (Exception e) {
				// logging only; failures are ignored
			}

			System.getProperties().put("proxySet", "true");
			System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "");
			
			System.setProperty("http.proxyHost",
					AppSettings.getInstance().getHttpProxyHost());
			System.setProperty("http.proxyPort",
					AppSettings.getInstance().getHttpProxyPort());
			System.setProperty("https.proxyHost",
					AppSettings.getInstance().getHttpProxyHost());
			System.setProperty("https.proxyPort",
					AppSettings.getInstance().getHttpProxyPort());
			if (AppSettings.getInstance().isHttpProxyAuthConfigured()) {
				Authenticator.setDefault(new ProxyAuth(AppSettings
						.getInstance().getHttpProxyUsername(),
						AppSettings.getInstance().getHttpProxyPassword()));
			}
		} else {
			System.setProperty("http.proxyHost", "");
			System.setProperty("http.proxyPort", "");
			System.setProperty("https.proxyHost", "");
			System.setProperty("https.proxyPort", "");
		}

		if (AppSettings.getInstance().isSocksProxyConfigured()) {
			logger.info("Setting socksProxyHost: "
					+ AppSettings.getInstance().getSocksProxyHost()
					+ ", socksProxyPort: "
					+ AppSettings.getInstance().getSocksProxyPort());
			System.getProperties().put("proxySet", "true");

			System.setProperty("socksProxyHost",
					AppSettings.getInstance().getSocksProxyHost());
			System.setProperty("socksProxyPort",
					AppSettings.getInstance().getSocksProxyPort());
			if (AppSettings.getInstance().isSocksProxyAuthConfigured()) {
				System.setProperty("java.net.socks.username",
						AppSettings.getInstance().getSocksProxyUsername());
				System.setProperty("java.net.socks.password",
						AppSettings.getInstance().getSocksProxyPassword());
				Authenticator.setDefault(new ProxyAuth(AppSettings
						.getInstance().getSocksProxyUsername(), AppSettings
						.getInstance().getSocksProxyPassword()));
			}
		} else {
			System.setProperty("socksProxyHost", "");
			System.setProperty("socksProxyPort", "");
			System.setProperty("java.net.socks.username", "");
			System.setProperty("java.net.socks.password", "");
		}
	}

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
		if (AppSettings.getInstance().isHttpProxyConfigured()
				&& AppSettings.getInstance().isHttpProxyAuthConfigured()) {
			String auth = Base64Util
					.encodeBase64(AppSettings.getInstance().getHttpProxyUsername() + ":"
							+ AppSettings.getInstance().getHttpProxyPassword(), Charset
							.forName("US-ASCII"));
			if (conn != null) {
				conn.setRequestProperty("Proxy-Authorization", "Basic " + auth);
			}
		}

	}

	public void setProxy(DefaultHttpClient httpClient) {
		configureSystemProperties();
		if (AppSettings.getInstance().isHttpProxyConfigured()
				|| AppSettings.getInstance().isSocksProxyConfigured()) {
			httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient
					.getConnectionManager().getSchemeRegistry(),
					ProxySelector.getDefault()));
		}
	}

}
