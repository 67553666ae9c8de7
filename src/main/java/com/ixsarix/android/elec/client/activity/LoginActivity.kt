/*
 * Signs a user in and reports the outcome to the activity that started it through result codes.
 * loginAction checks both fields, hashes the password with MD5, adds the push registration id and
 * calls api.login on an IO thread, handling the reply on the main thread. On success the account
 * and the serialized UserInfo go into the shared preferences, IS_LOGIN is set and the activity
 * finishes with ResultCode.LOGIN; on failure an animated message appears. onCreate runs initData
 * before initListeners, so api is set before any login can start.
 */
package com.ixsarix.android.elec.client.activity

import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import cn.jpush.android.api.JPushInterface

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.api.ApiFactory
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.base.BaseSubscriber
import com.ixsarix.android.elec.client.bean.LoginResult
import com.ixsarix.android.elec.client.bean.ResultCode
import com.ixsarix.android.elec.client.bean.SharedKey
import com.ixsarix.android.elec.client.bean.UserInfo
import com.ixsarix.android.elec.client.common.UpdateManager
import com.ixsarix.android.elec.client.exception.ApiException
import com.ixsarix.android.elec.client.utils.ActivityUtil
import com.ixsarix.android.elec.client.utils.JsonUtil
import com.ixsarix.android.elec.client.utils.MD5
import com.ixsarix.android.elec.client.utils.ProgressDialogUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        ActivityUtil.addActivity(this)
        initData()
        initListeners()
        UpdateManager(this).checkUpdate()
    }

    override fun onResume() {
        super.onResume()
        // Returning to this screen with a session already recorded hands LOGIN back without a new
        // request.
        if (isLogin()) {
            setResult(ResultCode.LOGIN)
            finish()
        }
    }

    private fun initListeners() {
        // Enter in the password field submits like the button; the ACTION_DOWN filter keeps one
        // key press from submitting twice.
        et_password.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                loginAction()
            }
            // Returning false leaves the key event unconsumed, so the field still handles it.
            false
        }
        btn_login.setOnClickListener {
            loginAction()
        }
    }

    private fun loginAction() {
        val username = et_username.text.toString()
        val password = et_password.text.toString()
        if (TextUtils.isEmpty(username)) {
            showErrorMsg("用户名不能为空")
        } else if (TextUtils.isEmpty(password)) {
            showErrorMsg("密码不能为空")
        } else {
            // Only this hash is sent to the server and later stored by saveAccount; the plain
            // password is not kept.
            val enPwd = MD5.encrypt(password)
            var registerId = JPushInterface.getRegistrationID(this)
            // An empty registration id is replaced by a fixed placeholder, so login always
            // receives a non-empty value.
            if (TextUtils.isEmpty(registerId)) {
                registerId = "test"
            }
            api.login(username, enPwd, registerId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseSubscriber<LoginResult>(this) {
                        override fun onNext(t: LoginResult) {
                            saveAccount(username, enPwd)
                            saveAndFinish(t.userInfo)
                        }

                        // The progress dialog is dismissed on every error, but a message is shown
                        // only for ApiException.
                        override fun onError(e: Throwable?) {
                            ProgressDialogUtil.dismissDialog()
                            if (e is ApiException) {
                                showErrorMsg(e.message!!)
                            }
                        }
                    })
        }
    }

    fun saveAccount(username: String, password: String) {
        val sp = getPreference()
        val editor = sp.edit()
        editor.putString(SharedKey.LOGIN_USER_NAME, username)
        editor.putString(SharedKey.LOGIN_PASSWORD, password)
        editor.commit()
    }

    fun saveAndFinish(userInfo: UserInfo?) {
        // A null userInfo throws here, before anything is saved.
        val userStr = JsonUtil.toJson(userInfo!!)
        val editor = getPreference().edit()
        editor.putString(SharedKey.LOGIN_USER_INFO, userStr)
        editor.putBoolean(SharedKey.IS_LOGIN, true)
        // commit writes synchronously, so MainActivity can read the stored user when it handles
        // ResultCode.LOGIN.
        editor.commit()
        setResult(ResultCode.LOGIN)
        finish()
    }

    fun showErrorMsg(msg: String) {
        tv_message.visibility = View.VISIBLE
        // Fades the message from transparent to opaque over 1000 ms, played once.
        val anim = ObjectAnimator.ofFloat(tv_message, "alpha", 0f, 1f)
        tv_message.text = msg
        anim.duration = 1000
        anim.repeatCount = 0
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.start()
    }

    private fun initData() {
        setNavTitle("登录")
        this.api = ApiFactory.create(this)
    }

    // Back sends EXIT rather than a cancel, and MainActivity finishes itself on that code.
    override fun onBackPressed() {
        setResult(ResultCode.EXIT)
        finish()
    }
}
