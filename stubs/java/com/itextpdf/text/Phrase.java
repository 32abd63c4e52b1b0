// Stands in for iText 5's com.itextpdf.text.Phrase (iText is AGPL and not used): OpenPDF's Phrase.
package com.itextpdf.text;

public class Phrase extends com.lowagie.text.Phrase {

    public Phrase(String text) {
        super(text);
    }

    public Phrase(String text, Font font) {
        super(text, font);
    }
}
