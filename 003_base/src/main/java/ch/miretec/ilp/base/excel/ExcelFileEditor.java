package ch.miretec.ilp.base.excel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Opens or creates a workbook, keeps a cursor over the first sheet and writes string rows, saving
 * on request.
 */
public class ExcelFileEditor extends SheetReader {

	// ========================================================================
	// Facilities
	// ========================================================================

	/**
	 * opens the file and takes every row whose first value starts with the
	 * given prefix as header row
	 */
	public static ExcelFileEditor fromFile(File file, String headerPrefix) {
		ExcelFileEditor editor = new ExcelFileEditor();
		editor.open(file);
		while (editor.getRowIndex() <= editor.getSheet().getLastRowNum()) {
			// The last matching header row wins; empty rows are skipped.
			List<String> values = editor.getCurrentRowValues();
			if (!values.isEmpty() && values.get(0).startsWith(headerPrefix)) {
				editor.setHeaders(editor.getCurrentRowValues());
				editor.setPropertyColumnMap(SheetReader.createColumnMap(editor.getHeaders()));
			}
			editor.nextRow();
		}
		return editor;
	}

	public void open(File file) {

		setFile(file);

		if (file == null) {
			log.error("Could not initialize xls writer for output file. Output file is null.");
			return;
		}
		try {
			openOrCreateWorkbook(file);
		} catch (IOException e) {
			log.error("Could not initialize workbook for output file: " + file, e);
		}

		// Uses the first sheet, creating one when the workbook has none.
		setSheet(getOrCreateSheet());
	}

	private Sheet getOrCreateSheet() {
		Sheet sheet;
		if (getWorkbook().getNumberOfSheets() < 1) {
			sheet = getWorkbook().createSheet();
			log.info("create sheet");
		} else {
			sheet = getWorkbook().getSheetAt(0);
		}
		return sheet;
	}

	// ========================================================================
	// Write
	// ========================================================================

	

	public void writeNextRow(List<String> listOfStrings)
			throws IOException {

		// Advances first, so the row goes after the current one, and the file is saved straight
		// away.
		nextRow();
		writeRowCells(listOfStrings, getRowIndex());
	}

	public void appendRowAndSave(List<String> listOfStrings)
			throws IOException {

		appendRow(listOfStrings);
		saveFile();
	}

	/**
	 * writes a list of Strings in the next empty row
	 * 
	 * @param listOfStrings
	 */
	public void appendRow(List<String> listOfStrings) {
		// go to first empty row
		while (!isBlankRow(getCurrentRow())) {
			nextRow();
		}
		// after the loop we are at first empty row
		Row row = getSheet().createRow(getRowIndex());

		for (int i = 0; i < listOfStrings.size(); i++) {
			writeCell(listOfStrings.get(i), row, i);
		}
	}

	public void writeRowAndSave(List<String> listOfStrings, int rowIndex)
			throws IOException {
		writeRowAt(listOfStrings, rowIndex);
		saveFile();
	}

	/**
	 * writes a list of Strings into the row at the given index
	 */
	public void writeRowAt(List<String> listOfStrings, int rowIndex) {
		// The cursor moves to the given row; a row that does not exist is created.
		setRowIndex(rowIndex);      
		Row row = getCurrentRow();
		if (row == null) {
			row = getSheet().createRow(rowIndex);
		}

		for (int i = 0; i < listOfStrings.size(); i++) {
			writeCell(listOfStrings.get(i), row, i);
		}
	}


