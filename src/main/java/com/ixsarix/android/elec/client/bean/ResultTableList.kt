/*
 * Generic response whose payload is one nullable list in table1.
 */
package com.ixsarix.android.elec.client.bean

/**
 *
 * 仅包含1个list的返回值
 *
 */

class ResultTableList<T> : BaseResult() {
    var table1: List<T>? = null
}
