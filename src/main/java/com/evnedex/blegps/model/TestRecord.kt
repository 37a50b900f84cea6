package com.evnedex.blegps.model

import java.io.Serializable

import org.litepal.crud.LitePalSupport

/**
 * 测试记录
 * @param isUploaded 是否已上传服务器
 * @param user 用户
 * @param datetime 测试时间
 * @param way 测试方式
 * @param points 测试点序列
 * @param area 面积
 * @param cost 造价
 * @param tag 用户自定义标签
 */
data class TestRecord(
    var isUploaded: Boolean,
    var user: String,
    val datetime: String,
    val way: String,
    val points: String,
    var area: Float = 0f,
    var price: Float = 0f,
    var cost: Float = 0f,
    var tag: String = ""
) : LitePalSupport(), Serializable {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var id: Long = 0

    /**
     * Empty record: not uploaded, way 手持绕圈, everything else empty or zero.
     */
    constructor() : this(
        false, "", "", "手持绕圈",
        "", 0f, 0f, 0f, ""
    )
}
