package ch.miretec.ilp.rcp.base.cache;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens a connection to the given URL and prints the Content-Type it reports to standard output,
 * or null when none is known.
 */
public class ContentTypePrinter { 
  public void printContentType(URL url) throws IOException{ 
    URLConnection connection = url.openConnection() ; 
    String contentType = connection.getContentType() ; 
    System.out.println(contentType); 
  } 
}
