package com.ixsarix.android.elec.client.bean

interface LineChartDataSet : MarkerData {
    val names: Array<String>//获取标签数据
    val values: FloatArray//获取真正的数据值，需要根据names数组依次对应
    override val text: String
        get() {
            val str = StringBuilder()
            // names must not be longer than values, or values[i] throws. The marker text is one
            // "name：value" line per entry, followed by firstText.
            names.forEachIndexed { i, n -> str.append("$n：${values[i]}\n") }
            str.append(firstText)
            return str.toString()
        }
}
