/*
 * Wraps an OkHttp request body so that writing it reports upload progress. writeTo sends the
 * wrapped body through a buffered, counting ForwardingSink. Each chunk written adds byteCount to a
 * running total. The listener then gets that total, the content length, and whether the two are
 * equal.
 */
package ch.miretec.ilp.book.osc;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class RequestBodyWrapper extends RequestBody {

  private final RequestBody body;
  private final RequestProgressListener listener;

  public RequestBodyWrapper(RequestBody body, RequestProgressListener listener) {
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
  public void writeTo(BufferedSink sink) throws IOException {
    BufferedSink bufferedSink = Okio.buffer(sink(sink));
    body.writeTo(bufferedSink);
    // Flushing pushes bytes still held in the buffer through the counting sink, so the last chunk
    // is counted and reaches the real sink.
    bufferedSink.flush();
  }

  private Sink sink(Sink sink) {

    return new ForwardingSink(sink) {

      long bytesWritten = 0L;
      long totalBytes = 0L;

      @Override
      public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        // contentLength() is fetched on the first write and kept. While it reads as 0, it is
        // fetched again on each later write.
        if (totalBytes == 0) {
          //lazy init
          totalBytes = contentLength();
        }
        bytesWritten += byteCount;
        listener.onProgress(bytesWritten, totalBytes, bytesWritten == totalBytes);
      }
    };
  }

  public interface RequestProgressListener {
    void onProgress(long bytesWritten, long totalBytes, boolean done);
  }
}
