// Stands in for iText 5's com.itextpdf.text.pdf.PdfWriter (iText is AGPL and not used): OpenPDF's PdfWriter,
// joined to the document the way OpenPDF's own getInstance joins it.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.lowagie.text.pdf.PdfDocument;

import java.io.OutputStream;

public class PdfWriter extends com.lowagie.text.pdf.PdfWriter {

    protected PdfWriter(PdfDocument pdf, OutputStream os) {
        super(pdf, os);
    }

    public static PdfWriter getInstance(Document document, OutputStream os) throws DocumentException {
        try {
            PdfDocument pdf = new PdfDocument();
            document.addDocListener(pdf);
            PdfWriter writer = new PdfWriter(pdf, os);
            pdf.addWriter(writer);
            return writer;
        } catch (DocumentException e) {
            throw e;
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
