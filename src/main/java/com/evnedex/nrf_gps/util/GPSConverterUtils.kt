/*
 * Wraps CoordinateUtil.transform, which takes latitude first. Unlike transform, it returns null
 * for points outside the rectangle instead of returning them unchanged.
 */
package com.evnedex.nrf_gps.util

import com.evnedex.blegps.model.GPS
import com.evnedex.blegps.util.CoordinateUtil

/**
 * WGS-84 坐标转国测局(GCJ-02)坐标
 */
object GPSConverterUtils {
    /**
     * 中国以外返回 null
     */
    fun gps84_To_Gcj02(lng: Double, lat: Double): GPS? {
        if (CoordinateUtil.outOfChina(lat, lng)) return null
        val gcj02 = CoordinateUtil.transform(lat, lng)
        return GPS(gcj02.getValue("lon"), gcj02.getValue("lat"))
    }
}
