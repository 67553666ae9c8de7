/*
 * Chart marker contract: getText pairs each label with the value at the same index, one per line,
 * then appends getFirstText.
 */
package com.ixsarix.android.elec.client.bean

interface LineChartDataSet : MarkerData {
    fun getNames(): Array<String>//获取标签数据
    fun getValues(): FloatArray//获取真正的数据值，需要根据names数组依次对应
    override fun getText(): String {
            val str = StringBuilder()
            // getValues must be at least as long as getNames or indexing throws, and it is called
            // again for every label.
            getNames().forEachIndexed { i, n -> str.append("$n：${getValues()[i]}\n") }
            str.append(getFirstText())
            return str.toString()
        }
}
