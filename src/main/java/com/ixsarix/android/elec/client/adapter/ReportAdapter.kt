/*
 * Binds each Report row and runs its document download. A name with an htmlUrl is underlined,
 * shown in the link colour, and opens HtmlActivity. The operation area either opens a local copy
 * or starts a download, depending on whether a file exists at the path built from fileUrl.
 * Download callbacks change the Report's downloading, error and percentage fields and call
 * notifyDataSetChanged. That makes bindData redraw each row from those fields, so the Report
 * objects are the only state shared between clicks, callbacks and drawing.
 */
package com.ixsarix.android.elec.client.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.activity.HtmlActivity
import com.ixsarix.android.elec.client.bean.Report
import com.ixsarix.android.elec.client.utils.ActivityUtil
import com.ixsarix.android.elec.client.utils.FileUtil
import com.github.lzyzsd.circleprogress.DonutProgress

import io.github.iamyours.downloader.DefaultRetryPolicy
import io.github.iamyours.downloader.DownloadRequest
import io.github.iamyours.downloader.DownloadStatusListener
import io.github.iamyours.downloader.ThinDownloadManager

import java.io.File

class ReportAdapter(data: MutableList<Report>?, mContext: Context?) : CommonAdapter<Report>(data, mContext) {

    /**
     * One manager holds the requests from every row, so cancel() stops downloads across the whole
     * list.
     */
    val downloadManager = ThinDownloadManager()

    /**
     * This runs again after every notifyDataSetChanged, so each view property here must be set in
     * both branches; otherwise a recycled row keeps values from another Report.
     */
    override fun bindData(v: View?, position: Int) {
        val item = data[position]

        val s = SpannableString(item.name)
        // A null or empty htmlUrl leaves the name plain and grey, and its click listener does
        // nothing.
        val isEmpty = TextUtils.isEmpty(item.htmlUrl)
        if (!isEmpty)
            s.setSpan(UnderlineSpan(), 0, s.length, 0)
        v!!.findViewById<TextView>(R.id.tv_name).setOnClickListener {
            if (!isEmpty)
                showHtml(item)
        }
        v!!.findViewById<TextView>(R.id.tv_name).text = s
        v!!.findViewById<TextView>(R.id.tv_name).setTextColor(if (isEmpty) 0xff333333.toInt() else 0xff0fa1dc.toInt())

        // Checking downloading keeps a row in its download state while a request runs, even if a
        // file is already at the target path.
        if (hasFile(item) && !item.downloading) {
            v.findViewById<TextView>(R.id.tv_operation).setText("查看")
            v.findViewById<TextView>(R.id.tv_operation).setTextColor(0xff333333.toInt())
            v.findViewById<LinearLayout>(R.id.v_operation).setOnClickListener { openFile(item) }
            v.findViewById<ImageView>(R.id.iv_operation).setImageResource(R.drawable.icon_list_chakan)
        } else {
            v.findViewById<TextView>(R.id.tv_operation).setText("下载")
            v.findViewById<TextView>(R.id.tv_operation).setTextColor(0xff0fa1dc.toInt())
            v.findViewById<ImageView>(R.id.iv_operation).setImageResource(R.drawable.icon_list_xiazai)
            v.findViewById<LinearLayout>(R.id.v_operation).setOnClickListener {
                // This ignores repeated taps during a running download and reports that have no
                // fileUrl, which would have no destination path.
                if (item.downloading || item.fileUrl == null) return@setOnClickListener
                item.downloading = true
                item.error = false
                // Redrawing before the request is queued shows the progress ring at once, before
                // the first progress callback.
                this.notifyDataSetChanged()
                val request = createDownloadRequest(item)
                downloadManager.add(request)
            }
        }

        // While downloading, the donut replaces the icon and shows item.percentage, which
        // onProgress keeps current.
        if (item.downloading) {
            v.findViewById<ImageView>(R.id.iv_operation).visibility = View.GONE
            v.findViewById<DonutProgress>(R.id.donut_progress).progress = item.percentage
            v.findViewById<DonutProgress>(R.id.donut_progress).visibility = View.VISIBLE
        } else {
            v.findViewById<ImageView>(R.id.iv_operation).visibility = View.VISIBLE
            v.findViewById<DonutProgress>(R.id.donut_progress).visibility = View.GONE
        }

        // This runs last, so the failure label overrides the download label set above. A retry tap
        // clears error before the new request starts.
        if (item.error) {
            v.findViewById<TextView>(R.id.tv_operation).text = "下载失败"
            v.findViewById<TextView>(R.id.tv_operation).setTextColor(Color.RED)
        }

    }

