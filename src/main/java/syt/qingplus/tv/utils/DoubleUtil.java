package syt.qingplus.tv.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DoubleUtil {

    /**
     * Rounded half up to one decimal place.
     */
    public static double decimalOne(double value) {
        return round(value, 1);
    }

    /**
     * Rounded half up to the given number of decimal places.
     */
    public static double round(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * v1 / v2 rounded half up to the given scale; 0 when v2 is 0.
     */
    public static double div(Double v1, Double v2, int scale) {
        if (v2 == 0) {
            return 0;
        }
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
