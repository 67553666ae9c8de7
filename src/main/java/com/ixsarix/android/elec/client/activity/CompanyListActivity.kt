/*
 * Lists the companies belonging to the logged-in user's dept and lets the user pick one. The
 * currently selected company, passed in as companyId, is flagged so the adapter can mark it.
 * Tapping a row returns that Company under "company" with result code COMPANY_SELECT and closes
 * the screen.
 */
package com.ixsarix.android.elec.client.activity

import android.content.Intent
import android.os.Bundle

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.adapter.CompanyAdapter
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.bean.Company
import com.ixsarix.android.elec.client.bean.ResultCode
import com.ixsarix.android.elec.client.utils.RxUtil
import kotlinx.android.synthetic.main.activity_company_list.*

class CompanyListActivity : BaseActivity() {
    // Backing list shared with the adapter, so a click position indexes straight into it.
    val companyList = ArrayList<Company>()
    lateinit var adapter: CompanyAdapter
    lateinit var agentId: String
    lateinit var companyId: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_list)

        initData()
        initListeners()
    }

    private fun initListeners() {
        listView.setOnItemClickListener { _, _, position, _ ->
            val intent = Intent()
            val bundle = Bundle()
            bundle.putSerializable("company", companyList[position])
            intent.putExtras(bundle)
            setResult(ResultCode.COMPANY_SELECT, intent)
            finish()
        }
    }

    private fun initData() {
        setNavTitle("选择企业")
        setBackAction()
        companyId = intent.getStringExtra("companyId")
        // The !! throws if there is no logged-in user.
        agentId = getLoginUser()?.deptId!!
        adapter = CompanyAdapter(companyList, this)
        listView.adapter = adapter
        loadData()
    }

    private fun loadData() {
        RxUtil.subscribe(api.getCompanyList(agentId), this) {
            // Rows are appended, not replaced; loadData is called only once, from initData.
            companyList.addAll(it.table1!!)
            companyList.forEach {
                // Matching starts from companyId, so a company with a null cpId is never flagged.
                if (companyId.equals(it.cpId)) {
                    it.select = true
                }
            }
            adapter.notifyDataSetChanged()
        }
    }
}
