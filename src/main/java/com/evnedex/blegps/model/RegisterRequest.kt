/*
 * User, pwd and verifyCode strings; the logging interceptor masks pwd and verifyCode by key.
 */
package com.evnedex.blegps.model

data class RegisterRequest(val user: String, val pwd: String, val verifyCode: String)
