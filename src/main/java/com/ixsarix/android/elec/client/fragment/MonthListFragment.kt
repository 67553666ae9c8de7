/*
 * Lists a company's real-time alerts ten at a time in an XListView that supports pull-to-refresh
 * and load-more. init reads companyId, attaches the adapter and listeners, then starts a refresh
 * after 500 ms. Refresh resets page to 1 and load-more advances it. Both go through loadData,
 * whose callback appends the rows and decides whether more pages remain.
 */
package com.ixsarix.android.elec.client.fragment

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.adapter.CompanyAlertAdapter
import com.ixsarix.android.elec.client.base.BaseFragment
import com.ixsarix.android.elec.client.bean.CompanyAlert
import com.ixsarix.android.elec.client.bean.ResultTableList
import com.ixsarix.android.elec.client.utils.RxUtil
import com.ixsarix.android.elec.client.widget.XListView
import kotlinx.android.synthetic.main.fragment_month_list.*

class MonthListFragment : BaseFragment() {
    lateinit var companyId: String
    // This is the 1-based page sent to getRealTimeAlertList; page 1 also means the list is
    // replaced instead of appended to.
    var page = 1

    val alertList = ArrayList<CompanyAlert>()
    lateinit var adapter: CompanyAlertAdapter

    override fun getLayout(): Int {
        return R.layout.fragment_month_list
    }

    override fun init() {
        initData()
        initListeners()
        RxUtil.delay(500) {
            // The null check covers the view having been destroyed before the 500 ms delay ends.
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
                // The page is bumped before the request and rolled back if loading fails.
                page ++
                loadData()
            }
        })
    }

    private fun initData() {
        companyId = arguments.getString("companyId")
        adapter = CompanyAlertAdapter(alertList, activity)
        xListView.setAdapter(adapter)
        xListView.setPullRefreshEnable(true)
    }

    private fun loadData() {
        if (page == 1) {
            alertList.clear()
            adapter.notifyDataSetChanged()
        }
        val observable = api.getRealTimeAlertList(companyId, page, 10)
        RxUtil.subscribe(observable) { t: ResultTableList<CompanyAlert>?, isSuccess: Boolean ->
            xListView?.stopRefresh(isSuccess)
            xListView?.stopLoadMore()
            if (isSuccess) {
                alertList.addAll(t?.table1!!)
                // Load-more stays on while fewer rows are held than totalCount; with totalCount
                // 25, pages 1 and 2 leave 10 and 20 rows and keep it on, and page 3 reaches 25 and
                // turns it off.
                val isLoadEnable = alertList.size < t.results?.totalCount!!.toInt()
                xListView.setPullLoadEnable(isLoadEnable)
                adapter.notifyDataSetChanged()
            } else if (page > 1) {
                // A failed later page is asked for again by the next load-more.
                page--
            }
        }
    }

}
