/*
 * Lets the user choose a monitoring point and hands the choice back to the caller with result code
 * TRANS_SELECTED. There are three paths. The "all" row returns at once with no data. The tree
 * dialog returns its site, sub, trans and meter ids plus the item name. The query menu opens
 * MonitorQueryActivity and passes its TRANS_SELECTED result straight through. The dialog field
 * keeps the open TransSelectDialog so the listener can read the ids from it.
 */
package com.ixsarix.android.elec.client.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.bean.Meter
import com.ixsarix.android.elec.client.bean.MonitorItemSelectedListener
import com.ixsarix.android.elec.client.bean.MonitorSelectItem
import com.ixsarix.android.elec.client.bean.ResultCode
import com.ixsarix.android.elec.client.widget.TransSelectDialog
import kotlinx.android.synthetic.main.activity_monitor_select.*

import java.util.ArrayList

class MonitorSelectActivity: BaseActivity() {

    /**
     * Stays null until the tree row is clicked; the listener reads its ids through this field.
     */
    var dialog: TransSelectDialog? = null
    lateinit var companyId: String
    lateinit var meterList: ArrayList<Meter>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor_select)

        initData()
        initListeners()
    }

    private fun initListeners() {
        v_all.setOnClickListener {
            // Returns with no intent, so the caller gets null data for the "all" choice.
            setResult(ResultCode.TRANS_SELECTED)
            finish()
        }

        v_tree.setOnClickListener {
            // Builds the dialog for this company and attaches itemSelectedListener, which runs
            // when an item is picked.
            dialog = TransSelectDialog().init(4, companyId)
                    .listener(itemSelectedListener).showCheck(true)
            dialog?.show(supportFragmentManager, "MonitorQuery")
        }
    }

    private fun initData() {
        setNavTitle("监测点选择")
        setBackAction()

        companyId = intent.getStringExtra("companyId")
        meterList = intent.getSerializableExtra("meterList") as ArrayList<Meter>
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.query, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.action_query) {
                val bundle = Bundle()
                bundle.putString("companyId", companyId)
                // Request code 1; the result comes back through onActivityResult below.
                toActivity(MonitorQueryActivity::class.java, bundle, 1)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Copies the id fields held by the dialog at selection time, plus the chosen item's name, into
     * the result, then closes this screen.
     */
    var itemSelectedListener: MonitorItemSelectedListener = object : MonitorItemSelectedListener {
        override fun onItemSelected(item: MonitorSelectItem) {
            val intent = Intent()
            intent.putExtra("siteId", dialog?.siteId)
            intent.putExtra("subNo", dialog?.subNo)
            intent.putExtra("transNo", dialog?.transNo)
            intent.putExtra("meterId", dialog?.meterId)
            intent.putExtra("name", item.getName())
            setResult(ResultCode.TRANS_SELECTED, intent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == ResultCode.TRANS_SELECTED) {
            // Forwards the query screen's intent unchanged, so the caller gets the same result
            // code either way.
            setResult(resultCode, data)
            finish()
        }
    }
}
