package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * This utility class provides an abstraction layer for sending multipart HTTP
 * POST requests to a web server. 
 */
public class MultipartUploader {

	private static ILogger log = ILPLogManager.getLogger(MultipartUploader.class);

	private final String boundary;
	private static final String CRLF = "\r\n";
	private HttpURLConnection connection;
	private String charset;
	private OutputStream outputStream;
	private PrintWriter writer;
	private int responseCode;

	/**
	 * This constructor initializes a new HTTP POST request with content type
	 * is set to multipart/form-data
	 * 
	 * @param requestURL
	 * @param charset
	 * @throws IOException
	 */
	public MultipartUploader(String requestURL, String charset) throws IOException {
		this.charset = charset;

		// creates a unique boundary based on time stamp
		boundary = "===" + System.currentTimeMillis() + "===";

		URL url = new URL(requestURL);
		this.connection = (HttpURLConnection) url.openConnection();
		connection.setUseCaches(false);
		connection.setDoOutput(true); // indicates POST method
		connection.setDoInput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		connection.setRequestProperty("User-Agent", "CodeJava Agent");
		connection.setRequestProperty("Test", "Bonjour");

		// Opening the output stream here sends the request headers, so every setRequestProperty
		// call must come before this line.
		this.outputStream = connection.getOutputStream();
		// Auto-flush is on, but append never triggers it, which is why each part method flushes
		// explicitly before writing raw bytes.
		this.writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
	}

	/**
	 * Adds a form field to the request
	 * 
	 * @param name  field name 
	 * @param value field value 
	 */
	public void addFormField(String name, String value) {
		// Each part opens with "--" plus the boundary; the name and value are written verbatim
		// with no escaping.
		writer.append("--" + boundary).append(CRLF);
		writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append(CRLF);
		writer.append("Content-Type: text/plain; charset=" + this.charset).append(CRLF);
		writer.append(CRLF);
		writer.append(value).append(CRLF);
		writer.flush();
	}

	/**
	 * Adds a upload file section to the request
	 * 
	 * @param fieldName  name attribute in <input type="file" name="..."  />
	 * @param uploadFile a File to be uploaded
	 * @throws IOException
	 */
	public void addFilePart(String fieldName, File uploadFile) throws IOException {
		String fileName = uploadFile.getName();
		writer.append("--" + boundary).append(CRLF);
		writer.append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"").append(CRLF);
		// guessContentTypeFromName returns null for unknown extensions, which is then written as
		// the literal text "null".
		writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(fileName)).append(CRLF);
		writer.append("Content-Transfer-Encoding: binary").append(CRLF);
		writer.append(CRLF);
		// The writer must be flushed before raw bytes go to outputStream, or the headers would
		// land after the file content.
		writer.flush();

		FileInputStream inputStream = new FileInputStream(uploadFile);
		byte[] buffer = new byte[4096];
		int bytesRead = -1;
		while ((bytesRead = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, bytesRead);
		}
		outputStream.flush();
		inputStream.close();

		// CRLF after the file bytes separates them from the next boundary line.
		writer.append(CRLF);
		writer.flush();
	}

	/**
	 * Adds a header field to the request.
	 * 
	 * @param name  - name of the header field
	 * @param value - value of the header field
	 */
	public void addHeaderField(String name, String value) {
		writer.append(name + ": " + value).append(CRLF);
		writer.flush();
	}

	/**
	 * Completes the request and receives response from the server.
	 * 
	 * @return a list of Strings as response in case the server returned status OK,
	 *         otherwise an exception is thrown.
	 * @throws IOException
	 */
	public List<String> finish() throws IOException {
		List<String> response = new ArrayList<String>();

		// Each part already ends with CRLF, which precedes the closing "--boundary--" delimiter
		// that terminates the multipart body.
		writer.flush();
		writer.append("--" + boundary + "--").append(CRLF);
		writer.close();

		// checks server's status code first
		responseCode = connection.getResponseCode();
		if (responseCode == HttpURLConnection.HTTP_OK) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				response.add(line);
			}
			reader.close();
			connection.disconnect();
			
		} else {
			log.error("Could not send files to server. ResponseCode: " + connection.getResponseCode() + ", message: " + connection.getResponseMessage());			
			// Any status other than 200, including other 2xx codes, is reported as a failure.
			throw new IOException("Server returned non-OK status: " + responseCode + ", message: " + connection.getResponseMessage());
		}

		return response;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}


}
