/*
 * Shows a company's transformer capacity and count, keeps its transformer list, and opens one of
 * four detail screens with that list. init hands the fragment arguments to refresh and then wires
 * the click listeners. When the user is logged in, refresh reads companyId from the bundle and
 * starts two requests: one fills the capacity and count labels, the other refills transList. Each
 * of the four views calls checkAndToActivity, which opens a screen only once transList holds
 * entries.
 */
package com.ixsarix.android.elec.client.fragment

import android.app.Activity
import android.os.Bundle

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.activity.TransEconomicOperationActivity
import com.ixsarix.android.elec.client.activity.TransFactorActivity
import com.ixsarix.android.elec.client.activity.TransLoadActivity
import com.ixsarix.android.elec.client.activity.TransPowerActivity
import com.ixsarix.android.elec.client.base.BaseFragment
import com.ixsarix.android.elec.client.bean.Trans
import com.ixsarix.android.elec.client.utils.RxUtil
import kotlinx.android.synthetic.main.fragment_transformer.*

class TransformerFragment : BaseFragment() {

    override fun getLayout(): Int {
        return R.layout.fragment_transformer
    }

    // Replaced by the bundle value on each logged-in refresh; a detail screen is opened only after
    // such a refresh has filled transList.
    private var companyId = "101"
    val transList = ArrayList<Trans>()

    override fun init() {
        refresh(arguments)
        initListeners()
    }

    override fun refresh(bundle: Bundle) {
        if (isLogin()) {
            companyId = bundle.getString("companyId")
            // Cleared before the list request, and again as its reply comes, so a repeated refresh
            // never appends a second copy of the same transformers.
            transList.clear()
            // The first reply sets the labels, for example value 630 and count 4 give "630kVA" and
            // "4台"; the ?. skips a label that is no longer present.
            RxUtil.subscribe(api.getTransInfo(companyId), activity, {
                        val trans = it.transInfo!!
                        tv_power?.text = "${trans.value}kVA"
                        tv_count?.text = "${trans.count}台"
                    })
            // Passes empty strings for the two filter arguments; the reply replaces transList with
            // table1.
            RxUtil.subscribe(api.getCompanyTransList(companyId, "", ""), null) {
                        transList.clear()
                        transList.addAll(it.table1!!)
                    }
        }
    }

    private fun initListeners() {
        v1.setOnClickListener {
            checkAndToActivity(TransFactorActivity::class.java)
        }

        v2.setOnClickListener {
            checkAndToActivity(TransPowerActivity::class.java)
        }

        v3.setOnClickListener {
            checkAndToActivity(TransEconomicOperationActivity::class.java)
        }

        v4.setOnClickListener {
            checkAndToActivity(TransLoadActivity::class.java)
        }
    }

    // With an empty list the click does nothing; otherwise the target screen gets companyId and
    // the list under the key "meterList".
    fun checkAndToActivity(clazz: Class<out Activity>) {
        if (transList.isEmpty()) {
        } else {
            val bundle = Bundle()
            bundle.run {
                putString("companyId", companyId)
                putSerializable("meterList", transList)
            }
            toActivity(clazz, bundle)
        }
    }
}
