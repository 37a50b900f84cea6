package com.evnedex.blegps.util

import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale

object NumberFormatUtil {
    /**
     * 安全四舍五入
     */
    fun roundNumber(number: Double, position: Int = 6): Double {

        // A fixed locale writes the decimal point that parseDouble reads, whatever the device's.
        val nf = NumberFormat.getInstance(Locale.US)
        nf.maximumFractionDigits = position // 保留多少小数位
        nf.roundingMode = RoundingMode.HALF_UP // 四舍五入
        // Without grouping the text parses back, e.g. 1234.5678 at 2 places gives 1234.57.
        nf.isGroupingUsed = false // 去掉","
        return java.lang.Double.parseDouble(nf.format(number))
    }
}
