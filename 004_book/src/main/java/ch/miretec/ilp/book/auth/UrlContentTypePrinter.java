/*
 * Opens a connection to the given URL and prints the content type it reports to standard output.
 */
package ch.miretec.ilp.book.auth;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class UrlContentTypePrinter {
    public void printContentType(final URL url) throws IOException {
        final URLConnection connection = url.openConnection();
        final String contentType = connection.getContentType();

        System.out.println(contentType);
    }
}
