/*
 * Writes one CSV record per call to the wrapped Writer, joining the values with the separator and
 * ending each record with "\n".
 */
package ch.miretec.ilp.base.he;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes CSV records; values holding the separator, quotes or line breaks are quoted.
 */
public class CsvWriter {

	private final Writer writer;
	private final char separator;

	public CsvWriter(Writer writer, char separator) {
		this.writer = writer;
		this.separator = separator;
	}

	public void writeRecord(String[] values) throws IOException {
		for (int i = 0; i < values.length; i++) {
			// A null value becomes an empty field.
			String value = values[i] == null ? "" : values[i];
			if (value.indexOf(separator) >= 0 || value.contains("\"") || value.contains("\n")) {
				// Inner quotes are doubled: a"b is written as "a""b".
				value = '"' + value.replace("\"", "\"\"") + '"';
			}
			writer.write((i > 0 ? String.valueOf(separator) : "") + value);
		}
		writer.write("\n");
	}
}
