/*
 * Extends the activity base for monitoring screens that filter their data by a chosen monitor
 * point. The company id and meter list arrive as intent extras. Tapping v_monitor opens
 * MonitorSelectActivity with those extras, and a TRANS_SELECTED result rewrites queryText and
 * calls loadData so that the subclass reloads.
 */
package com.ixsarix.android.elec.client.base

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.activity.MonitorSelectActivity
import com.ixsarix.android.elec.client.bean.Meter
import com.ixsarix.android.elec.client.bean.ResultCode

abstract class BaseMonitorActivity : BaseActivity() {

    lateinit var companyId: String
    lateinit var meterList: ArrayList<Meter>
    /**
     * Holds four pipe-separated fields in the order site, sub, trans, meter. When all four are
     * empty, the query covers every monitor point.
     */
    var queryText = "|||"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        companyId = intent.getStringExtra("companyId")
        meterList = intent.getSerializableExtra("meterList") as ArrayList<Meter>
    }

    abstract fun loadData()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == ResultCode.TRANS_SELECTED) {
            data?.let {
                findViewById<TextView>(R.id.tv_monitor).text = it.getStringExtra("name")
                val siteId = it.getStringExtra("siteId") ?: ""
                val subNo = it.getStringExtra("subNo") ?: ""
                val transNo = it.getStringExtra("transNo") ?: ""
                val meterId = it.getStringExtra("meterId") ?: ""

                // For example, siteId 12 with the other extras absent gives "12|||".
                queryText = "$siteId|$subNo|$transNo|$meterId"
            } ?: let {
                queryText = "|||"
                findViewById<TextView>(R.id.tv_monitor).text = "所有监测点"
            }

            // Runs after either branch, so the data always follows the new filter.
            loadData()

        }
    }


    open fun initListeners() {
        findViewById<LinearLayout>(R.id.v_monitor).setOnClickListener {
            val bundle = Bundle().apply {
                putString("companyId", companyId)
                putSerializable("meterList", meterList)
            }
            // Passes request code 1, but onActivityResult checks only the result code.
            toActivity(MonitorSelectActivity::class.java, bundle, 1)
        }
    }

    /**
     * Nothing in this class calls it. It reads the extras again, sets the back arrow to finish(),
     * and then attaches the listeners.
     */
    open fun initData() {
        setBackAction()
        companyId = intent.getStringExtra("companyId")
        meterList = intent.getSerializableExtra("meterList") as ArrayList<Meter>

        initListeners()
    }


}
