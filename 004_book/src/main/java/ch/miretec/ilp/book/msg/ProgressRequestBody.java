package ch.miretec.ilp.book.msg;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports the running byte count to the listener after each write to the
 * underlying sink.
 */
public class ProgressRequestBody extends RequestBody {

	private final RequestBody body;
	private final ProgressRequestListener listener;

	/**
	 * Provides a Request Body for requests with an update on the progress.
	 * @param pBody Body that is to be uploaded.
	 * @param pListener Listener to be executed on every write.
	 */
	public ProgressRequestBody(RequestBody pBody, ProgressRequestListener pListener) {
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
	public void writeTo(final BufferedSink sink) throws IOException {
		// define forwarding sink to which the listener will be invoked and the body:
		final BufferedSink bufferedSink = Okio.buffer(wrapSink(sink));
		// write using body's writeTo and flush
		body.writeTo(bufferedSink);
		bufferedSink.flush();
	}

	/**
	 * Wrapps a Sink around the body to notify the listerer of every write.
	 * @param pInitialSink initial sink
	 * @return Forwardening Sink
	 */
	private Sink wrapSink(Sink pInitialSink) {
		return new ForwardingSink(pInitialSink) {

			long bytesWritten = 0L;
			long totalLength = 0L;

			@Override
			public void write(Buffer source, long byteCount) throws IOException {
				super.write(source, byteCount);
				// set the totalLength if it is 0
				if (totalLength == 0) {
					totalLength = contentLength();
				}
				// notify the listener:
				bytesWritten += byteCount;
				listener.onRequestProgress(bytesWritten, totalLength, bytesWritten == totalLength);
			}
		};
	}

	/**
	 * A callback when progress around the request body is made.
	 */
	public static interface ProgressRequestListener {
		/**
		 * Event driven Listener
		 * @param bytesWritten The bytes written to the BufferedWriterSink.
		 * @param contentLength The total Length of the Data to be sent.
		 * @param done If the data was already and completly forwarded to the Sever.
		 */
		void onRequestProgress(long bytesWritten, long contentLength, boolean done);
	}
}
