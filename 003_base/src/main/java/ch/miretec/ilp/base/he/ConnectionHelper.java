/*
 * Prepares HTTPS URL connections: one method gives a connection an SSL socket factory built on the
 * platform's default trust managers, and the other installs a hostname verifier that runs the
 * standard certificate name check and, when that fails, falls back to a fixed domain list.
 * Non-HTTPS connections are left as they are. Install errors are logged with URL parameters
 * stripped instead of being thrown, so the connection keeps its previous factory or verifier.
 */
package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.net.URLConnection;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.AbstractVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class ConnectionHelper {
	private static ILogger logger = ILPLogManager.getLogger(ConnectionHelper.class);
	
	public static void installAllTrustManager(URLConnection urlConnection) {
		
		if (!(urlConnection instanceof HttpsURLConnection)) {
			logger.info("Connection is not Https");
			return;
		}
		
        try {

            // Use the platform's default trust managers to validate certificate chains
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the JVM's default trust store.
            tmf.init((KeyStore) null);

            // install the trust managers
            final SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, tmf.getTrustManagers(), new SecureRandom());

            // Create an ssl socket factory with these trust managers
            final SSLSocketFactory sslSocketFactory = sc.getSocketFactory();
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection)urlConnection;
            httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
        }
        catch (Exception e) {
			// Callers cannot tell from the return whether the factory was replaced.
			logger.error("Could not install TrustManager for connection: " + 
					StringHelper.removeURLParams(urlConnection.getURL())+ ": "
					+ StringHelper.removeURLParams(e.getLocalizedMessage()));
		} 
	}
	
	public static void installHostnameVerifier(URLConnection urlConnection) {
		
		if (!(urlConnection instanceof HttpsURLConnection)) {
			return;
		}
		
		HttpsURLConnection conn = (HttpsURLConnection) urlConnection;
		
		try {
			conn.setHostnameVerifier(createCustomHostnameVerifier());
		}
		catch (Exception e) {
			logger.error("Could not install Hostname verifier for connection: " + 
					StringHelper.removeURLParams(urlConnection.getURL()) + ": " + StringHelper.removeURLParams(e.getLocalizedMessage()));
		}
	}
	
	protected static X509HostnameVerifier createCustomHostnameVerifier() {
		
		return new AbstractVerifier() {   
			
			// True when the first CN equals the host exactly, or when the host lies in one of the
			// domains and also appears, ignoring case, among the CNs or alternative names; names
			// are compared literally, so wildcard entries never match here.
			boolean accept(String host, String[] cnArray, String[] alt, String[] domains) {
				if (cnArray != null && cnArray.length > 0 && host.equals(cnArray[0])) {
					return true;
				}
				
				for (String domain : domains) {
					if (matchesDomain(host, domain)
							&& (anyMatchesDomain(cnArray, host) || anyMatchesDomain(alt, host))) {
						return true;
					}
				}
				return false;
			}
			
			private boolean anyMatchesDomain(String[] names, String domain) {
				if (names == null) {
					return false;
				}
				for (String name : names) {
					if (name != null && name.equalsIgnoreCase(domain)) {
						return true;
					}
				}
				return false;
			}
			
			private boolean matchesDomain(String name, String domain) {
				// A leading dot is dropped, so ".reader-one.example" matches "reader-one.example"
				// and "a.reader-one.example" but not "xreader-one.example"; the match is
				// case-sensitive.
				String base = domain.startsWith(".") ? domain.substring(1) : domain;
				return name.equals(base) || name.endsWith("." + base);
			}
			 
			@Override   
			public final void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
				
				try {
					// Standard Apache check with strict subdomain handling off; anything it allows
					// is accepted without consulting the list.
					verify(host, cns, subjectAlts, false);
					return;
				} catch (SSLException e) {
					// fall through to the domain list below
				}
					
				if (accept(host, cns, subjectAlts, 
						new String[] {".portal-a.example",".reader-one.example",".reader-two.example",".reader-three.example",
								".learning-one.example", "learning-one.example", ".learning-two.example",
								".member-one.example","member-two.example", "member-three.example",
								"campus-host.example", "docs.google.com", ".s3.eu-central-1.amazonaws.com"}))  {
					return;
				}
							
				// Thrown when neither check accepts the host, which makes the HTTPS handshake
				// fail.
				throw new SSLException("Hostname " + host + " does not match certificate, check ConnectionHelper");
			}
		};
	}
}
