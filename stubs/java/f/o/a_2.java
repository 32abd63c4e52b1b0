// Stands in for the decompiled name of jxl.format.Alignment: d = CENTRE.
package f.o;

import jxl.format.Alignment;

public class a_2 extends Alignment {

    /** Alignment.CENTRE */
    public static final Alignment d = CENTRE;

    private a_2() {
        super(CENTRE.getValue(), CENTRE.getDescription());
    }
}
