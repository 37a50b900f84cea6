/*
 * Turns each server endpoint into a suspend function. Each public method builds a Retrofit call
 * from a service that ServiceCreator creates when this object is first used, then hands it to the
 * private await extension. await enqueues the call on OkHttp's dispatcher and suspends until a
 * callback resumes it with the parsed body or an exception. Callers must therefore run these
 * methods inside a coroutine and catch failures themselves. Replies without a usable body,
 * including every non-2xx reply, also reach the caller as exceptions.
 */
package com.evnedex.blegps.net

import com.evnedex.blegps.model.BlueMacRequest
import com.evnedex.blegps.model.GetVerifyCodeRequest
import com.evnedex.blegps.model.LoginRequest
import com.evnedex.blegps.model.LoginResponse
import com.evnedex.blegps.model.RegisterRequest
import com.evnedex.blegps.model.RegisterResponse
import com.evnedex.blegps.model.ResetPwdRequest
import com.evnedex.blegps.model.ResetPwdResponse
import com.evnedex.blegps.model.ResponseData
import com.evnedex.blegps.model.UploadTestRecordRequest
import com.evnedex.blegps.model.UploadTestRecordResponse
import com.evnedex.blegps.model.VersionRequest
import com.evnedex.blegps.model.VersionResponse

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 访问网络的统一入口
 */
object Network {
    private const val TAG = "Network"

    /**
     * All seven services are created eagerly when Network is first touched, and they share one
     * Retrofit instance and its OkHttp client.
     */
    private val loginService = ServiceCreator.create<LoginService>()
    private val registerService = ServiceCreator.create<RegisterService>()
    private val versionService = ServiceCreator.create<VersionService>()
    private val uploadTestRecordService = ServiceCreator.create<UploadTestRecordService>()
    private val getVerifyCodeService = ServiceCreator.create<GetVerifyCodeService>()
    private val checkBlueMacService = ServiceCreator.create<CheckBlueMacService>()
    private val resetPwdService = ServiceCreator.create<ResetPwdService>()

    /**
     * 登录
     */
    suspend fun login(data: LoginRequest): LoginResponse {
        return loginService.login(data).await()
    }

    /**
     * 注册
     */
    suspend fun register(data: RegisterRequest): RegisterResponse {
        return registerService.register(data).await()
    }

    /**
     * 检查版本更新
     */
    suspend fun version(data: VersionRequest): VersionResponse {
        return versionService.version(data).await()
    }

    /**
     * 上传测试记录
     */
    suspend fun uploadTestRecord(data: UploadTestRecordRequest): UploadTestRecordResponse {
        return uploadTestRecordService.uploadTestRecord(data).await()
    }

    /**
     * 获取验证码
     */
    suspend fun getVerifyCode(data: GetVerifyCodeRequest): ResponseData<String> {
        return getVerifyCodeService.getVerifyCode(data).await()
    }

    /**
     * 检查蓝牙Mac码
     */
    suspend fun checkBlueMac(data: BlueMacRequest): ResponseData<String> {
        return checkBlueMacService.checkBlueMac(data).await()
    }

    /**
     * 重置密码
     */
    suspend fun resetPwd(data: ResetPwdRequest): ResetPwdResponse {
        return resetPwdService.resetPwd(data).await()
    }

    /**
     * 封装call为协程
     */
    private suspend fun <T> Call<T>.await(): T {
        // suspendCoroutine does not react to cancellation: cancelling the caller leaves the
        // enqueued call running, and the coroutine stays suspended until one of the callbacks
        // fires.
        return suspendCoroutine { continuation ->
            enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    // A 2xx reply with an empty body, or any non-2xx reply, yields null here and
                    // becomes a RuntimeException, so callers never get null.
                    val body = response.body()
                    if (body != null) continuation.resume(body)
                    else continuation.resumeWithException(RuntimeException("response body is null"))
                }

                // Connection errors, timeouts and JSON conversion failures arrive here and are
                // rethrown to the suspended caller unchanged.
                override fun onFailure(call: Call<T>, t: Throwable) {
                    continuation.resumeWithException(t)
                }
            })
        }
    }
}
