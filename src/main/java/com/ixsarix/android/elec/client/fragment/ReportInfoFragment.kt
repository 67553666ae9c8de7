/*
 * Shows a paged, pull-to-refresh list of reports fetched for companyId and reportType. The adapter
 * and the list view share the data list. init binds them, registers the refresh and load-more
 * listeners, and starts a refresh after a short delay. Each load requests the current page,
 * appends the results and enables load-more while fewer items than the reported total are shown.
 */
package com.ixsarix.android.elec.client.fragment

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.adapter.ReportAdapter
import com.ixsarix.android.elec.client.base.BaseFragment
import com.ixsarix.android.elec.client.bean.Report
import com.ixsarix.android.elec.client.utils.RxUtil
import com.ixsarix.android.elec.client.widget.XListView
import kotlinx.android.synthetic.main.fragment_report_info.*

class ReportInfoFragment : BaseFragment() {

    var adapter: ReportAdapter? = null
    var companyId = ""
    var reportType = ""
    var page = 1

    var data = arrayListOf<Report>()

    override fun getLayout() = R.layout.fragment_report_info

    override fun init() {
        adapter = ReportAdapter(data, activity)
        listView.setAdapter(adapter)
        initListeners()
        // The list view is null-checked because the fragment's views may be gone when the 100 ms
        // delay fires.
        RxUtil.delay(100, { listView?.startRefresh() })
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.cancel()
    }

    fun cancel() {
        adapter?.cancel()
    }

    private fun initListeners() {
        listView.setXListViewListener(object : XListView.IXListViewListener {
            override fun onRefresh() {
                // Resetting to 1 makes loadData clear the list before fetching.
                page = 1
                loadData()
            }

            override fun onLoadMore() {
                // The page number advances before the request and is rolled back if it fails.
                page += 1
                loadData()
            }
        })
    }

    private fun loadData() {
        if (page == 1) {
            data.clear()
            adapter?.notifyDataSetChanged()
        }
        RxUtil.subscribe(api.getReportList(companyId, reportType, page), { tableList, isSuccess ->
            listView?.stopLoadMore()
            listView?.stopRefresh(isSuccess)
            if (isSuccess) {
                data.addAll(tableList?.table1!!)
                // With a total of 25 and pages of 10, load-more stays on at 10 and 20 items and
                // turns off at 25.
                listView?.setPullLoadEnable(data.size < tableList.results!!.totalCount!!.toInt())
                adapter?.notifyDataSetChanged()
            } else if (page > 1) {
                // A failed later page is asked for again by the next load-more.
                page--
            }
        }
        )
    }
}
