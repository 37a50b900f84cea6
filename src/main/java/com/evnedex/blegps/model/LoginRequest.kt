/*
 * Immutable user and pwd strings; pwd is a key the logging interceptor masks.
 */
package com.evnedex.blegps.model

data class LoginRequest(val user: String, val pwd: String)
