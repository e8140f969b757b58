/*
 * Adds, subtracts and multiplies doubles through BigDecimals built from Double.toString, which
 * gives the shortest decimal naming each double, so only the final doubleValue rounds. With plain
 * doubles 1.1 * 3 is 3.3000000000000003, while mul gives 3.3.
 */
package com.calnovan.client.framework.util;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic for prices: each double goes through its String form, so 0.1 + 0.2
 * gives 0.3.
 */
public final class Arith {
    private Arith() {
    }

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
