/*
 * Gson-mapped power-factor summary for one type, total or a single phase. It holds the maximum and
 * minimum with the time each occurred and returns them as table cells with matching titles.
 */
package com.ixsarix.android.elec.client.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TransFactorItem : TableCellData{

    @SerializedName("TYPE")
    var type : Int? = null//1:总功率因数，2:A相功率因数，3:B相功率因数，4:C相功率因数

    /**
     * Derived from type on every read: 1 gives the total, 2 to 4 give phases A to C, and null or
     * any other value gives an empty string.
     */
    @Expose
    var typeName : String = ""
        get() = when(type){
            1 -> "总功率因数"
            2 -> {
                "A相功率因数"
            }
            3 -> {
                "B相功率因数"
            }
            4 -> {
                "C相功率因数"
            }
            else -> ""
        }


    //功率因数最大值
    @SerializedName("FACTOR_MAX")
    var factorMax : Float? = null

    //最大值发生时间
    @SerializedName("MAX_DATE")
    var maxDate : String? = null

    @SerializedName("FACTOR_MIN")
    //功率因数最小值
    var factorMin : Float? = null

    //最小值发生时间
    @SerializedName("MIN_DATE")
    var minDate : String? = null

    override fun getColumnTitle(): String {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    /**
     * Lines up index by index with getTNames. A null maximum or minimum is rendered as the text
     * null, while a null date throws.
     */
    override fun getTValues(): Array<String> {
        return arrayOf("${factorMax}","${maxDate!!}","${factorMin}","${minDate!!}")
    }

    override fun getTNames(): Array<String> {
        return arrayOf("功率因数最大值","最大值发生时间","功率因数最小值","最小值发生时间")
    }
}
