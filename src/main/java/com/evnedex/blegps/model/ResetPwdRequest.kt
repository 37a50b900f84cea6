/*
 * Bundles user, password and verification code for a password reset.
 */
package com.evnedex.blegps.model

data class ResetPwdRequest(
    val user: String,
    val pwd: String,
    val verifyCode: String
)
