package com.AC247.user.Helpers;

import java.math.BigDecimal;

public class DecimalUtils {

    public static double round(double value, int nDecimal) {
        // The exact binary value is kept, so 1.005 rounds to 1.0, not 1.01.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(nDecimal, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

}
