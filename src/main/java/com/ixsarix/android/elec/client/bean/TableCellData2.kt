/*
 * Same shape as TableCellData but with distinct method names, so one class can implement both.
 */
package com.ixsarix.android.elec.client.bean

interface TableCellData2{
    //表头标题
    fun getColumnTitle2() : String
    fun getTValues2() : Array<String>//表格数值
    fun getTNames2() : Array<String>//表格标题
}
