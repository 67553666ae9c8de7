/*
 * Lists a company's lines and passes a tapped line to a callback. Unlike the device list, init
 * only binds the adapter and the tap handler. The caller sets companyId and deviceId and then
 * calls loadData, which clears the rows, shows the spinner and requests the lines. Lines are added
 * only on success. It reuses the device list layout for its listView and loading view.
 */
package com.ixsarix.android.elec.client.fragment

import android.view.View
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.adapter.CompanyLineAdapter
import com.ixsarix.android.elec.client.base.BaseFragment
import com.ixsarix.android.elec.client.bean.CompanyLine
import com.ixsarix.android.elec.client.bean.ResultTableList
import com.ixsarix.android.elec.client.utils.RxUtil
import kotlinx.android.synthetic.main.fragment_company_device_list.*

class CompanyLineListFragment : BaseFragment() {

    lateinit var adapter: CompanyLineAdapter
    // Assign this before any row is tapped, or reading the uninitialised lateinit property throws.
    lateinit var itemSelectedListener:(data:CompanyLine)->Unit

    var data = ArrayList<CompanyLine>()

    override fun getLayout(): Int {
        return R.layout.fragment_company_device_list
    }

    var companyId: String = ""
    var deviceId: String = ""

    override fun init() {
        adapter = CompanyLineAdapter(data, activity)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            itemSelectedListener.invoke(data[position])
        }
    }

    fun loadData() {
        data.clear()
        adapter.notifyDataSetChanged()
        iv_loading.visibility = View.VISIBLE
        iv_loading.startLoad()
        RxUtil.subscribe(api.getLineList(companyId,deviceId)) { list: ResultTableList<CompanyLine>?, isSuccess ->
            iv_loading.stopLoad()
            iv_loading.visibility = View.GONE
            if(isSuccess){
                data.addAll(list?.table1!!)
                adapter.notifyDataSetChanged()
            }
        }
    }
}
