/*
 * Checks a server for a newer app version, offers it in a dialog, downloads the package on a
 * worker thread and installs it only if it matches this app. checkUpdate asks for permissions and
 * then calls checkVersion; a newer version opens showUpdateDialog, whose confirm button runs
 * showDownloadDialog, which starts DownloadApkThread. The thread reports to mHandler through the
 * DOWNLOAD, DOWNLOAD_FINISH and DOWNLOAD_ERROR codes. mHandler updates the progress bar, closes
 * the dialog and verifies the file before installing. The thread writes the progress field and
 * mHandler reads it.
 */
package com.ixsarix.android.elec.client.common

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatDialog
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.Toast

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.api.Api
import com.ixsarix.android.elec.client.api.ApiFactory
import com.ixsarix.android.elec.client.bean.VersionInfo
import com.ixsarix.android.elec.client.utils.ActivityUtil
import com.ixsarix.android.elec.client.utils.AppUtil
import com.ixsarix.android.elec.client.utils.FileUtil
import com.ixsarix.android.elec.client.utils.RxUtil
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

class UpdateManager(val context: Context) {
    val api: Api = ApiFactory.create(context)
    /**
     * Percentage from 0 to 100, written by the download thread just before each DOWNLOAD message
     * and shown when mHandler handles that message.
     */
    private var progress: Int = 0
    /**
     * Set in showDownloadDialog before the download thread starts, so mHandler never reads it
     * uninitialised.
     */
    lateinit var progressBar: ProgressBar
    lateinit var updateDialog: AppCompatDialog
    lateinit var progressDialog: AppCompatDialog

    // 获取Rxpermissions实例
    lateinit var rxPermission: RxPermissions

    private val DOWNLOAD_FINISH = 200
    private val DOWNLOAD = 201
    private val DOWNLOAD_ERROR = 500

