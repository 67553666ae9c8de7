/*
 * Helpers for the app's external-storage folder, an address's last segment, and launching the
 * system installer on an APK file.
 */
package com.ixsarix.android.elec.client.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.support.v4.content.FileProvider

import java.io.File

object FileUtil {
    /**
     * 应用在外部存储上的根目录，以/结尾
     */
    fun getAppRootPath(): String {
        return Environment.getExternalStorageDirectory().absolutePath + "/elec/"
    }

    /** the last part of the address, with its leading "/" */
    fun getFileName(url: String?): String {
        // For "a/b/c.apk" this gives "/c.apk"; a null address, or one with no slash, throws.
        return url!!.substring(url.lastIndexOf('/'))
    }

    fun installApk(path: String, context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // From API 24 the installer gets a FileProvider content URI with read permission instead
        // of a file URI.
        val uri = if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            FileProvider.getUriForFile(context, "com.ixsarix.android.elec.client.fileprovider", File(path))
        } else {
            Uri.fromFile(File(path))
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        context.startActivity(intent)
    }
}
