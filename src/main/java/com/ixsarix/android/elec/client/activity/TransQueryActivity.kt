/*
 * Lets the user search one company's trans entries by name and returns the picked one to the
 * caller. initData reads the companyId extra and binds transList to the adapter. The options menu
 * installs a SearchView, and submitting it calls loadData, which fetches matches through api and
 * RxUtil and refills the list. Tapping a row returns its id and name as transNo and transName with
 * ResultCode.TRANS_SELECTED, then closes the screen.
 */
package com.ixsarix.android.elec.client.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.MenuItemCompat
import android.support.v7.widget.SearchView
import android.view.Menu

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.adapter.MonitorSelectAdapter
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.bean.MonitorSelectItem
import com.ixsarix.android.elec.client.bean.ResultCode
import com.ixsarix.android.elec.client.utils.RxUtil
import kotlinx.android.synthetic.main.activity_trans_query.*

class TransQueryActivity :BaseActivity(), SearchView.OnQueryTextListener {
    // Built on transList itself, so every change to that list needs notifyDataSetChanged before
    // the view shows it.
    lateinit var adapter : MonitorSelectAdapter
    val transList = ArrayList<MonitorSelectItem>()
    lateinit var companyId : String

    // Returning true without loading means typing alone never searches; only a submitted query
    // reaches loadData.
    override fun onQueryTextChange(newText: String?): Boolean {
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        loadData(query!!)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trans_query)
        initData()
        initListeners()
    }

    private fun initListeners() {
        // position indexes transList directly because the adapter shows that same list in the same
        // order.
        listView.setOnItemClickListener { parent, view, position, id ->
            val item = transList[position]
            val intent = Intent()
            intent.putExtra("transNo", item.getId())
            intent.putExtra("transName", item.getName())
            setResult(ResultCode.TRANS_SELECTED, intent)
            finish()
        }
    }

    private fun initData() {
        setBackAction()
        setNavTitle("变压器查询")
        // Every later query sends this value, so the launching screen must pass companyId.
        companyId = intent.getStringExtra("companyId")
        adapter = MonitorSelectAdapter(transList, this)
        listView.adapter = adapter
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.search, menu)
        // The cast works only when the ab_search item's action view is a support SearchView.
        val searchView = MenuItemCompat.getActionView(menu?.findItem(R.id.ab_search)) as SearchView
        searchView.setSubmitButtonEnabled(true)
        searchView.queryHint = "请输入变压器名称"
        searchView.setIconifiedByDefault(true)
        searchView.setOnQueryTextListener(this)
        return true
    }

    fun loadData(query : String){
        // The list is emptied and redrawn before the request, so old results disappear while the
        // new query runs.
        transList.clear()
        adapter.notifyDataSetChanged()
        RxUtil.subscribe(api.getCompanyTransList(companyId, query), this, {
            // An empty result shows a toast, and the list stays empty.
            if (it.table1!!.size == 0){
                showToast("查询结果为空")
            }
            transList.addAll(it.table1!!)
            adapter.notifyDataSetChanged()
        })
    }

}
