/*
 * Builds marker text the same way as LineChartDataSet, but from a second label and value pair,
 * getNames2 and getValues2, matched by index.
 */
package com.ixsarix.android.elec.client.bean

//二重数组数据
interface LineChartDataSet2 : MarkerData {
    fun getNames2(): Array<String>//获取标签数据
    fun getValues2(): FloatArray//获取真正的数据值，需要根据names2数组依次对应
    override fun getText(): String {
            val str = StringBuilder()
            getNames2().forEachIndexed { i, n -> str.append("$n：${getValues2()[i]}\n") }
            str.append(getFirstText())
            return str.toString()
        }


}
