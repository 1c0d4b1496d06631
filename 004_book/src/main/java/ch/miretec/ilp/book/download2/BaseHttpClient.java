/*
 * Base for HTTP clients that route requests through the proxy configured in AppSettings and supply
 * login data for calls. Jersey clients go through applyProxy, which builds a new client whose
 * connections open through an HTTP or SOCKS proxy. OkHttp clients go through applyOkHttpProxy,
 * which sets the proxy and proxy authentication on the given client. In both paths an HTTP proxy
 * setting wins over a SOCKS one. The constructor calls the abstract configure, and the token
 * helpers read the current login from ILPBookRegistry.
 */
package ch.miretec.ilp.book.download2;

import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ProxyConfigurator;
import ch.miretec.ilp.book.co.ILPBookRegistry;

import com.squareup.okhttp.Authenticator;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import jakarta.ws.rs.client.Client;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.client.HttpUrlConnectorProvider;
import org.glassfish.jersey.client.JerseyClientBuilder;

public abstract class BaseHttpClient {
  /**
   * Plugged into Jersey's HttpUrlConnectorProvider, so every connection the provider opens goes
   * through one fixed proxy.
   */
  private class ProxyConnectionFactory implements HttpUrlConnectorProvider.ConnectionFactory {
    private final Proxy proxy;

    /**
     * InetSocketAddress tries to resolve the host name when it is constructed here, not at each
     * connection.
     */
    public ProxyConnectionFactory(Proxy.Type proxyType, String host, int port) {
      InetSocketAddress proxyAddress = new InetSocketAddress(host, port);
      proxy = new Proxy(proxyType, proxyAddress);
    }

    @Override
    public HttpURLConnection getConnection(final URL url) throws IOException {
      return (HttpURLConnection) url.openConnection(proxy);
    }
  }

  private static ILogger logger = ILPLogManager.getLogger(BaseHttpClient.class);

  public static final String authorizationHeaderName = "AuthorizationHeader";

  /**
   * Timeout in milliseconds, 60000 being one minute; being static, it is shared by all subclasses.
   */
  protected static int timeoutMillis = 60000;

  /**
   * configure runs inside this constructor, before subclass field initializers, so a subclass's
   * configure cannot rely on its own initialized fields.
   */
  public BaseHttpClient() {
    configure();
  }

  /**
   * When a proxy is configured, the given client is discarded and a fresh one is returned, so
   * settings made on it before are lost; without a proxy the same client comes back.
   */
  protected Client applyProxy(Client client) {
    if (AppSettings.getInstance().isProxyHttpConfigured()) {
      return createHttpProxyClient();
    } else if (AppSettings.getInstance().isProxySocksConfigured()) {
      return createSocksProxyClient();
    }
    return client;
  }

  /**
   * A non-numeric port setting makes Integer.parseInt throw NumberFormatException. Credentials
   * become Jersey proxy properties only when proxy authentication is configured.
   */
  private Client createHttpProxyClient() {
    String httpProxyHost = AppSettings.getInstance().getProxyHttpHost();
    int httpProxyPort = Integer.parseInt(AppSettings.getInstance().getProxyHttpPort());
    ProxyConnectionFactory factory = new ProxyConnectionFactory(Proxy.Type.HTTP, httpProxyHost, httpProxyPort);
    HttpUrlConnectorProvider provider = new HttpUrlConnectorProvider();
    provider.connectionFactory(factory);
    ClientConfig config = new ClientConfig();
    config.connectorProvider(provider);

    if (AppSettings.getInstance().isProxyHttpAuthConfigured()) {
      ProxyConfigurator proxyConfigurator = new ProxyConfigurator();
      String httpUsername = proxyConfigurator.getProxyHttpUsername();
      String httpPassword = proxyConfigurator.getProxyHttpPassword();
      config.property(ClientProperties.PROXY_USERNAME, httpUsername);
      config.property(ClientProperties.PROXY_PASSWORD, httpPassword);
    }

    return JerseyClientBuilder.newClient(config);
  }

  /**
   * Same steps as the HTTP variant, with the SOCKS proxy type, host, port and credentials.
   */
  private Client createSocksProxyClient() {
    String socksProxyHost = AppSettings.getInstance().getProxySocksHost();
    int socksProxyPort = Integer.parseInt(AppSettings.getInstance().getProxySocksPort());
    ProxyConnectionFactory factory = new ProxyConnectionFactory(Proxy.Type.SOCKS, socksProxyHost, socksProxyPort);
    HttpUrlConnectorProvider provider = new HttpUrlConnectorProvider();
    provider.connectionFactory(factory);
    ClientConfig config = new ClientConfig();
    config.connectorProvider(provider);

    if (AppSettings.getInstance().isProxySocksAuthConfigured()) {
      ProxyConfigurator proxyConfigurator = new ProxyConfigurator();
      String socksUsername = proxyConfigurator.getProxySocksUsername();
      String socksPassword = proxyConfigurator.getProxySocksPassword();
      config.property(ClientProperties.PROXY_USERNAME, socksUsername);
      config.property(ClientProperties.PROXY_PASSWORD, socksPassword);
      // The SOCKS handshake reads no HTTP header: it takes the credentials from the default
      // java.net.Authenticator, which the system proxy settings set.
      proxyConfigurator.configureSystemProperties();
    }

    return JerseyClientBuilder.newClient(config);
  }

