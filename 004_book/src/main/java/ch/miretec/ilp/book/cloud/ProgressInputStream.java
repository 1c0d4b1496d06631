/*
 * Wraps an input stream so that each read reports to the listener the share of totalLength
 * consumed so far, as a fraction in steps of 0.01.
 */
package ch.miretec.ilp.book.cloud;

import ch.miretec.ilp.book.download.DownloadListener;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends FilterInputStream {

	private long totalLength;
	private long bytesRead = 0;
	private DownloadListener listener;

	public ProgressInputStream(InputStream in, long totalLength, DownloadListener downloadListener) {
		super(in);
		this.totalLength = totalLength;
		this.listener = downloadListener;
	}

	@Override
	public int read(byte[] buf, int offset, int length) throws IOException {
		// FilterInputStream's read(byte[]) delegates here, so bulk reads are counted once. The
		// listener is called even at end of stream, where -1 adds nothing, and it must be
		// non-null.
		int num = super.read(buf, offset, length);
		if (num > 0) {
			bytesRead += num;
		}
		this.listener.onProgress(percentRead() / 100f);
		return num;
	}

	@Override
	public int read() throws IOException {
		int i = super.read();
		if (i != -1) {
			bytesRead++;
		}
		this.listener.onProgress(percentRead() / 100f);
		return i;
	}

	private int percentRead() {
		// For example 512 of 2048 bytes gives 25, reported as 0.25; a totalLength of zero gives 0.
		if (totalLength == 0) {
			return 0;
		}
		return (int) (bytesRead * 100 / totalLength);
	}

}
