/*
 * Retrofit interface that POSTs a ResetPwdRequest as JSON to app/resetPwd and returns a call for a
 * ResetPwdResponse.
 */
package com.evnedex.blegps.net

import com.evnedex.blegps.model.ResetPwdRequest
import com.evnedex.blegps.model.ResetPwdResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ResetPwdService {

    @POST("app/resetPwd")
    fun resetPwd(@Body data: ResetPwdRequest): Call<ResetPwdResponse>
}
