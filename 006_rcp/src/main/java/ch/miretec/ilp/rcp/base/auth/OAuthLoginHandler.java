/*
 * Runs an OpenID Connect authorization-code login through the system browser and a localhost
 * callback. login() creates a fresh state and nonce, builds the authorization URL and opens it
 * externally. toCallbackUri rebuilds the redirect from a servlet request, and handleCallback
 * checks its state against the one login() stored, exchanges the code at the token endpoint using
 * the client secret, stores the ID and refresh tokens and saves the profile. Because state is a
 * field, the callback must reach the same instance that started the login.
 */
package ch.miretec.ilp.rcp.base.auth;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.download2.AuthTokenManager;
import ch.miretec.ilp.constants.ILPViewRegistry;

import com.nimbusds.oauth2.sdk.AuthorizationCode;
import com.nimbusds.oauth2.sdk.AuthorizationCodeGrant;
import com.nimbusds.oauth2.sdk.AuthorizationGrant;
import com.nimbusds.oauth2.sdk.ResponseType;
import com.nimbusds.oauth2.sdk.Scope;
import com.nimbusds.oauth2.sdk.TokenErrorResponse;
import com.nimbusds.oauth2.sdk.TokenRequest;
import com.nimbusds.oauth2.sdk.TokenResponse;
import com.nimbusds.oauth2.sdk.auth.ClientAuthentication;
import com.nimbusds.oauth2.sdk.auth.ClientSecretBasic;
import com.nimbusds.oauth2.sdk.auth.Secret;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.http.HTTPResponse;
import com.nimbusds.oauth2.sdk.id.ClientID;
import com.nimbusds.oauth2.sdk.id.State;
import com.nimbusds.openid.connect.sdk.AuthenticationErrorResponse;
import com.nimbusds.openid.connect.sdk.AuthenticationRequest;
import com.nimbusds.openid.connect.sdk.AuthenticationResponse;
import com.nimbusds.openid.connect.sdk.AuthenticationResponseParser;
import com.nimbusds.openid.connect.sdk.AuthenticationSuccessResponse;
import com.nimbusds.openid.connect.sdk.Nonce;
import com.nimbusds.openid.connect.sdk.OIDCTokenResponse;
import com.nimbusds.openid.connect.sdk.OIDCTokenResponseParser;
import com.nimbusds.openid.connect.sdk.token.OIDCTokens;

import jakarta.servlet.http.HttpServletRequest;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.client.utils.URIBuilder;

public class OAuthLoginHandler extends AuthTokenManager {

    private static ILogger logger = ILPLogManager.getLogger(OAuthLoginHandler.class);

    /**
     * The provider's authorization endpoint; read with the other endpoint settings in init().
     */
    protected String authorizationEndpoint;


    /**
     * Any failure while checking or exchanging the code propagates before setTokens runs, so
     * nothing is stored and the profile is not saved.
     */
    public void handleCallback(URI callback) throws Exception {
        OIDCTokens tokens = exchangeCode(extractAuthorizationCode(callback));
        setTokens(tokens.getIDTokenString(), tokens.getRefreshToken().getValue());
        ILPProfileManager.instance().saveCurrentProfile();

    }

    /**
     * Parses the redirect's query and rejects an error response with the provider's description;
     * only a success response gets its code read and its state compared.
     */
    private String extractAuthorizationCode(URI callback) throws Exception {
        // Parse the authentication response
        AuthenticationResponse response = AuthenticationResponseParser.parse(callback);
        if (response instanceof AuthenticationErrorResponse) {

            throw new Exception("Could not obtain authorisation code response, reason: " + response.toErrorResponse().getErrorObject().getDescription());
        }

        AuthenticationSuccessResponse successResponse = (AuthenticationSuccessResponse) response;

        // Retrieve the authorization code, to be used later to exchange the code
        // for an access token at the authorization server
        AuthorizationCode authCode = successResponse.getAuthorizationCode();

        // state holds the value from the most recent login() on this instance, so a redirect from
        // an earlier browser login is rejected once a newer login has replaced it.
        if (!successResponse.getState().equals(state)) {
            throw new Exception("State doesn't match. Might be callback of previously opened external login.");
        }
        return authCode.getValue();

    }

    /**
     * Only starts the flow: it returns once the browser has been asked to open the URL, and the
     * tokens arrive later through handleCallback. Calling it again replaces state, so only the
     * latest browser login can complete.
     */
    @Override
    public void login(Map<String, String> parameters) throws Exception {

            logger.info("Starting userLogin");

            // The client ID provisioned by the OpenID Provider when
            // the client was registered
            ClientID clientID = new ClientID(clientId);

            // The client callback URL
            URI callback = new URI(getRedirectUri());

            // Generate random state string for pairing the response to the request
            state = new State();

            // Generate nonce
            Nonce nonce = new Nonce();

            // Compose the request (in code flow)
            AuthenticationRequest request = new AuthenticationRequest(
                    new URI(authorizationEndpoint),
                    new ResponseType("code"),
                    Scope.parse("openid offline_access"),
                    clientID,
                    callback,
                    state,
                    nonce);

            URI uri = request.toURI();
            if(parameters != null && !parameters.isEmpty()) {
                Set<Entry<String, String>> entries = parameters.entrySet();
                for (Entry<String, String> entry : entries) {
                    // Each extra parameter is appended with addParameter, which adds rather than
                    // replaces; for {prompt=login} the URL ends with &prompt=login.
                    uri = new URIBuilder(uri).addParameter(entry.getKey(), entry.getValue()).build();
                }

            }

            logger.info("Open login in external browser with url: " + StringHelper.obfuscate_afterLength(uri.toString(), 50) + "...");
            AppConfig.getInstance().getResourceHelper().openURIExternally(uri);

    }



