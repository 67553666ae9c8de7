/*
 * Shows one level of a Site, Sub, Trans or Meter picker as a list, with the level chosen by the
 * "position" argument from 0 to 3. The caller sets the filter ids and listeners before the view is
 * built. loadData clears the list, shows the loading view and calls the endpoint for that level.
 * addData then hides the loading view and fills the list when the call succeeded.
 */
package com.ixsarix.android.elec.client.fragment

import android.view.View
import android.widget.AdapterView

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.adapter.MonitorSelectAdapter
import com.ixsarix.android.elec.client.base.BaseFragment
import com.ixsarix.android.elec.client.bean.Meter
import com.ixsarix.android.elec.client.bean.MonitorItemSelectedListener
import com.ixsarix.android.elec.client.bean.MonitorSelectItem
import com.ixsarix.android.elec.client.bean.ResultTableList
import com.ixsarix.android.elec.client.bean.Site
import com.ixsarix.android.elec.client.bean.Sub
import com.ixsarix.android.elec.client.bean.Trans
import com.ixsarix.android.elec.client.utils.RxUtil
import kotlinx.android.synthetic.main.fragment_monitor_select.*

class MonitorSelectFragment : BaseFragment() {
    // The adapter holds this same list, so changing it and then calling notifyDataSetChanged is
    // how the screen updates.
    val data = ArrayList<MonitorSelectItem>()
    lateinit var adapter: MonitorSelectAdapter

    // Gets the tapped item; while it is null, taps do nothing.
    var itemSelectedListener : MonitorItemSelectedListener? = null

    // init copies showCheckBtn, checkListener and isLast into the adapter once, so set them before
    // the view is created; later changes never reach the adapter.
    var checkListener : MonitorItemSelectedListener? = null

    var showCheckBtn = false

    var isLast = false

    // These are the request filters, and each deeper level sends one more of them; for example,
    // position 2 sends companyId, siteId and subNo.
    var companyId = ""
    var siteId = ""
    var subNo = ""
    var transNo = ""

    // Read from the arguments in init; loadData uses it to pick which of the four lists to
    // request.
    var position = -1

    override fun getLayout(): Int {
        return R.layout.fragment_monitor_select
    }

    override fun init() {
        position = arguments.getInt("position")
        adapter = MonitorSelectAdapter(data, activity)
        adapter.showCheckBtn = showCheckBtn
        adapter.checkListener = checkListener
        adapter.isLast = isLast
        listView.adapter = adapter
        userVisibleHint = true
        listView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            // This position parameter shadows the field, so data[position] indexes the tapped row
            // and not the level.
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                itemSelectedListener?.onItemSelected(data[position])
            }
        })
        // Only level 0 loads by itself, and only while it has no rows; the other levels load only
        // when loadData is called from outside.
        if (position == 0 && data.size == 0) {
            loadData()
        }
    }

    fun loadData() {
        // Clearing before the request means a failed call leaves an empty list instead of the rows
        // from an earlier request.
        data.clear()
        adapter.notifyDataSetChanged()
        iv_loading.visibility = View.VISIBLE
        iv_loading.startLoad()
        when (position) {
            0 -> loadSiteList()
            1 -> loadSubList()
            2 -> loadTransList()
            3 -> loadMeterList()
        }
    }

    fun loadSiteList() {
        val observable = api.getSiteList(companyId)
        RxUtil.subscribe(observable) { t: ResultTableList<Site>?, isSuccess: Boolean ->
            addData(isSuccess, t?.table1)
        }
    }

    fun loadSubList() {
        val observable = api.getSubList(companyId, siteId)
        RxUtil.subscribe(observable) { t: ResultTableList<Sub>?, isSuccess: Boolean ->
            addData(isSuccess, t?.table1)
        }
    }

    fun loadTransList() {
        val observable = api.getCompanyTransList(companyId, siteId, subNo)
        RxUtil.subscribe(observable) { t: ResultTableList<Trans>?, isSuccess: Boolean ->
            addData(isSuccess, t?.table1)
        }
    }

    fun loadMeterList() {
        val observable = api.getMeterList(companyId, siteId, subNo, transNo)
        RxUtil.subscribe(observable) { t: ResultTableList<Meter>?, isSuccess: Boolean ->
            addData(isSuccess, t?.table1)
        }
    }

    // The loading view is hidden whether or not the call succeeded; on failure, data stays empty
    // as loadData left it.
    fun addData(isSuccess: Boolean, list: List<MonitorSelectItem>?) {
        iv_loading.stopLoad()
        iv_loading.visibility = View.GONE
        if (isSuccess) {
            data.addAll(list!!)
            adapter.notifyDataSetChanged()
        }
    }
}
