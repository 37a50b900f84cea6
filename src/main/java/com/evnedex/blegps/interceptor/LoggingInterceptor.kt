/*
 * Logs each HTTP exchange after it completes. The request proceeds first, then its body is written
 * out again and pwd and verifyCode values are masked, and a peeked copy of the response is added
 * to one debug line.
 */
package com.evnedex.blegps.interceptor

import com.evnedex.blegps.util.LogUtil

import java.io.IOException
import java.nio.charset.Charset

import okhttp3.Interceptor
import okhttp3.Response

import okio.Buffer

class LoggingInterceptor : Interceptor {

    companion object{
        private const val TAG = "网络请求"

        /**
         * Matches a quoted pwd or verifyCode key with its whole string value, escaped quotes
         * included, so "pwd":"a\"b" becomes "pwd":"***".
         */
        private val JSON_SECRET_FIELD = Regex("\"(pwd|verifyCode)\"\\s*:\\s*\"(?:[^\"\\\\]|\\\\.)*\"")
        /**
         * Form-encoded case: user=a&pwd=x becomes user=a&pwd=***.
         */
        private val FORM_SECRET_FIELD = Regex("(^|&)(pwd|verifyCode)=[^&]*")
    }

    private fun maskSecrets(body: String): String {
        return body
            .replace(JSON_SECRET_FIELD) { "\"${it.groupValues[1]}\":\"***\"" }
            .replace(FORM_SECRET_FIELD) { "${it.groupValues[1]}${it.groupValues[2]}=***" }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        val requestBody = request.body
        val sb = Buffer()
        try {
            // A null body writes nothing, so an empty string is masked and logged.
            requestBody?.writeTo(sb)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val requestBodyString = maskSecrets(sb.readString(Charset.forName("UTF-8")))

        // Peeking copies at most 1 MiB and leaves the returned response body unread for the
        // caller.
        val peekBody = response.peekBody(1024 * 1024L)
        val resultString = peekBody.string()
        val log = "url=${request.url}\n参数=${requestBodyString}\n结果=${resultString}"
        LogUtil.d(TAG, log)
        return response
    }

}
