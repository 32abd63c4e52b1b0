// Stands in for iText 5's com.itextpdf.text.Element (iText is AGPL and not used): OpenPDF's constants
// (ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT, ALIGN_MIDDLE, ...).
package com.itextpdf.text;

public interface Element extends com.lowagie.text.Element {
}
