/*
 * Reads rows from CSV, XLS or XLSX sources, given as a local file or a URL, and hands each row to
 * hooks that subclasses implement. The source's extension sets sheetType, and every row accessor
 * switches on it to delegate to either the CsvReader or the ExcelReader. An import opens the
 * source, then process runs parseRecords, which loops over readRecord, skips blank and comment
 * rows, calls the abstract parseRecord and passes non-null results to onRecord. After the loop,
 * onProcessed runs once. Inside parseRecord, subclasses read the current row through
 * getColumnValue and the typed getters, which resolve a column by header name or by column letter.
 */
package ch.miretec.ilp.base.excel;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.SharedConfig;
import ch.miretec.ilp.base.he.ConnectionHelper;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.CsvReader;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.ProxyConfigurator;
import ch.miretec.ilp.base.he.StringHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public abstract class SpreadSheetReader {

	private static ILogger logger = ILPLogManager
			.getLogger(SpreadSheetReader.class);

	protected final static char DEFAULT_SEPARATOR = ',';
	private final static Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

	private CsvReader csvReader;
	private ExcelReader excelReader;
	private Charset charset = DEFAULT_CHARSET;
	private char separator = DEFAULT_SEPARATOR;
	/**
	 * Reset to 1 at the start of parseRecords and incremented after each row read, whether that
	 * row is parsed or skipped. During parseRecord it is therefore the 1-based position of the
	 * current row.
	 */
	private int lineNumber = 1;
	/**
	 * Column names used by getColumnValue to turn a key into an index. While this is null, only
	 * single-letter keys can be resolved.
	 */
	protected List<String> headers;
	/**
	 * When set, importUrl wraps the HTTP stream with this before parsing. importFile does not use
	 * it.
	 */
	private DESEncrypter decrypter;

	/**
	 * Starts as CSV and is replaced by initReader for each import. Every accessor below branches
	 * on it.
	 */
	private SpreadSheetType sheetType = SpreadSheetType.SPREAD_SHEET_TYPE_CSV;

	public enum SpreadSheetType {
		SPREAD_SHEET_TYPE_CSV("csv"), SPREAD_SHEET_TYPE_XLS("xls"), SPREAD_SHEET_TYPE_XLSX(
				"xlsx");

		private String extension;

		private SpreadSheetType(String extension) {
			this.extension = extension;
		}

		public String getExtension() {
			return extension;
		}

		/**
		 * Keys are the lowercase extensions, and the lookup is case-sensitive. So "XLSX", an empty
		 * extension or null all miss and fall back to CSV.
		 */
		private static final Map<String, SpreadSheetType> TYPES_BY_EXTENSION;
		static {
			TYPES_BY_EXTENSION = new HashMap<String, SpreadSheetType>();
			for (SpreadSheetType type : EnumSet.allOf(SpreadSheetType.class)) {
				TYPES_BY_EXTENSION.put(type.getExtension(), type);
			}
		}

		public static SpreadSheetType fromExtension(String extension) {
			SpreadSheetType type = TYPES_BY_EXTENSION.get(extension);
			if (type == null) {
				logger.warn("Unknown spread sheet type: " + extension
						+ ", defaulting to csv");
				type = SPREAD_SHEET_TYPE_CSV;
			}
			return type;
		}
	}

	public SpreadSheetReader() {
	}

	public SpreadSheetReader(char separator, Charset charset) {
		this.setSeparator(separator);
		this.setCharset(charset);
	}

	/**
	 * Any exception from opening the file or processing it is wrapped in SpreadSheetException.
	 * closeReader runs in the finally block, even on failure.
	 */
	public void importFile(String filePath, int sheetIndex, boolean skipFirst)
			throws SpreadSheetException {
		try {
			// sheetIndex is not used here
			openFile(filePath);

			process();
		} catch (Exception e) {
			throw new SpreadSheetException(
					"Could not import spread sheet file: " + filePath, e);
		} finally {
			closeReader();
		}
	}

	/**
	 * The proxy, hostname verifier and optional trust manager are installed before getInputStream,
	 * because that call opens the connection. The trust manager is installed only when the shared
	 * config flag skipSSLValidation is true.
	 */
	public void importUrl(URL url, int sheetIndex, boolean skipFirst)
			throws SpreadSheetException {

		InputStream content = null;
		HttpURLConnection conn = null;

		try {
			conn = (HttpURLConnection) url.openConnection();
			new ProxyConfigurator().setProxy(conn);
			ConnectionHelper.installHostnameVerifier(conn);

			SharedConfig config = SharedConfig.getInstance();
			if (config.getBoolean("skipSSLValidation", false)) {
				ConnectionHelper.installAllTrustManager(conn);
			}

			content = conn.getInputStream();

			if (decrypter != null) {
				content = decrypter.wrapInputStreamDecrypt(content);
			}

			// The sheet type comes from the extension of the URL string after
			// StringHelper.extractStringFrom_until with "?" has been applied to it.
			initReader(content, FilenameUtils.getExtension(StringHelper.extractStringFrom_until(
					url.toString(), "?")));

			process();
		} catch (Exception e) {
			// The error message uses the URL as returned by StringHelper.removeURLParams, not the
			// raw URL.
			throw new SpreadSheetException(
					"Could not import spread sheet from url: "
							+ StringHelper.removeURLParams(url), e);
		} finally {
			// The finally block disconnects, closes the stream and ignores an IOException from
			// close, then calls closeReader.
			if (conn != null) {
				conn.disconnect();
			}
			if (content != null) {
				try {
					content.close();
				} catch (IOException e) {
				}
			}
			closeReader();
		}
	}

	/**
	 * An unknown extension is read as CSV. If loading an Excel stream fails, the error is only
	 * logged and excelReader keeps its previous value (null on a fresh reader), so the problem
	 * shows up when rows are read.
	 */
	private void initReader(InputStream content, String fileExtension) {
		sheetType = SpreadSheetType.fromExtension(fileExtension);

		switch (sheetType) {
		case SPREAD_SHEET_TYPE_CSV:
			setCsvReader(new CsvReader(content, getSeparator(), getCharset()));
			break;
		case SPREAD_SHEET_TYPE_XLS:
		case SPREAD_SHEET_TYPE_XLSX:
			try {
				ExcelReader reader = new ExcelReader();
				reader.loadFromStream(content, sheetType.extension);
				setExcelReader(reader);
			} catch (Exception e) {
				logger.error("Could not initialize xls reader.", e);
			}
			break;
		default:
			logger.error("Could not initialize Reader.", new Exception());
			break;
		}
	}

	/**
	 * The extension is taken exactly as written in the path. For example, "/tmp/a.XLS" gives
	 * "XLS", which misses the lookup and is read as CSV.
	 */
	protected void openFile(String filePath) throws FileNotFoundException {
		InputStream content = new FileInputStream(filePath);
		initReader(content, FilenameUtils.getExtension(filePath));
	}

	protected void process()
			throws ch.miretec.ilp.base.exception.ConfigurationException {
		// All rows are parsed before onProcessed runs, so the hook sees every onRecord call
		// completed.
		int processed = parseRecords();
		onProcessed();
		logger.info(String.format(Locale.ENGLISH, "Processed %d objects", processed));
	}

	/**
	 * Example: a comment row, a blank row and then a data row whose parseRecord returns an object.
	 * This gives onSkippedLine twice and onRecord once, returns 1, and leaves lineNumber at 4. A
	 * null result is neither counted nor passed to onRecord, but lineNumber still advances. Any
	 * exception, including one thrown from a hook, ends the loop and is rethrown as
	 * ConfigurationException.
	 */
	public int parseRecords()
			throws ch.miretec.ilp.base.exception.ConfigurationException {
		int count = 0;
		lineNumber = 1;
		try {
			while (readRecord()) {
				if (isLineNonEmpty()
						&& !getValues().get(0).startsWith(getCommentChar() + "")) {
					Object object = parseRecord();
					if (object != null) {
						onRecord(object);
						count++;
					}
					lineNumber++;
				} else {
					lineNumber++;

					onSkippedLine();

					continue;
				}
			}
		} catch (Exception e) {
			logger.error("Could not parse spread sheet: " + e);
			throw new ch.miretec.ilp.base.exception.ConfigurationException(e);
		}
		return count;
	}

	private boolean isLineNonEmpty() {
		switch (sheetType) {
		case SPREAD_SHEET_TYPE_CSV:
			return getCsvReader().hasNonEmptyValues();
		case SPREAD_SHEET_TYPE_XLS:
		case SPREAD_SHEET_TYPE_XLSX:
			return getExcelReader().hasNonEmptyValues();
		default:
			logger.warn("Could not detect if line has non-empty values.");
			return false;
		}
	}

	/**
	 * For Excel sheets, the char returned by the ExcelReader's getDelimiter acts as the comment
	 * marker.
	 */
	private char getCommentChar() {
		switch (sheetType) {
		case SPREAD_SHEET_TYPE_CSV:
			return getCsvReader().getComment();
		case SPREAD_SHEET_TYPE_XLS:
		case SPREAD_SHEET_TYPE_XLSX:
			return getExcelReader().getDelimiter();
		default:
			logger.warn("Could not get comment caracter for spread sheet type: '"
					+ sheetType.extension + "'");
			return 0;
		}
	}

	public boolean readRecord() throws IOException {
		switch (sheetType) {
		case SPREAD_SHEET_TYPE_CSV:
			return getCsvReader().readRecord();
		case SPREAD_SHEET_TYPE_XLS:
		case SPREAD_SHEET_TYPE_XLSX:
			// hasNextRow is checked before nextRow, so the reader never advances past the last
			// row. Returning false ends the parseRecords loop.
			if (getExcelReader().hasNextRow()) {
				getExcelReader().nextRow();
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	public String getRawLine() {
		switch (sheetType) {
		case SPREAD_SHEET_TYPE_CSV:
			return getCsvReader().getRawRecord();
		case SPREAD_SHEET_TYPE_XLS:
		case SPREAD_SHEET_TYPE_XLSX:
			// Excel rows have no raw text, so the list of cell strings is rendered with toString.
			return getExcelReader().getCurrentRowStrings().toString();
		default:
			logger.warn("Could not get raw line content of line : '"
					+ lineNumber + "'");
			return null;
		}
	}

	/**
	 * Called once for each blank or comment row, after lineNumber has been incremented.
	 */
	protected void onSkippedLine() {
	}

	protected void onRecord(Object record) {
	}

	/**
	 * Runs with the current row loaded. Return null to leave the row uncounted and skip onRecord.
	 */
	protected abstract Object parseRecord()
			throws ch.miretec.ilp.base.exception.ConfigurationException;

	protected void onProcessed() {
	}

	/**
	 * Only the CSV reader is closed here. Subclasses can override this method to release other
	 * resources.
	 */
	protected void closeReader() {
		if (getCsvReader() != null) {
			getCsvReader().close();
		}
	}

	// Converts column letters (A, B, ..., AA, ...) to a zero-based column index
	public static int columnLetterToIndex(String s) {
		s = s.toUpperCase();
		int num = 0;
		int mul = 1;
		int len = s.length();

		// Reads the letters right to left as base 26 with A=1. For "AB": B gives 2*1=2, then A
		// gives 1*26, so num=28.
		for (int i = len - 1; i >= 0; i--) {
			num += (s.charAt(i) - 64) * mul;
			mul = mul * 26;
		}
		// Subtracting one makes A map to 0, so "AB" gives 27. An empty string gives -1.
		return --num;
	}

	public String getValue(int index) throws IOException {
		// An index past the last column returns null with a warning. For Excel sheets, the column
		// count is the header count.
		if (index > getColumnCount() - 1) {
			logger.warn(String.format(Locale.ENGLISH, "index out of range: %d", index));
			return null;
		}
		return StringHelper.trim(getValues().get(index));
	}

	public int getColumnCount() {
		switch (sheetType) {
		case SPREAD_SHEET_TYPE_CSV:
			return getCsvReader().getColumnCount();
		case SPREAD_SHEET_TYPE_XLS:
		case SPREAD_SHEET_TYPE_XLSX:
			return getExcelReader().getHeaderCount();
		default:
			logger.warn("Could not get column count for spread sheet type: '"
					+ sheetType.extension + "' and line with line number '"
					+ getLineNumber() + "'.");
			return -1;
		}
	}

	/**
	 * Resolution order: first the header name, then a single character read as a column letter.
	 * With headers ["Name","Price"], "Price" gives 1 and "c" gives 2. "1" computes -16, so the
	 * default is returned. An unknown key longer than one character is logged and also gets the
	 * default.
	 */
	public String getColumnValue(String columnKey, String defaultStringValue)
			throws IOException {
		int index = -1;

		if (getHeaders() != null) {
			index = getHeaders().indexOf(columnKey);
		}

		// A single character may be a column letter, e.g. c
		if (index < 0 && columnKey.length() == 1) {
			index = columnLetterToIndex(columnKey);
		}

		if (index >= 0) {
			return getValueOrDefault(index, defaultStringValue);
		} else {
			if (!isCorrectionType(columnKey)) {
				logger.error("!!!!!! Could not determine index of column with column key: '"
						+ columnKey + "'");
			}
			return defaultStringValue;
		}
	}

	protected boolean isCorrectionType(String columnKey) {
		// Only this exact key suppresses the error log for an unresolved column.
		if ("CorrectionType".equals(columnKey)) {
			return true;
		}
		return false;
	}

	public String getStringValue(String columnKey) throws IOException {
		return getColumnValue(columnKey, (String) null);
	}

	public String getValueOrDefault(int index, String defaultStringValue)
			throws IOException {
		// An index out of range, or a value that getValue returns as null or empty, yields the
		// default.
		if (index > getColumnCount() - 1) {
			return defaultStringValue;
		}
		String rawValue = getValue(index);
		if (rawValue != null && rawValue.length() != 0) {
			return rawValue;
		}
		return defaultStringValue;
	}

	public Float getFloatValue(String columnKey) throws IOException {
		return getFloatValue(columnKey, (Float) null);
	}

	/**
	 * An empty cell gives the default, because getColumnValue returns null for it. Non-numeric
	 * text makes Float.valueOf throw NumberFormatException.
	 */
	public Float getFloatValue(String columnKey, Float defaultFloatValue)
			throws IOException {
		String rawValue = getColumnValue(columnKey, (String) null);
		if (rawValue != null) {
			return Float.valueOf(rawValue);
		}
		return defaultFloatValue;
	}

	public Integer getIntegerValue(String columnKey) throws IOException {
		return getIntegerValue(columnKey, (Integer) null);
	}

	public Integer getIntegerValue(String columnKey, Integer defaultIntegerValue)
			throws IOException {
		return ConverterUtil.convertToInteger_defaultValue(
				getColumnValue(columnKey, (String) null), defaultIntegerValue);
	}

	public Boolean getBooleanValue(String columnKey, Boolean defaultBooleanValue)
			throws IOException {
		return convertBooleanValue(columnKey, defaultBooleanValue);
	}

	public Boolean convertBooleanValue(String columnKey,
			Boolean defaultBooleanValue) throws IOException {
		return ConverterUtil.convertToBoolean_defaultValue(
				getColumnValue(columnKey, (String) null), defaultBooleanValue);
	}

	public List<String> getValues() throws IOException {
		switch (sheetType) {
		case SPREAD_SHEET_TYPE_CSV:
			// For CSV, a new mutable list is built from the current values on every call.
			return new ArrayList<String>(Arrays.asList(csvReader.getValues()));
		case SPREAD_SHEET_TYPE_XLS:
		case SPREAD_SHEET_TYPE_XLSX:
			return getExcelReader().getCurrentRowStrings();
		default:
			return null;
		}
	}

	/**
	 * Any failure while fetching the values, such as no reader having been initialized, gives 0.
	 */
	public int getValueCount() {
		try {
			return getValues().size();
		} catch (Exception e) {
			logger.warn("Could not get number of values in row.");
			return 0;
		}
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public CsvReader getCsvReader() {
		return csvReader;
	}

	public void setCsvReader(CsvReader csvReader) {
		this.csvReader = csvReader;
	}

	public ExcelReader getExcelReader() {
		return excelReader;
	}

	public void setExcelReader(ExcelReader excelReader) {
		this.excelReader = excelReader;
	}

	public Charset getCharset() {
		return charset;
	}

	public void setCharset(Charset charset) {
		this.charset = charset;
	}

	public char getSeparator() {
		return separator;
	}

	public void setSeparator(char separator) {
		this.separator = separator;
	}

	public List<String> getHeaders() {
		return headers;
	}

	public void setHeaders(List<String> headers) {
		this.headers = headers;
	}

	/**
	 * Alias for getHeaders. Both accessor pairs read and write the same headers field.
	 */
	public List<String> getColumnHeaders() {
		return headers;
	}

	public void setColumnHeaders(List<String> columnHeaders) {
		this.headers = columnHeaders;
	}

	public DESEncrypter getDecrypter() {
		return decrypter;
	}

	/**
	 * Must be set before importUrl is called for the stream to be decrypted.
	 */
	public void setDecrypter(DESEncrypter decrypter) {
		this.decrypter = decrypter;
	}

}
