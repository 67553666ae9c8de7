/*
 * Lists alert records and, when operation mode is on, gives each row an edit or a check button.
 * The choice depends on whether shared preferences mark that alert as processed. Both buttons open
 * CompanyAlertProcessActivity with the alertId, and check adds readOnly. setOperation changes only
 * the stored flags, so rows already bound keep their buttons until they are bound again.
 */
package com.ixsarix.android.elec.client.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.activity.CompanyAlertProcessActivity
import com.ixsarix.android.elec.client.bean.CompanyAlert
import com.ixsarix.android.elec.client.utils.SharedpreferencesUtil

import kotlinx.android.synthetic.main.item_company_alert.view.*

class CompanyAlertAdapter(data: MutableList<CompanyAlert>?, mContext: Context?) : CommonAdapter<CompanyAlert>(data, mContext) {

    private var showOperation: Boolean = false
    private var operationVisibility = View.GONE

    fun setOperation(show: Boolean) {
        showOperation = show
        operationVisibility = if (show) View.VISIBLE else View.GONE
    }

    override fun bindData(v: View?, position: Int) {
        val alert = data[position]
        v?.tv_time?.text = alert.alertDate
        v?.tv_level?.text = alert.alertLevel
        v?.tv_meter_name?.text = alert.meterName
        v?.tv_content?.text = alert.content

        v?.btn_edit?.visibility = operationVisibility
        v?.btn_check?.visibility = operationVisibility

        // mContext must be non-null here, and the click handlers below also require it to be an
        // Activity.
        val hasEdit = SharedpreferencesUtil.isRealTimeAlertProcessed(alert.alertId.toString(), mContext!!)

        // Exactly one button shows in operation mode, and none when it is off.
        val showEdit = showOperation && !hasEdit
        val showCheck = showOperation && hasEdit

        v?.btn_edit?.visibility = if (showEdit) View.VISIBLE else View.GONE
        v?.btn_check?.visibility = if (showCheck) View.VISIBLE else View.GONE

        v?.btn_edit?.setOnClickListener {
            // Request code 1 returns the result to the hosting Activity's onActivityResult.
            val intent = Intent(this.mContext, CompanyAlertProcessActivity::class.java)
            intent.putExtra("alertId", alert.alertId)
            (mContext as Activity).startActivityForResult(intent, 1)
        }

        v?.btn_check?.setOnClickListener {
            val intent = Intent(this.mContext, CompanyAlertProcessActivity::class.java)
            intent.putExtra("alertId", alert.alertId)
            intent.putExtra("readOnly", true)
            (mContext as Activity).startActivityForResult(intent, 1)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_company_alert
    }
}
