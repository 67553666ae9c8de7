/*
 * Shows a company's details as form rows. init reads companyId from the fragment arguments under
 * the key "companyId", binds a FormAdapter to items and loads. loadData clears the rows, then
 * appends the returned company's items and refreshes the list.
 */
package com.ixsarix.android.elec.client.fragment

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.adapter.FormAdapter
import com.ixsarix.android.elec.client.base.BaseFragment
import com.ixsarix.android.elec.client.bean.CompanyInfoResult
import com.ixsarix.android.elec.client.bean.FormItem
import com.ixsarix.android.elec.client.utils.RxUtil
import kotlinx.android.synthetic.main.fragment_company_info.*

class CompanyInfoFragment : BaseFragment() {

    lateinit var companyId:String
    val items = ArrayList<FormItem>()

    lateinit var adapter:FormAdapter

    override fun getLayout(): Int {
        return R.layout.fragment_company_info
    }

    override fun init() {
        companyId = arguments.getString("companyId")
        adapter = FormAdapter(items, activity)
        listView.adapter = adapter

        loadData()
    }

    private fun loadData() {
        // Clearing before the request keeps repeated loads from duplicating rows.
        items.clear()
        adapter.notifyDataSetChanged()

        RxUtil.subscribe(api.getCompanyInfo(companyId), activity) { it: CompanyInfoResult ->
                    items.addAll(it.company!!.items)
                    adapter.notifyDataSetChanged()
                }
    }
}
