/*
 * Request body carrying the version code that Network.version sends to app/version.
 */
package com.evnedex.blegps.model

data class VersionRequest(val versionCode: String)
