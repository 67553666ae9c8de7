/*
 * Collects filter settings for an alert query and sends them back to the calling screen as a
 * result. On create, initData sets the date range to run from the first of the current month to
 * today, reads companyId and attaches a spinner adapter. Only then does loadLevels fill that
 * adapter's backing list, which is a default entry followed by the server's levels. On OK, the
 * date range is checked at day granularity. If it passes, the dates, meter name and chosen level
 * go into an intent under ResultCode.QUERY and the screen closes.
 */
package com.ixsarix.android.elec.client.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.bean.AlertLevel
import com.ixsarix.android.elec.client.bean.ResultCode
import com.ixsarix.android.elec.client.bean.TimeType
import com.ixsarix.android.elec.client.utils.DateUtil
import com.ixsarix.android.elec.client.utils.RxUtil
import com.ixsarix.android.elec.client.utils.ViewUtil
import kotlinx.android.synthetic.main.activity_alert_query.*
import java.util.Calendar

class AlertQueryActivity : BaseActivity() {

    /**
     * Both calendars start at the current moment. The date pickers write the user's choices into
     * these same instances, which checkDate later compares.
     */
    var startTime: Calendar = Calendar.getInstance()
    var endTime: Calendar = Calendar.getInstance()
    lateinit var adapter: ArrayAdapter<AlertLevel>
    /**
     * The adapter wraps this list directly, so a spinner position indexes straight into it.
     */
    val levels: ArrayList<AlertLevel> = arrayListOf()
    lateinit var companyId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alert_query)
        initData()
        initListeners()

        loadLevels()
    }

    private fun loadLevels() {
        levels.clear()
        // default first entry, followed by the levels loaded from the server
        levels.add(AlertLevel())
        // Notifying here lets the spinner show the default entry before the request answers.
        adapter.notifyDataSetChanged()
        RxUtil.subscribe(api.getAlertLevels(companyId), this) {
            levels.addAll(it.table1!!)
            adapter.notifyDataSetChanged()
        }
    }

    private fun initListeners() {
        tv_cancel.setOnClickListener {
            finish()
        }
        tv_ok.setOnClickListener {
            // The result is returned only when checkDate accepts the range; otherwise the screen
            // stays open.
            val checkDate = DateUtil.checkDate(startTime, endTime, TimeType.DAY, this)
            if (checkDate) {
                var intent = Intent()
                // The dates are sent as the displayed yyyy-MM-dd text, not read from the
                // calendars.
                intent.putExtra("sTime", tv_start.text.toString())
                intent.putExtra("eTime", tv_end.text.toString())
                intent.putExtra("meterName", et_meter_name.text.toString())
                // Position 0 yields the default entry's code and name; later positions yield
                // server levels.
                val level = levels[sp_level.selectedItemPosition]
                intent.putExtra("alertLevel", level.code)
                intent.putExtra("alertLevelName", level.name)
                setResult(ResultCode.QUERY, intent)
                finish()
            }
        }
        tv_start.setOnClickListener {
            ViewUtil.showDataPicker(this, startTime, tv_start, TimeType.DAY) {

            }
        }
        tv_end.setOnClickListener {
            ViewUtil.showDataPicker(this, endTime, tv_end, TimeType.DAY) {

            }
        }
    }

    private fun initData() {
        btn_query.visibility = View.GONE
        startTime.set(Calendar.DAY_OF_MONTH, 1)
        tv_start.text = DateUtil.getFormatDate(startTime, "yyyy-MM-dd")
        tv_end.text = DateUtil.getFormatDate(endTime, "yyyy-MM-dd")
        // This must run before loadLevels, which passes companyId to the request.
        companyId = intent.getStringExtra("companyId")
        adapter = ArrayAdapter<AlertLevel>(this, android.R.layout.simple_spinner_item, levels)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_level.adapter = adapter
    }
}
