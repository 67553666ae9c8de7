package com.ixsarix.android.elec.client.bean

//二重数组数据
interface LineChartDataSet2 : MarkerData {
    val names2: Array<String>//获取标签数据
    val values2: FloatArray//获取真正的数据值，需要根据names2数组依次对应
    override val text: String
        get() {
            val str = StringBuilder()
            // names2 must not be longer than values2, or values2[i] throws.
            names2.forEachIndexed { i, n -> str.append("$n：${values2[i]}\n") }
            str.append(firstText)
            return str.toString()
        }


}
