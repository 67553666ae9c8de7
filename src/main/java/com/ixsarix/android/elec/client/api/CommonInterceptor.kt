/*
 * Adds the stored login name and password to every outgoing request as the imei and authentication
 * query parameters. Both values are read from shared preferences at each call, so a changed login
 * applies to the next request without rebuilding the client.
 */
package com.ixsarix.android.elec.client.api

import android.content.Context
import android.content.SharedPreferences

import com.ixsarix.android.elec.client.bean.Const
import com.ixsarix.android.elec.client.bean.SharedKey

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class CommonInterceptor(context: Context) : Interceptor {
    var preferences: SharedPreferences = context.getSharedPreferences(Const.SHARED_FILE_NAME, Context.MODE_PRIVATE)

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // A value missing from preferences yields an empty string, so the parameters are still
        // added, just with empty values.
        val username = preferences.getString(SharedKey.LOGIN_USER_NAME, "")
        val password = preferences.getString(SharedKey.LOGIN_PASSWORD, "")

        val originalRequest = chain.request()

        val newUrl = originalRequest.url().newBuilder()
                .addQueryParameter("imei", username)
                .addQueryParameter("authentication", password)
                .build()

        // The original method and body are passed on unchanged, so only the URL differs from the
        // incoming request.
        val finalRequest = originalRequest.newBuilder().method(originalRequest.method(),originalRequest.body()).url(newUrl).build()
        return chain.proceed(finalRequest)
    }
}
