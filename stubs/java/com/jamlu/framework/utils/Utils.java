// Stand-in for the jamlu framework's Utils: number formatting for prices.
package com.jamlu.framework.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Utils {

    /**
     * A price with two decimals, e.g. 30 as "30.00" and 9.5 as "9.50".
     */
    public static String formatDouble(double value) {
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}
