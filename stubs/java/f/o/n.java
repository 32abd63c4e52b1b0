// Stands in for the decompiled name of jxl.format.UnderlineStyle (final in jxl, so its constant is handed on):
// c = NO_UNDERLINE.
package f.o;

import jxl.format.UnderlineStyle;

public final class n {

    /** UnderlineStyle.NO_UNDERLINE */
    public static final UnderlineStyle c = UnderlineStyle.NO_UNDERLINE;

    private n() {
    }
}
