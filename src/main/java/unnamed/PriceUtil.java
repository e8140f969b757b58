/*
 * Multiplies quantity by unit price and rounds half up to cents, e.g. 3 × 0.335 = 1.005 gives
 * 1.01.
 */
package unnamed;

import java.math.BigDecimal;

public class PriceUtil {

    public static double calculate(int quantity, BigDecimal unitPrice) {
        return unitPrice.multiply(new BigDecimal(quantity)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
