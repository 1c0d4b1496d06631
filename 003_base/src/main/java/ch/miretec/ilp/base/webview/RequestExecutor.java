/*
 * Sends HTTP requests over HttpURLConnection and reports each outcome through two out-parameters.
 * The ResultHolder receives an HttpResponse with status and headers, the ErrorHolder receives an
 * ErrorInfo on failure, and the return value is the response body or null. get, delete and post
 * all go through execute, which takes the method as an argument and form-encodes POST parameters.
 * send and sendWithRedirects instead use the request's own method and body, can turn off redirect
 * following, and store cookies from replies that succeed. On failure both paths set a status code
 * on whatever response the ResultHolder already holds, so callers should pass a fresh holder.
 */
package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.SharedConfig;
import ch.miretec.ilp.base.exception.ConfigurationException;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.he.ConnectionHelper;
import ch.miretec.ilp.base.he.ProxyConfigurator;
import ch.miretec.ilp.base.he.StringHelper;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

public class RequestExecutor {
	private static ILogger log = ILPLogManager.getLogger(RequestExecutor.class);

	public interface RequestListener {
		public void onComplete(RequestExecutor executor)
				throws ConfigurationException;

		public void onError(RequestExecutor executor, ErrorInfo error);

		public void onResult(RequestExecutor executor, RequestResult result);

		public void onData(RequestExecutor executor, DataBuffer data);
	}

	/**
	 * Uses the request's own timeout. The request's method and body are ignored, because execute
	 * takes the method from its argument.
	 */
	public static DataBuffer get(Request request, ResultHolder result,
			ErrorHolder error) {
		return execute(request, "GET", null, request.getTimeout(), result,
				error);
	}

	public static DataBuffer delete(Request request, ResultHolder result,
			ErrorHolder error) {
		return execute(request, "DELETE", null, request.getTimeout(), result,
				error);
	}

	/**
	 * Passing null params sends a POST with no body and no Content-Type.
	 */
	public static DataBuffer post(Map<String, Object> params, Request request,
			ResultHolder result, ErrorHolder error) {
		return execute(request, "POST", params, request.getTimeout(), result,
				error);
	}

	/**
	 * Reads a body only for status 200. Any other status sets the response with headers and status
	 * and returns null without reporting an error.
	 */
	public static DataBuffer execute(Request request, String method,
			Map<String, Object> params, float timeout, ResultHolder result,
			ErrorHolder error) {
		InputStream is = null;
		HttpURLConnection connection = null;
		DataBuffer body = null;
		URL url = request.getUrl();
		try {
			connection = (HttpURLConnection) url.openConnection();
			ProxyConfigurator proxyConfiguration = new ProxyConfigurator();
			proxyConfiguration.setProxy(connection);
			ConnectionHelper.installHostnameVerifier(connection);

			// Read from the shared config on every call and false when unset. When true,
			// installAllTrustManager is applied to this connection.
			boolean skippSSL = SharedConfig.getInstance().getBoolean(
					"skipSSLValidation", false);
			if (skippSSL) {
				ConnectionHelper.installAllTrustManager(connection);
			}

			connection.setReadTimeout(((int) timeout) * 1000);
			connection.setRequestMethod(method);

			// Set headers
			for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
				connection.setRequestProperty(entry.getKey(), entry.getValue());
			}

			// Set body
			if (method.equals("POST") && params != null) {
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				byte[] paramData = encodeForm(params);
				connection.setRequestProperty("Content-Length",
						String.valueOf(paramData.length));
				connection.setDoOutput(true);
				connection.getOutputStream().write(paramData);
			}

			// Sends the request and reads the status. For error statuses this call does not throw,
			// because getInputStream is called only for 200.
			int httpResponseCode = connection.getResponseCode();
			HttpResponse response = new HttpResponse();
			response.setHeaders(connection.getHeaderFields());
			response.setStatusCode(httpResponseCode);

			if (httpResponseCode == HttpURLConnection.HTTP_OK) {
				is = connection.getInputStream();
				body = new DataBuffer(is);
				result.setResponse(response);
			} else {
				log.warn("Server replied HTTP code: " + httpResponseCode
						+ " with url: " + StringHelper.removeURLParams(url));
				result.setResponse(response);
			}
		} catch (IOException e) {
			String reason = ExceptionFormatter.formatException(
					"Could not invoke url: "
							+ StringHelper.removeURLParams(url), e);
			log.error(reason, e);
			Map<String, String> errorData = new HashMap<String, String>();
			errorData.put("localizedDescription", reason);
			error.error = new ErrorInfo("NSURLConnection", 1, errorData);
			result.getResponse().setStatusCode(511);
		} catch (Exception e) {
			String reason = ExceptionFormatter.formatException(
					"Could not invoke url: "
							+ StringHelper.removeURLParams(url), e);
			log.error(reason);
			Map<String, String> errorData = new HashMap<String, String>();
			errorData.put("localizedDescription", reason);
			error.error = new ErrorInfo("NSURLConnection", 1, errorData);
			result.getResponse().setStatusCode(
					HttpURLConnection.HTTP_INTERNAL_ERROR);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		return body;
	}

