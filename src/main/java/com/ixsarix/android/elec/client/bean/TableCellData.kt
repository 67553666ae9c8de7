/*
 * Contract for rows shown in a table: a column title, plus value and title arrays.
 */
package com.ixsarix.android.elec.client.bean

interface TableCellData{
    //表头标题
    fun getColumnTitle() : String
    fun getTValues() : Array<String>//表格数值
    fun getTNames() : Array<String>//表格标题
}
