/*
 * Lets the user change their password: it collects the old, new and confirmation entries, passes
 * each through MD5.encrypt, and sends them with the stored login user name through api.modifyPwd.
 * The request runs on the IO scheduler and its result is handled on the main thread. On success,
 * the hashed confirmation value replaces the saved login password in preferences and the screen
 * closes. An ApiException is shown inline in tv_message with a fade-in; any other error goes to
 * BaseSubscriber's own handling.
 */
package com.ixsarix.android.elec.client.activity

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.api.ApiFactory
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.base.BaseSubscriber
import com.ixsarix.android.elec.client.bean.LoginResult
import com.ixsarix.android.elec.client.bean.SharedKey
import com.ixsarix.android.elec.client.exception.ApiException
import com.ixsarix.android.elec.client.utils.MD5
import com.ixsarix.android.elec.client.utils.ProgressDialogUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_modify_password.*

class ModifyPasswordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_password)

        // api is assigned before the click listener is registered, so submitAction can always use
        // it.
        this.api = ApiFactory.create(this@ModifyPasswordActivity)

        setBackAction()
        setNavTitle("修改密码")

        initListeners()
    }

    private fun initListeners() {
        btn_submit.setOnClickListener {
            submitAction()
        }
    }

    private fun submitAction() {
        val oldPwd = et_old_password.text.toString()
        val newPwd = et_new_password.text.toString()
        val confirmPwd = et_confirm_password.text.toString()

        // Only the MD5.encrypt results are sent to the API or saved; the raw text never leaves
        // this method.
        val enOldPwd = MD5.encrypt(oldPwd)
        val enNewPwd = MD5.encrypt(newPwd)
        val enConfirmPwd = MD5.encrypt(confirmPwd)

        // If nothing was saved under LOGIN_USER_NAME, the "" default is what gets sent.
        val userName = getPreference().getString(SharedKey.LOGIN_USER_NAME, "")

        api.modifyPwd(userName, enOldPwd, enNewPwd, enConfirmPwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<LoginResult>(this@ModifyPasswordActivity){
                    override fun onNext(t: LoginResult) {
                        showToast("修改密码成功")
                        getPreference().edit().apply {
                            // The saved password stays in the same hashed form the API received,
                            // and commit writes synchronously before finish closes the screen.
                            putString(SharedKey.LOGIN_PASSWORD, enConfirmPwd)
                            commit()
                        }
                        finish()
                    }

                    override fun onError(e: Throwable?) {
                        // The ApiException branch never reaches super.onError, so the progress
                        // dialog is dismissed here for both branches.
                        ProgressDialogUtil.dismissDialog()
                        if (e is ApiException) {
                            // The !! throws if an ApiException carries a null message.
                            showErrorMsg(e.message!!)
                        } else {
                            super.onError(e)
                        }
                    }
                })
    }

    // The text is set before the animation starts, so the new message fades in once from alpha 0
    // to 1 over 1000 ms.
    fun showErrorMsg(msg: String) {
        tv_message.visibility = View.VISIBLE
        val anim = ObjectAnimator.ofFloat(tv_message, "alpha", 0f, 1f)
        tv_message.text = msg
        anim.duration = 1000
        anim.repeatCount = 0
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.start()
    }
}
