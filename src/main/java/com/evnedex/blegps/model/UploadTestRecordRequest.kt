package com.evnedex.blegps.model

/**
 * 上传测试记录请求数据
 */
data class UploadTestRecordRequest(val user: String,
                                   val datetime: String,
                                   val way: String,
                                   val points: String,
                                   var area: Float = 0f,
                                   var price: Float = 0f,
                                   var cost: Float = 0f,
                                   var tag: String = ""){
}
