/*
 * Holds the server's reply to a test-record upload: a numeric code and a message.
 */
package com.evnedex.blegps.model

data class UploadTestRecordResponse(val code: Int, val msg: String)
