// Stands in for the decompiled name of jxl.Workbook (served by jexcelapi 2.6.12): a(file, settings) =
// createWorkbook(file, settings).
package f;

import jxl.Workbook;

import java.io.File;
import java.io.IOException;

public abstract class k_2 extends Workbook {

    /** createWorkbook */
    public static f.q.m a(File file, l_2 settings) throws IOException {
        return new f.q.m(Workbook.createWorkbook(file, settings.settings));
    }
}
