/*
 * Response carrying daily power-factor points in table1 and per-type summaries in table2.
 */
package com.ixsarix.android.elec.client.bean

class TransFactorResult : BaseResult(){

    //日功率因数统计
    var table1 : List<TransFactor>? = null

    //功率因数统计
    var table2 : List<TransFactorItem>? = null
}
