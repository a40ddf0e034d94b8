package com.log.yun.util;

/**
 * Parses numbers kept as text. Null or unparsable text gives 0.
 */
public class NumberUtil {

    public static double pasrDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    public static float pasrFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
