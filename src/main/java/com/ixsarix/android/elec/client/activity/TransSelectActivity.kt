/*
 * Offers two ways to pick a trans entry for a company and passes the choice back to the caller.
 * initData reads companyId and a serialized Trans list under "meterList". v_all opens
 * TransSelectDialog over that list, and v_tree opens it with 3 and companyId; both report through
 * itemSelectedListener. The query menu item starts TransQueryActivity, and onActivityResult
 * forwards its selection. Every path ends with the same transNo and transName extras and
 * ResultCode.TRANS_SELECTED.
 */
package com.ixsarix.android.elec.client.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.bean.MonitorItemSelectedListener
import com.ixsarix.android.elec.client.bean.MonitorSelectItem
import com.ixsarix.android.elec.client.bean.ResultCode
import com.ixsarix.android.elec.client.bean.Trans
import com.ixsarix.android.elec.client.widget.TransSelectDialog
import kotlinx.android.synthetic.main.activity_trans_select.*

class TransSelectActivity : BaseActivity() {
    lateinit var companyId: String

    lateinit var transList: ArrayList<Trans>
    // Both dialogs share this listener, and it returns the same extras and result code as
    // TransQueryActivity, so the caller reads one format.
    var itemSelectedListener: MonitorItemSelectedListener = object : MonitorItemSelectedListener{
        override fun onItemSelected(item: MonitorSelectItem) {
            val intent = Intent()
            intent.putExtra("transNo", item.getId())
            intent.putExtra("transName", item.getName())
            setResult(ResultCode.TRANS_SELECTED, intent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trans_select)
        initData()
        initListeners()
    }

    private fun initListeners() {
        v_all.setOnClickListener {
            TransSelectDialog().init(companyId, transList)
                    .listener(itemSelectedListener)
                    .show(supportFragmentManager, "TransQuery")
        }
        v_tree.setOnClickListener {
            TransSelectDialog().init(3, companyId)
                    .listener(itemSelectedListener)
                    .show(supportFragmentManager, "TransQuery")
        }
    }

    private fun initData() {
        setNavTitle("变压器选择")
        setBackAction()
        companyId = intent.getStringExtra("companyId")
        // The unchecked cast expects the caller to have stored an ArrayList of Trans under
        // "meterList".
        transList = intent.getSerializableExtra("meterList") as ArrayList<Trans>
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.query, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.action_query) {
            val bundle = Bundle()
            bundle.putString("companyId", companyId)
            // Request code 1 is passed, but onActivityResult looks only at resultCode to decide
            // what to forward.
            toActivity(TransQueryActivity::class.java, bundle, 1)

        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a selection is relayed. Backing out of the search screen leaves this screen open,
        // so the user can still pick another way.
        if (resultCode == ResultCode.TRANS_SELECTED) {
            setResult(resultCode, data)
            finish()
        }
    }
}
