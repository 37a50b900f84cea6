/*
 * Immutable user and businessType strings, compared by value as a data class.
 */
package com.evnedex.blegps.model

data class GetVerifyCodeRequest(val user: String, val businessType: String)
