/*
 * Wraps an OkHttp response body so that each read from it is counted and reported to a listener,
 * together with the bytes read so far, the content length and a done flag.
 */
package ch.miretec.ilp.book.etesting;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps a response body and reports the read bytes to a
 * {@link ProgressResponseListener}.
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody delegate;

    private final ProgressResponseListener listener;

    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody delegate, ProgressResponseListener listener) {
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
    public BufferedSource source() throws IOException {
        // The wrapped source is made once and cached, so repeated source() calls share one counter
        // and one buffer.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(delegate.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {

            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                final long bytesRead = super.read(sink, byteCount);

                // The end-of-stream read returns -1, which adds nothing but sets done. For
                // example, 1000 bytes read as 600 and then 400 report (600, 1000, false) and
                // (1000, 1000, false); only the next read, which returns -1, reports (1000, 1000,
                // true).
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;

                listener.onProgress(totalBytesRead, delegate.contentLength(), bytesRead == -1);

                return bytesRead;
            }
        };
    }

    /**
     * Receives the progress while the response body is read.
     */
    public interface ProgressResponseListener {
        void onProgress(long bytesRead, long contentLength, boolean done);
    }
}