	public void writeTextRow(String text) throws FileNotFoundException {
		writeAlignedRow(text, null);		
	}
	/**
	 * writes a single String into the first empty row with regard to the
	 * given Alignment
	 * 
	 * @param StringToAlign
	 * @param alignment
	 * @throws FileNotFoundException
	 */
	public void writeAlignedRow(String StringToAlign, Alignment alignment) throws FileNotFoundException {
		
		// go to first empty row
			while (!isBlankRow(getCurrentRow())) {
				nextRow();
			}
		// createRow replaces any existing row at this index.
		Row row = getSheet().createRow(getRowIndex());
		Cell cell = row.getCell(0);

		if (cell == null) {
			cell = row.createCell(0);
		}
		if (alignment != null && cell != null) {

			CellStyle style = getWorkbook().createCellStyle();
			style.cloneStyleFrom(cell.getCellStyle());
			cell.setCellStyle(style);

			switch (alignment) {
				case LEFT: {
					// The cell has its own copy of the style, so other cells keep their alignment.
					cell.getCellStyle().setAlignment(CellStyle.ALIGN_LEFT);
					break;
				}
				case RIGHT: {
					cell.getCellStyle().setAlignment(CellStyle.ALIGN_RIGHT);
					break;
				}
				case CENTERED: {
					cell.getCellStyle().setAlignment(CellStyle.ALIGN_CENTER);
					break;
				}
			}
		}
		writeCell(StringToAlign, row, 0);
	}


	private void writeRowCells(List<String> values, int nextRowIndex) throws IOException {

		
		Row row = getSheet().createRow(nextRowIndex);

		for (int i = 0; i < values.size(); i++) {
			writeCell(values.get(i), row, i);
		}
		saveFile();

	}

	/**
	 * Writes the row at the current row index and saves the file
	 * 
	 * @param listOfStrings
	 * @throws IOException
	 */
	public void writeNewRow(List<String> listOfStrings)
			throws IOException {

		writeRowAndSave(listOfStrings, getSheet().createRow(getRowIndex()));
	}

	/**
	 * Writes the row at the current row index without saving the file
	 * 
	 * @param listOfStrings
	 * @throws FileNotFoundException
	 */
	public void writeNewRowUnsaved(List<String> listOfStrings)
			throws FileNotFoundException {

		fillRow(listOfStrings, getSheet().createRow(getRowIndex()));
	}

	public Row createRowAt(int rowIndex) {
		
		// The row is made at the given rowIndex.
		return getSheet().createRow(rowIndex);
	}

	public void writeRowAndSave(List<String> listOfStrings, Row row)
			throws IOException {
		fillRow(listOfStrings, row);
		saveFile();
	}

	private void fillRow(List<String> listOfStrings, Row row){
		
		int i = 0;
		for (String value : listOfStrings) {
			writeCell(value, row, i++);
		}
	}
	
	public void writeCellAndSave(String value, Row row, int cellNr)
			throws IOException {

		writeCell(value, row, cellNr);
		saveFile();
	}

	public void writeCell(String value, Row row, int cellNr) {

		
		Cell cell = row.getCell(cellNr);
		if (cell == null) {
			cell = row.createCell(cellNr);
		}
		// Every value is stored as text, including numbers.
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellValue(value);
	}

	public void writeCellInNewRow(int RowNr, int cellNr, String Value) {

		
		writeCell(Value, sheet.createRow(RowNr), cellNr);
	}

	public void writeCellInRow(int rowNr, int cellNr, String value) {

		// A row that does not exist is created.
		Row row = sheet.getRow(rowNr);
		if (row == null) {
			row = sheet.createRow(rowNr);
		}
		writeCell(value, row, cellNr);
	}

	// ========================================================================
	// Rows + Cells
	// ========================================================================

	public void removeRow(Integer i) {

		getSheet().removeRow(getRow(i));

	}

	public void saveFile() throws IOException {

		// The whole workbook overwrites the file on every call; a failure to open or to write the
		// file reaches the caller.
		OutputStream outStream = new FileOutputStream(getFile());
		try {
			getWorkbook().write(outStream);
		} catch (IOException e) {
			log.error("Could not write to file:" + getFile(), e);
			throw e;
		} finally {
			try {
				outStream.close();
			} catch (IOException e) {
				log.error("Could not close FileOutputStream.", e);
			}
		}
	}

	@Override
	public void close() throws IOException {

		if (getWorkbook() != null) {
			getWorkbook().close();
		}
	}

	
	public void setSheet(Sheet sheet) {
		this.sheet = sheet;
	}

	private Sheet sheet;

}
