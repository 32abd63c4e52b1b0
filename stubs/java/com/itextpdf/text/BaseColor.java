// Stands in for iText 5's com.itextpdf.text.BaseColor (iText is AGPL and not used): OpenPDF takes java.awt.Color.
package com.itextpdf.text;

public class BaseColor extends java.awt.Color {

    public static final BaseColor BLACK = new BaseColor(0, 0, 0);
    public static final BaseColor DARK_GRAY = new BaseColor(64, 64, 64);

    public BaseColor(int red, int green, int blue) {
        super(red, green, blue);
    }

    public BaseColor(java.awt.Color color) {
        super(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
    }
}
