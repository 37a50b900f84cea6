/*
 * Immutable result holder: an integer code with a msg string.
 */
package com.evnedex.blegps.model

data class LoginResponse(val code: Int, val msg: String)
