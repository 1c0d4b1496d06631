/*
 * Downloads one HTTP resource into a file, following at most one redirect and optionally
 * encrypting the bytes as they are written. download resets the status fields, opens and
 * configures the connection, and picks a file name from Content-Disposition or the URL path. It
 * then copies the body in 4096-byte chunks and returns whether any bytes were saved. The response
 * code and error message stay in fields for callers to read after a false return or an
 * IOException. cancel only raises a flag, which the copy loop checks on each chunk.
 */
package ch.miretec.ilp.book.download;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.he.ConnectionHelper;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.ProxyConfigurator;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.cloud.ProgressInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Date;

import org.apache.commons.io.FileUtils;

public class Downloader {

	private static ILogger logger = ILPLogManager.getLogger(Downloader.class);

	private static final int BUFFER_SIZE = 4096;
	/**
	 * Set only by cancel and read after each chunk is read in download. download never clears it.
	 */
	private boolean cancelled = false;
	private DESEncrypter encrypter;
	private String errorMessage;
	/**
	 * Holds 0 after success, the HTTP status for a non-OK reply, or 500 after an exception.
	 */
	private int responseCode;
	public Downloader() {
	}

	public Downloader(DESEncrypter encrypter) {
		this.encrypter = encrypter;
	}

	public boolean download(URL url, String saveDir, DownloadListener listener, int timeOut) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		String saveFilePath = null;
		Date lastMod = null;
		errorMessage = "";
		responseCode = 0;
		// timeout is given in seconds
		int readTimeout = timeOut;
		try {

			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
			configureConnection(httpConn, readTimeout);

			// This local shadows the field. The field is written only in the non-OK branch and, in
			// the catch block where the local is out of scope, set to 500.
			int responseCode = httpConn.getResponseCode();
			// always check HTTP response code first
			if ((responseCode == HttpURLConnection.HTTP_MOVED_TEMP)
					|| (responseCode == HttpURLConnection.HTTP_MOVED_PERM)
					|| (responseCode == HttpURLConnection.HTTP_SEE_OTHER)) {

				// Only one redirect is followed, and the cookies are forwarded. If the second
				// reply is also a redirect, it falls into the non-OK branch.
				String newUrl = httpConn.getHeaderField("Location");
				String cookies = httpConn.getHeaderField("Set-Cookie");

				httpConn = (HttpURLConnection) new URL(newUrl).openConnection();
				configureConnection(httpConn, readTimeout);
				httpConn.setRequestProperty("Cookie", cookies);
				responseCode = httpConn.getResponseCode();

				logger.info("Redirect to URL : " + newUrl);
			}

			if (responseCode == HttpURLConnection.HTTP_OK) {
				String fileName = null;
				String disposition = httpConn.getHeaderField("Content-Disposition");
				int contentLength = httpConn.getContentLength();
				// getLastModified gives 0 when the header is missing, so lastMod is then the epoch
				// rather than null.
				lastMod  = new Date(httpConn.getLastModified());


				if (disposition != null) {
					// extracts file name from header field
					int index = disposition.indexOf("filename=");
					// For attachment; filename="a.pdf", the index is 12, substring(21) gives
					// "a.pdf" in quotes, the quotes are stripped, and the result is a.pdf.
					if (index > 0) {
						String value = disposition.substring(index + 9).trim();
						if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
							value = value.substring(1, value.length() - 1);
						}
						fileName = baseName(value);
					}
				}
				if (fileName == null) {
					// extracts file name from URL
					fileName = url.getPath().substring(url.getPath().lastIndexOf("/") + 1, url.getPath().length());
					fileName = StringHelper.removeURLParams(fileName);
				}

				// opens input stream from the HTTP connection
				if (listener != null) {
					inputStream = new ProgressInputStream(httpConn.getInputStream(), contentLength, listener);
				} else {
					inputStream = httpConn.getInputStream();
				}
				// opens an output stream to save into file
				if (new File(saveDir).isDirectory()) {
					saveFilePath = saveDir + "/" + fileName;
				} else {
					FileUtils.forceMkdir(new File(saveDir).getParentFile());
					saveFilePath = saveDir;
				}
				outputStream = new FileOutputStream(saveFilePath);
				// The file holds encrypted bytes, while bytesWritten counts the bytes as read.
				if (encrypter != null) {
					outputStream = encrypter.wrapOutputStreamEncrypt(outputStream);
				}
				int bytesRead = -1;
				byte[] buffer = new byte[BUFFER_SIZE];
				int bytesWritten = 0;
				while ((bytesRead = inputStream.read(buffer)) != -1) {
					// The chunk just read is discarded, the partial file is deleted, and the
					// method returns false.
					if (cancelled) {
						// drop the partially written file
						outputStream.close();
						outputStream = null;
						deleteFile(saveFilePath);
						bytesWritten = 0;
						break;
					}
					outputStream.write(buffer, 0, bytesRead);
					bytesWritten += bytesRead;
				}
				// An empty body returns false but leaves an empty file. The finally block still
				// closes the stream and stamps the date after this value is computed.
				return bytesWritten > 0;
			} else {
				this.responseCode = responseCode;
				errorMessage = httpConn.getResponseMessage();
				errorMessage = StringHelper.removeURLParams(errorMessage);
			}
		} catch (Exception e) {
			if (e instanceof SocketTimeoutException) {
				AppConfig.getInstance().getResourceHelper().logSignalStrength();
			}

			// Nulling the stream stops the finally block from closing it again or stamping the
			// date on the deleted file.
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
				deleteFile(saveFilePath);
			}
			if (e instanceof DownloadException) {
				throw e;
			}
			logger.error(ExceptionFormatter.formatException("Could not download file", e));
			// Here the name means the field, because the local variable is out of scope.
			responseCode = 500;
			errorMessage = StringHelper.removeURLParams(e.toString());
			throw new IOException(
					"Could not download: " + StringHelper.removeURLParams(url.getPath()) + ". Reason: " + e.getMessage());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
					if (lastMod != null){
						FileHelper.modifyFileAtPath_creationDate(saveFilePath, lastMod);
					}
				} catch (IOException e) {
				}
			}
		}
		return false;
	}

	public void configureConnection(HttpURLConnection httpConn, int readTimeout) {
		// read timeout is expected in milliseconds
		httpConn.setReadTimeout(readTimeout * 1000);
		new ProxyConfigurator().setProxy(httpConn);
		ConnectionHelper.installHostnameVerifier(httpConn);
		if (AppConfig.getInstance().getBoolean("skipSSLValidation", false)) {
			ConnectionHelper.installAllTrustManager(httpConn);
		}
	}

	private static String baseName(String name) {
		// Cuts after the later of the last '/' or '\\'. With neither present, -1+1 = 0 keeps the
		// whole name.
		String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		if (base.isEmpty() || base.equals(".") || base.equals("..")) {
			// Returning null makes download fall back to the URL path name.
			return null;
		}
		return base;
	}

	protected void deleteFile(String path) {
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
	}

	/**
	 * The flag takes effect only at the next chunk the copy loop reads.
	 */
	public void cancel() throws IOException {
		cancelled = true;
	}

	public DESEncrypter getEncrypter() {
		return encrypter;
	}

	public void setEncrypter(DESEncrypter encrypter) {
		this.encrypter = encrypter;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}




}
