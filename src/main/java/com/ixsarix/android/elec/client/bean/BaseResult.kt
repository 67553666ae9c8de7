/*
 * Interprets the shared "Results" block of a Gson-parsed response. Success holds only when result
 * equals 1, the message is its remark, and the error code is result itself.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.SerializedName

/**
 * 接口返回结果的基类
 */
open class BaseResult : ResponseInterface {

    @SerializedName("Results")
    var results: Results? = null

    override fun isSuccess(): Boolean {
        if (results != null) {
            if (results!!.result == 1) {
                return true
            }
        }
        return false
    }

    override fun getMsg(): String? {
        return  if (results == null) {
            null
        } else {
            results!!.remark
        }
    }

    /**
     * A missing Results block gives code 0, and isSuccess is false.
     */
    override fun getErrorCode(): Int {
        return  if (results == null) {
            0
        } else {
            results!!.result
        }
    }
}
