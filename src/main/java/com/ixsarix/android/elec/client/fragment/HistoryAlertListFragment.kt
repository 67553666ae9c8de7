/*
 * Shows a paged list of a company's history alerts, with a header that shows the total count, and
 * a query button that opens a filter screen. The date range starts as the first of the current
 * month through today, and the meter and level filters start empty. `refresh` writes the filters
 * into the query button and schedules a list refresh. The list's refresh and load-more callbacks
 * set `page` and call `loadData`, which appends each page's results to `alertList`, the list the
 * adapter shows.
 */
package com.ixsarix.android.elec.client.fragment

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.activity.AlertQueryActivity
import com.ixsarix.android.elec.client.adapter.CompanyAlertAdapter
import com.ixsarix.android.elec.client.base.BaseFragment
import com.ixsarix.android.elec.client.bean.CompanyAlert
import com.ixsarix.android.elec.client.utils.DateUtil
import com.ixsarix.android.elec.client.utils.RxUtil
import com.ixsarix.android.elec.client.widget.XListView
import kotlinx.android.synthetic.main.fragment_history_alert_list.*
import java.util.Calendar

class HistoryAlertListFragment : BaseFragment() {
    var sTime = ""
    var eTime = ""
    var meterName = ""
    var alertLevel = ""
    var alertLevelName = ""
    lateinit var companyId: String
    lateinit var adapter: CompanyAlertAdapter
    val alertList = arrayListOf<CompanyAlert>()
    private var page = 1
    override fun getLayout(): Int = R.layout.fragment_history_alert_list

    override fun init() {
        // `arguments!!` throws if the fragment was created without a bundle.
        companyId = arguments!!.getString("companyId")
        adapter = CompanyAlertAdapter(alertList, activity)
        xListView.setAdapter(adapter)
        xListView.setPullRefreshEnable(true)
        initListeners()

        val calendar = Calendar.getInstance()
        eTime = DateUtil.getFormatDate(calendar, "yyyy-MM-dd")
        // Moving the same calendar to day 1 after formatting `eTime` makes the range start on the
        // first of the current month.
        calendar.set(Calendar.DATE, 1)
        sTime = DateUtil.getFormatDate(calendar, "yyyy-MM-dd")
        refresh()
    }

    private fun initListeners() {
        tv_query.setOnClickListener {
            val intent = Intent(activity, AlertQueryActivity::class.java)
            intent.putExtra("companyId", companyId)
            // Request code 1 identifies this query when the result comes back to the fragment.
            startActivityForResult(intent, 1)
        }
        xListView.setXListViewListener(object : XListView.IXListViewListener {
            override fun onRefresh() {
                // A pull-to-refresh always restarts at the first page, which makes `loadData`
                // clear the old rows.
                page = 1
                loadData()
            }

            override fun onLoadMore() {
                page++
                loadData()
            }
        })
    }

    fun loadData() {
        // A missing start or end date stops the refresh spinner and sends no request.
        if (TextUtils.isEmpty(sTime)) {
            showToast("请选择开始时间")
            xListView.stopRefresh(false)
            return
        }
        if (TextUtils.isEmpty(eTime)) {
            showToast("请选择结束时间")
            xListView.stopRefresh(false)
            return
        }
        // Clearing before the request means a refresh shows an empty list while it waits, instead
        // of mixing old and new rows.
        if (page == 1) {
            alertList.clear()
            adapter.notifyDataSetChanged()
        }

        // Pages hold 10 rows each.
        val observable = api.getHistoryAlertList(companyId, meterName, alertLevel, sTime, eTime, page, 10)
        RxUtil.subscribe(observable) { t, isSuccess ->
            xListView?.stopRefresh(isSuccess)
            xListView?.stopLoadMore()
            if (isSuccess) {
                alertList.addAll(t!!.table1!!)
                tv_count.text = getCountText(t!!.results!!.totalCount!!.toInt())
                // Load-more stays on only while fewer rows are shown than the server total; with a
                // total of 25, the third page brings the list to 25 and turns it off.
                xListView.setPullLoadEnable(alertList.size < t.results!!.totalCount!!.toInt())
                adapter.notifyDataSetChanged()
            } else if (page > 1) {
                // A failed later page is asked for again by the next load-more.
                page--
            }
        }
    }

    private fun getCountText(count: Int): CharSequence {
        val text = "为您找到" + count + "条数据"
        val spannable = SpannableString(text)
        // The span runs from after the four-character prefix to before the three-character suffix,
        // so only the number is red; for a count of 25 the text has 9 characters and the span
        // covers indices 4 to 6.
        spannable.setSpan(ForegroundColorSpan(Color.RED), 4, text.length - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    fun refresh() {
        tv_query.text = "  $sTime 至 $eTime/$meterName/$alertLevelName"
        // The list refresh starts after a 500 ms delay; the safe call skips it if the view is gone
        // by then.
        RxUtil.delay(500) { xListView?.startRefresh() }
    }

}
