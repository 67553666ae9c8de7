/*
 * Drives a three-tab time selector over the start and end fields inside v_time. Selecting a tab
 * resets startTime and endTime to a default range, writes them formatted into the start and end
 * text views, and reports them through realTimeCallBack for tab 0 or dayOrMonthCallBack otherwise.
 * Date picks change the shared calendars in place. In real-time mode the start text is reported at
 * once, while day and month modes report only when the query button passes DateUtil.checkDate.
 * realTimeCall must be set before init, since init selects tab 0 and an unset lateinit callback
 * throws.
 */
package com.ixsarix.android.elec.client.common

import android.content.Context
import android.support.design.widget.TabLayout
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.bean.TimeType
import com.ixsarix.android.elec.client.utils.DateUtil
import com.ixsarix.android.elec.client.utils.ViewUtil
import com.ixsarix.android.elec.client.widget.RadiusButton
import java.util.Calendar

/**
 * 选择开始和结束时间的帮助类
 */
class DatePickerHelper(var context: Context,
                       var v_time: View,
                       var tabLayout: TabLayout) {
    lateinit var realTimeCallBack: (String) -> Unit
    lateinit var dayOrMonthCallBack: (String, String, String) -> Unit

    /**
     * Replaced by fresh instances on every tab switch; the click listeners read these properties
     * when clicked, so the picker always edits the current instance.
     */
    var startTime: Calendar = Calendar.getInstance()
    var endTime: Calendar = Calendar.getInstance()
    var timeType: String = TimeType.REAL_TIME

    fun init() {
        initListeners()

        initTabLayout(tabLayout)
        clickTab(0)
    }

    private fun initListeners() {
        (v_time.findViewById(R.id.v_start) as LinearLayout).setOnClickListener {
            showDataPicker(startTime, v_time.findViewById(R.id.tv_start) as TextView)
        }
        (v_time.findViewById(R.id.v_end) as LinearLayout).setOnClickListener {
            showDataPicker(endTime, v_time.findViewById(R.id.tv_end) as TextView)
        }
        (v_time.findViewById(R.id.btn_query) as RadiusButton).setOnClickListener {
            val sTime = (v_time.findViewById(R.id.tv_start) as TextView).text.toString()
            val eTime = (v_time.findViewById(R.id.tv_end) as TextView).text.toString()

            // Fires the callback only when DateUtil.checkDate accepts the range for the current
            // timeType; otherwise the query does nothing here.
            if (DateUtil.checkDate(startTime, endTime, timeType, context)) {
                dayOrMonthCallBack.invoke(sTime, eTime, timeType)
            }
        }
    }

    private fun showDataPicker(calendar: Calendar, tv_date: TextView) {
        // The picker changes calendar in place. Only real-time mode reacts at once; day and month modes
        // wait for the query button.
        ViewUtil.showDataPicker(context, calendar, tv_date, timeType, {
            val sTime = (v_time.findViewById(R.id.tv_start) as TextView).text.toString()

            when (timeType) {
                TimeType.REAL_TIME -> realTimeCallBack.invoke(sTime)
            }
        })
    }

    /**
     * Returns this so setup can chain, e.g. realTimeCall{...}.dayOrMonthCall{...}.init().
     */
    fun realTimeCall(call: (String) -> Unit): DatePickerHelper {
        realTimeCallBack = call
        return this
    }

    fun dayOrMonthCall(call: (String, String, String) -> Unit): DatePickerHelper {
        dayOrMonthCallBack = call
        return this
    }

    private fun initTabLayout(tabLayout: TabLayout?) {
        ViewUtil.initTabLayout(tabLayout!!, "实时数据", "日数据", "月数据")

        // Tab positions follow the label order above (0 real-time, 1 day, 2 month), which clickTab
        // depends on.
        tabLayout!!.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                clickTab(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    private fun clickTab(position: Int) {
        var visible: Int = View.GONE

        startTime = Calendar.getInstance()
        endTime = Calendar.getInstance()

        when (position) {
            0 -> {
                visible = View.GONE
                timeType = TimeType.REAL_TIME
            }

            1 -> {
                visible = View.VISIBLE
                timeType = TimeType.DAY
                // Day mode defaults to a range from 31 days ago through yesterday, so today is
                // excluded.
                startTime.add(Calendar.DAY_OF_YEAR, -31)
                endTime.add(Calendar.DAY_OF_YEAR, -1)
            }

            2 -> {
                visible = View.VISIBLE
                timeType = TimeType.MONTH
                // Month mode defaults to a range from 13 months ago through last month, shown as
                // yyyy-MM.
                startTime.add(Calendar.MONTH, -13)
                endTime.add(Calendar.MONTH, -1)
            }
        }

        (v_time.findViewById(R.id.v_query_end) as LinearLayout).visibility = visible

        // Must run after timeType is set above, since getDatePattern reads it.
        val pattern = getDatePattern()
        val sTime = DateUtil.getFormatDate(startTime, pattern)
        val eTime = DateUtil.getFormatDate(endTime, pattern)

        (v_time.findViewById(R.id.tv_start) as TextView).text = sTime
        (v_time.findViewById(R.id.tv_end) as TextView).text = eTime

        // Tab 0 hides the end field, so only the start text is reported.
        if (timeType == TimeType.REAL_TIME) {
            realTimeCallBack.invoke(sTime)
        } else {
            dayOrMonthCallBack.invoke(sTime, eTime, timeType)
        }
    }

    private fun getDatePattern(): String = if (TimeType.MONTH == timeType) "yyyy-MM" else "yyyy-MM-dd"
}
