package com.fenbevex.gogym.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Rewrites a date from one pattern to another, e.g. "yyyy-MM-dd" to "MMM dd, yyyy", with the
 * device's default locale for month names.
 */
public class DateFormatter {

    /**
     * Empty, null or unparseable input returns "".
     */
    public static String format(String value, String fromPattern, String toPattern) {
        SimpleDateFormat sourceFormat = new SimpleDateFormat(fromPattern);
        SimpleDateFormat targetFormat = new SimpleDateFormat(toPattern);

        String formatted = "";
        if (value != null && !value.equals("")) {
            try {
                Date date = sourceFormat.parse(value);
                formatted = targetFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return formatted;
    }
}
