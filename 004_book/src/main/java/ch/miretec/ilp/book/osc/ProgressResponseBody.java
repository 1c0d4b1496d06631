/*
 * Wraps an OkHttp response body so that reading it reports download progress. Content type and
 * length pass straight to the wrapped body. source() builds one buffered stream, once, over a
 * counting ForwardingSource. Each read through that stream adds to a running total and notifies
 * the listener.
 */
package ch.miretec.ilp.book.osc;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

  private final ResponseBody body;
  private final ResponseProgressListener listener;
  private BufferedSource bufferedSource;

  public ProgressResponseBody(ResponseBody body, ResponseProgressListener listener) {
    this.body = body;
    this.listener = listener;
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
    if (bufferedSource == null) {
      // The stream is cached so that repeated source() calls share one stream and one running
      // total, instead of each call restarting the count at zero.
      bufferedSource = Okio.buffer(source(body.source()));
    }
    return bufferedSource;
  }

  private Source source(Source source) {
    return new ForwardingSource(source) {
      long totalBytesRead = 0L;

      @Override
      public long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        // read() returns the number of bytes read, or -1 if this source is exhausted.
        totalBytesRead += bytesRead != -1 ? bytesRead : 0;
        // At end of stream bytesRead is -1, so the total stays unchanged and done is true.
        // totalBytes is -1 when the wrapped body's length is unknown.
        listener.onProgress(totalBytesRead, body.contentLength(), bytesRead == -1);
        return bytesRead;
      }
    };
  }

  public interface ResponseProgressListener {
    void onProgress(long bytesRead, long totalBytes, boolean done);
  }
}
