/*
 * Builds the Retrofit Api: an OkHttp client with the shared interceptor, cookie jar and timeouts,
 * then a Retrofit instance that decodes JSON with Gson and turns failed results into errors.
 * create(context) chains both steps, and create(client) takes a ready client.
 */
package com.ixsarix.android.elec.client.api

import android.content.Context

import com.ixsarix.android.elec.client.bean.ResponseInterface
import com.ixsarix.android.elec.client.exception.ApiException

import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 创建Api：服务器地址取自Url.HOST/PORT，每个请求经CommonInterceptor带上账号，
 * 返回的Results不成功时以ApiException交给订阅者
 */
object ApiFactory {

    /**
     * Connect times out after 15 s and each read after 30 s. Both the interceptor and the cookie
     * jar are built from the given context.
     */
    fun getClientWithCommonParams(context: Context): OkHttpClient {
        return OkHttpClient.Builder()
                .addInterceptor(CommonInterceptor(context))
                .cookieJar(CookieManager(context))
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
    }

    /**
     * Host and port are read on each call, so a changed Url.HOST reaches only Api objects created
     * afterwards.
     */
    fun create(client: OkHttpClient): Api {
        return Retrofit.Builder()
                .baseUrl("http://${Url.HOST}:${Url.PORT}/")
                .client(client)
                .addConverterFactory(ResultConverterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api::class.java)
    }

    fun create(context: Context): Api {
        return create(getClientWithCommonParams(context))
    }

    private object ResultConverterFactory : Converter.Factory() {
        private val gson = GsonConverterFactory.create()

        override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
            val converter = gson.responseBodyConverter(type, annotations, retrofit)!!
            // Only bodies implementing ResponseInterface are checked; other types pass through as
            // decoded. Throwing here makes the RxJava call end with the ApiException instead of a
            // value.
            return Converter<ResponseBody, Any> { body ->
                val result = converter.convert(body)
                if (result is ResponseInterface && !result.isSuccess()) {
                    throw ApiException(result.getErrorCode(), result.getMsg())
                }
                result
            }
        }

        override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>,
                                          methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? {
            // Request bodies go straight to Gson, unchecked.
            return gson.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
        }
    }
}
