/*
 * Builds the personal center tab. onResume shows the login or logout button according to isLogin()
 * and, when a user is logged in, their avatar and name, so the header is redrawn each time the tab
 * comes back into view. initListeners wires the company, equipment, password and login rows to
 * their activities and starts a QR scan through the ZXing IntentIntegrator. On logout it clears
 * the stored login flag before opening LoginActivity.
 */
package com.ixsarix.android.elec.client.fragment

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.activity.CompanyArchivesActivity
import com.ixsarix.android.elec.client.activity.EquipmentListActivity
import com.ixsarix.android.elec.client.activity.LoginActivity
import com.ixsarix.android.elec.client.activity.ModifyPasswordActivity
import com.ixsarix.android.elec.client.activity.QRcodeActivity
import com.ixsarix.android.elec.client.base.BaseTabFragment
import com.ixsarix.android.elec.client.bean.SharedKey
import com.ixsarix.android.elec.client.utils.ImageHelper
import com.ixsarix.android.elec.client.widget.PersonalItemView
import com.ixsarix.android.elec.client.widget.RadiusButton
import com.ixsarix.android.elec.client.widget.RoundImageView
import com.google.zxing.integration.android.IntentIntegrator

class PersonalFragment : BaseTabFragment() {
    override fun getLayout(): Int {
        return R.layout.fragment_personal
    }

    override fun init() {
        refresh(Bundle())
        initListeners()
    }

    override fun onResume() {
        super.onResume()
        toolBar.findViewById<TextView>(R.id.tv_title).text = "个人中心"
        // Exactly one of the two buttons is visible at a time, chosen from the same isLogin()
        // check.
        view.findViewById<RadiusButton>(R.id.btn_logout).setVisible(isLogin())
        view.findViewById<RadiusButton>(R.id.btn_login).setVisible(!isLogin())

        if (getLoginUser() != null) {
            // The user's logo is asserted non-null, so a logged-in user without a logo throws
            // here.
            ImageHelper.displayRoundedImage(view.findViewById<RoundImageView>(R.id.iv_head), getLoginUser()!!.logo!!)
            view.findViewById<TextView>(R.id.tv_name).text = getLoginUser()!!.name
        }
    }

    private fun initListeners() {
        view.findViewById<PersonalItemView>(R.id.v_company).setOnClickListener {
            toActivity(CompanyArchivesActivity::class.java)
        }
        view.findViewById<PersonalItemView>(R.id.v_equipment).setOnClickListener {
            toActivity(EquipmentListActivity::class.java)
        }
        view.findViewById<RadiusButton>(R.id.btn_login).setOnClickListener {
            toActivity(LoginActivity::class.java, 1)
        }
        view.findViewById<PersonalItemView>(R.id.v_password).setOnClickListener {
            toActivity(ModifyPasswordActivity::class.java, 1)
        }

        view.findViewById<PersonalItemView>(R.id.v_erweima).setOnClickListener {
            // The scanner is built on the host activity, limited to QR codes and shown in
            // QRcodeActivity, using camera 0 with no beep and with the barcode image kept.
            val scanIntegrator = IntentIntegrator(activity)
            scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
            scanIntegrator.setCaptureActivity(QRcodeActivity::class.java)
            scanIntegrator.setPrompt("将二维码/条形码放入框内，即可自动扫描")//设置提示语
            scanIntegrator.setCameraId(0)//前置或者后置摄像头
            scanIntegrator.setBeepEnabled(false)//关闭扫描成功的提示音
            scanIntegrator.setBarcodeImageEnabled(true)
            scanIntegrator.initiateScan()
        }

        view.findViewById<RadiusButton>(R.id.btn_logout).setOnClickListener {
            getPreference().edit().run {
                putBoolean(SharedKey.IS_LOGIN, false)
                // commit writes synchronously, so the flag is already false in the preferences
                // when LoginActivity starts.
                commit()
            }
            toActivity(LoginActivity::class.java, 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

}
