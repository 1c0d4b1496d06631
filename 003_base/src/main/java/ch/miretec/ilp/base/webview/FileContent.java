/*
 * Holds a file's bytes together with its name and a File handle. Only the name decides the mime
 * type; data and file play no part in it.
 */
package ch.miretec.ilp.base.webview;

import java.io.File;

public class FileContent {

	private byte[] data;
	private File file;
	private String name;

	/**
	 * The arguments come as data, name, file, which is not the order the fields are declared in.
	 */
	public FileContent(byte[] data, String name, File file) {
		this.data = data;
		this.name = name;
		this.file = file;
	}

	public byte[] getData() {
		return data;
	}
	public void setData(byte[] data) {
		this.data = data;
	}
	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}
	/** The mime type of the file, from the extension of its name. */
	public String getMimeType() {
		return ch.miretec.ilp.base.he.ConverterUtil.mimeTypeForFilename(name);
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

}
