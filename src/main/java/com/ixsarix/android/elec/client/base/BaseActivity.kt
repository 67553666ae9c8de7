/*
 * Supplies the shared setup and helpers that concrete screens inherit. onCreate builds one
 * OkHttpClient per activity and wraps it in the Api service, and onDestroy cancels that client's
 * calls and dismisses the shared progress dialog, so subclasses should call super in both. Login
 * state and the logged-in user are read back from the private preferences file on each call. The
 * other helpers adjust the window and the toolbar with id toolBar, detect an on-screen navigation
 * bar through framework resources and reflection and pad views for it, and start other activities
 * with optional extras and request codes.
 */
package com.ixsarix.android.elec.client.base

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.api.Api
import com.ixsarix.android.elec.client.api.ApiFactory
import com.ixsarix.android.elec.client.bean.Const
import com.ixsarix.android.elec.client.bean.SharedKey
import com.ixsarix.android.elec.client.bean.UserInfo
import com.ixsarix.android.elec.client.utils.JsonUtil
import com.ixsarix.android.elec.client.utils.ProgressDialogUtil
import com.ixsarix.android.elec.client.utils.StatusBarCompat

import okhttp3.OkHttpClient

open class BaseActivity : AppCompatActivity() {

    private var loginUser: UserInfo? = null

    protected lateinit var api: Api

    protected lateinit var okHttpClient: OkHttpClient

    private var isLogin = false

    fun getPreference(): SharedPreferences {
        return getSharedPreferences(Const.SHARED_FILE_NAME, Context.MODE_PRIVATE)
    }

    fun setLoginUser(loginUser: UserInfo?) {
        this.loginUser = loginUser
    }

    fun getLoginUser(): UserInfo? {
        // The user is rebuilt on every call from the JSON stored under LOGIN_USER_INFO in
        // preferences.
        val jsonUser = getPreference().getString(SharedKey.LOGIN_USER_INFO, "")
        return JsonUtil.fromJson(jsonUser, UserInfo::class.java)
    }

    fun setLogin(isLogin: Boolean) {
        this.isLogin = isLogin
        getPreference().edit().putBoolean(SharedKey.IS_LOGIN, isLogin).commit()
    }

    fun isLogin(): Boolean {
        // Answers from the IS_LOGIN preference, which defaults to false when the key was never
        // written.
        return getPreference().getBoolean(SharedKey.IS_LOGIN, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each instance builds its own client, and onDestroy later cancels calls through this
        // client's dispatcher.
        okHttpClient = ApiFactory.getClientWithCommonParams(this)

        api = ApiFactory.create(okHttpClient)

        // Locks every subclass to portrait unless the subclass changes requestedOrientation
        // afterwards.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels queued and running calls on this client's dispatcher so their callbacks do not
        // arrive after the screen is gone. This needs onCreate to have set the lateinit client.
        okHttpClient.dispatcher().cancelAll()
        // Dismisses the dialog held by ProgressDialogUtil so that it does not outlive this window.
        ProgressDialogUtil.dismissDialog()
    }

    /**
     * 根据资源信息判断是否存在虚拟按键栏
     *
     * @param context 上下文
     *
     * @return true：界面存在虚拟按键栏，false：不存在虚拟按键栏
     */
    fun checkDeviceHasNavigationBar(context: Context): Boolean {
        var hasNavigationBar = false
        val rs = context.resources
        // Starts from the framework boolean config_showNavigationBar. An id of 0 means the
        // resource does not exist, and the answer stays false.
        val id = rs.getIdentifier("config_showNavigationBar", "bool", "android")

        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id)
        }

