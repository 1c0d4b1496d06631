package ch.miretec.ilp.base.he;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads CSV records: values separated by the separator, optionally in double quotes (a quoted
 * value may hold separators, line breaks and doubled quotes).
 */
public class CsvReader {

	/**
	 * readRecord itself does not skip records starting with this character.
	 */
	private static final char COMMENT = '#';

	private final BufferedReader reader;
	private final char separator;
	private String rawRecord;
	/**
	 * Empty until the first record, so getColumnCount is 0 and hasNonEmptyValues is false before
	 * any read.
	 */
	private String[] values = new String[0];

	public CsvReader(InputStream content, char separator, Charset charset) {
		this.reader = new BufferedReader(new InputStreamReader(content, charset));
		this.separator = separator;
	}

	/** Reads the next record; false at the end of the input. */
	public boolean readRecord() throws IOException {
		String line = reader.readLine();
		if (line == null) {
			return false;
		}
		StringBuilder raw = new StringBuilder(line);
		List<String> result = new ArrayList<String>();
		StringBuilder value = new StringBuilder();
		boolean quoted = false;
		for (int i = 0;; i++) {
			if (i == line.length()) {
				// A quote still open at the line end continues the value on the next line. At the
				// end of input the record ends with what was read.
				if (quoted && (line = reader.readLine()) != null) {
					raw.append('\n').append(line);
					value.append('\n');
					// -1 because the loop's i++ makes it 0, the start of the new line.
					i = -1;
					continue;
				}
				break;
			}
			char c = line.charAt(i);
			// Inside quotes a doubled quote is one literal quote: "a""b" gives a"b.
			if (quoted && c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
				value.append('"');
				i++;
			} else if (c == '"') {
				quoted = !quoted;
			} else if (c == separator && !quoted) {
				result.add(value.toString());
				value.setLength(0);
			} else {
				value.append(c);
			}
		}
		// The last value is always added, so an empty line gives one empty value and "a,b," gives
		// three values.
		result.add(value.toString());
		rawRecord = raw.toString();
		values = result.toArray(new String[0]);
		return true;
	}

	public String[] getValues() {
		return values;
	}

	public String getRawRecord() {
		return rawRecord;
	}

	public int getColumnCount() {
		return values.length;
	}

	public boolean hasNonEmptyValues() {
		for (String value : values) {
			if (!value.trim().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/** Records starting with this character are comments. */
	public char getComment() {
		return COMMENT;
	}

	public void close() {
		try {
			reader.close();
		} catch (IOException e) {
			// closing a read stream has nothing left to lose
		}
	}
}
