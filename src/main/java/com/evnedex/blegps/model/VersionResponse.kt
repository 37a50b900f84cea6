/*
 * Reply to a version check; version stays null when the JSON carries none.
 */
package com.evnedex.blegps.model

data class VersionResponse(var code: Int, var msg: String, var version: Version?)
