/*
 * Wraps an OkHttp response body so that reading the download reports the running byte count to a
 * listener. source() builds the counting, buffered source once and returns it on later calls, so
 * all reads share one running total.
 */
package ch.miretec.ilp.book.atma;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody
{
    private final ResponseBody delegate;

    private final DownloadProgressListener listener;

    private BufferedSource bufferedSource;

    public ProgressResponseBody(final ResponseBody delegate, final DownloadProgressListener listener)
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
    public BufferedSource source() throws IOException
    {
        // Built lazily and cached; wrapping again would start a fresh count at zero.
        if (bufferedSource == null)
            bufferedSource = Okio.buffer(wrapSource(delegate.source()));

        return bufferedSource;
    }

    private Source wrapSource(final Source source)
    {
        return new ForwardingSource(source)
        {
            long totalRead = 0;

            @Override
            public long read(final Buffer sink, final long byteCount) throws IOException
            {
                final long read = super.read(sink, byteCount);

                // A read of -1 marks end of stream and adds nothing, so the last callback repeats
                // the total with done true: a read of 100 then -1 reports (100, n, false), then
                // (100, n, true).
                totalRead += read != -1 ? read : 0;

                listener.onProgress(totalRead, delegate.contentLength(), read == -1);

                return read;
            }
        };
    }

    public interface DownloadProgressListener
    {
        void onProgress(long bytesRead, long totalBytes, boolean done);
    }
}
