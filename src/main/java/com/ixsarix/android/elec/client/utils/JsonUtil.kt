/*
 * Wraps Gson for JSON conversion, creating a new Gson per call; the Type overload covers generic
 * types such as lists that a plain Class cannot express.
 */
package com.ixsarix.android.elec.client.utils

import com.google.gson.Gson

import java.lang.reflect.Type

/**
 * json格式转换工具
 *
 */
object JsonUtil {
    fun toJson(obj: Any): String {
        val gson = Gson()
        return gson.toJson(obj)
    }

    fun <T> fromJson(str: String, type: Type): T {
        val gson = Gson()
        return gson.fromJson<T>(str, type)
    }
    fun <T> fromJson(str: String, type:Class<T>): T {
        val gson = Gson()
        return gson.fromJson<T>(str, type)
    }
}
