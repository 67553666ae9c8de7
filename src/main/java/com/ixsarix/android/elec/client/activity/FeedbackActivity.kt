/*
 * Collects a phone number, name and message, plus the product types toggled through selectProduct,
 * and submits them as feedback. selectProduct flips a view's selected state and adds or removes
 * that view's String tag in productTypes. submitAction sends the fields with those tags, shows the
 * response message and closes.
 */
package com.ixsarix.android.elec.client.activity

import android.os.Bundle
import android.view.View
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.utils.RxUtil
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity() {
    val productTypes = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        initData()
        initListeners()
    }

    private fun initListeners() {
        btn_submit.setOnClickListener { submitAction() }
    }

    private fun submitAction() {
        val tel = et_tel.text.toString()
        val name = et_name.text.toString()
        val message = et_message.text.toString()
        // Tags A then B give "A|B". With nothing selected, the result is an empty string.
        val types = productTypes.joinTo(StringBuffer(), "|").toString()
        val sub = api.feedback(tel, name, types, message)
        RxUtil.subscribe(sub, this) {
            showToast(it.getMsg() ?: throw NullPointerException())
            finish()
        }
    }

    private fun initData() {
        setNavTitle("意向留言")
        setBackAction()
    }

    fun selectProduct(v:View){
        val select = !v.isSelected
        val string = v.tag as String
        // Selecting always appends the tag, and deselecting removes only its first occurrence.
        if (select)
            productTypes.add(string)
        else
            productTypes.remove(string)
        v.isSelected = select
    }

}
