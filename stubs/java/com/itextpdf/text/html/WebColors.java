// Stands in for iText 5's com.itextpdf.text.html.WebColors (iText is AGPL and not used): OpenPDF's WebColors.
package com.itextpdf.text.html;

import com.itextpdf.text.BaseColor;

public class WebColors {

    public static BaseColor getRGBColor(String name) {
        return new BaseColor(com.lowagie.text.html.WebColors.getRGBColor(name));
    }
}
