package com.AC247.user.Helpers;

import java.math.BigDecimal;

public class DecimalUtils {

    public static double round(double value, int nDecimal) {
        // The value's decimal form is rounded, so 1.005 rounds to 1.01.
        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(nDecimal, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

}
