/*
 * Lists companies that match the box, company-name and address filters. StatisticalCompanyDao is
 * queried on a worker thread, and the result goes to a main-thread Handler that refreshes the
 * adapter. A progress dialog is shown before each query and dismissed only when the handler
 * receives the list, so every loadData call must end in a handler message. The address field is
 * filled from a lazily created bottom address picker, and the date field from a month-only date
 * picker.
 */
package com.ixsarix.android.elec.client.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.adapter.StatisticalCompanyAdapter
import com.ixsarix.android.elec.client.base.BaseActivity
import com.ixsarix.android.elec.client.bean.StatisticalCompany
import com.ixsarix.android.elec.client.db.dao.StatisticalCompanyDao
import com.ixsarix.android.elec.client.lib.address.bean.City
import com.ixsarix.android.elec.client.lib.address.bean.County
import com.ixsarix.android.elec.client.lib.address.bean.Province
import com.ixsarix.android.elec.client.lib.address.bean.Street
import com.ixsarix.android.elec.client.lib.address.widget.AddressSelector
import com.ixsarix.android.elec.client.lib.address.widget.BottomDialog
import com.ixsarix.android.elec.client.lib.address.widget.OnAddressSelectedListener
import com.ixsarix.android.elec.client.utils.DateUtil
import com.ixsarix.android.elec.client.utils.ProgressDialogUtil
import com.ixsarix.android.elec.client.utils.ViewUtil
import com.ixsarix.android.elec.client.widget.DatePickerDialog
import kotlinx.android.synthetic.main.activity_statistical_analysis.*
import java.util.Calendar

/**
 * 统计分析页面。
 */

class StatisticalAnalysisActivity : BaseActivity() {
    /**
     * Backing list handed to the adapter in initData. It is cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the same reference.
     */
    private val list: ArrayList<StatisticalCompany> = arrayListOf()
    lateinit var adapter: StatisticalCompanyAdapter
    lateinit var dao: StatisticalCompanyDao
    // 地址选择器dialog
    private var addressDialog: BottomDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statistical_analysis)
        initData()
        initListeners()
        loadData()
    }

    private fun loadData() {
        ProgressDialogUtil.showDialog(this)
        getDataWithThread()
    }

    /**
     * Filters are read when the thread starts, and empty fields reach the DAO as empty strings.
     * The result travels to the handler as Message.obj.
     */
    private fun getDataWithThread() {
        Thread {
            val boxName = et_box.text.toString()
            val companyName = et_companyName.text.toString()
            val address = tv_address.text.toString()

            val list = dao.getList(companyName, boxName, address)
            Thread.sleep(1000)
            val message = Message.obtain()
            message.obj = list
            handler.sendMessage(message)
        }.start()
    }

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so handleMessage runs there and may touch views.
     */
    private val handler = object : Handler() {
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            list.clear()
            // The cast relies on getDataWithThread being the only sender of messages to this
            // handler, and on its list being the message object.
            list.addAll(msg.obj as List<StatisticalCompany>)
            adapter.notifyDataSetChanged()
            ProgressDialogUtil.dismissDialog()
        }
    }

    private fun initData() {
        setNavTitle("统计分析")
        setBackAction()

        adapter = StatisticalCompanyAdapter(list, this)
        listView.adapter = adapter
        // dao must be assigned here, before loadData in onCreate, because the worker thread reads
        // it.
        dao = StatisticalCompanyDao(this)
    }

    private fun initListeners() {
        tv_address.setOnClickListener { showAddressPickerDialog() }
        tv_date.setOnClickListener { showDatePickerDialog() }
        btn_query.setOnClickListener {
            // Hides the soft keyboard, then re-runs the query with the current filter values.
            ViewUtil.closeKeyboard(this)
            loadData()
        }
    }

    private fun showDatePickerDialog() {
        val calendar = Calendar.getInstance()
        val date = tv_date.text.toString()
        // The same pattern parses and formats tv_date, so text written by the picker can be read
        // back on the next open; an empty field leaves the calendar at the current time.
        val dateFormat = "yyyy年MM月"
        if (date != "") {
            // The !! throws if DateUtil cannot parse the text with dateFormat and returns null.
            calendar.time = DateUtil.getDate(date, dateFormat)!!
        }

        DatePickerDialog(this,
                DatePickerDialog.OnDateSetListener { _, startYear, startMonthOfYear, startDayOfMonth ->
                    calendar.set(Calendar.YEAR, startYear)
                    calendar.set(Calendar.MONTH, startMonthOfYear)
                    calendar.set(Calendar.DAY_OF_MONTH, startDayOfMonth)

                    // Only year and month appear in tv_date because the pattern has no day field.
                    tv_date.text = DateUtil.getFormatDate(calendar, dateFormat)

                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        ).apply {
            // hideDay is called before show, so the picker opens with only year and month visible.
            hideDay()
            show()
        }

    }

    private fun showAddressPickerDialog() {
        // The dialog and its listeners are built once and reused, so later taps only call show.
        if (addressDialog == null) {
            addressDialog = BottomDialog(this)
            addressDialog?.setDialogDismisListener(object : AddressSelector.OnDialogCloseListener {
                // 选择器dialog，关闭事件
                override fun dialogclose() {
                    addressDialog?.dismiss()
                }
            })

            // 地址选择器，完成事件
            addressDialog?.setOnAddressSelectedListener(object : OnAddressSelectedListener {
                @SuppressLint("SetTextI18n")
                override fun onAddressSelected(province: Province?, city: City?, county: County?, street: Street?) {
                    // A selection without both a province and a city leaves tv_address unchanged
                    // and the dialog open.
                    if (province == null || city == null) {
                        return
                    }

                    val provinceName = province?.name ?: ""
                    val cityName = city?.name ?: ""
                    val countyName = county?.name ?: ""
                    val streetName = street?.name ?: ""
                    // A missing county or street becomes an empty string, so province P and city C
                    // alone give "P C  " with two trailing spaces.
                    tv_address.text = "$provinceName $cityName $countyName $streetName"

                    addressDialog?.dismiss()
                }
            })
        }
        addressDialog?.show()

    }
}
