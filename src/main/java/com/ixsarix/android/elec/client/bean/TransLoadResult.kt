/*
 * Response with daily LoadSummary entries in table1 and load-rate statistics in table3.
 */
package com.ixsarix.android.elec.client.bean

class TransLoadResult : BaseResult() {

    //日负载 date负载率
    var table1: List<LoadSummary>? = null

    //负载率统计
    var table3: TransLoadTable? = null

}
