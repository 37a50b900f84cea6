/*
 * Passes lng and lat to FV3Point and prints them bracketed.
 */
package com.evnedex.blegps.model

import cn.talrovio.four.v3.FV3Point

data class MyFV3Point(val lng: Double, val lat: Double) : FV3Point(lng, lat) {
    override fun toString(): String {
        return "[$lng,$lat]"
    }

    /**
     * True if either coordinate is positive, so (0.0, 0.0) and (-1.0, -2.0) are invalid.
     */
    fun isValid(): Boolean{
        return (lng>0 || lat>0);
    }
}
