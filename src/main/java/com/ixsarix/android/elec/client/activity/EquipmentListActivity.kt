/*
 * Shows a paged, searchable list of equipment for the logged-in user's company in an XListView.
 * onCreate calls initData first because it sets companyId and the adapter, and loadData reads
 * both. Each request asks for 20 rows of the current page, filtered by the search box text. Page 1
 * clears the shared equList, and later pages append to it. Refresh, search and load-more only set
 * page and then call loadData again.
 */
package com.ixsarix.android.elec.client.activity

import android.os.Bundle
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.adapter.EquipmentAdapter
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.bean.Equipment
import com.ixsarix.android.elec.client.utils.RxUtil
import com.ixsarix.android.elec.client.widget.XListView
import kotlinx.android.synthetic.main.activity_equipment_list.*

/**
 * 设备档案信息
 */
class EquipmentListActivity : BaseActivity() {

    val equList = ArrayList<Equipment>()
    var page = 1
    lateinit var adapter: EquipmentAdapter
    lateinit var companyId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_equipment_list)
        initData()

        loadData()
        initListeners()
    }

    private fun initListeners() {
        xListView.setXListViewListener(object : XListView.IXListViewListener{
            override fun onLoadMore() {
                page++
                loadData()
            }

            override fun onRefresh() {
                page = 1
                loadData()
            }
        })
        btn_search.setOnClickListener {
            page = 1
            loadData()
        }
    }

    private fun loadData() {
        if (page == 1) {
            equList.clear()
            adapter.notifyDataSetChanged()
        }
        val query = et_query.text.toString()
        val sub = api.getEquipmentList(companyId, query, page, 20)
        // firstPage is captured before the request because page can change before the callback
        // runs. Clearing again in the callback drops rows added by any earlier response that
        // arrived in between.
        val firstPage = page == 1
        RxUtil.subscribe(sub) { t, isSuccess ->
            xListView.stopRefresh(isSuccess)
            xListView.stopLoadMore()
            if (isSuccess) {
                if (firstPage) equList.clear()
                equList.addAll(t?.table1 ?: throw NullPointerException())
                adapter.notifyDataSetChanged()
                // Load-more stays on only while fewer rows are held than totalCount. For example,
                // 40 rows of 45 keeps it enabled, and 45 of 45 turns it off.
                xListView.setPullLoadEnable(equList.size < t.results?.totalCount?.toInt() ?: throw NullPointerException())
            }
        }
    }

    private fun initData() {
        setNavTitle("设备档案信息")
        setBackAction()
        companyId = getLoginUser()?.companyId ?: throw NullPointerException()

        setTheme(R.style.ActionSheetStyle)
        adapter = EquipmentAdapter(equList, this)
        xListView.setAdapter(adapter)
        RxUtil.delay(200L) {
            xListView.startRefresh()
        }
    }

}
