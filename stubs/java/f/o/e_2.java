// Stands in for the decompiled name of jxl.format.Colour: h = BLACK (font colour), i = GREY_25_PERCENT (header fill).
package f.o;

import jxl.format.Colour;

public class e_2 extends Colour {

    /** Colour.BLACK */
    public static final Colour h = BLACK;
    /** Colour.GREY_25_PERCENT */
    public static final Colour i = GREY_25_PERCENT;

    private e_2() {
        super(BLACK.getValue(), BLACK.getDescription(), 0, 0, 0);
    }
}
