/*
 * Shows a paged list of alerts for the company whose id comes in the fragment arguments, using a
 * pull-to-refresh list view. init binds the adapter to alertList and registers the refresh and
 * load-more listener, then starts a refresh 500 ms later. Each callback sets page and calls
 * loadData, which appends every successful page and enables load-more only while fewer rows are
 * held than the server's total.
 */
package com.ixsarix.android.elec.client.fragment

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.adapter.CompanyAlertAdapter
import com.ixsarix.android.elec.client.base.BaseFragment
import com.ixsarix.android.elec.client.bean.CompanyAlert
import com.ixsarix.android.elec.client.bean.ResultTableList
import com.ixsarix.android.elec.client.utils.RxUtil
import com.ixsarix.android.elec.client.widget.XListView
import kotlinx.android.synthetic.main.fragment_real_time_alert_list.*

class InspecnListFragment : BaseFragment() {

    // Backing list shared with the adapter; rows are cleared and added in place, and each change
    // is followed by notifyDataSetChanged.
    val alertList = ArrayList<CompanyAlert>()
    lateinit var adapter: CompanyAlertAdapter
    lateinit var companyId: String
    // One-based number of the page to request next: refresh resets it to 1 and load-more raises it
    // before loading.
    var page = 1

    override fun getLayout(): Int {
        return R.layout.fragment_real_time_alert_list
    }

    override fun init() {
        initData()
        initListeners()
        // Triggers onRefresh, and so loadData with page 1, through the listener registered just
        // above; the safe call skips it if the view is gone after the delay.
        RxUtil.delay(500) {
            xListView?.startRefresh()
        }
    }

    private fun initListeners() {
        xListView.setXListViewListener(object : XListView.IXListViewListener {
            override fun onRefresh() {
                page = 1
                loadData()
            }

            override fun onLoadMore() {
                page++
                loadData()
            }
        })
    }

    private fun initData() {
        // Requires a "companyId" argument; it is sent with every page request.
        companyId = arguments.getString("companyId")
        adapter = CompanyAlertAdapter(alertList, activity)
        xListView.adapter = adapter
        xListView.setPullRefreshEnable(true)
    }

    private fun loadData() {
        // Page 1 starts a fresh list, so old rows are dropped and the view updated before the
        // request goes out.
        if (page == 1) {
            alertList.clear()
            adapter.notifyDataSetChanged()
        }
        // Pages hold 10 rows each; a failed request keeps the existing rows, stops the refresh and
        // load-more indicators and steps a later page back.
        RxUtil.subscribe(api.getRealTimeAlertList(companyId, page, 10)) { t: ResultTableList<CompanyAlert>?, isSuccess: Boolean ->
            xListView?.stopRefresh(isSuccess)
            xListView?.stopLoadMore()
            if (isSuccess) {
                alertList.addAll(t!!.table1!!)
                // With a total count of "25", load-more stays enabled after 10 and 20 rows and
                // turns off at 25.
                val pullLoadEnable = alertList.size < t.results!!.totalCount!!.toInt()
                xListView.setPullLoadEnable(pullLoadEnable)
                adapter.notifyDataSetChanged()
            } else if (page > 1) {
                // A failed later page is asked for again by the next load-more.
                page--
            }
        }
    }

}
