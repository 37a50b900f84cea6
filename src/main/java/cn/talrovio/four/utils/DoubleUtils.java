package cn.talrovio.four.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Double 取值精度工具
 */
public class DoubleUtils {
    /**
     * 默认保留8位小数
     */
    protected static final int DEFAULT_SCALE = 8;

    /**
     * 取值方式
     */
    protected static final RoundingMode DEFAULT_MODE = RoundingMode.HALF_UP;

    /**
     * 取值精确度
     * @param d
     * @return
     */
    public static double format(double d){
        // new BigDecimal(d) takes the exact binary value before HALF_UP rounding, so 0.123456789
        // becomes 0.12345679. NaN or infinity throws NumberFormatException.
        return new BigDecimal(d).setScale(DEFAULT_SCALE, DEFAULT_MODE).doubleValue();
    }

    /**
     * 相等
     * @param a
     * @param b
     * @return
     */
    public static boolean eq(double a, double b){
        // Values that round to the same 8 decimals are equal, so eq(1.000000001, 1.0) is true.
        return val(a).compareTo(val(b)) == 0;
    }

    /**
     * 大于
     * @param a
     * @param b
     * @return
     */
    public static boolean gt(double a, double b){
        return val(a).compareTo(val(b)) > 0;
    }

    /**
     * 小于
     * @param a
     * @param b
     * @return
     */
    public static boolean lt(double a, double b){
        return val(a).compareTo(val(b)) < 0;
    }

    /**
     * 大于等于
     * @param a
     * @param b
     * @return
     */
    public static boolean gte(double a, double b){
        return gt(a, b) || eq(a, b);
    }

    /**
     * 小于等于
     * @param a
     * @param b
     * @return
     */
    public static boolean lte(double a, double b){
        return lt(a, b) || eq(a, b);
    }

    private static BigDecimal val(double a){
        return new BigDecimal(a).setScale(DEFAULT_SCALE, DEFAULT_MODE);
    }

    /**
     * Each addend is rounded before summing, and the total is rounded again. With no arguments the
     * result is 0.0.
     */
    public static double add(double... as){
        BigDecimal res = BigDecimal.ZERO;
        for (double a : as) {
            res = res.add(val(a));
        }
        return format(res.doubleValue());
    }
}
