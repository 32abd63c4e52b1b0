// Stands in for iText 5's com.itextpdf.text.pdf.BaseFont (iText is AGPL and not used): holds an OpenPDF BaseFont.
// A name under "assets/" (where the app keeps its fonts) is also looked for in the app's assets.
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BaseFont {

    public static final boolean EMBEDDED = true;
    public static final boolean NOT_EMBEDDED = false;

    private final com.lowagie.text.pdf.BaseFont base;

    private BaseFont(com.lowagie.text.pdf.BaseFont base) {
        this.base = base;
    }

    /** The OpenPDF font this one hands on to. */
    public com.lowagie.text.pdf.BaseFont base() {
        return base;
    }

    public static BaseFont createFont(String name, String encoding, boolean embedded) throws DocumentException, IOException {
        // iText 5 names Unicode text "Identity-H"; a Java charset name such as UTF-8 is taken to mean the same.
        String pdfEncoding = "UTF-8".equalsIgnoreCase(encoding) ? com.lowagie.text.pdf.BaseFont.IDENTITY_H : encoding;
        try {
            byte[] bytes = name.startsWith("assets/") ? readAsset(name.substring("assets/".length())) : null;
            if (bytes != null) {
                return new BaseFont(com.lowagie.text.pdf.BaseFont.createFont(name, pdfEncoding, embedded, true, bytes, null));
            }
            return new BaseFont(com.lowagie.text.pdf.BaseFont.createFont(name, pdfEncoding, embedded));
        } catch (DocumentException e) {
            throw e;
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    private static byte[] readAsset(String path) throws IOException {
        android.content.Context context = currentApplication();
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private static android.content.Context currentApplication() {
        try {
            return (android.content.Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
