// Stands in for iText 5's com.itextpdf.text.DocumentException (iText is AGPL and not used): hands on to OpenPDF's
// com.lowagie.text.DocumentException.
package com.itextpdf.text;

public class DocumentException extends com.lowagie.text.DocumentException {

    public DocumentException() {
        super();
    }

    public DocumentException(String message) {
        super(message);
    }

    public DocumentException(Exception cause) {
        super(cause);
    }

    /** The same failure as this type, so that callers catching it see OpenPDF's failures too. */
    static DocumentException of(com.lowagie.text.DocumentException e) {
        return e instanceof DocumentException ? (DocumentException) e : new DocumentException(e);
    }
}
