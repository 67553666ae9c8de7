/*
 * Lets the user search one company's monitor points by name and hands the chosen one back to the
 * screen that opened it. The company id comes from the launching intent. Submitting a query from
 * the action-bar search view clears the shared meterList, requests matching meters and refills the
 * list the adapter shows. Tapping a row returns that row's id and name as the result and closes
 * the screen.
 */
package com.ixsarix.android.elec.client.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.MenuItemCompat
import android.support.v7.widget.SearchView
import android.view.Menu
import android.widget.ListView
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.adapter.MonitorSelectAdapter
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.bean.Meter
import com.ixsarix.android.elec.client.bean.MonitorSelectItem
import com.ixsarix.android.elec.client.bean.ResultCode
import com.ixsarix.android.elec.client.bean.ResultTableList
import com.ixsarix.android.elec.client.utils.RxUtil

class MonitorQueryActivity : BaseActivity(), SearchView.OnQueryTextListener {

    /**
     * Backs both the adapter and the click listener, so a clicked position indexes straight into
     * it and must always match what the list view shows.
     */
    val meterList = ArrayList<MonitorSelectItem>()
    lateinit var adapter:MonitorSelectAdapter
    lateinit var companyId:String


    override fun onQueryTextSubmit(query: String?): Boolean {
        loadData(query!!)
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // Returning true without loading means typing alone never searches; only a submitted query
        // reaches loadData.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor_query)
        initData()
        initListeners()
    }



    private fun initListeners() {
        val listView = findViewById<ListView>(R.id.listView)
        listView.setOnItemClickListener { parent, view, position, id ->
            val item = meterList[position]
            val intent = Intent()
            intent.putExtra("meterId",item.getId())
            intent.putExtra("name",item.getName())
            // The caller reads the pick from the "meterId" and "name" extras under the
            // TRANS_SELECTED result code.
            setResult(ResultCode.TRANS_SELECTED,intent)
            finish()
        }
    }

    private fun initData() {
        setBackAction()
        setNavTitle("监测点查询")
        // Must be set before any search, because loadData sends it with every query.
        companyId = intent.getStringExtra("companyId")
        adapter = MonitorSelectAdapter(meterList,this)
        val listView = findViewById<ListView>(R.id.listView)
        listView.adapter = adapter
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.search,menu)
        val searchView = MenuItemCompat.getActionView(menu?.findItem(R.id.ab_search)) as SearchView
        searchView.setSubmitButtonEnabled(true)
        // 配置查找框
        searchView.queryHint = "请输入监测点名称"
        searchView.setIconifiedByDefault(true)
        // 设置监听
        searchView.setOnQueryTextListener(this)
        return true
    }

    fun loadData(query:String){
        // Clearing and notifying before the request empties the list while the request is in
        // flight.
        meterList.clear()
        adapter.notifyDataSetChanged()
        // The three empty strings leave the middle filters blank, so only companyId and the typed
        // name narrow the result.
        RxUtil.subscribe(api.getMeterList(companyId,"","","",query),this){
            t: ResultTableList<Meter> ->
            if(t.table1!!.size==0)
                showToast("查询结果为空")
            meterList.clear()
            meterList.addAll(t.table1!!)
            adapter.notifyDataSetChanged()
        }
    }

}
