/*
 * Base class for screens that show data for one selected trans entry. onCreate reads companyId and
 * the list from the launching intent and starts on the first entry. initData shows that entry,
 * wires the selector and calls loadData. Tapping v_trans opens TransSelectActivity with request
 * code 1. A TRANS_SELECTED result replaces the name and number, and updateTrans reloads the data.
 */
package com.ixsarix.android.elec.client.base

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.activity.TransSelectActivity
import com.ixsarix.android.elec.client.bean.ResultCode
import com.ixsarix.android.elec.client.bean.Trans

/**
 * 带表底切换的Activity基类
 */
abstract class BaseTransActivity : BaseActivity() {

    lateinit var companyId: String
    lateinit var transList: ArrayList<Trans>
    var transNo:String = ""
    var transName:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        companyId = intent.getStringExtra("companyId")
        transList = intent.getSerializableExtra("meterList") as ArrayList<Trans>
        // Throws if the list is empty or if the first entry's number or name is null.
        transNo = transList[0].transNo!!
        transName = transList[0].transName!!
    }

    override fun onActivityResult(requestCode: Int,
                                  resultCode: Int,
                                  data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any result carrying TRANS_SELECTED switches the entry.
        if (resultCode == ResultCode.TRANS_SELECTED) {
            // The !! still throws when the intent or the extra is missing.
            transName = data?.getStringExtra("transName")!!
            transNo = data?.getStringExtra("transNo")!!
            updateTrans()
        }
    }

    open fun initListeners() {
        findViewById<LinearLayout>(R.id.v_trans).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("companyId",companyId)
            bundle.putSerializable("meterList",transList)
            toActivity(TransSelectActivity::class.java,bundle,1)
        }
    }

    open fun initData() {
        setBackAction()
        updateTrans()
        initListeners()
    }

    /**
     * Every switch of entry goes through here, so the label and the loaded data always change
     * together.
     */
    fun updateTrans(){
        findViewById<TextView>(R.id.tv_trans).text = transName
        loadData()
    }

    abstract fun loadData()
}
