/*
 * Serializable longitude/latitude pair. toString gives "[lng,lat]" and toString2 gives bare
 * "lng,lat".
 */
package com.evnedex.blegps.model

import java.io.Serializable

data class GPS(val lng: Double, val lat: Double) : Serializable {
    override fun toString(): String {
        return "[$lng,$lat]"
    }

    fun toString2(): String {
        return "$lng,$lat"
    }
}
