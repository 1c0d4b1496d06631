/*
 * Reads xls (HSSF) and xlsx (XSSF) workbooks through Apache POI and walks one sheet row by row,
 * turning cells into strings. Each reader keeps cursor state (the workbook, the selected
 * sheetIndex and rowIndex): the load methods set or reset it, setSheet, nextRow and
 * moveToNextSheet move it, and the current-row helpers read whatever row it points at. A header
 * row is found by a prefix on its first cell and becomes propertyColumnMap, a map from trimmed
 * header text to column index. String cells are rendered as HTML, with each formatting run's bold,
 * italic, underline, strike, super/subscript and colour turned into tags. A workbook must be
 * loaded before any sheet or row call, and close() releases it.
 */
package ch.miretec.ilp.base.excel;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class SheetReader {
	public enum Alignment {
		LEFT, RIGHT, CENTERED
	}

	/**
	 * Static because the static cell and row helpers log through it too.
	 */
	protected static final ILogger log = ILPLogManager.getLogger(SheetReader.class);

	/**
	 * A row counts as a comment when its first cell's text starts with this character, e.g. "#
	 * note"; protected so subclasses can change it.
	 */
	protected char commentPrefix = '#';

	/**
	 * Used whenever loadPropertyColumns gets null, so a header row's first cell looks like "#$id".
	 */
	private static final String defaultPrefix = "#$";
	/**
	 * Zero-based; getSheet and getSheetName read it, setSheet and moveToNextSheet change it,
	 * loadFromStream resets it to 0.
	 */
	protected int sheetIndex;
	/**
	 * Zero-based cursor read by getCurrentRow and every current-row helper.
	 */
	private int rowIndex;
	private Workbook workbook;
	private File file;
	/**
	 * Header text to column index; becomes null when no header row with the searched prefix
	 * exists.
	 */
	private HashMap<String, Integer> propertyColumnMap;
	private List<String> headers;
	/**
	 * Closed by close() after the workbook when it is non-null.
	 */
	private OPCPackage opcPackage;

	/**
	 * openOrCreateWorkbook leaves sheetIndex and rowIndex as they were, so a reader reused for a
	 * second file keeps its old cursor.
	 */
	public void load(File f) throws IOException {
		openOrCreateWorkbook(f);
		setFile(f);
	}

	public void loadFromPath(String path) throws IOException {
		// The extension picks the format case-insensitively, e.g. "data.XLSX" gives "XLSX";
		// loadFromStream closes the stream opened here.
		String type = FilenameUtils.getExtension(path);
		InputStream in = new FileInputStream(path);
		loadFromStream(in, type);
	}

	/**
	 * The stream is closed in finally whether or not reading works, and close errors are ignored.
	 */
	public void loadFromStream(InputStream myxls, String type) throws IOException {
		try {
			if (type.equalsIgnoreCase("xlsx")) {
				workbook = new XSSFWorkbook(myxls);
			} else if (type.equalsIgnoreCase("xls")) {
				workbook = new HSSFWorkbook(myxls);
			} else {
				String errormsg = "Invalid file type: " + type;
				log.error(errormsg);
				// This IOException is caught just below and rethrown wrapped, so callers always
				// see "Could not create workbook." with the cause attached.
				throw new IOException(errormsg);
			}

		} catch (IOException e) {
			String errormsg = "Could not create workbook.";
			log.error(errormsg);
			throw new IOException(errormsg, e);
		} finally {
			try {
				if (myxls != null) {
					myxls.close();
				}
			} catch (IOException ioe) {
				// Do nothing.
			}
		}
		// The cursor moves to the first sheet's first row only after a workbook was built.
		setRowIndex(0);
		sheetIndex = 0;
	}

	/**
	 * A file that does not exist yields an empty workbook in memory only; nothing is written to
	 * disk here. A null file only logs, leaving the current workbook in place.
	 */
	public void openOrCreateWorkbook(File output) throws IOException {
		if (output == null) {
			log.warn("Output file is null. Returning.");
			return;
		}
		String fileType = FilenameUtils.getExtension(output.getName());
		boolean exists = output.exists();
		try {
			if (fileType.equalsIgnoreCase("xlsx")) {
				if (exists) {
					InputStream inputStream = new FileInputStream(output);
					workbook = new XSSFWorkbook(inputStream);
					try {
						inputStream.close();
					} catch (Exception e) {
						log.error("Could not close input stream.");
					}
				} else {
					workbook = new XSSFWorkbook();
				}
			} else if (fileType.equalsIgnoreCase("xls")) {
				if (exists) {
					InputStream inputStream = new FileInputStream(output);
					workbook = new HSSFWorkbook(inputStream);
					try {
						inputStream.close();
					} catch (Exception e) {
						log.error("Could not close input stream.");
					}
				} else {
					workbook = new HSSFWorkbook();
				}
			} else {
				String errormsg = "Invalid file type: " + fileType;
				log.error(errormsg);
				throw new IOException(errormsg);
			}
		} catch (Exception e) {
			String errormsg = "Could not create workbook for file " + output;
			log.error(errormsg);
			throw new IOException(errormsg, e);
		}
	}

	// Returns true if every value is blank after trimming.
	protected boolean allNonBlank(List<String> values) {
		// Stops at the first value that is not blank after trimming; an empty list gives true.
		for (String s : values) {
			if (!StringHelper.trimAll(s).isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Scans the whole sheet for the first row whose first cell starts with the prefix; if none
	 * does, the map becomes null.
	 */
	public void loadPropertyColumns(String propertyColumnPrefix) {
		if (propertyColumnPrefix == null) {
			propertyColumnPrefix = defaultPrefix;
		}
		propertyColumnMap = findColumnMap(propertyColumnPrefix);
	}

	public void resetHeader() {
		loadPropertyColumns((String) null);
	}

	/**
	 * The given map is used only when no "#$" header row is found or it yields an empty map;
	 * otherwise the detected map wins and the argument is ignored.
	 */
	public void initPropertyColumns(HashMap<String, Integer> map) {
		resetHeader();
		if (propertyColumnMap == null || propertyColumnMap.isEmpty()) {
			propertyColumnMap = map;
		}
	}

	/**
	 * Gives string that represents the cell value. Cells with formatted text
	 * (numFormattingRuns > 0) are automatically converted to html format.
	 */
	public static String getCellString(Cell cell, String defaultString) {
		if (cell == null) {
			log.error("Could not get cell value as String, cell is null. Returning default value: " + defaultString);
			return defaultString;
		}
		int cellType = cell.getCellType();
		String value;
		try {
			switch (cellType) {
			case Cell.CELL_TYPE_BLANK:
				value = "";
				break;
			case Cell.CELL_TYPE_NUMERIC:
				// Numeric cells use the cell's own toString rather than a data formatter.
				value = cell.toString();
				break;
			case Cell.CELL_TYPE_STRING:
				/*
				 * Use method getRichCellHtml to get formatted text. Method
				 * getStringCellValue always gives plain text
				 */
				value = getRichCellHtml(cell, defaultString);
				break;
			case Cell.CELL_TYPE_FORMULA:
				// Numeric and boolean cached results are read as text; a cached error makes this
				// throw, and the catch below returns the default value.
				if (cell.getCachedFormulaResultType() == Cell.CELL_TYPE_NUMERIC) {
					// A cached result of 3 becomes "3.0" through String.valueOf.
					value = String.valueOf(cell.getNumericCellValue());
				} else if (cell.getCachedFormulaResultType() == Cell.CELL_TYPE_BOOLEAN) {
					value = String.valueOf(cell.getBooleanCellValue());
				} else {
					value = cell.getStringCellValue();
				}
				break;
			case Cell.CELL_TYPE_BOOLEAN:
				// This changes the cell's type inside the workbook, so the cell stays a string
				// cell afterwards.
				cell.setCellType(Cell.CELL_TYPE_STRING);
				value = cell.getStringCellValue();
				break;
			case Cell.CELL_TYPE_ERROR:
				value = defaultString;
				log.warn("Could not get cell value as String. Cell in row " + cell.getRowIndex() + " and column " + cell.getColumnIndex()
						+ " is of type ERROR. Error cell value: " + cell.getErrorCellValue() + ". Returning default value: '"
						+ defaultString + "'.");
				break;
			default:
				value = defaultString;
				log.warn("Unknown cell type of cell in row " + cell.getRowIndex() + " and column " + cell.getColumnIndex() + " Cell type: "
						+ cellType + ". Returning default value: '" + defaultString + "'.");
			}
			return value;
		} catch (Exception e) {
			log.error("Could not get cell value as String from cell in row " + cell.getRowIndex() + " and column " + cell.getColumnIndex()
					+ ". Returning default value: '" + defaultString + "'.");
			return defaultString;
		}
	}

	public void updateColumnMap(String newPrefix) {
		// Replaces the map outright, so it becomes null when no row starts with newPrefix.
		setPropertyColumnMap(findColumnMap(newPrefix));
	}

	public void createSheet(String sheetName) {
		// Appends a sheet without moving sheetIndex or rowIndex.
		workbook.createSheet(sheetName);
	}

	/**
	 * Rows are tried top to bottom and the first match wins; undefined rows give a null list and
	 * are skipped. Example: a row "#$id", "name" gives {id=0, name=1}.
	 */
	public HashMap<String, Integer> findColumnMap(String propertyColumnPrefix) {
		for (Row row : getAllRows()) {
			List<String> list = getRowStrings(row);
			if (list != null && !list.isEmpty() && StringHelper.isNotBlank(list.get(0))) {
				if (list.get(0).startsWith(propertyColumnPrefix)) {
					return buildColumnMapFromRow(row, propertyColumnPrefix);
				}
			}
		}
		return null;
	}

	public Integer findRowIndex(String propertyColumnPrefix) {
		// The local rowIndex shadows the field, so searching never moves the cursor; no match
		// gives -1.
		for (int rowIndex = 0; rowIndex <= getSheet().getLastRowNum(); rowIndex++) {
			List<String> list = getRowStrings(getSheet().getRow(rowIndex));
			if (list != null && !list.isEmpty() && StringHelper.isNotBlank(list.get(0))) {
				if (list.get(0).startsWith(propertyColumnPrefix)) {
					return rowIndex;
				}
			}
		}
		return -1;
	}

	public HashMap<String, Integer> buildColumnMap(String propertyColumnPrefix) {
		// Uses the row under the cursor, so the caller must place rowIndex on the header row
		// first.
		return buildColumnMapFromList(propertyColumnPrefix, getCurrentRowStrings());
	}

	public HashMap<String, Integer> buildColumnMapFromRow(Row row, String propertyColumnPrefix) {
		return buildColumnMapFromList(propertyColumnPrefix, getRowStrings(row));
	}

	/**
	 * The first cell has the prefix cut off and every key is trimmed. The index comes from indexOf
	 * on the original text, so a cell equal to an earlier one gets the earlier index, and a later
	 * cell equal to the first one is stripped too. A null or empty list is logged with a stack
	 * trace and gives null.
	 */
	private HashMap<String, Integer> buildColumnMapFromList(String propertyColumnPrefix, List<String> list) {
		HashMap<String, Integer> propertyColumnMap = new HashMap<String, Integer>();
		if (list != null && !list.isEmpty()) {
			for (String s : list) {
				String plainString = s;
				if (list.indexOf(s) == 0) { // First String is meta data
					s = extractAfter(s, propertyColumnPrefix);
				}
				propertyColumnMap.put(s.trim(), list.indexOf(plainString));
			}
		} else {
			String exres = "Could not create propertyColumnMap. PorpertyString is blank: '" + list + "'.";
			log.error(exres, new Exception(exres));
			return null;
		}
		return propertyColumnMap;
	}

	public String extractAfter(String string, String keyString) {
		return StringHelper.extractPostfixAfter(string, keyString);
	}

	public boolean isOnFirstRow() {
		if (getRowIndex() == 0)
			return true;
		return false;
	}

	/*
	 * Row specific methods
	 */

	public void nextRow() {
		// No bounds check; past the last row getCurrentRow returns null, which the current-row
		// helpers treat as a blank row.
		setRowIndex(getRowIndex() + 1);
	}

	public Row getCurrentRow() {
		return getSheet().getRow(getRowIndex());
	}

	public Sheet getSheet() {
		// Returns null instead of throwing when no workbook is loaded or sheetIndex is out of
		// range.
		try {
			return workbook.getSheetAt(sheetIndex);
		} catch (Exception e) {
			return null;
		}
	}

	public String getSheetName() {
		// Unlike getSheet this call is not guarded, so a bad sheetIndex throws from POI.
		return workbook.getSheetName(sheetIndex);
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int n) {
		rowIndex = n;
	}

	public boolean isCurrentRowComment() {
		return isCommentLine(getCurrentRowStrings());
	}

	public boolean isCommentRow(Row row) {
		return isCommentLine(getRowStrings(row));
	}

	private boolean isCommentLine(List<String> values) {
		// Only the first cell is checked; a null or empty row is never a comment.
		if (values != null && !values.isEmpty() && values.size() > 0 && values.get(0).startsWith(commentPrefix + ""))
			return true;
		else
			return false;
	}

	public boolean isCurrentRowBlank() {
		return isBlankList(getCurrentRowStrings());
	}

	public boolean isBlankRow(Row row) {
		return isBlankList(getRowStrings(row));
	}

	private boolean isBlankList(List<String> values) {
		// A null row, an empty row or a row whose cells are all blank after trimming counts as
		// blank, relying on allNonBlank returning true only when nothing non-blank was found.
		if (values == null || (values != null && (values.isEmpty() || values.size() <= 0 || allNonBlank(values)))) {
			return true;
		} else {
			return false;
		}
	}

	public List<String> getCurrentRowValues() {
		return getRowValues(getCurrentRow());
	}

	/**
	 * Every existing cell is switched to string type in place, so the workbook itself changes;
	 * missing cells give "".
	 */
	public static List<String> getRowValues(Row row) {
		List<String> values = new ArrayList<String>();
		if (row == null) {
			return values;
		}
		short lastCellNum = row.getLastCellNum();
		// getLastCellNum is one past the last cell and the loop includes it, so cells in columns 0
		// to 2 give four values, the last one "".
		for (int i = 0; i <= lastCellNum; i++) {
			Cell cell = row.getCell(i);
			String value = "";
			if (cell != null) {
				cell.setCellType(1);
				value = cell.getStringCellValue();
			}
			values.add(value);
		}
		return values;
	}

	public List<String> getCurrentRowStrings() {
		return getRowStrings(getCurrentRow());
	}

	/**
	 * A null row gives null here, unlike getRowValues, which gives an empty list.
	 */
	protected static List<String> getRowStrings(Row row) {
		List<String> rowValues = new ArrayList<String>();
		if (row == null) {
			return null;
		}
		short lastCellIndex = row.getLastCellNum();
		for (int i = 0; i < lastCellIndex; i++) {
			// Missing cells come back blank, so cells in columns 0 and 2 give three entries with
			// "" in the middle; string cells pass through the HTML rendering.
			Cell cell = row.getCell(i, Row.CREATE_NULL_AS_BLANK);
			String value = getCellString(cell, "");
			rowValues.add(value);
		}
		return rowValues;
	}

	/*
	 * Cell specific methods
	 */

	private static String getRichCellHtml(Cell tc, String defaultVal) {
		if (tc == null) {
			log.error("Could not get cell value as String, cell is null. Returning default value: " + defaultVal);
			return defaultVal;
		}
		// Non-string cells go back to getCellString, which handles every other type.
		if (!(tc.getCellType() == Cell.CELL_TYPE_STRING)) {
			log.warn("Could not get html string from cell in row " + tc.getRowIndex() + " and column " + tc.getColumnIndex()
					+ ", because cell is not of type string. Returning default implementation to get string from cell.");
			return getCellString(tc, defaultVal);
		}
		try {
			RichTextString r = tc.getRichStringCellValue();
			// HSSF text goes to the fallback, which sends XSSF text back here, so each path
			// handles one format.
			if (r instanceof HSSFRichTextString) {
				return getRichCellHtmlFallback(tc, defaultVal);
			}

			XSSFRichTextString richTe = (XSSFRichTextString) tc.getRichStringCellValue();
			int formattingRuns = richTe.numFormattingRuns();
			// With no runs or blank text the plain string is returned untagged.
			if (formattingRuns == 0 || StringHelper.isBlank(tc.getStringCellValue())) {
				return tc.getStringCellValue();
			}
			XSSFFont fontAt;
			String formatString = "";

			// for each portion of each cell
			for (int k = 0; k < formattingRuns; k++) {
				// substring tells me where the portion starts and ends
				int startIndex = richTe.getIndexOfFormattingRun(k);
				int runLength = richTe.getLengthOfFormattingRun(k);
				// get the font that should be applied to this portion
				fontAt = richTe.getFontOfFormattingRun(k);

				// if there's a font to get formatting characters from
				if (fontAt != null) {
					int countNonDefStyle = 0;
					// The run's text length is counted as the consecutive characters from its
					// start that share its font, up to the end of the text, not from runLength.
					for (int j = startIndex; j < richTe.length(); j++) {
						if (richTe.getFontAtIndex(j).equals(fontAt)) {
							countNonDefStyle++;
						} else {
							break;
						}
					}
					String substring = richTe.getString().substring(startIndex, startIndex + countNonDefStyle);
					if (!StringHelper.isBlank(substring)) {
						try {
							substring = applyHtmlFormatting(fontAt, substring, null);
						} catch (Exception e) {
							log.warn("Could not format substring with html tags. Continue with unformatted substring: '" + substring + "'", e);
							// If tagging throws, the loop moves to the next run without appending
							// this run's text.
							continue;
						}
					}
					formatString = formatString + substring;
				} else // no font to get formatting from, just copy string
				{
					// Copies the characters of this run as given by its declared length.
					String substring = richTe.getString().substring(startIndex, startIndex + runLength);
					formatString = formatString + substring;
				}
			}
			return formatString;
		} catch (Exception e) {
			log.error("Could not get cell value as formatted html string from cell in row " + tc.getRowIndex() + " and column "
					+ tc.getColumnIndex() + ". Returning default value: '" + defaultVal + "'.");
			return defaultVal;
		}

	}

	/**
	 * Tags are added in a fixed order, each wrapping the previous result, so a bold italic "x"
	 * becomes "<i><b>x</b></i>". Blank text gives "" and a null font throws, which both callers
	 * catch.
	 */
	private static String applyHtmlFormatting(Font font, String text, Workbook workbook) {
		if (font == null) {
			throw new IllegalArgumentException("font is null, cannot format string: " + text);
		}
		String tagged = text;
		if (StringHelper.isBlank(tagged)) {
			log.debug("stringToFormat is blank, nothing to format.");
			return "";
		}
		if (font.getBold()) {
			tagged = "<b>".concat(tagged).concat("</b>");
		}
		if (font.getItalic()) {
			tagged = "<i>".concat(tagged).concat("</i>");
		}
		if (font.getUnderline() != Font.U_NONE) {
			tagged = "<u>".concat(tagged).concat("</u>");
		}
		if (font.getStrikeout()) {
			tagged = "<s>".concat(tagged).concat("</s>");
		}
		if (font.getTypeOffset() == Font.SS_SUPER) {
			tagged = "<sup>".concat(tagged).concat("</sup>");
		}
		if (font.getTypeOffset() == Font.SS_SUB) {
			tagged = "<sub>".concat(tagged).concat("</sub>");
		}
		// A red font gets this span and can get a second colour span from the branch below, since
		// red is not COLOR_NORMAL.
		if (font.getColor() == Font.COLOR_RED) {
			tagged = "<span style=\"color:red\";>".concat(tagged).concat("</span>");
		}
		if (font.getColor() != Font.COLOR_NORMAL) {
			try {
				String colString = "";
				// for xlsx workbooks
				if (font instanceof XSSFFont) {
					XSSFColor xColor = ((XSSFFont) font).getXSSFColor();
					// The first two hex digits (alpha) are dropped, e.g. "FFFF0000" gives
					// "FF0000"; black gets no span.
					colString = xColor.getARGBHex().substring(2);
					if (!(StringHelper.isBlank(colString) || colString.equals("000000"))) {
						tagged = "<span style=\"color:#".concat(colString).concat("\";>").concat(tagged).concat("</span>");
					}
				}
				// for xls workbooks
				else if (font instanceof HSSFFont) {
					int colr = font.getColor();
					// workbook is null when called from the XSSF path; that only matters for HSSF
					// fonts, which get their workbook from the fallback.
					HSSFColor hssfColor = ((HSSFFont) font).getHSSFColor((HSSFWorkbook) workbook);
					short[] triplet = hssfColor.getTriplet();
					// The triplet's red, green and blue parts become a CSS rgb() value; black gets
					// no span.
					colString = "rgb(" + triplet[0] + ", " + triplet[1] + ", " + triplet[2] + ")";
					if (!colString.equals("rgb(0, 0, 0)")) {
						tagged = "<span style=\"color:".concat(colString).concat("\";>").concat(tagged).concat("</span>");
					}
				}
			} catch (Exception e) {
				// color cannot be extracted
			}
		}
		return tagged;
	}

	/**
	 * Works only on sheets with HSSFWorkbook. Implemented as fallback for
	 * HSSFWorkbooks.
	 */
	private static String getRichCellHtmlFallback(Cell tc, String defaultVal) {
		if (tc == null) {
			log.error("Could not get cell value as String, cell is null. Returning default value: " + defaultVal);
			return defaultVal;
		}
		if (!(tc.getCellType() == Cell.CELL_TYPE_STRING)) {
			log.warn("Could not get html string from cell in row " + tc.getRowIndex() + " and column " + tc.getColumnIndex()
					+ ", because cell is not of type string. Returning default implementation to get string from cell.");
			return getCellString(tc, defaultVal);
		}
		try {
			RichTextString r = tc.getRichStringCellValue();
			// HSSF rich text stores font indexes, so fonts are looked up in the cell's own
			// workbook, which is also passed on for colour lookup.
			Workbook book = tc.getSheet().getWorkbook();
			if (r instanceof XSSFRichTextString) {
				return getRichCellHtml(tc, defaultVal);
			}

			HSSFRichTextString richTe = (HSSFRichTextString) tc.getRichStringCellValue();
			int formattingRuns = richTe.numFormattingRuns();
			if (formattingRuns == 0 || StringHelper.isBlank(tc.getStringCellValue()))
				return tc.getStringCellValue();

			int index = 0;
			short fontAtIndex = 0;
			Font fontAt = null;
			String formatString = "";
			for (int i = 0; i < richTe.length(); i++) {
				// resume at the first character not yet consumed
				i = index;
				fontAtIndex = richTe.getFontAtIndex(index);
				fontAt = book.getFontAt(fontAtIndex);
				if (fontAtIndex == 0 || fontAt == null) {
					formatString = formatString + "" + richTe.getString().charAt(index);
					index++;
					continue;
				}

				int countNonDefStyle = 0;
				for (int j = index; j < richTe.length(); j++) {
					if (book.getFontAt(richTe.getFontAtIndex(j)).equals(fontAt)) {
						countNonDefStyle++;
					} else {
						break;
					}
				}
				String substring = richTe.getString().substring(index, index + countNonDefStyle);
				if (!StringHelper.isBlank(substring)) {
					try {
						substring = applyHtmlFormatting(fontAt, substring, book);
					} catch (Exception e) {
						log.warn("Could not format substring with html tags. Continue with unformatted substring: '" + substring + "'", e);
						continue;
					}
				}
				formatString = formatString + substring;
				index += countNonDefStyle;
			}
			return formatString;
		} catch (Exception e) {
			log.error("Could not get cell value as formatted html string from cell in row " + tc.getRowIndex() + " and column "
					+ tc.getColumnIndex() + ". Returning default value: '" + defaultVal + "'.");
			return defaultVal;
		}

	}

	public void activateFirstCell() {
		// Needs row 0 and its first cell to exist in the current sheet.
		getSheet().getRow(0).getCell(0).setAsActiveCell();
	}

	public void close() throws IOException {
		// The workbook is closed before opcPackage; either one may be null.
		if (workbook != null) {
			workbook.close();
		}
		if (opcPackage != null) {
			opcPackage.close();
		}
	}

	/**
	 * Unlike buildColumnMapFromList no prefix is stripped; keys go through trimAll, e.g. ["id", "
	 * name "] gives {id=0, name=1}, and duplicate texts keep the first index.
	 */
	public static HashMap<String, Integer> createColumnMap(List<String> list) {
		HashMap<String, Integer> propertyColumnMap = new HashMap<String, Integer>();
		if (list != null && !list.isEmpty()) {
			for (String s : list) {
				propertyColumnMap.put(StringHelper.trimAll(s), list.indexOf(s));
			}
		} else {
			String exres = "Could not create propertyColumnMap. PorpertyString is blank: '" + list + "'.";
			log.error(exres, new Exception(exres));
			return null;
		}
		return propertyColumnMap;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public HashMap<String, Integer> getPropertyColumnMap() {
		return propertyColumnMap;
	}

	public void setPropertyColumnMap(HashMap<String, Integer> propertyColumnMap) {
		this.propertyColumnMap = propertyColumnMap;
	}

	public List<String> getHeaders() {
		return headers;
	}

	public void setHeaders(List<String> headers) {
		this.headers = headers;
	}

	/**
	 * Undefined rows between 0 and the last row are added as null entries, so the list index
	 * equals the row number.
	 */
	public List<Row> getAllRows() {
		List<Row> rows = new ArrayList<Row>();
		for (int rowIndex = 0; rowIndex <= getSheet().getLastRowNum(); rowIndex++) {
			rows.add(getSheet().getRow(rowIndex));
		}
		return rows;
	}

	public Row getRow(int i) {
		return getSheet().getRow(i);
	}

	/**
	 * A name found in the workbook selects that sheet; an unknown or null name falls back to
	 * sheetIndex; a name equal to the current sheet changes nothing and keeps rowIndex. Example:
	 * on "A", setSheet("B", 3) with "B" at position 1 selects 1 and resets rowIndex to 0.
	 */
	public void setSheet(String sheetName, int sheetIndex) {
		if (sheetName != null && !getSheetName().equals(sheetName)) {
			Sheet sheet = workbook.getSheet(sheetName);
			if (sheet != null) {
				this.sheetIndex = workbook.getSheetIndex(sheet);
				setRowIndex(0);
			} else {
				this.sheetIndex = sheetIndex;
				setRowIndex(0);
			}
		} else if (sheetName == null || !getSheetName().equals(sheetName)) {
			this.sheetIndex = sheetIndex;
			setRowIndex(0);
		}

	}

	public void moveToNextSheet() {
		// No bounds check; past the last sheet getSheet returns null.
		sheetIndex++;
		setRowIndex(0);
	}

	public static String getTrimmedValue(List<String> list, Integer key) {
		try {
			if (key == null || list == null) {
				return "";
			}
			// A negative key or one beyond the list gives "", e.g. key 3 on a three-element list.
			if (list.size() < key + 1 || key < 0) {
				return "";
			}
			return StringHelper.trimAll(list.get(key));
		} catch (Error e) {
			log.error("Could not get string from row " + key + ", reason: " + e);
			return "";
		}
	}

	public Workbook getWorkbook() {
		return workbook;
	}

	public void setWorkbook(Workbook workbook) {
		// Replaces the workbook without resetting sheetIndex or rowIndex.
		this.workbook = workbook;
	}

}
