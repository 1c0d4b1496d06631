/*
 * Wraps an OkHttp request body so that each chunk written to the network is counted and reported
 * to a listener, together with the running total, the content length and a done flag. Content type
 * and length come from the wrapped body.
 */
package ch.miretec.ilp.book.etesting;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports the written bytes to a
 * {@link ProgressRequestListener}.
 */
public class ProgressRequestBody extends RequestBody {

  private final RequestBody delegate;

  private final ProgressRequestListener listener;

  public ProgressRequestBody(RequestBody delegate, ProgressRequestListener listener) {
    this.delegate = delegate;
    this.listener = listener;
  }

  @Override
  public MediaType contentType() {
    return delegate.contentType();
  }

  @Override
  public long contentLength() throws IOException {
    return delegate.contentLength();
  }

  @Override
  public void writeTo(BufferedSink sink) throws IOException {
    // The flush is needed because the buffered wrapper can still hold bytes after the delegate
    // finishes; without it those bytes would reach neither the counting sink nor the network.
    final BufferedSink progressSink = Okio.buffer(wrapSink(sink));
    delegate.writeTo(progressSink);
    progressSink.flush();
  }

  private Sink wrapSink(Sink sink) {
    return new ForwardingSink(sink) {

      // These counters live in the wrapper made for each writeTo, so every write of the body
      // starts from zero, and totalBytes is fetched once on the first chunk. For example, 1000
      // bytes written as 600 and then 400 report (600, 1000, false), then (1000, 1000, true).
      long bytesWritten = 0L;
      long totalBytes = 0L;

      @Override
      public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);

        if (totalBytes == 0L) {
          totalBytes = contentLength();
        }

        bytesWritten += byteCount;
        listener.onProgress(bytesWritten, totalBytes, bytesWritten == totalBytes);
      }
    };
  }

  /**
   * Receives the progress while the request body is written.
   */
  public interface ProgressRequestListener {
    void onProgress(long bytesWritten, long totalBytes, boolean done);
  }
}
