/*
 * Retrofit interface that POSTs a VersionRequest as JSON to app/version and returns a call for a
 * VersionResponse.
 */
package com.evnedex.blegps.net

import com.evnedex.blegps.model.VersionRequest
import com.evnedex.blegps.model.VersionResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface VersionService {
    @POST("app/version")
    fun version(@Body data: VersionRequest): Call<VersionResponse>
}
