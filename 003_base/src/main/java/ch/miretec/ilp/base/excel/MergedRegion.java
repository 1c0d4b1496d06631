/*
 * Orders merged cell ranges by their top-left corner, comparing the first row before the first
 * column. The raw Comparable is implemented by casting, so comparing against any other object type
 * throws ClassCastException.
 */
package ch.miretec.ilp.base.excel;

import org.apache.poi.ss.util.CellRangeAddress;

/*
 * Wraps a merged cell range so it can be compared by its top-left cell.
 */
class MergedRegion implements Comparable {
    
    public CellRangeAddress range;

    public MergedRegion(CellRangeAddress range) {
        this.range = range;
    }

    /**
     * For example, a range starting at row 2, column 5 compared with one at row 2, column 3
     * returns 1. Two ranges with the same top-left cell return 0 even when their sizes differ.
     */
    public int compareRange(MergedRegion cr) {
        if (range.getFirstRow() < cr.range.getFirstRow() || (range.getFirstRow() == cr.range.getFirstRow() && range.getFirstColumn() < cr.range.getFirstColumn())) {
            return -1;
        } else if (range.getFirstColumn() == cr.range.getFirstColumn() && range.getFirstRow() == cr.range.getFirstRow()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int compareTo(Object o) {
        return compareRange((MergedRegion) o);
    }
}
