// Stands in for the decompiled name of jxl.write.Label.
package f.q;

import jxl.format.CellFormat;
import jxl.write.Label;

public class d_2 extends Label {

    public d_2(int column, int row, String content) {
        super(column, row, content);
    }

    public d_2(int column, int row, String content, CellFormat format) {
        super(column, row, content, format);
    }
}
