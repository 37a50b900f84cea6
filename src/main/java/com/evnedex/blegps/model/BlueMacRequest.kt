/*
 * Immutable holder for a single mac string, with data-class equality.
 */
package com.evnedex.blegps.model

data class BlueMacRequest(val mac: String)
