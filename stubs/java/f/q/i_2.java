// Stands in for the decompiled name of jxl.write.WritableCellFormat:
// Y = setAlignment, b0 = setBackground, O = setFont.
package f.q;

import jxl.format.Alignment;
import jxl.format.CellFormat;
import jxl.format.Colour;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WriteException;

public class i_2 extends WritableCellFormat implements f.o.d_2 {

    public i_2() {
        super();
    }

    public i_2(CellFormat format) {
        super(format);
    }

    public i_2(WritableFont font) {
        super(font);
    }

    /** setAlignment */
    public void Y(Alignment alignment) throws WriteException {
        setAlignment(alignment);
    }

    /** setBackground */
    public void b0(Colour colour) throws WriteException {
        setBackground(colour);
    }

    /** setFont */
    public void O(WritableFont font) {
        setFont(font);
    }
}