    /**
     * The redirect URI must equal the one sent in login(), as OAuth 2.0 requires, and the client
     * authenticates with its ID and secret as HTTP Basic credentials.
     */
    private OIDCTokens exchangeCode(String sAuthCode) throws Exception {
        AuthorizationCode authCode = new AuthorizationCode(sAuthCode);
        URI callback = new URI(getRedirectUri());
        AuthorizationGrant codeGrant = new AuthorizationCodeGrant(authCode, callback);
        ClientID clientID = new ClientID(clientId);
        Secret secret = new Secret(clientSecret);
        ClientAuthentication clientAuth = new ClientSecretBasic(clientID, secret);
        TokenRequest request = new TokenRequest(new URI(tokenEndpoint), clientAuth, codeGrant);
        HTTPRequest tokenHttpRequest = request.toHTTPRequest();



        // Gives the base class a chance to adjust the HTTP request (its proxy) before it is sent.
        super.configureProxy(tokenHttpRequest);
        HTTPResponse tokenHTTPResponse = tokenHttpRequest.send();
        TokenResponse response = OIDCTokenResponseParser.parse(tokenHTTPResponse);

        // An error response becomes an Exception carrying the server's error description, so
        // callers never receive partial tokens.
        if (!response.indicatesSuccess()) {
            // We got an error response...
            TokenErrorResponse errorResponse = response.toErrorResponse();
            throw new Exception("Could not obtain token response, reason: " + errorResponse.getErrorObject().getDescription());
        }

        OIDCTokenResponse successResponse = (OIDCTokenResponse) response.toSuccessResponse();

        // Get the ID and access token, the server may also return a refresh token
        return  successResponse.getOIDCTokens();

    }


    /**
     * Returns at once: a new thread builds the portal URL and asks the view mediator to navigate
     * there. A missing mediator or a malformed URL only produces a log entry.
     */
    public void notifyPortal(final String provider, final Map<String, Object> queryParams) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String query = StringHelper.createQueryString(queryParams);
                    // The portal's command URL: http://portalV2/login/, then the provider, then the
                    // query string, for example http://portalV2/login/google?a=1.
                    String urlString = "http://portalV2/login/" + provider + query;
                    URL urlToPortal = new URL(urlString);
                    Request urlRequest = Request.create(urlToPortal);
                    ILPViewRegistry.getInstance().getViewMediator().navigateToPortalExecutingRequest(urlRequest);
                } catch (Exception e) {
                    logger.error("Could not build url for notify portal about oauth callback, reason: " + e);
                }
            }
        }).start();

    }


    /**
     * Base setup runs first, then onSuccess, and only then is authorizationEndpoint read from
     * AppConfig. login() passes that field to new URI, which fails on null, so init() must run
     * before login().
     */
    @Override
    public void init() {
        super.init();
        super.onSuccess();
        authorizationEndpoint = AppConfig.getInstance().getAuaAuthUrl();
    }

    /**
     * The provider name the base class reports for this login.
     */
    @Override
    public String getName() {
        return "oauth2";
    }


    /**
     * The callback is served by the local server (ResourceHandler2 handles /oauth2callback).
     */
    public String getRedirectUri() {
        return "http://localhost:" + AppSettings.getInstance().getHttpPort() + "/oauth2callback";
    }


    /**
     * Keeps only the scheme and path, with no host or port, which is enough for parsing code and
     * state. For example, scheme http, path /oauth2callback and query code=abc&state=xyz give
     * http:/oauth2callback?code=abc&state=xyz.
     */
    public URI toCallbackUri(HttpServletRequest servletRequest) throws URISyntaxException {
        URI base = new URI(servletRequest.getScheme(), null, servletRequest.getPathInfo(), null, null);
        String query = servletRequest.getQueryString();
        // The query is appended as received rather than passed to the multi-argument constructor,
        // which would quote its percent escapes a second time. Without a query, the bare base URI
        // is returned.
        return query == null ? base : new URI(base.toString() + "?" + query);
    }


    /**
     * Only exchanges the callback's authorization code and returns the ID token.
     * @param callback
     * @return
     * @throws Exception
     */
    public String requestIdToken(URI callback) throws Exception {
        // Applies the same state check as handleCallback, so it also needs a preceding login() on
        // this instance. The refresh token is dropped and nothing is stored.
        return this.exchangeCode(this.extractAuthorizationCode(callback)).getIDTokenString();
    }

}
