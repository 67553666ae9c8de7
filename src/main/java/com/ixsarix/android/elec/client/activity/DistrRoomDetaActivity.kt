/*
 * Shows detail rows for one item chosen on the list screen, requested with the three forwarded
 * query values plus that item's qtval. initData must run before loadData, since it fills those
 * fields and creates the adapter that the callback notifies.
 */
package com.ixsarix.android.elec.client.activity

import android.os.Bundle
import android.widget.ListView
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.adapter.DistrRoomDetaAdapter
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.bean.DistrRoomDetaBean
import com.ixsarix.android.elec.client.utils.RxUtil

class DistrRoomDetaActivity : BaseActivity() {

  var qtcp: String = ""
  var qtkey: String = ""
  var qtkey1: String = ""

  var qtval: String = ""

  var detailList: ArrayList<DistrRoomDetaBean> = ArrayList()
  lateinit var adapter: DistrRoomDetaAdapter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_distr_room_deta)

    initData()
    initListener()
    loadData()
  }

  fun initListener() {

  }

  fun initData() {
    qtcp = intent.getStringExtra("qtcp")
    qtval = intent.getStringExtra("qtval")
    qtkey = intent.getStringExtra("qtkey")
    qtkey1 = intent.getStringExtra("qtkey1")
    val eqname = intent.getStringExtra("eqname")//设备名
    setNavTitle(eqname)
    setBackAction {
      finish()

    }
    // The adapter also receives qtval, so what it displays can depend on the selected item code.
    adapter = DistrRoomDetaAdapter(qtval,detailList, this)
    val view = findViewById<ListView>(R.id.listview)
    view.adapter = adapter

  }

  private fun loadData() {
    val observable = api.getDistrRoomDetaBeanList(qtcp, qtkey, qtkey1, qtval)

    RxUtil.subscribe(observable, this) {
      // Rows go into the list the adapter holds; notifying afterwards makes the ListView redraw
      // them.
      detailList.addAll(it.table1!!)
      adapter.notifyDataSetChanged()
    }
  }
}
