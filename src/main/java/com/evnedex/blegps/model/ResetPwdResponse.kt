/*
 * Holds the numeric code and message returned by a password reset.
 */
package com.evnedex.blegps.model

data class ResetPwdResponse(
    val code:Int,
    val msg:String
)
