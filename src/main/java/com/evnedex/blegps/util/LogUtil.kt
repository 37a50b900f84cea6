/*
 * Debug messages are written only in debug builds; error messages are always written.
 */
package com.evnedex.blegps.util

import android.util.Log
import com.evnedex.blegps.BuildConfig

/**
 * 日志工具：发布版不打印调试日志
 */
object LogUtil {
    fun d(tag: String, msg: String) {
        if (BuildConfig.DEBUG) Log.d(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
