/*
 * Lists a company's real-time alerts ten per page in an XListView, with the adapter put in
 * operation mode through setOperation(true). Refresh resets page to 1 and load-more raises it.
 * Both call loadData, which empties the list for page 1, fetches the page and appends it, then
 * toggles load-more by comparing the rows held with the server total. updateProcessState lets a
 * caller redraw the rows after an alert changes.
 */
package com.ixsarix.android.elec.client.fragment

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.adapter.CompanyAlertAdapter
import com.ixsarix.android.elec.client.base.BaseFragment
import com.ixsarix.android.elec.client.bean.CompanyAlert
import com.ixsarix.android.elec.client.bean.ResultTableList
import com.ixsarix.android.elec.client.widget.XListView
import com.ixsarix.android.elec.client.utils.RxUtil
import kotlinx.android.synthetic.main.fragment_real_time_alert_list.*

class RealTimeAlertListFragment : BaseFragment() {
    var page = 1
    private val alertList = ArrayList<CompanyAlert>()
    lateinit var adapter: CompanyAlertAdapter
    lateinit var companyId: String

    override fun getLayout(): Int {
        return R.layout.fragment_real_time_alert_list
    }

    override fun init() {
        // initData goes first because loadData uses the companyId and adapter it sets; the
        // listener is attached before the delayed startRefresh.
        initData()
        initListeners()
        RxUtil.delay(500) {
            xListView?.startRefresh()
        }


    }

    private fun initListeners() {
        xListView.setXListViewListener(object : XListView.IXListViewListener {
            override fun onLoadMore() {
                page++
                loadData()
            }

            override fun onRefresh() {
                page = 1
                loadData()
            }
        })
    }

    private fun initData() {
        companyId = arguments.getString("companyId")
        adapter = CompanyAlertAdapter(alertList, activity)
        adapter.setOperation(true)
        xListView.adapter = adapter
        xListView.setPullRefreshEnable(true)
    }

    private fun loadData() {
        if (page == 1) {
            alertList.clear()
            // The list is emptied and redrawn before the request, so a failed refresh leaves an
            // empty list with page still 1.
            adapter.notifyDataSetChanged()
        }
        val observable = api.getRealTimeAlertList(companyId, page, 10)
        RxUtil.subscribe(observable) { t: ResultTableList<CompanyAlert>?, isSuccess: Boolean ->
            xListView?.stopRefresh(isSuccess)
            xListView?.stopLoadMore()
            if (isSuccess) {
                alertList.addAll(t!!.table1!!)
                xListView.setPullLoadEnable(alertList.size < t.results!!.totalCount!!.toInt())
                adapter.notifyDataSetChanged()
            } else if (page > 1) {
                // A failed later page is asked for again by the next load-more.
                page--
            }

        }
    }

    // alertId is not read; only the current rows are redrawn, so any change has to be in the
    // CompanyAlert objects already.
    fun updateProcessState(alertId: String?) {
        adapter.notifyDataSetChanged()
    }
}
