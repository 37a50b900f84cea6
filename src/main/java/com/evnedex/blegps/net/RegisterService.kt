/*
 * Retrofit interface that POSTs a RegisterRequest as JSON to app/register and returns a call for a
 * RegisterResponse.
 */
package com.evnedex.blegps.net

import com.evnedex.blegps.model.RegisterRequest
import com.evnedex.blegps.model.RegisterResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RegisterService {

    @POST("app/register")
    fun register(@Body data: RegisterRequest): Call<RegisterResponse>
}
