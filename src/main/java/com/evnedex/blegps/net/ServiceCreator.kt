/*
 * Builds one shared Retrofit instance on first use and creates implementations of the annotated
 * service interfaces from it. The base URL, the Gson JSON converter and the OkHttp client are all
 * fixed at that point. The reified create is a shortcut that passes T::class.java to the
 * Class-based one.
 */
package com.evnedex.blegps.net

import com.evnedex.blegps.interceptor.LoggingInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 创建webService
 */
object ServiceCreator {
    /**
     * If the blegps.server system property is set before this object initialises, it replaces the
     * default base URL, and Retrofit only accepts it when it ends with a slash.
     */
    private val retrofit = Retrofit.Builder()
        .client(getOkHttpClient())
        .baseUrl(System.getProperty("blegps.server", "http://203.0.113.10:8888/blegps/"))
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    fun <T> create(serviceClass: Class<T>): T = retrofit.create(serviceClass)

    inline fun <reified T> create(): T = create(T::class.java)

    private fun getOkHttpClient(): OkHttpClient{
        // Connect and write time out after 10 seconds, the read timeout keeps OkHttp's default,
        // and every request passes through LoggingInterceptor.
        val client = OkHttpClient.Builder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .writeTimeout(10L, TimeUnit.SECONDS)
            .addInterceptor(LoggingInterceptor())
            .build()
        return client
    }
}
