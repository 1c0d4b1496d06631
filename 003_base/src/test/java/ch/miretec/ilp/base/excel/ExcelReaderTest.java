/*
 * Builds small xlsx workbooks in memory, turns them into bytes and loads those into an
 * ExcelReader, then checks what the reader returns. The cases are every row up to the last, rows
 * after gaps while stepping with hasNextRow and nextRow, and a formula cell's cached result. The
 * last test checks that ExcelFileEditor passes a failed save back to its caller as an IOException.
 */
package ch.miretec.ilp.base.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A spread sheet is read row by row, the way SpreadSheetReader's import walks it.
 */
public class ExcelReaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Creates one sheet with a row at each given index, whose first cell holds "row" plus the
	 * index. Indices left out get no row at all, so sheetWithRows(0, 1, 4) has no rows 2 and 3.
	 */
	private static XSSFWorkbook sheetWithRows(int... rowIndices) {
		XSSFWorkbook workbook = new XSSFWorkbook();
		workbook.createSheet();
		for (int i : rowIndices) {
			workbook.getSheetAt(0).createRow(i).createCell(0).setCellValue("row" + i);
		}
		return workbook;
	}

	/**
	 * Writes the workbook to a byte array and loads it back with the "xlsx" format, so the reader
	 * gets the same bytes a saved file would give.
	 */
	private static ExcelReader read(XSSFWorkbook workbook) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		workbook.write(out);
		ExcelReader reader = new ExcelReader();
		reader.loadFromStream(new ByteArrayInputStream(out.toByteArray()), "xlsx");
		return reader;
	}

	@Test
	public void allRowsIncludeTheLastRow() throws Exception {
		List<Row> rows = read(sheetWithRows(0, 1, 2)).readAllRows();

		assertEquals(3, rows.size());
		assertEquals("row2", rows.get(2).getCell(0).getStringCellValue());
	}

	@Test
	public void rowsAfterEmptyRowsAreRead() throws Exception {
		// The loop calls nextRow before reading, so the reader's starting row 0 is never
		// collected, and the missing rows 2 and 3 must not count as non-empty.
		ExcelReader reader = read(sheetWithRows(0, 1, 4, 5));
		List<String> firstValues = new ArrayList<>();
		while (reader.hasNextRow()) {
			reader.nextRow();
			if (reader.hasNonEmptyValues()) {
				firstValues.add(reader.getCurrentRowStrings().get(0));
			}
		}

		assertEquals(Arrays.asList("row1", "row4", "row5"), firstValues);
	}

	@Test
	public void formulaCellGivesItsNumericResult() throws Exception {
		XSSFWorkbook workbook = sheetWithRows(0);
		Cell cell = workbook.getSheetAt(0).getRow(0).createCell(1);
		cell.setCellFormula("6*7");
		// Evaluating stores the result 42 in the cell, and the workbook is written with it; the
		// reader is expected to render that number as "42.0".
		workbook.getCreationHelper().createFormulaEvaluator().evaluateFormulaCell(cell);

		assertEquals(Arrays.asList("row0", "42.0"), read(workbook).getCurrentRowStrings());
	}

	@Test
	public void savingOnAFullDiskReachesTheCaller() throws Exception {
		ExcelFileEditor editor = new ExcelFileEditor();
		editor.open(new File(folder.getRoot(), "list.xls"));
		// the device that is always full: it opens, but every write fails
		editor.setFile(new File("/dev/full"));
		try {
			editor.appendRowAndSave(Arrays.asList("a", "b"));
			fail("the failed save was not reported");
		} catch (IOException expected) {
		}
	}
}
