/*
 * Carries the newest version's update date, version code, url and content, plus a mutable id that
 * starts at 0.
 */
package com.evnedex.blegps.model

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 最新版本的版本信息记录
 */
data class Version(var updateDate: String, var versionCode: String, val url: String, val content: String) {
    var id: Long = 0
    /**
     * The no-argument form sets updateDate to the current local time as yyyy-MM-dd HH:mm and
     * leaves the text fields empty.
     */
    constructor(): this(SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date()), "", "", "")
}
