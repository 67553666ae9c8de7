/*
 * Response holding per-transformer Power rows in table1 and one summary Power in table2.
 */
package com.ixsarix.android.elec.client.bean

class TransPowerResult : BaseResult(){


    //某类所有变压器
    var table1 : List<Power>? = null

    //统计项
    var table2 : Power? = null


}
