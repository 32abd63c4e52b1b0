// Stands in for iText 5's com.itextpdf.text.pdf.PdfPTable (iText is AGPL and not used): OpenPDF's PdfPTable.
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;

public class PdfPTable extends com.lowagie.text.pdf.PdfPTable {

    public PdfPTable(int numColumns) {
        super(numColumns);
    }

    @Override
    public void setWidths(float[] relativeWidths) throws DocumentException {
        try {
            super.setWidths(relativeWidths);
        } catch (DocumentException e) {
            throw e;
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
