/*
 * Reads an Excel workbook through the SheetReader base, adding sheet and row bound checks, a
 * whole-sheet row list, blank-row skipping and single-cell lookup. The file constructor loads the
 * workbook by absolute path. Row lookups use the shared row index with the sheet at sheetIndex,
 * while counts and bounds use the current sheet.
 */
package ch.miretec.ilp.base.excel;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class ExcelReader extends SheetReader {

	// ========================================================================
	// Constructors
	// ========================================================================

	public ExcelReader() {
	}

	public ExcelReader(File file) {

		log.info("Initializing xls reader for file: " + file);

		// A missing file or any load failure is only logged here, so the constructor does not
		// throw it.
		try {

			if (!file.exists()) {
				throw new FileNotFoundException("Could not find file '" + file + "'.");
			}

			setFile(file);
			loadFromPath(file.getAbsolutePath());
		} catch (Exception e) {
			log.error("Could not inintialize xls reader for file: '" + file + "'. Reason:" + e.getMessage(), e);
		}
	}

	public boolean hasNextSheet() {
		// True while sheetIndex is below the sheet count, so with three sheets indices 0 to 2
		// pass.
		if (sheetIndex < getSheetCount()) {
			return true;
		}
		return false;
	}

	public boolean hasNextRow() {
		// Compares against the last row index, so gaps in the sheet do not end iteration early.
		if (getRowCount() > 0 && getRowIndex() <= getSheet().getLastRowNum()) {
			return true;
		}
		return false;
	}

	// ========================================================================
	// Public
	// ========================================================================
	public int getSheetCount() {
		return getWorkbook().getNumberOfSheets();
	}

	public int getRowCount() {
		return getSheet().getPhysicalNumberOfRows();
	}

	public boolean hasNonEmptyValues() {

		// Returns true only if some value of the current row has a non-whitespace character; a
		// null list, or a row of empty or blank strings, gives false.
		List<String> values = getCurrentRowStrings();
		if (values == null) {
			return false;
		}

		for (String value : values) {
			if (value != null && value.trim().length() > 0) {
				return true;
			}
		}

		return false;
	}

	@Override
	public Row getCurrentRow() {
		return getWorkbook().getSheetAt(sheetIndex).getRow(getRowIndex());
	}

	public List<Row> readAllRows() {

		List<Row> rows = new ArrayList<Row>();
		Sheet mySheet = getWorkbook().getSheetAt(sheetIndex);
		int lastRow = mySheet.getLastRowNum();

		// The last row index itself is included, and gap rows are added as null entries.
		for (int i = 0; i <= lastRow; i++) {
			rows.add(mySheet.getRow(i));
		}

		return rows;
	}

	public int getHeaderCount() {
		// Counts the values of the current row, so it gives the header count only while the cursor
		// is on the header row.
		return getCurrentRowStrings().size();
	}

	public char getDelimiter() {
		return commentPrefix;
	}

	public void setDelimiter(char delimiter) {
		this.commentPrefix = delimiter;
	}

	public int getNextRowIndex() {	
			return getRowIndex() + 1;	
	}
	
	public Cell getCell(int col, int row) {
		return getWorkbook().getSheetAt(sheetIndex).getRow(row).getCell(col);
	}

	public int skipToValidRow() {

		// Advances the shared row index until isBlankRow accepts the current row and returns that
		// index; if the current row already passes, the index is unchanged.
		while (!isBlankRow(getCurrentRow())) {
			nextRow();
		}
		return getRowIndex();

	}

}
