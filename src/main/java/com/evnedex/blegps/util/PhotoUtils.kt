/*
 * Saves a bitmap as a PNG in the shared Pictures folder and asks the media scanner to index it,
 * returning false for a null bitmap or any exception.
 */
package com.evnedex.blegps.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

/**
 * 图片工具
 */
object PhotoUtils {
    /**
     * 保存图片到相册，成功返回 true
     */
    fun saveBitmapGallery(context: Context, bitmap: Bitmap?): Boolean {
        if (bitmap == null) return false
        return try {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            dir.mkdirs()
            val file = File(dir, "${CommonUtil.yyyyMMddHHmmss()}.png")
            // use closes the stream even when compress throws. The scan broadcast is sent only
            // when compress reports success.
            val saved = FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            if (saved) context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            saved
        } catch (e: Exception) {
            LogUtil.e("PhotoUtils", "saveBitmapGallery: ${e.message}")
            false
        }
    }
}
