// Stands in for the decompiled name of jxl.write.WritableSheet (a thin wrapper):
// b = getWritableCell, f = setColumnView, d = addCell.
package f.q;

import jxl.write.WritableCell;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

public class l_2 {

    private final WritableSheet sheet;

    public l_2(WritableSheet sheet) {
        this.sheet = sheet;
    }

    /** getWritableCell(column, row) */
    public f.a_2 b(int column, int row) {
        return new f.a_2(sheet.getWritableCell(column, row));
    }

    /** setColumnView(column, width) */
    public void f(int column, int width) {
        sheet.setColumnView(column, width);
    }

    /** addCell */
    public void d(WritableCell cell) throws WriteException {
        sheet.addCell(cell);
    }
}