	/**
	 * Joins key=value pairs with '&' in map iteration order, URL-encoding both sides as UTF-8. For
	 * example {q="a b", n=1} gives "q=a+b&n=1", and an empty map gives zero bytes.
	 */
	protected static byte[] encodeForm(Map<String, Object> params)
			throws UnsupportedEncodingException {
		StringBuilder buf = new StringBuilder();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (buf.length() != 0) {
				buf.append('&');
			}
			buf.append(URLEncoder.encode(e.getKey(), "UTF-8"));
			buf.append('=');
			// String.valueOf turns a null value into the text "null".
			buf.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		return buf.toString().getBytes("UTF-8");
	}

	/**
	 * Always follows redirects.
	 */
	public static DataBuffer send(Request request, ResultHolder result,
			ErrorHolder error, boolean isBackground) {
		return sendWithRedirects(request, result, error, isBackground, true);
	}

	/**
	 * Unlike execute, this reads a body for any status that getInputStream accepts, not only 200.
	 * Error statuses surface as exceptions from getInputStream, and the catch clauses turn them
	 * into status codes. The connection and input stream are left open here.
	 */
	public static DataBuffer sendWithRedirects(Request request,
			ResultHolder result, ErrorHolder error, boolean isBackground,
			boolean followRedirects) {

		DataBuffer body = null;
		URL url = request.getUrl();

		HttpURLConnection urlConnection = null;

		try {

			urlConnection = (HttpURLConnection) url.openConnection();
			// With false, a 3xx reply is returned as is, with its own status and body.
			urlConnection.setInstanceFollowRedirects(followRedirects);
			urlConnection.setReadTimeout(((int) request.getTimeout()) * 1000);

			ProxyConfigurator proxyConfiguration = new ProxyConfigurator();
			proxyConfiguration.setProxy(urlConnection);
			ConnectionHelper.installHostnameVerifier(urlConnection);

			boolean skippSSL = SharedConfig.getInstance().getBoolean(
					"skipSSLValidation", false);
			if (skippSSL) {
				ConnectionHelper.installAllTrustManager(urlConnection);
			}

			for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
				urlConnection.setRequestProperty(entry.getKey(),
						entry.getValue());
			}

			// A request without a method is treated as GET
			if (request.getMethod() != null
					&& !request.getMethod().equals("GET")) {
				// Methods other than GET, DELETE included, may send output. A body is written
				// below only when one is set.
				urlConnection.setDoOutput(true);
			}
			urlConnection.setDoInput(true);

			if (urlConnection instanceof HttpURLConnection) {
				HttpURLConnection httpConn = urlConnection;

				if (request.getMethod() != null) {
					httpConn.setRequestMethod(request.getMethod());
				}

				// Caching is turned off whatever cachePolicy the request carries.
				httpConn.setUseCaches(false);

				// Content-Length comes from the buffer's byte length, and the bytes written come
				// from the body's toString via writeBytes.
				if (request.getBody() != null
						&& request.getBody().getBuffer() != null) {
					httpConn.setRequestProperty("Content-Length",
							Integer.toString(request.getBody().getBuffer().length) + "");

					DataOutputStream stream = new DataOutputStream(
							httpConn.getOutputStream());
					stream.writeBytes(request.getBody().toString());
					stream.flush();
					stream.close();

				}
			}

			// For error statuses HttpURLConnection throws here, so control moves to the catch
			// clauses below.
			InputStream is = urlConnection.getInputStream();

			body = new DataBuffer(is);
			HttpResponse response;
			if (urlConnection instanceof HttpURLConnection) {
				HttpURLConnection httpResponse = urlConnection;
				response = new HttpResponse();
				response.setHeaders(httpResponse.getHeaderFields());
				response.setStatusCode(httpResponse.getResponseCode());
				result.setResponse(response);
				// Cookies are stored only on this successful path.
				CookieHandler.getInstance().storeCookies(response.getHeaders(),
						url);
			} else {
				response = new HttpResponse();
				result.setResponse(response);
			}

		} catch (FileNotFoundException e1) {
			String urlString;
			int responseCode = -1;
			String responseMessage = "";
			try {
				responseCode = urlConnection.getResponseCode();
				responseMessage = urlConnection.getResponseMessage();
			} catch (IOException e2) {
				log.debug("Could not read response code");
			}
			urlString = StringHelper.removeURLParams(url.toString());
			// Failures are logged only for background calls. The error info is filled in either
			// way.
			if (isBackground) {
				log.warn("File not found at url: " + urlString
						+ ". Response: " + responseCode + " "
						+ responseMessage);
			}

			Map<String, String> errorData = new HashMap<String, String>();
			if (responseCode == 401) {
				errorData.put("localizedDescription", "Unauthorized");
				error.error = new ErrorInfo("NSURLConnection", 1, errorData);
				result.getResponse().setStatusCode(
						HttpURLConnection.HTTP_UNAUTHORIZED);
			} else {
				errorData.put("localizedDescription", "File not found");
				error.error = new ErrorInfo("NSURLConnection", 1, errorData);
				result.getResponse().setStatusCode(
						HttpURLConnection.HTTP_NOT_FOUND);
			}

		} catch (SocketTimeoutException e) {
			String urlString = StringHelper.removeURLParams(url.toString());
			String message = "Timout calling url: " + urlString + ". Reason: "
					+ e.getClass() + " "
					+ StringHelper.removeURLParams(e.getLocalizedMessage());
			if (e.getCause() != null) {
				message += ", Cause: "
						+ e.getCause().getClass()
						+ " "
						+ StringHelper.removeURLParams(e.getCause()
								.getLocalizedMessage());
			}
			if (isBackground) {
				log.warn(message);
			}

			Map<String, String> errorData = new HashMap<String, String>();
			errorData.put("localizedDescription", "Request timeout");
			error.error = new ErrorInfo("NSURLConnection", 1, errorData);
			result.getResponse().setStatusCode(
					HttpURLConnection.HTTP_CLIENT_TIMEOUT);
		} catch (IOException e) {
			String urlString = StringHelper.removeURLParams(url.toString());
			String message = "Error calling url: " + urlString + ". Reason: "
					+ e.getClass() + " "
					+ StringHelper.removeURLParams(e.getLocalizedMessage());
			if (e.getCause() != null) {
				message += ", Cause: "
						+ e.getCause().getClass()
						+ " "
						+ StringHelper.removeURLParams(e.getCause()
								.getLocalizedMessage());
			}
			if (isBackground) {
				log.warn(message);
			}

			Map<String, String> errorData = new HashMap<String, String>();
			errorData.put("localizedDescription", message);
			error.error = new ErrorInfo("NSURLConnection", 1, errorData);

			if (urlConnection != null
					&& urlConnection instanceof HttpURLConnection) {
				int responseCode = 0;
				try {
					responseCode = urlConnection.getResponseCode();
				} catch (IOException e1) {
					responseCode = 0;
				}
				// 0 means no status could be read. A handshake failure or no network gives 511,
				// and any other unread status gives 401 while the network is reported available.
				if (responseCode == 0) {
					if (!(e instanceof SSLHandshakeException)) {
						if (ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
							responseCode = HttpURLConnection.HTTP_UNAUTHORIZED;
						} else {
							responseCode = 511;
						}
					} else {
						responseCode = 511;
					}
				}
				result.getResponse().setStatusCode(responseCode);
			}
		}

		// Null on every failure path. Callers tell failure apart through the holders.
		return body;
	}

}
