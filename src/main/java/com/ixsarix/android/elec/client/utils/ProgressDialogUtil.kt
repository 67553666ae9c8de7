/*
 * showDialog closes any earlier dialog before opening a cancelable one with an indeterminate
 * spinner.
 */
package com.ixsarix.android.elec.client.utils

import android.app.ProgressDialog
import android.content.Context

/**
 * 全局唯一的加载对话框
 */
object ProgressDialogUtil {
    private var dialog: ProgressDialog? = null

    @JvmStatic
    fun showDialog(context: Context) {
        dismissDialog()
        dialog = ProgressDialog.show(context, null, "加载中...", true, true)
    }

    @JvmStatic
    fun dismissDialog() {
        try {
            dialog?.dismiss()
        } catch (e: IllegalArgumentException) {
            // 窗口已关闭
        }
        // Cleared even after a failed dismiss, so the next call starts afresh.
        dialog = null
    }
}
