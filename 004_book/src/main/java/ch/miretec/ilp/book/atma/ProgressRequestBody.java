/*
 * Wraps an OkHttp request body so that each write of the upload reports the running byte count to
 * a listener. Media type and length come straight from the wrapped body, and writeTo routes the
 * wrapped body's output through a counting sink before it reaches the real sink.
 */
package ch.miretec.ilp.book.atma;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody
{
    private final RequestBody delegate;

    private final ProgressRequestListener listener;

    public ProgressRequestBody(final RequestBody delegate, final ProgressRequestListener listener)
    {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType()
    {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException
    {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(final BufferedSink sink) throws IOException
    {
        final BufferedSink bufferedSink = Okio.buffer(wrapSink(sink));
        delegate.writeTo(bufferedSink);
        // Pushes out bytes still held in the added buffer so they pass the counting sink and get
        // reported.
        bufferedSink.flush();
    }

    private Sink wrapSink(final Sink sink)
    {
        return new ForwardingSink(sink)
        {
            long bytesWritten = 0;

            long totalBytes = 0;

            @Override
            public void write(final Buffer source, final long byteCount) throws IOException
            {
                super.write(source, byteCount);

                // Length is fetched while the stored total is zero. A reported length of -1 is
                // kept, and since the byte count never equals -1, done stays false.
                if (totalBytes == 0)
                    totalBytes = contentLength();

                bytesWritten += byteCount;

                listener.onProgress(bytesWritten, totalBytes, bytesWritten == totalBytes);
            }
        };
    }

    public interface ProgressRequestListener
    {
        void onProgress(long bytesWritten, long totalBytes, boolean done);
    }
}
