// Stands in for the decompiled name of jxl.write.WritableFont: o = the ARIAL font name, q = BOLD (jxl keeps the
// BoldStyle type package-private, so q is typed Object here).
package f.q;

import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.WritableFont;

public class j_2 extends WritableFont {

    /** WritableFont.ARIAL */
    public static final FontName o = ARIAL;
    /** WritableFont.BOLD */
    public static final Object q = BOLD;

    public j_2(FontName name, int pointSize, Object bold, boolean italic, UnderlineStyle underline, Colour colour) {
        super(name, pointSize, bold == BOLD ? BOLD : NO_BOLD, italic, underline, colour);
    }
}
