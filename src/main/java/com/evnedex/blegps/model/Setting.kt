/*
 * Holds per-device settings, stored through LitePal and linked to a Bluetooth address.
 */
package com.evnedex.blegps.model

import org.litepal.crud.LitePalSupport

/**
 * @param blueAddress 蓝牙地址
 */
data class Setting(
    var carWidth: Float = 0f,
    var price: Float = 0f,
    var slope: Float = 0f,
    var unit: Float = 0f,
    var keepScreen: Boolean = true,
    var voiceWakeUp: Boolean = true,
    var blueAddress: String = ""
) : LitePalSupport() {
    var id: Long = 0

    /**
     * Leaves the numeric fields at zero and both switches on, the same as the primary
     * constructor's defaults.
     */
    constructor(blueAddress: String) : this(0f, 0f, 0f, 0f, true, true, blueAddress)
}
