/*
 * Common accessors for a response's message, error code and success flag.
 */
package com.ixsarix.android.elec.client.bean

interface ResponseInterface {
    fun getMsg(): String?

    fun getErrorCode(): Int

    fun isSuccess(): Boolean
}
