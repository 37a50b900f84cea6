/*
 * Same shape as LoginResponse: an integer code and a msg string.
 */
package com.evnedex.blegps.model

data class RegisterResponse(val code: Int, val msg: String)
