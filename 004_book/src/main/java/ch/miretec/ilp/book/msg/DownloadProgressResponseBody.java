package ch.miretec.ilp.book.msg;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps a response body and reports the running byte count to the listener on each read.
 */
public class DownloadProgressResponseBody extends ResponseBody {

	private final ResponseBody body;
	private BufferedSource bufferedSource;
	private final DownloadProgressListener listener;

	/**
	 * Provides a Response Body for requests with an update on the progress.
	 * @param pBody Body that is to be downloaded.
	 * @param pListener Listener to be executed on every read.
	 */
	public DownloadProgressResponseBody(ResponseBody pBody, DownloadProgressListener pListener) {
		this.body = pBody;
		this.listener = pListener;
	}

	@Override
	public MediaType contentType() {
		return body.contentType();
	}

	@Override
	public long contentLength() throws IOException {
		return body.contentLength();
	}

	@Override
	public BufferedSource source() throws IOException {
		// The wrapped source is cached, so repeated source() calls share one counter instead of
		// restarting it.
		if (bufferedSource == null) {
			// Wrap the original source with a forwarding source
			bufferedSource = Okio.buffer(wrapSource(body.source()));
		}
		return bufferedSource;
	}

	/**
	 * Wrapps a Source around the body to notify the listerer of every read.
	 * @param pBody initial source
	 * @return ForwardingSourc
	 */
	private Source wrapSource(Source pBody) {

		return new ForwardingSource(pBody) {

			long totalBytesRead = 0L;

			@Override
			public long read(Buffer sink, long byteCount) throws IOException {
				long bytesRead = super.read(sink, byteCount);

				// read() returns the number of bytes read, or -1 if this source is exhausted.
				totalBytesRead += bytesRead != -1 ? bytesRead : 0;

				listener.update(totalBytesRead, body.contentLength(), bytesRead == -1);

				return bytesRead;
			}
		};
	}

	/**
	 * A callback when progress around the response body is made.
	 */
	public static interface DownloadProgressListener {
		/**
		 * Event driven Listener
		 * @param bytesRead The bytes read from the forwarding Source.
		 * @param contentLength The total length of the data to be read.
		 * @param done If all of the data was written to the sink.
		 */
		void update(long bytesRead, long contentLength, boolean done);
	}
}
