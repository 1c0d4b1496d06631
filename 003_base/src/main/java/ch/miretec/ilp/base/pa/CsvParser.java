package ch.miretec.ilp.base.pa;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.ex.ILPException;
import ch.miretec.ilp.base.he.CsvReader;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.ProxyConfigurator;

/**
 * Base of the CSV imports: loads the CSV (from a file, an URL or text, decrypted when an encrypter is
 * set) and builds one object per row; columns are read by letter (A, B, ...) or index.
 */
public abstract class CsvParser {

	private static ILogger logger = ILPLogManager.getLogger(CsvParser.class);

	private static final char SEPARATOR = ',';

	private DESEncrypter encrypter;
	private byte[] data;
	private boolean hasHeader;
	private CsvReader reader;
	private int lineNumber;

	public void setEncrypter(DESEncrypter encrypter) {
		this.encrypter = encrypter;
	}

	/** Builds the object of the current row; null skips the row. */
	public abstract Object build() throws ILPException;

	public void load(String fileName, int timeoutSeconds, boolean hasHeader) throws ImportException {
		try {
			setData(Files.readAllBytes(new File(fileName).toPath()), hasHeader);
		} catch (IOException e) {
			throw new ImportException("Could not read csv file: " + fileName, e);
		}
	}

	public void load(URL url, int timeoutSeconds, boolean hasHeader) throws ImportException {
		try {
			URLConnection connection = url.openConnection();
			new ProxyConfigurator().setProxy(connection);
			// Seconds to milliseconds, e.g. 30 gives 30000. For URLConnection a timeout of 0 means
			// wait forever.
			connection.setConnectTimeout(timeoutSeconds * 1000);
			connection.setReadTimeout(timeoutSeconds * 1000);
			try (InputStream in = connection.getInputStream()) {
				setData(IOUtils.toByteArray(in), hasHeader);
			}
		} catch (IOException e) {
			throw new ImportException("Could not load csv from url: " + url.getPath(), e);
		}
	}

	/** Loads CSV text. */
	public void parse(String text, int timeoutSeconds, boolean hasHeader) throws ImportException {
		setData(text.getBytes(StandardCharsets.UTF_8), hasHeader);
	}

	private void setData(byte[] bytes, boolean hasHeader) {
		// Decryption happens once, at load, so parseRows always reads plain bytes.
		this.data = encrypter != null ? encrypter.decryptBytes(bytes) : bytes;
		this.hasHeader = hasHeader;
	}

	/** Builds the objects of all rows; answers how many were built. */
	protected int parseRows() throws ILPException {
		int count = 0;
		// With nothing loaded (data null) the input is empty and parseRows returns 0.
		reader = new CsvReader(new ByteArrayInputStream(data == null ? new byte[0] : data), SEPARATOR, StandardCharsets.UTF_8);
		lineNumber = 0;
		try {
			while (reader.readRecord()) {
				lineNumber++;
				// Skips the header record, rows with only empty values, and rows whose raw text
				// starts with the comment character. lineNumber still counts these, so error
				// messages name the record read.
				if ((hasHeader && lineNumber == 1) || !reader.hasNonEmptyValues()
						|| reader.getRawRecord().startsWith(String.valueOf(reader.getComment()))) {
					continue;
				}
				// build runs once per kept row; rows it answers null for are not counted.
				if (build() != null) {
					count++;
				}
			}
		} catch (IOException e) {
			throw new ILPException("Could not read csv line " + lineNumber, e);
		} finally {
			// Closed even when reading fails; getRow still returns this closed reader afterwards.
			reader.close();
		}
		return count;
	}

	/** Ends the import after all rows were built. */
	protected void finishImport() {
		finish();
	}

	/** Called when all rows are imported; subclasses add their final steps. */
	public void finish() {
		// lineNumber counts every record read, including header, blank, comment and null rows, not
		// the objects built.
		logger.info("Imported " + lineNumber + " csv lines");
	}

	/** The current row (getColumnCount). */
	public CsvReader getRow() {
		return reader;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	/** The value of the column with the given index, or null. */
	public String getColumnValue(int index) {
		String[] values = reader.getValues();
		// A column beyond the row's values gives null rather than an exception.
		return index < values.length ? values[index] : null;
	}

	/** The value of the column with the given letter (A is the first), or null. */
	public String getString(String column) {
		// Letters count in base 26 with no zero digit: A=1, Z=26, AA=27, AB=28. Minus one gives
		// the index, so "AA" reads values[26]. Lower case is accepted.
		int index = 0;
		for (char c : column.toUpperCase().toCharArray()) {
			index = index * 26 + (c - 'A' + 1);
		}
		return getColumnValue(index - 1);
	}

	public Integer getInteger(String column) {
		String value = getString(column);
		try {
			// Blank or non-numeric values give null. Surrounding spaces are trimmed, so " 12 "
			// gives 12.
			return value == null || value.trim().isEmpty() ? null : Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
