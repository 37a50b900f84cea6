/*
 * Retrofit interface that POSTs a BlueMacRequest as JSON to app/checkBlueMac and returns a call
 * for a string-typed ResponseData.
 */
package com.evnedex.blegps.net

import com.evnedex.blegps.model.BlueMacRequest
import com.evnedex.blegps.model.ResponseData

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface CheckBlueMacService {

    @POST("app/checkBlueMac")
    fun checkBlueMac(@Body data: BlueMacRequest): Call<ResponseData<String>>
}