        try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val getMethod = systemPropertiesClass.getMethod("get", String::class.java)
            // Reads the qemu.hw.mainkeys property through the hidden SystemProperties class. "1"
            // forces false and "0" forces true. Any other value, or a reflection failure, keeps
            // the answer from the resource.
            val navBarOverride = getMethod
                    .invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String
            if ("1" == navBarOverride) {
                hasNavigationBar = false
            } else if ("0" == navBarOverride) {
                hasNavigationBar = true
            }
        } catch (e: Exception) {

        }

        return hasNavigationBar

    }


    /**
     * 增加view的高度，增加的值为虚拟按键栏的高度
     */
    fun adjustNavigationBar(bottomView: View) {
        // Grows the view only when a bar is detected. For example, a height of 150 px and a 96 px
        // bar gives 246 px.
        if (checkDeviceHasNavigationBar(this)) {
            val params = bottomView.layoutParams
            params.height += navigationBarHeight
            // Assigning the params again requests a new layout with the larger height.
            bottomView.layoutParams = params

        }
    }

    /**
     * 获取虚拟按键栏高度
     *
     * @return 导航栏高度
     */
    val navigationBarHeight: Int
        get() = getSystemComponentDimen(this, "navigation_bar_height")

    /**
     * @param context
     *
     * @param dimenName
     *
     * @return 通过反射获取系统组件尺寸，失败时返回-1
     */
    fun getSystemComponentDimen(context: Context, dimenName: String): Int {
        var size = -1
        try {
            // Looks up the field dimenName on the internal R.dimen class to get a framework
            // resource id, then resolves that id to pixels for this context's density. Any
            // exception leaves the result at -1.
            val clazz = Class.forName("com.android.internal.R\$dimen")
            val instance = clazz.newInstance()
            val resourceId = Integer.parseInt(clazz.getField(dimenName).get(instance).toString())
            size = context.resources.getDimensionPixelSize(resourceId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return size
    }


    fun fullScreen(enable: Boolean) {
        if (enable) {
            val lp = window.attributes
            // FLAG_FULLSCREEN hides the status bar and FLAG_LAYOUT_NO_LIMITS lets the window
            // extend past the screen decorations. The else branch undoes both.
            lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            window.attributes = lp
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        } else {
            val attr = window.attributes
            // The and with inv clears only the fullscreen bit. For example, flags 0x500 with
            // FLAG_FULLSCREEN 0x400 becomes 0x100, and the other flags are kept.
            attr.flags = attr.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            window.attributes = attr
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
    }

    fun setToolBarColor(color: Int) {
        // Each lookup is null-safe, so on a layout without toolBar or toolbar_shadow those steps
        // are skipped. The title turns white and the back icon switches to the white variant to
        // stand out against color.
        findViewById<Toolbar>(R.id.toolBar)?.setBackgroundColor(color)
        findViewById<Toolbar>(R.id.toolBar)?.findViewById<TextView>(R.id.tv_title)?.setTextColor(Color.WHITE)
        findViewById<Toolbar>(R.id.toolBar)?.navigationIcon = ContextCompat.getDrawable(this, R.drawable.btn_nav_back_white)
        findViewById<View>(R.id.toolbar_shadow)?.visibility = View.GONE
        // Passes the same color to StatusBarCompat.compat so that the status bar matches the
        // toolbar.
        StatusBarCompat.compat(this, color)
    }

    fun setTransparentToolbar() {
        // Clears the background and restores the default back icon, the opposite choice to
        // setToolBarColor.
        findViewById<Toolbar>(R.id.toolBar)?.setBackgroundColor(Color.TRANSPARENT)
        findViewById<Toolbar>(R.id.toolBar)?.navigationIcon = ContextCompat.getDrawable(this, R.drawable.btn_nav_back)
        findViewById<View>(R.id.toolbar_shadow)?.visibility = View.GONE
    }

    fun setNavTitle(title: String) {
        // Writes into the custom tv_title view inside the toolbar and does nothing if either view
        // is missing.
        findViewById<Toolbar>(R.id.toolBar)?.findViewById<TextView>(R.id.tv_title)?.text = title
    }


    fun setBackAction(listener: View.OnClickListener? = null) {
        // Unlike the other toolbar helpers, this one is not null-safe, so the layout must contain
        // toolBar.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolBar))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolBar).navigationIcon = ContextCompat.getDrawable(this, R.drawable.btn_nav_back)
        // Clears the activity title so that the action bar does not show it next to tv_title.
        title = ""

        // 未传入监听时默认关闭当前页面
        findViewById<Toolbar>(R.id.toolBar).setNavigationOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                listener?.let {
                    listener.onClick(view)
                } ?: let {
                    finish()
                }
            }

        } )
    }

    protected fun showArrowImage() {
        // Fades iv_arrow from transparent up to 0.6 and back over 1500 ms. repeatCount 1 with
        // REVERSE plays the curve once more backwards, about 3000 ms in all, and ends at alpha 0.
        val alphaAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_arrow), "alpha", 0f, 0.6f,
                0f)
        alphaAnim.duration = 1500
        alphaAnim.repeatCount = 1
        alphaAnim.repeatMode = ObjectAnimator.REVERSE
        alphaAnim.interpolator = AccelerateDecelerateInterpolator()
        alphaAnim.start()
    }

    protected fun toActivity(clazz: Class<out Activity>) {
        val intent = Intent(this, clazz)
        startActivity(intent)
    }

    fun toActivity(clazz: Class<out Activity>, bundle: Bundle) {
        val intent = Intent(this, clazz)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * The request-code variants deliver the result to this activity's onActivityResult with the
     * same requestCode.
     */
    protected fun toActivity(clazz: Class<out Activity>, requestCode: Int) {
        val intent = Intent(this, clazz)
        startActivityForResult(intent, requestCode)
    }

    protected fun toActivity(clazz: Class<out Activity>, bundle: Bundle, requestCode: Int) {
        val intent = Intent(this, clazz)
        intent.putExtras(bundle)
        startActivityForResult(intent, requestCode)
    }

    protected fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

}
