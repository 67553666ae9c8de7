/*
 * Turns lists of records into a header list plus a list of string lists, one per record, and wraps
 * them in a VHTableAdapter. Both builders return null for an empty list, so callers must cope with
 * getting no adapter. In each record's list, slot 0 is the record's own label and the later slots
 * line up by position with the header strings.
 */
package com.ixsarix.android.elec.client.utils

import android.content.Context
import com.ixsarix.android.elec.client.adapter.VHTableAdapter
import com.ixsarix.android.elec.client.bean.Power
import com.ixsarix.android.elec.client.bean.TableCellData

object VHTableUtil {

    fun createMonthPowerAdapter(context: Context, list: List<Power>?): VHTableAdapter? {
        // An empty list gives null instead of an adapter that has headers but no rows.
        if (list!!.size == 0) {
            return null
        } else {


            val titles = ArrayList<String>()
            titles.add("   月份   ")
            titles.add("总电量kWh")
            titles.add("峰电量kWh")
            titles.add("谷电量kWh")
            titles.add("尖电量kWh")
            titles.add("总无功kVarh")

            val contentData = ArrayList<ArrayList<String>>()
            if (list != null) {
                for (power in list) {
                    val col = ArrayList<String>()
                    // Each record gives six strings in the same order as the six headers above.
                    col.add(power.reportDate!!)
                    col.add(power.totalPower.toString())
                    col.add(power.peakPower.toString())
                    col.add(power.valleyPower.toString())
                    col.add(power.tipPower.toString())
                    col.add(power.totalQ.toString())
                    contentData.add(col)
                }
            }

            return VHTableAdapter(context, titles, contentData)
        }
    }

    fun createVHTableAdapter(name: String, context: Context, list: List<TableCellData>): VHTableAdapter? {
        if (list.size == 0) {
            return null
        } else {

            val titles = ArrayList<String>()
            titles.add(name)

            val contentData = ArrayList<ArrayList<String>>()

            // Headers come only from the first element's names. For example, name "Line", first
            // names [A, B] and an element titled X with values [1, 2] give headers [Line, A, B]
            // and the entry [X, 1, 2].
            list[0].getTNames().forEach {
                titles.add(it)
            }

            list.forEach {
                contentData.add(createColumn(it))
            }

            return VHTableAdapter(context, titles, contentData)
        }
    }


    fun createColumn(data: TableCellData): ArrayList<String> {
        val col = ArrayList<String>()
        col.add(data.getColumnTitle())
        data.getTValues().forEach {
            col.add(it)
        }
        return col
    }
}
