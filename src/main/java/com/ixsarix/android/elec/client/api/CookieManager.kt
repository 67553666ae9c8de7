/*
 * Persists cookies in a private preferences file, storing only each cookie's name and value. Every
 * request then gets all stored cookies, rebuilt with one fixed domain, whatever URL they came from
 * or are sent to.
 */
package com.ixsarix.android.elec.client.api

import android.content.Context
import android.content.SharedPreferences

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * 自定义CookieJar持久化cookie
 */

class CookieManager(var context: Context) : CookieJar {

    val preference: SharedPreferences = context.getSharedPreferences("Cookies", Context.MODE_PRIVATE)

    override fun saveFromResponse(url: HttpUrl?, cookies: List<Cookie>?) {
        // An empty list writes nothing. A null list still opens an editor and commits, but has
        // nothing to add.
        if (cookies?.size == 0) return
        val editor = preference.edit()
        // Cookies are keyed by name alone, so a later cookie with the same name overwrites the
        // earlier value.
        cookies?.forEach { cookie ->
            editor.putString(cookie.name(), cookie.value())
        }
        // commit writes synchronously on the calling thread.
        editor.commit()

    }

    override fun loadForRequest(url: HttpUrl?): MutableList<Cookie> {
        val cookies: MutableList<Cookie> = mutableListOf()
        preference.all.forEach { entry ->
            val cookie = Cookie.Builder().name(entry.key).value(entry.value.toString()).domain("203.0.113.10").build()
            cookies.add(cookie)
        }
        return cookies
    }

    companion object {
        /**
         * This wipes every stored cookie in the same file the instance uses, so later requests
         * carry none until new responses save some.
         */
        fun clear(context: Context) {
            val preference: SharedPreferences = context.getSharedPreferences("Cookies", Context.MODE_PRIVATE)
            val editor = preference.edit()
            editor.clear()
            editor.commit()
        }
    }
}
