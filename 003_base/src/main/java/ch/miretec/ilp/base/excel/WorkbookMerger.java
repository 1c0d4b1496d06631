/*
 * Appends every sheet of one or more workbooks to a target workbook as new sheets, keeping row
 * positions, cell values, styles, row heights, column widths and merged regions. mergeFiles opens
 * file streams and passes them to mergeStreams, which reads each one with WorkbookFactory and
 * copies it sheet by sheet through copySheetWithStyles, copyRow and copyCell. A style map lives
 * for one sheet copy, so within that sheet each distinct source style is translated into the
 * target once.
 */
package ch.miretec.ilp.base.excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;

public class WorkbookMerger {

	// ========================================================================
	// Public
	// ========================================================================

	public Workbook mergeFiles(Workbook target, List<File> files)
			throws IOException, EncryptedDocumentException, InvalidFormatException {
		// All files are opened before any merging starts; the streams are closed once merging ends.
		List<InputStream> streams = new ArrayList<InputStream>();
		// If a later file cannot be opened, the finally block still closes the streams opened
		// before it.
		try {
			for (File file : files) {
				streams.add(new FileInputStream(file));
			}
			return mergeStreams(target, streams);
		} finally {
			for (InputStream stream : streams) {
				stream.close();
			}
		}
	}

	public Workbook mergeStreams(Workbook target, List<InputStream> streams)
			throws IOException, EncryptedDocumentException, InvalidFormatException {

		// Sheets are added in stream order and then in sheet order, so two files of two sheets
		// each give the target four new sheets.
		for (InputStream stream : streams) {
			Workbook wb = WorkbookFactory.create(stream);
			for (int i = 0; i < wb.getNumberOfSheets(); i++) {
				copySheet(target.createSheet(), wb.getSheetAt(i));
			}
		}

		return target;
	}

	private static void copySheet(Sheet destSheet, Sheet sourceSheet) {
		copySheetWithStyles(destSheet, sourceSheet, true);
	}

	private static void copySheetWithStyles(Sheet destSheet, Sheet sourceSheet, boolean copyStyle) {
		int maxColumnNum = 0;
		Map<Integer, CellStyle> styleMap = copyStyle ? new HashMap<Integer, CellStyle>() : null;

		// Each destination row gets the same index as its source row, and gaps in the source still
		// produce empty destination rows.
		for (int i = sourceSheet.getFirstRowNum(); i <= sourceSheet.getLastRowNum(); i++) {
			Row srcRow = sourceSheet.getRow(i);
			Row destRow = destSheet.createRow(i);
			if (srcRow != null) {
				copyRow(sourceSheet, destSheet, srcRow, destRow, styleMap);
				if (srcRow.getLastCellNum() > maxColumnNum) {
					maxColumnNum = srcRow.getLastCellNum();
				}
			}
		}
		// maxColumnNum holds the largest getLastCellNum, which is one past the last used column,
		// so widths are copied for every used column.
		for (int i = 0; i <= maxColumnNum; i++) {
			destSheet.setColumnWidth(i, sourceSheet.getColumnWidth(i));
		}
	}

