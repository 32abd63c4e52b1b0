// Stands in for iText 5's com.itextpdf.text.Font (iText is AGPL and not used): OpenPDF's com.lowagie.text.Font.
package com.itextpdf.text;

import com.itextpdf.text.pdf.BaseFont;

public class Font extends com.lowagie.text.Font {

    public enum FontFamily {
        TIMES_ROMAN(com.lowagie.text.Font.TIMES_ROMAN);

        final int family;

        FontFamily(int family) {
            this.family = family;
        }
    }

    public Font(BaseFont baseFont, float size, int style, BaseColor color) {
        super(baseFont.base(), size, style, color);
    }

    public Font(FontFamily family, float size, int style, BaseColor color) {
        super(family.family, size, style, color);
    }
}
