/*
 * Shows a list of items fetched with three query strings from the launching intent, and opens a
 * detail screen for the tapped item. onCreate reads the intent and binds the adapter before
 * loadData runs, because the request uses the qt fields and its callback notifies the adapter. The
 * click listener reads the same equipmentList the adapter shows, so a row position indexes the bean
 * that row displays.
 */
package com.ixsarix.android.elec.client.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ListView
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.adapter.DistrRoomAdapter
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.bean.DistrRoomBean
import com.ixsarix.android.elec.client.utils.RxUtil

class DistrRoomActivity : BaseActivity() {

  var qtcp: String = ""
  var qtkey: String = ""
  var qtkey1: String = ""

  var eqname: String = ""

  /**
   * The adapter holds this same list, and the code here only appends to it, so new rows appear
   * after notifyDataSetChanged.
   */
  var equipmentList: ArrayList<DistrRoomBean> = ArrayList()
  lateinit var adapter: DistrRoomAdapter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_distr_room)
    initData()
    loadData()
    initListener()
  }

  private fun initListener() {
    findViewById<ListView>(R.id.listView).setOnItemClickListener { parent, view, position, id ->
      val intent = Intent()
      val bundle = Bundle()
      // Passes the tapped item's CODE_NO as qtval plus the three query values, which the detail
      // screen reads back under these same keys.
      bundle.putString("qtval", equipmentList.get(position).CODE_NO)
      bundle.putString("eqname", equipmentList.get(position).EQ_NAME)
      bundle.putString("qtcp", qtcp)
      bundle.putString("qtkey", qtkey)
      bundle.putString("qtkey1", qtkey1)
      intent.putExtras(bundle)
      intent.setClass(this@DistrRoomActivity, DistrRoomDetaActivity::class.java)
      startActivity(intent)
    }
  }

  private fun initData() {
    val title = intent.getStringExtra("title")

    if (TextUtils.isEmpty(title)) {
      setNavTitle("配电房设备概况")
    } else {
      // For example, title "X" gives "X概况"; an empty or missing title uses the fixed heading
      // instead.
      setNavTitle(title + "概况")
    }

    setBackAction {
      finish()

    }
    adapter = DistrRoomAdapter(equipmentList, this)
    val view = findViewById<ListView>(R.id.listView)
    view.adapter = adapter

    qtcp = intent.getStringExtra("qtcp")
    qtkey = intent.getStringExtra("qtkey")
    qtkey1 = intent.getStringExtra("qtkey1")


  }

  private fun loadData() {
    val observable = api.getDistrRoomBeanList(qtcp, qtkey, qtkey1)

    RxUtil.subscribe(observable, this) {
      // Appends rather than replaces, so rows from each response add to those already shown.
      equipmentList.addAll(it.table1!!)
      adapter.notifyDataSetChanged()
    }
  }


}