    /**
     * Handler() binds to the Looper of the thread that builds this object, so an UpdateManager
     * made on the main thread gets dialog and progress-bar updates back on that thread.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                DOWNLOAD -> progressBar.progress = progress
                DOWNLOAD_FINISH -> {
                    // 关闭进度对话框
                    progressDialog.dismiss()
                    // 安装应用
                    val apkPath = getApkPath()
                    // The downloaded file is installed only when its package name and signatures
                    // match this app; otherwise it is deleted and the same failure toast as a
                    // download error is shown.
                    if (isSignedLikeInstalledApp(apkPath)) {
                        FileUtil.installApk(apkPath, context)
                    } else {
                        File(apkPath).delete()
                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show()
                    }
                }
                DOWNLOAD_ERROR -> {
                    // 关闭进度对话框
                    progressDialog.dismiss()
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show()
                }
                else -> {
                }
            }
        }
    }


    fun checkVersion() {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The device id is read only with the phone-state permission; without it none is sent.
        val imei = if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) tm.deviceId else null
        val verCode = AppUtil.getAppVersionName(context)

        // The update dialog opens only when compareVersion returns a positive value for the
        // server's code against the local one. Both !! operators throw if the result lacks version
        // info or a code.
        RxUtil.subscribe(api.getVersionInfo(imei, verCode), null, { versionInfoResult ->
            var versionInfo = versionInfoResult.versionInfo!!
            val latestVerCode = versionInfo.verCode!!
            if (AppUtil.compareVersion(latestVerCode, verCode) > 0) {
                // 提示更新
                showUpdateDialog(versionInfo)
            }
        })
    }


    fun checkUpdate() {
        // 获取Rxpermissions实例
        rxPermission = RxPermissions(context as Activity)
        rxPermission.request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe {
                    checkVersion()
                }
    }

    private fun showUpdateDialog(info: VersionInfo) {
        // 构造对话框
        updateDialog = AlertDialog.Builder(context)
                .setTitle("更新消息")
                .setMessage(info.changeInfo)
                .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        showDownloadDialog(info.verFilePath)
                    }
                })
                .setNegativeButton("取消", { dialog, which ->
                    // 是否退出应用
                    if (info.must == 1) {
                        ActivityUtil.exit()
                    }
                })
                .create()
        // Taps outside the dialog do not dismiss it, so the user has to pick one of the buttons.
        updateDialog.setCanceledOnTouchOutside(false)
        updateDialog.show()
    }

    private fun showDownloadDialog(verFilePath: String?) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_progress, null)
        progressBar = view.findViewById(R.id.progressBar)
        progressBar.setMax(100)
        progressDialog = AlertDialog.Builder(context)
                .setTitle("正在下载...")
                .setView(view)
                .create()
        // The progress dialog cannot be dismissed by the user, so only the DOWNLOAD_FINISH and
        // DOWNLOAD_ERROR messages in mHandler close it.
        progressDialog.setCancelable(false)
        progressDialog.setCanceledOnTouchOutside(false)

        val uri = Uri.parse(verFilePath)
        val localUri = Uri.parse(getApkPath())
        val file = File(getApkPath())
        // Removes any package left from an earlier download before the thread writes a new one to
        // the same path.
        if (file.exists()) {
            file.delete()
        }
        // verFilePath must be non-null here; the !! throws otherwise.
        DownloadApkThread(verFilePath!!).start()
        progressDialog.show()
    }

    // 校验安装包的包名和签名与当前应用一致
    private fun isSignedLikeInstalledApp(apkPath: String): Boolean {
        try {
            val pm = context.packageManager
            val archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES) ?: return false
            if (archive.packageName != context.packageName) {
                return false
            }
            val installed = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            val archiveSigs = archive.signatures ?: return false
            val installedSigs = installed.signatures ?: return false
            if (archiveSigs.isEmpty() || installedSigs.isEmpty()) {
                return false
            }
            // Compares the two sets of signature strings. For example, {A} against {A} passes, but
            // {A, B} against {A} fails, and so does any order-independent mismatch.
            return archiveSigs.map { it.toCharsString() }.toSet() == installedSigs.map { it.toCharsString() }.toSet()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure while reading either package counts as a mismatch, so the file is not
            // installed.
            return false
        }
    }

    // 获取apk路径
    private fun getApkPath(): String {
        // Creates the root folder if it is missing, then appends "update.apk" directly to the root
        // path string, so every download goes to the same file.
        var file = File(FileUtil.getAppRootPath())
        if (!file.exists()) {
            file.mkdirs()
        }
        return FileUtil.getAppRootPath() + "update.apk"
    }


    private inner class DownloadApkThread(var urlStr: String) : Thread() {
        override fun run() {
            try {
                // Without mounted external storage the thread ends with an error message, which
                // closes the progress dialog.
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    var url: URL = URL(urlStr)
                    var conn = url.openConnection() as HttpURLConnection
                    conn.connect()
                    var len = conn.contentLength
                    var input = conn.getInputStream()
                    var file = File(getApkPath())
                    if (!file.exists()) {
                        file.createNewFile()
                    }
                    var fos = java.io.FileOutputStream(file)
                    var count = 0
                    var buf = kotlin.ByteArray(1024)
                    while (true) {
                        var numread = input.read(buf)
                        count += numread
                        // For example, a 2048-byte body after the first 1024-byte read gives 1024
                        // / 2048 * 100 = 50.
                        progress = (count.toFloat() / len.toFloat() * 100).toInt()
                        mHandler.sendEmptyMessage(DOWNLOAD)
                        // The loop ends when read returns a value of 0 or less. A DOWNLOAD message
                        // is still sent for that last read, just before DOWNLOAD_FINISH.
                        if (numread <= 0) {
                            // 下载完成
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        fos.write(buf, 0, numread)
                    }
                    fos.close()
                    input.close()
                } else {
                    mHandler.sendEmptyMessage(DOWNLOAD_ERROR)
                }
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                // A bad URL or a failed read ends the thread with DOWNLOAD_ERROR, so mHandler
                // closes the progress dialog and shows the failure toast.
                mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
            } catch (e: IOException) {
                e.printStackTrace()
                mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
            }

        }
    }


}
