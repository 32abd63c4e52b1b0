// Stands in for iText 5's com.itextpdf.text.PageSize (iText is AGPL and not used): OpenPDF's page sizes.
package com.itextpdf.text;

public class PageSize {

    public static final Rectangle A4 = new Rectangle(com.lowagie.text.PageSize.A4);
}
