/*
 * Retrofit interface that POSTs a LoginRequest as JSON to app/login and returns a call for a
 * LoginResponse.
 */
package com.evnedex.blegps.net

import com.evnedex.blegps.model.LoginRequest
import com.evnedex.blegps.model.LoginResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface LoginService {

    @POST("app/login")
    fun login(@Body data: LoginRequest): Call<LoginResponse>
}
