// Stands in for iText 5's com.itextpdf.text.Paragraph (iText is AGPL and not used): OpenPDF's Paragraph.
package com.itextpdf.text;

public class Paragraph extends com.lowagie.text.Paragraph {

    public Paragraph(String text) {
        super(text);
    }

    public Paragraph(String text, Font font) {
        super(text, font);
    }

    /** iText 5's top padding, which OpenPDF keeps as the space before the paragraph. */
    public void setPaddingTop(float paddingTop) {
        setSpacingBefore(paddingTop);
    }
}
