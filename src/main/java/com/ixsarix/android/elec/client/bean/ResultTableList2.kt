/*
 * Generic response with two nullable lists of the same element type.
 */
package com.ixsarix.android.elec.client.bean

/**
 *
 * 仅包含2个list的返回值
 *
 */

class ResultTableList2<T> : BaseResult() {
    var table1: List<T>? = null
    var table2: List<T>? = null
}