	private static void copyRow(Sheet srcSheet, Sheet destSheet, Row srcRow, Row destRow,
			Map<Integer, CellStyle> styleMap) {
		Set<MergedRegion> mergedRegions = new TreeSet<MergedRegion>();
		destRow.setHeight(srcRow.getHeight());
		// Offset from source to destination rows, used to shift merged regions; it is 0 here
		// because rows keep their index.
		int origIndex = destRow.getRowNum() - srcRow.getRowNum();

		// getLastCellNum is one past the last cell, so the final index yields null and is skipped;
		// a first cell index of -1 for a row without cells is clamped to 0.
		for (int j = Math.max(0, srcRow.getFirstCellNum()); j <= srcRow.getLastCellNum(); j++) {
			Cell oldCell = srcRow.getCell(j);
			Cell newCell = destRow.getCell(j);
			if (oldCell != null) {
				if (newCell == null) {
					newCell = destRow.createCell(j);
				}
				copyCell(oldCell, newCell, styleMap);

				// Finds the source merged region covering this cell, whether or not the cell is
				// its top-left corner.
				CellRangeAddress mergedRegion = findMergedRegion(srcSheet,
						srcRow.getRowNum(), (short) oldCell.getColumnIndex());
				if (mergedRegion != null) {
					CellRangeAddress newMergedRegion = new CellRangeAddress(
							mergedRegion.getFirstRow() + origIndex, mergedRegion.getLastRow() + origIndex,
							mergedRegion.getFirstColumn(), mergedRegion.getLastColumn());
					MergedRegion wrapper = new MergedRegion(newMergedRegion);
					// A region spanning several cells is found once per cell; the set and the check
					// of the destination sheet keep it from being added to the sheet more than once.
					if (isNewRegion(wrapper, mergedRegions) && findMergedRegion(destSheet,
							newMergedRegion.getFirstRow(), (short) newMergedRegion.getFirstColumn()) == null) {
						mergedRegions.add(wrapper);
						destSheet.addMergedRegion(wrapper.range);
					}
				}
			}
		}
	}

	private static void copyCell(Cell oldCell, Cell newCell, Map<Integer, CellStyle> styleMap) {
		if (styleMap != null) {
			// Within one workbook the style object can be shared as it is; across workbooks the
			// style must belong to the target, so a new one is created there.
			if (oldCell.getSheet().getWorkbook() == newCell.getSheet().getWorkbook()) {
				newCell.setCellStyle(oldCell.getCellStyle());

			} else {
				// Source styles are keyed by hashCode, so a hundred cells sharing one style create
				// a single new style in the target.
				int stHashCode = oldCell.getCellStyle().hashCode();
				CellStyle newCellStyle = styleMap.get(stHashCode);
				if (newCellStyle == null) {
					newCellStyle = newCell.getSheet().getWorkbook().createCellStyle();
					try {
						newCellStyle.cloneStyleFrom(oldCell.getCellStyle());
					} catch (IllegalArgumentException e) {
						// Styles cannot be cloned between .xls and .xlsx workbooks; the default
						// style is kept.
					}
					styleMap.put(stHashCode, newCellStyle);
				}
				newCell.setCellStyle(newCellStyle);
			}
		}
		// Formulas are copied as formula text, not as their cached results; any type outside these
		// cases leaves the new cell's value unset.
		switch (oldCell.getCellType()) {
		case Cell.CELL_TYPE_STRING:
			newCell.setCellValue(oldCell.getStringCellValue());
			break;
		case Cell.CELL_TYPE_NUMERIC:
			newCell.setCellValue(oldCell.getNumericCellValue());
			break;
		case Cell.CELL_TYPE_BLANK:
			newCell.setCellType(Cell.CELL_TYPE_BLANK);
			break;
		case Cell.CELL_TYPE_BOOLEAN:
			newCell.setCellValue(oldCell.getBooleanCellValue());
			break;
		case Cell.CELL_TYPE_ERROR:
			newCell.setCellErrorValue(oldCell.getErrorCellValue());
			break;
		case Cell.CELL_TYPE_FORMULA:
			newCell.setCellFormula(oldCell.getCellFormula());
			break;
		default:
			break;
		}
	}

	/**
	 * Scans the sheet's merged regions in order and returns the first one that contains the cell,
	 * or null when none does; each call costs one pass over all regions.
	 */
	private static CellRangeAddress findMergedRegion(Sheet sheet, int row, short column) {
		for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
			CellRangeAddress merged = sheet.getMergedRegion(i);
			if (merged.isInRange(row, column)) {
				return merged;
			}
		}
		return null;
	}

	private static boolean isNewRegion(MergedRegion newMergedRegion, Set<MergedRegion> mergedRegions) {
		return !mergedRegions.contains(newMergedRegion);
	}
}
