/*
 * Mutable pair of an integer image value and a desc string.
 */
package com.evnedex.blegps.model

data class Module(var image: Int, var desc: String)
