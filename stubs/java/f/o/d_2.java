// Stands in for the decompiled name of jxl.format.CellFormat.
package f.o;

import jxl.format.CellFormat;

public interface d_2 extends CellFormat {
}
