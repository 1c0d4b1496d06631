/*
 * Opens a connection to the given URL and prints the content type it reports to standard output.
 */
package ch.miretec.ilp.rcp.masterview.parts;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class ContentTypeReader 
{
	public void printContentType(URL url) throws IOException 
	{
		URLConnection connection = url.openConnection();
		String contentType = connection.getContentType();
		System.out.println(contentType);
	}
}
