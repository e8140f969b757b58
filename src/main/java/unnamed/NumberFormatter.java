/*
 * Formats a float with exactly two decimals. DecimalFormat rounds half-even by default, so 0.125f
 * gives "0.12".
 */
package unnamed;

import java.text.DecimalFormat;

public class NumberFormatter {

    /** Two decimals, e.g. 150.5f gives "150.50". */
    public static String format(float value) {
        return new DecimalFormat("0.00").format(value);
    }
}
