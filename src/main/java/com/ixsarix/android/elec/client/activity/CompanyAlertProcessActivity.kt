/*
 * Shows a form for handling one alert, keyed by the alertId intent extra. It centers a map on the
 * device's first location fix and fills the content, result and photo fields from values stored
 * for that alert. Unless the screen is read-only, it lets the user pick one photo and submit.
 * onCreate must run initData before initListeners, because readOnly is read from the intent only
 * in initData. Submitting writes the fields back through SharedpreferencesUtil under the same
 * alertId and finishes with ResultCode.REAL_TIME_ALERT_PROCESSED.
 */
package com.ixsarix.android.elec.client.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.model.LatLng
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.bean.ResultCode
import com.ixsarix.android.elec.client.utils.DateUtil
import com.ixsarix.android.elec.client.utils.ImageHelper
import com.ixsarix.android.elec.client.utils.SharedpreferencesUtil

import kotlinx.android.synthetic.main.activity_company_alert_process.*

import me.iwf.photopicker.PhotoPicker

class CompanyAlertProcessActivity : BaseActivity() {
    lateinit var baiduMap: BaiduMap
    lateinit var mLocClient: LocationClient
    /**
     * Path of the photo picked in this session. Only onActivityResult sets it, so it stays null
     * until a pick returns.
     */
    var imageUrl: String? = null
    private var alertId: String? = null
    /**
     * Taken from the readOnly extra, which defaults to false. When true, the upload button is
     * hidden, both text fields are disabled and no submit menu item is inflated.
     */
    private var readOnly = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_alert_process)
        initMap()
        initData()
        initListeners()
    }

    private fun initListeners() {
        if (readOnly) {
            iv_upload.visibility = View.GONE
        } else {
            iv_upload.setOnClickListener {
                showImagePicker()
            }
        }
    }


    /**
     * Opens the picker for a single photo with the camera offered. 233 is the request code that
     * onActivityResult matches.
     */
    private fun showImagePicker() {
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(true)
                .start(this, 233)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != 0) {
            if (resultCode == Activity.RESULT_OK) {
                when (requestCode) {
                    233 -> {
                        if (data != null) {
                            // Only the first entry of SELECTED_PHOTOS is kept, which fits the
                            // photo count of 1 set in showImagePicker.
                            imageUrl = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS)[0]
                            ImageHelper.displayImage(iv_pic, imageUrl!!)
                        }
                    }
                }
            }
        }
    }

    private fun initData() {
        setNavTitle("用电安全")
        setBackAction()
        alertId = intent.getStringExtra("alertId")
        readOnly = intent.getBooleanExtra("readOnly", false)
        et_result.isEnabled = !readOnly
        et_content.isEnabled = !readOnly
        tv_userName.text = getLoginUser()?.name
        tv_date.text = DateUtil.getCurrentDateStr()
        tv_phone.text = getLoginUser()?.phone
        // alertId!! throws if the intent lacked the alertId extra. Keys v1, v2 and v3 hold
        // content, result and image URL, the same order in which submitAction writes them.
        val map = SharedpreferencesUtil.getRealTimeAlertProcessValue(alertId!!, this)
        et_content.setText(map["v1"])
        et_result.setText(map["v2"])
        val url = map["v3"]
        // An empty or absent v3 leaves iv_pic unchanged.
        if (!TextUtils.isEmpty(url)) {
            ImageHelper.displayImage(iv_pic, url!!)
        }
    }

    private fun initMap() {
        baiduMap = mapView.map
        mapView.showZoomControls(false)
        // Zoom is set before any location fix; the listener later only moves the center.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14f))

        baiduMap.setMyLocationEnabled(true)

        mLocClient = LocationClient(this)
        val option = LocationClientOption()
        option.setOpenGps(true) // 打开gps
        option.coorType = "bd09ll" // 设置坐标类型
        option.addrType = "all" // 设置返回全部的地址信息
        mLocClient.locOption = option

        mLocClient.registerLocationListener(object : BDLocationListener {
            override fun onReceiveLocation(location: BDLocation) {
                val ll = LatLng(location.latitude, location.longitude)
                val msu = MapStatusUpdateFactory.newLatLng(ll)
                baiduMap.setMapStatus(msu)
                // Stopping after the first callback centers the map once, so it does not follow
                // later movement.
                mLocClient.stop()
            }
        })
        mLocClient.start()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Without the submit item, submitAction cannot be reached in read-only mode.
        if (!readOnly) {
            menuInflater.inflate(R.menu.submit, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.action_submit) {
            submitAction()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun submitAction() {
        showToast("提交成功")
        val v1 = et_content.text.toString()
        val v2 = et_result.text.toString()
        val v3 = imageUrl ?: ""
        // v1 to v3 go to the keys that initData reads back. The three trailing slots are written
        // as empty strings.
        SharedpreferencesUtil.setRealTimeAlertProcessValue(alertId.toString(), this, v1, v2, v3, "", "", "")
        // The calling screen receives this code as the sign that the alert was handled.
        setResult(ResultCode.REAL_TIME_ALERT_PROCESSED)
        finish()
    }
}
