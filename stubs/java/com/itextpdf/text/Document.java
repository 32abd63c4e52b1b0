// Stands in for iText 5's com.itextpdf.text.Document (iText is AGPL and not used): OpenPDF's Document.
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {

    public Document(com.lowagie.text.Rectangle pageSize, float marginLeft, float marginRight, float marginTop, float marginBottom) {
        super(pageSize, marginLeft, marginRight, marginTop, marginBottom);
    }

    @Override
    public boolean add(com.lowagie.text.Element element) throws DocumentException {
        try {
            return super.add(element);
        } catch (com.lowagie.text.DocumentException e) {
            throw DocumentException.of(e);
        }
    }
}
