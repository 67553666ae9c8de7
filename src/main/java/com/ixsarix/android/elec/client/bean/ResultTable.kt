/*
 * Generic response whose payload is a single nullable object in table1.
 */
package com.ixsarix.android.elec.client.bean

/**
 *
 * 仅包含1个table的返回值
 *
 */

class ResultTable<T> : BaseResult() {
    var table1: T? = null
}
