/*
 * Lists the electrical-fire parameter groups, each pairing a display label and unit with the
 * channel codes it covers.
 */
package com.ixsarix.android.elec.client.bean

val ELEC_FIRE_PARAM_TYPE = arrayOf(
        ElectricalFireParamType("电流", "mA", arrayOf("IA", "IB", "IC")),
        ElectricalFireParamType("电压", "V", arrayOf("UA", "UB", "UC")),
        ElectricalFireParamType("温度", "℃", arrayOf("TA", "TB", "TC", "TN")),
        ElectricalFireParamType("剩余电流", "mA", arrayOf("SI")))
