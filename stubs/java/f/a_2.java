// Stands in for the decompiled name of jxl.Cell (a thin wrapper): g = getCellFormat.
package f;

import jxl.Cell;
import jxl.format.CellFormat;

public class a_2 {

    private final Cell cell;

    public a_2(Cell cell) {
        this.cell = cell;
    }

    /** getCellFormat, as a writable copy (null when the cell has no format) */
    public f.o.d_2 g() {
        CellFormat format = cell == null ? null : cell.getCellFormat();
        if (format == null) {
            return null;
        }
        return format instanceof f.o.d_2 ? (f.o.d_2) format : new f.q.i_2(format);
    }
}
