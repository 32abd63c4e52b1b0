// Stands in for the decompiled name of jxl.write.WritableWorkbook (abstract in jxl, so a thin wrapper):
// g = createSheet, h = write, f = close.
package f.q;

import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import java.io.IOException;

public class m {

    private final WritableWorkbook workbook;

    public m(WritableWorkbook workbook) {
        this.workbook = workbook;
    }

    /** createSheet */
    public l_2 g(String name, int index) {
        return new l_2(workbook.createSheet(name, index));
    }

    /** write */
    public void h() throws IOException {
        workbook.write();
    }

    /** close */
    public void f() throws IOException, WriteException {
        workbook.close();
    }
}
