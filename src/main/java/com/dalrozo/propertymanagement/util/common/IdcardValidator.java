package com.dalrozo.propertymanagement.util.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks Chinese resident ID numbers: 18 digits with birth date and ISO 7064 MOD 11-2 check
 * digit, or the old 15-digit form with a 19yy birth date.
 */
public class IdcardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK = "10X98765432";

    public boolean isValidatedAllIdcard(String id) {
        if (id == null) {
            return false;
        }
        if (id.matches("\\d{15}")) {
            return isPastDate("19" + id.substring(6, 12));
        }
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == CHECK.charAt(sum % 11) && isPastDate(id.substring(6, 14));
    }

    /**
     * True if the text is a real yyyyMMdd date not after now.
     */
    private static boolean isPastDate(String yyyyMMdd) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        f.setLenient(false);
        try {
            return !f.parse(yyyyMMdd).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
