/*
 * Small helpers that check phone-number patterns, stamp the current time, convert degree-minute
 * coordinates to decimal degrees, and convert square meters to area units, rounding through
 * NumberFormatUtil.roundNumber.
 */
package com.evnedex.blegps.util

import android.annotation.SuppressLint
import com.evnedex.blegps.common.App
import com.evnedex.blegps.model.GPS
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date

object CommonUtil {

    /**
     * 检测是否是手机号码的方法
     */
    fun isPhoneNumber(number: String): Boolean {
        // Accepts exactly 11 digits, a three-character prefix from the listed ranges plus 8 more,
        // because matches needs the whole string to fit.
        val regex = "^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$".toRegex()
        return regex.matches(number)
    }

    @SuppressLint("SimpleDateFormat")
    fun yyyyMMddHHmmss(): String {
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss")
        return simpleDateFormat.format(Date())
    }

    /**
     * 度分格式转度:度+分 (保留6位小数)
     */
    fun ddmmTodd(wgs84: String): GPS? {
        val lngLat = wgs84.split(",")
        return if (lngLat.size == 2) {
            // Non-numeric parts throw NumberFormatException; only a wrong comma count returns
            // null.
            val lng = lngLat[0].toDouble()
            val lat = lngLat[1].toDouble()
            // The input is dddmm.mmmm, so truncating value/100 gives whole degrees and the
            // remainder is minutes. For example, 11342.57462 gives 113 + 42.57462/60 = 113.709577
            // after rounding to 6 places.
            val x = (lng / 100).toInt() + (lng % 100) / 60
            val y = (lat / 100).toInt() + (lat % 100) / 60
            GPS(NumberFormatUtil.roundNumber(x), NumberFormatUtil.roundNumber(y))
        } else {
            null
        }
    }

    /**
     * 平方米乘以0.001,保留2位小数
     */
    fun squareMeterToBigMu(meter: BigDecimal): String {
        // For example, 2500 m² times 0.001 gives 2.5 after rounding to 2 places.
        val mu = BigDecimal(0.001)
        val bigMu = mu.multiply(meter)
        return (NumberFormatUtil.roundNumber((bigMu.toDouble()), 2)).toString()
    }

    fun squareMeterToBigMu(meter: String): String {
        val mu = BigDecimal(0.001)
        val bigMu = BigDecimal(meter).multiply(mu)
        return (NumberFormatUtil.roundNumber((bigMu.toDouble()), 2)).toString()
    }

    /**
     * 平方米转亩,保留2位小数
     */
    fun squareMeterToMu(meter: String): String {
        val mu = BigDecimal(meter)
            .divide(BigDecimal(App.setting.unit.toString()), 10, RoundingMode.HALF_EVEN)
        return (NumberFormatUtil.roundNumber((mu.toDouble()), 2)).toString()
    }

    /**
     * 平方米转亩,保留2位小数
     */
    fun squareMeterToMu(meter: BigDecimal): String {
        val mu = meter.divide(BigDecimal(App.setting.unit.toString()), 10, RoundingMode.HALF_EVEN)
        return (NumberFormatUtil.roundNumber((mu.toDouble()), 2)).toString()
    }

    private fun appearNumber(srcText: String, findText: String): Int {
        var count = 0
        var index = 0
        // Each match position is stored in index and then skipped past, so overlapping occurrences
        // are not counted.
        while (srcText.indexOf(findText, index).also { index = it } != -1) {
            index = index + findText.length
            count++
        }
        return count
    }

    /**
     * 测试
     */
    @JvmStatic
    fun main(args: Array<String>) {
        val nmea = "GNRMC,135414.00,A,3443.83232,N,11342.57462,E,0.192,,210121,,,A*6C"
        println(appearNumber(nmea, ",") == 12)
        println(appearNumber(nmea, "GNRMC,") == 1)
        println(appearNumber(nmea, "*") == 1)
        println(nmea.startsWith("GNRMC,"))
    }
}