  /**
   * Changes the passed client in place; with no proxy setting it stays untouched.
   */
  protected void applyOkHttpProxy(OkHttpClient client) {
    if (AppSettings.getInstance().isProxyHttpConfigured()) {
      configureHttpProxy(client);
    } else if (AppSettings.getInstance().isProxySocksConfigured()) {
      configureSocksProxy(client);
    }
  }

  /**
   * Username and password are read even without proxy authentication but are used only by the
   * authenticator, which is installed only when authentication is configured. The anonymous class
   * captures the values read now, so later setting changes need another call.
   */
  private void configureHttpProxy(OkHttpClient client) {
    ProxyConfigurator proxyConfigurator = new ProxyConfigurator();
    String proxyHost = AppSettings.getInstance().getProxyHttpHost();
    int proxyPort = Integer.parseInt(AppSettings.getInstance().getProxyHttpPort());
    String proxyUser = proxyConfigurator.getProxyHttpUsername();
    String proxyPass = proxyConfigurator.getProxyHttpPassword();

    Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));

    if (AppSettings.getInstance().isProxyHttpAuthConfigured()) {
      // Only the proxy callback attaches the Basic Proxy-Authorization header.
      client.setAuthenticator(new Authenticator() {
        @Override
        public Request authenticate(Proxy proxy, Response response) throws IOException {
          // Origin server challenges are not answered with proxy credentials.
          return null;
        }

        @Override
        public Request authenticateProxy(Proxy proxy, Response response) throws IOException {
          String credential = Credentials.basic(proxyUser, proxyPass);
          return response.request().newBuilder()
              .header("Proxy-Authorization", credential)
              .build();
        }
      });
    }

    client.setProxy(proxy);
  }

  /**
   * Follows configureHttpProxy with SOCKS host, port and credentials, and applies the system proxy
   * settings before installing the authenticator when authentication is configured.
   */
  private void configureSocksProxy(OkHttpClient client) {
    ProxyConfigurator proxyConfigurator = new ProxyConfigurator();
    String proxyHost = AppSettings.getInstance().getProxySocksHost();
    int proxyPort = Integer.parseInt(AppSettings.getInstance().getProxySocksPort());
    String proxyUser = proxyConfigurator.getProxySocksUsername();
    String proxyPass = proxyConfigurator.getProxySocksPassword();

    Proxy proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(proxyHost, proxyPort));

    if (AppSettings.getInstance().isProxySocksAuthConfigured()) {
      // The SOCKS handshake reads no Proxy-Authorization header: it takes the credentials from
      // the default java.net.Authenticator, which the system proxy settings set.
      proxyConfigurator.configureSystemProperties();
      client.setAuthenticator(new Authenticator() {
        @Override
        public Request authenticate(Proxy proxy, Response response) throws IOException {
          // Origin server challenges are not answered with proxy credentials.
          return null;
        }

        @Override
        public Request authenticateProxy(Proxy proxy, Response response) throws IOException {
          String credential = Credentials.basic(proxyUser, proxyPass);
          return response.request().newBuilder()
              .header("Proxy-Authorization", credential)
              .build();
        }
      });
    }

    client.setProxy(proxy);
  }

  /**
   * Called from the constructor so that subclasses can set themselves up.
   */
  protected abstract void configure();

  /**
   * Returns an empty string, never null, when there is no authentication service, when
   * ensureAuthenticated reports no login, or when the id token is null. ensureAuthenticated runs
   * on every call.
   */
  protected String getAuthorizationToken() {
    AuthTokenManager authenticationService = getAuthenticationService();
    if (authenticationService == null) {
      return "";
    }
    if (!authenticationService.ensureAuthenticated()) {
      logger.info("User is not logged in");
      return "";
    }
    return authenticationService.getIdToken() != null ? authenticationService.getIdToken() : "";
  }

  protected String getAuthenticationValue() {
    return ILPBookRegistry.instance().getAuthenticationService().getSubject();
  }

  private AuthTokenManager getAuthenticationService() {
    return ILPBookRegistry.instance().getAuthenticationService();
  }

  /**
   * A new random UUID on each call rather than a stored id.
   */
  protected String getClientId() {
    return IaUtils.randomUuid();
  }

  /**
   * The raw device id from AppSettings, unlike the MD5 hash that ProblemReport sends.
   */
  protected String getAppKey() {
    return AppSettings.getInstance().getDeviceId();
  }

}
