/*
 * Retrofit interface that POSTs an UploadTestRecordRequest as JSON to app/uploadRecord and returns
 * a call for an UploadTestRecordResponse.
 */
package com.evnedex.blegps.net

import com.evnedex.blegps.model.UploadTestRecordRequest
import com.evnedex.blegps.model.UploadTestRecordResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface UploadTestRecordService {

    @POST("app/uploadRecord")
    fun uploadTestRecord(@Body data: UploadTestRecordRequest): Call<UploadTestRecordResponse>
}
