package com.evnedex.blegps.model

/**
 * 响应数据类
 */
data class ResponseData<T>(var code: Int,
                           var msg: String,
                           var data: T)
