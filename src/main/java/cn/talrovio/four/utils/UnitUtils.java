/*
 * Converts mu to square meters by multiplying by a fixed factor and rounding HALF_UP to a given
 * scale, which defaults to 8 places.
 */
package cn.talrovio.four.utils;

import cn.talrovio.four.v2.PrintUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 单位转换utils.
 */
public class UnitUtils {

    /**
     * 默认保留8位小数
     */
    private static final int DEFAULT_SCALE = 8;

    /**
     * 取值方式
     */
    private static final RoundingMode DEFAULT_MODE = RoundingMode.HALF_UP;

    public static double muToPingFangMi(double mu){
        return muToPingFangMi(mu, DEFAULT_SCALE);
    }

    /**
     * 亩转平方米
     * @param mu
     * @return
     */
    public static double muToPingFangMi(double mu, int scale){
        // The double product is rounded only once, at setScale; for 100.0 the product
        // 66666.66666666666 becomes 66666.66666667.
        BigDecimal bigDecimal = new BigDecimal(mu * XS_MU_PINGFANGMI);
        bigDecimal = bigDecimal.setScale(scale, DEFAULT_MODE);
        return bigDecimal.doubleValue();
    }

    /**
     * 1亩 = 666.6666666666666平方米
     */
    private static final double XS_MU_PINGFANGMI = 666.6666666666666;

    /**
     * Prints 100 mu converted to square meters.
     */
    public static void main(String[] args) {
        PrintUtils.hr();
        PrintUtils.print(muToPingFangMi(100.0));
        PrintUtils.hr();
    }
}