    private fun showHtml(item: Report) {
        val intent = Intent(mContext, HtmlActivity::class.java)
        intent.putExtra("title", item.name)
        intent.putExtra("url", item.htmlUrl)
        mContext.startActivity(intent)
    }

    private fun openFile(item: Report) {
        // The path is non-null here because openFile is reached only from the branch where hasFile
        // found an existing file.
        val filePath = getFilePath(item)
        val file = File(filePath)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = if (Build.VERSION.SDK_INT >= 24) {
            val fileProviderTemp = FileProvider.getUriForFile(mContext, "com.ixsarix.android.elec.client.fileprovider", file)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            fileProviderTemp
        } else
            Uri.fromFile(file)
        // The MIME type is always the Word document type, whatever the file's actual extension.
        intent.setDataAndType(uri, "application/msword")

        // If no activity can handle the intent, a toast is shown rather than a failed start.
        if (ActivityUtil.doesActivityExists(mContext, intent)) {
            mContext.startActivity(intent)
        } else {
            Toast.makeText(mContext.applicationContext, "无法找到相关程序打开文档", Toast.LENGTH_LONG).show()
        }

    }

    /**
     * Callbacks read the Report back from the request tag, not from the captured item, and mutate
     * that object directly.
     */
    private fun createDownloadRequest(item: Report): DownloadRequest {
        val downloadUri = Uri.parse(item.fileUrl)
        val destinationUri = Uri.parse(getFilePath(item))

        val downloadRequest = DownloadRequest(downloadUri)
                .setRetryPolicy(DefaultRetryPolicy()).setDownloadContext(mContext).setDestinationURI(destinationUri).setDownloadListener(object : DownloadStatusListener {
            override fun onDownloadComplete(tag: Any?) {
                val report = tag as Report
                report.downloading = false
                report.error = false
                showCompleteToast(report)
                this@ReportAdapter.notifyDataSetChanged()
            }

            override fun onDownloadFailed(tag: Any?, errorCode: Int, errorMessage: String?) {
                val report = tag as Report
                report.downloading = false
                report.error = true
                this@ReportAdapter.notifyDataSetChanged()
            }

            override fun onProgress(tag: Any?, totalBytes: Long, downloadedBytes: Long, progress: Int) {
                val report = tag as Report
                report.percentage = progress
                this@ReportAdapter.notifyDataSetChanged()
            }

        })
        // The tag is needed because every callback casts it to Report. Without it, the cast fails
        // on the first callback.
        downloadRequest.tag = item

        return downloadRequest
    }

    private fun showCompleteToast(item: Report) {
        val text = "文档【" + item.name + "】已保存至 elecClient/doc" + FileUtil.getFileName(item.fileUrl) + " 下"
        Toast.makeText(mContext.applicationContext, text, Toast.LENGTH_LONG).show()
    }

    private fun hasFile(report: Report): Boolean {
        val filePath = getFilePath(report)
        return if (filePath != null)
            File(filePath).exists()
        else
            false
    }

    /**
     * The path is the app root, then "doc", then the name derived from fileUrl. If two URLs yield
     * the same file name, their reports share one local file.
     */
    private fun getFilePath(report: Report): String? {
        return if (report.fileUrl == null)
            null
        else
            FileUtil.getAppRootPath() + "doc" + FileUtil.getFileName(report.fileUrl)
    }

    /**
     * This layout must contain every view id that bindData looks up with non-null findViewById.
     */
    override fun getLayoutId(): Int {

        return R.layout.item_report
    }

    fun cancel() {
        downloadManager.cancelAll()
    }
}
