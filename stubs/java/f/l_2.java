// Stands in for the decompiled name of jxl.WorkbookSettings (served by jexcelapi 2.6.12; the class is final, so
// this wraps one): s = setLocale.
package f;

import jxl.WorkbookSettings;

import java.util.Locale;

public class l_2 {

    final WorkbookSettings settings = new WorkbookSettings();

    /** setLocale */
    public void s(Locale locale) {
        settings.setLocale(locale);
    }
}
