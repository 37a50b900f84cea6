/*
 * Retrofit interface that POSTs a GetVerifyCodeRequest as JSON to app/getVerifyCode and returns a
 * call for a string-typed ResponseData.
 */
package com.evnedex.blegps.net

import com.evnedex.blegps.model.GetVerifyCodeRequest
import com.evnedex.blegps.model.ResponseData

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface GetVerifyCodeService {

    @POST("app/getVerifyCode")
    fun getVerifyCode(@Body data: GetVerifyCodeRequest): Call<ResponseData<String>>
}
