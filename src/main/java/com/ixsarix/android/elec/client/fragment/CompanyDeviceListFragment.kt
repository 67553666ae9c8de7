/*
 * Lists one company's devices and passes a tapped device to an optional listener. init binds the
 * adapter to the shared data list and then calls loadData, which empties the list, shows the
 * spinner and requests devices for companyId. The list is filled only when that request succeeds.
 */
package com.ixsarix.android.elec.client.fragment

import android.view.View
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.adapter.CompanyDeviceAdapter
import com.ixsarix.android.elec.client.base.BaseFragment
import com.ixsarix.android.elec.client.bean.CompanyDevice
import com.ixsarix.android.elec.client.bean.DeviceItemSelectedListener
import com.ixsarix.android.elec.client.bean.ResultTableList
import com.ixsarix.android.elec.client.utils.RxUtil
import kotlinx.android.synthetic.main.fragment_company_device_list.*

class CompanyDeviceListFragment : BaseFragment() {

    lateinit var adapter: CompanyDeviceAdapter
    var itemSelectedListener: DeviceItemSelectedListener? = null

    // The adapter holds this same list, so changes show after notifyDataSetChanged, and tap
    // positions index straight into it.
    var data = ArrayList<CompanyDevice>()

    override fun getLayout(): Int {
        return R.layout.fragment_company_device_list
    }

    // Set this before init runs, because init loads at once with its value.
    var companyId: String = ""

    override fun init() {
        adapter = CompanyDeviceAdapter(data, activity)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            itemSelectedListener?.onItemSelected(data[position])
        }

        loadData()
    }

    fun loadData() {
        data.clear()
        adapter.notifyDataSetChanged()
        iv_loading.visibility = View.VISIBLE
        iv_loading.startLoad()
        RxUtil.subscribe(api.getDeviceList(companyId)) { list: ResultTableList<CompanyDevice>?, isSuccess ->
            iv_loading.stopLoad()
            iv_loading.visibility = View.GONE
            // On failure the list stays empty and only the spinner is hidden.
            if(isSuccess){
                data.addAll(list?.table1!!)
                adapter.notifyDataSetChanged()
            }
        }
    }
}
