/*
 * Writes string rows into the first sheet of an .xlsx file through a streaming SXSSF workbook,
 * which is either new or wraps an existing file. open builds the workbook and sets the sheet and
 * the rowIndex cursor, writeRow appends after the cursor, and save writes the file and then closes
 * the workbook. Calls therefore go open, then writeRow as often as needed, then save.
 */
package ch.miretec.ilp.base.excel;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelWriter {

	private static ILogger logger = ILPLogManager.getLogger(ExcelWriter.class);

	private SXSSFWorkbook workbook;
	private File file;
	private Sheet sheet;
	private Row row;
	/**
	 * Index of the last row written or loaded; writeRow uses the index after it.
	 */
	private int rowIndex;

	public void open(File file) {
		setFile(file);
		if (file == null) {
			logger.error("Could not initialize xls writer for output file. Output file is null.");
			return;
		}
		try {
			createWorkbook(file);
		} catch (IOException e) {
			logger.error("Could not initialize workbook for output file: " + file, e);
			return;
		}

		// Only reached when the workbook was created.
		setSheet(workbook.getSheetAt(0));
		// Rows already held by a loaded file cannot be rewritten, so writing continues after the last one.
		Sheet loadedSheet = workbook.getXSSFWorkbook().getSheetAt(0);
		// With a new file the index stays 0, so the first writeRow fills row 1; with a loaded last
		// row of 7, it fills row 8.
		if (loadedSheet.getPhysicalNumberOfRows() > 0) {
			setRowIndex(loadedSheet.getLastRowNum());
		}
	}

	public void createWorkbook(File file) throws IOException {
		if (file == null) {
			logger.warn("Output file is null. Returning.");
			return;
		}
		String extension = FilenameUtils.getExtension(file.getName());
		boolean existing = file.exists();

		try {
			// Only the xlsx extension, in any letter case, is accepted. Any other extension raises
			// an IOException that the catch below wraps again, so callers get the message naming
			// the file, with the original error as its cause.
			if (extension.equalsIgnoreCase("xlsx")) {
				if (existing) {
					InputStream is = new FileInputStream(file);
					// An existing file is read fully into an XSSFWorkbook and then wrapped, so its
					// sheets and rows are kept.
					setWorkbook(new SXSSFWorkbook(new XSSFWorkbook(is)));
					try {
						is.close();
					} catch (Exception e) {
						logger.error("Could not close input stream.");
					}
				} else {
					setWorkbook(new SXSSFWorkbook());
					workbook.createSheet();
				}
			} else {
				final String s = "Invalid file type: " + extension;
				logger.error(s);
				throw new IOException(s);
			}
		}

		catch (Exception e) {
			String errorMsg = "Could not create workbook for file " + file;
			logger.error(errorMsg);
			throw new IOException(errorMsg, e);
		}
	}

	public void writeRow(List<String> values) {

		// The row is created at the cursor plus one before the cursor moves, so the cursor ends on
		// the row just written; values become string cells in columns 0, 1, 2 and onward.
		Row row = getSheet().createRow(getRowIndex() + 1);
		advanceRow();
		for (int i = 0; i < values.size(); i++) {
			Cell cell = row.createCell(i);
			cell.setCellValue(values.get(i));
		}
	}

	private void advanceRow() {
		setRowIndex(getRowIndex() + 1);		
	}
	
	public void removeEmptyRows() {
		
		// Only the first ten rows are scanned; the cursor ends at the last empty row among them,
		// and missing rows are skipped.
		for(int i = 0; i < 10; i++){
			
			Row currentRow = getSheet().getRow(i);
			
			if(currentRow != null && isRowEmpty(currentRow)){
				setRow(currentRow);
				setRowIndex(i);
			}
		}
	}

	/**
	 * A row counts as empty when every cell up to getLastCellNum is missing or blank; a row with
	 * no cells, where getLastCellNum is -1, is empty as well.
	 */
	private boolean isRowEmpty(Row row) {
	    for (int c = 0; c < row.getLastCellNum(); c++) {
	        Cell cell = row.getCell(c, Row.RETURN_BLANK_AS_NULL);
	        if (cell != null)
	            return false;
	    }
	    return true;
	}
	
	public void save() throws IOException {
		FileOutputStream stream = null;
		try {
			logger.info("Writing data to file: " + getFile());
			stream = new FileOutputStream(getFile());
			workbook.write(stream);

			logger.info("Finished writing data.");

		} catch (Exception e) {
			logger.error("Could not write to file: " + getFile(), e);
			throw new IOException("Could not write to file: " + getFile(), e);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					logger.error("Could not close output stream of file: " + getFile(), e);
				}
			}
			logger.info("Closing xls writer.");
			close();
		}
	}

	public void close() {
		if (workbook != null) {
			try {
				// close releases the workbook, and dispose removes the temporary files SXSSF keeps
				// for flushed rows.
				workbook.close();
				workbook.dispose();
			} catch (Exception e) {
				logger.error("Could not close and/or dispose workbook", e);
			}
		}
	}

	// ========================================================================
	// Getters and Setters
	// ========================================================================

	public SXSSFWorkbook getWorkbook() {
		return workbook;
	}

	public void setWorkbook(SXSSFWorkbook workbook) {
		this.workbook = workbook;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public Sheet getSheet() {
		return sheet;
	}

	public void setSheet(Sheet sheet) {
		this.sheet = sheet;
	}

	public Row getRow() {
		return row;
	}

	public void setRow(Row row) {
		this.row = row;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

}
