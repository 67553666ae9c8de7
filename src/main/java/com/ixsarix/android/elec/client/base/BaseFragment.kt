/*
 * Gives fragments the same networking, preference and navigation helpers as the activity base,
 * reached through the host activity. The root view is inflated once from getLayout() and reused
 * each time the view is recreated. Once the host activity is created, the fragment builds its
 * OkHttpClient and Api and only then calls init(), so subclasses can send requests from init.
 * onDestroy cancels that client's calls and dismisses the shared progress dialog.
 */
package com.ixsarix.android.elec.client.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.ixsarix.android.elec.client.api.Api
import com.ixsarix.android.elec.client.api.ApiFactory
import com.ixsarix.android.elec.client.bean.Const
import com.ixsarix.android.elec.client.bean.SharedKey
import com.ixsarix.android.elec.client.bean.UserInfo
import com.ixsarix.android.elec.client.utils.JsonUtil
import com.ixsarix.android.elec.client.utils.ProgressDialogUtil

import okhttp3.OkHttpClient

abstract class BaseFragment : Fragment() {

    protected lateinit var api: Api

    protected lateinit var okHttpClient: OkHttpClient

    private var isLogin = false

    private var loginUser: UserInfo? = null


    fun getPreference(): SharedPreferences {
        // Resolves through the host activity, so it works only while the fragment is attached.
        return activity.getSharedPreferences(Const.SHARED_FILE_NAME,
                Context.MODE_PRIVATE)
    }

    fun setLogin(isLogin: Boolean) {
        this.isLogin = isLogin
        getPreference().edit().putBoolean(SharedKey.IS_LOGIN, isLogin).commit()
    }

    fun isLogin(): Boolean {
        return getPreference().getBoolean(SharedKey.IS_LOGIN, false)
    }

    fun setLoginUser(loginUser: UserInfo?) {
        this.loginUser = loginUser
    }

    fun getLoginUser(): UserInfo? {
        val jsonUser = getPreference().getString(SharedKey.LOGIN_USER_INFO, "")
        return JsonUtil.fromJson(jsonUser, UserInfo::class.java)
    }

    protected abstract fun getLayout(): Int

    fun <T : View> findViewById(id: Int): T = view!!.findViewById(id)

    protected fun toActivity(clazz: Class<out Activity>) {
        val intent = Intent(activity, clazz)
        startActivity(intent)
    }

    protected fun toActivity(clazz: Class<out Activity>, bundle: Bundle) {
        val intent = Intent(activity, clazz)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    protected fun toActivity(clazz: Class<out Activity>, requestCode: Int) {
        val intent = Intent(activity, clazz)
        startActivityForResult(intent, requestCode)
    }

    protected fun toActivity(clazz: Class<out Activity>, bundle: Bundle, requestCode: Int) {
        val intent = Intent(activity, clazz)
        intent.putExtras(bundle)
        startActivityForResult(intent, requestCode)
    }

    protected fun showToast(msg: String) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }


    /**
     * Kept across onCreateView calls, so a fragment coming back from the back stack shows its
     * earlier view instead of inflating a new one.
     */
    private var rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // 复用已创建的根布局，先从旧的父布局中移除
        if (rootView == null) {
            rootView = inflater!!.inflate(getLayout(), null)
        }
        // A view can have only one parent, and adding a view that still has one throws. Removing
        // it from its old container first lets the same view be returned again.
        rootView!!.parent.apply {
            (this as? ViewGroup)?.removeView(rootView)
        }
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both fields are assigned before init() runs, so subclass init code can use api right
        // away.
        okHttpClient = ApiFactory.getClientWithCommonParams(activity)
        api = ApiFactory.create(okHttpClient)

        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Assumes onActivityCreated has run, because that is where the lateinit client is set.
        okHttpClient.dispatcher().cancelAll()
        ProgressDialogUtil.dismissDialog()
    }

    abstract fun init()

    /**
     * Does nothing by default. Subclasses override it to reload with the given arguments.
     */
    open fun refresh(bundle: Bundle) {

    }

}
