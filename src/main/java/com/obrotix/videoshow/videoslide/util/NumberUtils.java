/*
 * Rounds doubles and floats to given decimal places via BigDecimal rounding modes.
 */
package com.obrotix.videoshow.videoslide.util;

import java.math.BigDecimal;

public class NumberUtils {

    public static double roundDouble(double value, int places, int roundingMethod) {
        // The exact binary value is rounded, so 2.675 at 2 places HALF_UP gives 2.67.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, roundingMethod);

        return bd.doubleValue();
    }

    public static float roundFloat(float value, int places, int roundingMethod) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, roundingMethod);

        return bd.floatValue();
    }
}
