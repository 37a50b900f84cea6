/*
 * LitePal-backed account. user must be unique and pwd non-null, while verifyCode is ignored as a
 * column and lives only in memory.
 */
package com.evnedex.blegps.model

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

data class Account(@Column(unique = true) var user: String,
                   @Column(nullable = false) var pwd: String,
                   var remember: Boolean = false,
                   @Column(ignore = true) var verifyCode: String = ""
) : LitePalSupport() {
    var id: Long = 0

    constructor() : this("", "", false, "")
}
