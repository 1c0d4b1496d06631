package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.StringHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;

/**
 * Variable-length data buffer, container for loaded/saved data
 *
 */
public class DataBuffer {

	private static ILogger log = ILPLogManager.getLogger(DataBuffer.class);

	private byte[] buffer = new byte[10000];
	private int size;

	public DataBuffer(InputStream is) throws IOException {
		readStream(is);
	}

	public DataBuffer() {
		super();
	}

	/**
	 * Creates data buffer from string (encoded using the platform default charset)
	 * @param string
	 */
	public DataBuffer(String string) {		
		this.setBuffer(string.getBytes());
	}

	/**
	 * Creates data buffer from byte array
	 * @param bytes
	 */
	public static DataBuffer fromBytes(byte[] bytes) {
		DataBuffer buffer = new DataBuffer();
		buffer.setBuffer(bytes);
		return buffer;
	}
	
	/**
	 * Creates data buffer from byte array output stream
	 * @param result
	 * @return
	 */
	public static DataBuffer fromStream(ByteArrayOutputStream result) {
		DataBuffer buffer = new DataBuffer();
		buffer.setBuffer(result.toByteArray());
		return buffer;
	}

	/**
	 * Return the length of the buffer.
	 *
	 */
	public int getLength() {
		return size;
	}

	/**
	 * Returns a signed byte, so values 128 to 255 come back as -128 to -1.
	 */
	public int byteAt(int position) {
		return this.getBuffer()[position];
	}

	/**
	 * Appends a single byte, growing the buffer when it is full.
	 * @param character
	 */
	public void append(int character) {

		// Is buffer full? => Create a new copy twice the size
		if (size >= this.getBuffer().length - 1) {

			byte[] temp = this.getBuffer();
			buffer = new byte[Math.max(temp.length * 2, 1)];
			System.arraycopy(temp, 0, buffer, 0, temp.length);
		}

		buffer[size++] = (byte) character;
	}

	/**
	 * Appends all characters from another buffer
	 * @param data
	 */
	public void appendAll(DataBuffer data) {

		// An empty array means this buffer has no data, so the other buffer's array is shared
		// rather than copied.
		if (this.getBuffer().length == 0) {
			this.setBuffer(data.getBuffer());
			this.setSize(data.size);
		} else {
			for (int i = 0; i < data.size; i++) {
				this.append(data.byteAt(i));
			}
		}
	}

	private void readStream(InputStream is) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		int read = 0;
		byte[] chunk = new byte[1024];
		while (read != -1) {
			read = is.read(chunk);
			if (read != -1) {
				outStream.write(chunk, 0, read);
			}
		}
		outStream.close();
		setBuffer(outStream.toByteArray());
		is.close();
	}

	/**
	 * Return the buffer as InputStream.
	 *
	 */
	public InputStream toInputStream() {
		// Uses only the first size bytes of the array, excluding unused capacity.
		return new ByteArrayInputStream(this.getBuffer(), 0, size);
	}

	public String toString() {
		try {
			// Decodes only the first size bytes, excluding any spare capacity past size.
			return new String(this.getBuffer(), 0, size, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Method without charset as last resort
			return new String(this.getBuffer(), 0, size);
		}
	}

	/**
	 * Load data from a file
	 * @param file
	 */
	public static DataBuffer fromFile(File file) throws IOException {
		return fromPath(file.getAbsolutePath());
	}

	public static DataBuffer fromPath(String p) throws IOException {
		String pathMarkerInPackagedApp = ".jar!";
		// Inside a packaged jar the part after ".jar!" is treated as a classpath resource path.
		if (p.contains(pathMarkerInPackagedApp)) {
			int index = p.indexOf(pathMarkerInPackagedApp) + pathMarkerInPackagedApp.length();
			InputStream resource = DataBuffer.class.getResourceAsStream(p.substring(index));
			if (resource == null) {
				log.error("Could not find file " + StringHelper.removeURLParams(p) + " to load");
				return null;
			}
			return new DataBuffer(resource);
		} else {
			try {
				return new DataBuffer(new FileInputStream(new File(p)));
			} catch (FileNotFoundException e) {
				// The first attempt failed, so the path is retried once after percent-decoding.
				String decodePath = StringHelper.decodeFromPercentEscapeString(p);
				try {
					return new DataBuffer(new FileInputStream(new File(decodePath)));
				} catch (Exception e2) {
					log.error("Could not find file " + StringHelper.removeURLParams(p) + " to load: " + StringHelper.removeURLParams(e.getLocalizedMessage()));
					// Returns null instead of throwing when neither the raw nor the decoded path
					// exists.
					return null;
				}

			}
		}
	}

	/**
	 * Open a URL and retrieve the data
	 * @param url
	 * @throws IOException
	 */
	public static DataBuffer fromUrl(URL url) throws IOException {
		
		try {
			return new DataBuffer(url.openStream());

		} catch (FileNotFoundException e) {
			log.error("Could not find file " + StringHelper.removeURLParams(url.toString()) + " to load: " + StringHelper.removeURLParams(e.getLocalizedMessage()));
			// A missing resource yields null; other I/O errors still propagate.
			return null;
		}
	}

	public byte[] getBuffer() {
		return buffer;
	}

	public void setBuffer(byte[] ba) {
		buffer = ba;
		size = ba.length;
	}

	public void setSize(int s) {
		size = s;
	}

	/** 
	 * Write data to a path
	 */
	public boolean saveToFile(String path, boolean overwriteExistingFile) {
		File file = new File(path);
		if (!overwriteExistingFile && file.exists()) {
			return false;
		}
		try {
			FileHelper.writeFile(file, this);
			return true;
		} catch (IOException e) {
			log.error("Error writing data to: " + StringHelper.removeURLParams(path), e);
			return false;
		}
	}

	public static DataBuffer empty() {
		return new DataBuffer();
	}

	public static DataBuffer fromText(String string, String encoding) { // TODO implement encoding
		DataBuffer data = empty();
		// The encoding argument is ignored and the platform default charset is used.
		data.setBuffer(string.getBytes()); 
		return data;
	}
	
	
	
}
