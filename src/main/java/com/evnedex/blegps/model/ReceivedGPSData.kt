/*
 * Pairs a GPS point with gdop kept as a string; both parts are Serializable.
 */
package com.evnedex.blegps.model

import java.io.Serializable

data class ReceivedGPSData(val gps: GPS, val gdop: String):Serializable
