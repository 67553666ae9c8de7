package com.ixsarix.android.elec.client.utils

import android.app.Activity
import android.content.Context
import android.support.design.widget.TabLayout
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import android.widget.TextView
import com.ixsarix.android.elec.client.bean.TimeType
import com.ixsarix.android.elec.client.widget.DatePickerDialog
import java.util.Calendar

object ViewUtil {
    fun showToast() {

    }

    fun initTabLayout(tabLayout: TabLayout, vararg titles: String) {
        for (title in titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title))
        }
    }

    /**
     * @param callback After user select date
     */
    fun showDataPicker(context: Context, calendar: Calendar, tv_date: TextView, timeType: String, callback: () -> Unit) {
        // The dialog opens on the date already held in calendar, and picking a date writes it back into
        // that same Calendar before formatting.
        var datePickerDialog = DatePickerDialog(context, object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, startYear: Int, startMonthOfYear: Int, startDayOfMonth: Int) {
                calendar.set(Calendar.YEAR, startYear)
                calendar.set(Calendar.MONTH, startMonthOfYear)
                calendar.set(Calendar.DAY_OF_MONTH, startDayOfMonth)
                var pattern = "yyyy-MM-dd"
                // Any timeType not listed keeps the day pattern, so REAL_TIME and DAY need no
                // separate handling.
                when (timeType) {
                    TimeType.REAL_TIME -> pattern = "yyyy-MM-dd"
                    TimeType.DAY -> pattern = "yyyy-MM-dd"
                    TimeType.MONTH -> pattern = "yyyy-MM"
                    TimeType.YEAR -> pattern = "yyyy"
                }
                tv_date.text = DateUtil.getFormatDate(calendar, pattern)
                // Runs only after calendar and the text view are updated, so the callback can read the
                // new date from either.
                callback()
            }

        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        datePickerDialog.show()

        // Hiding the day and month pickers happens after show(); MONTH hides only the day, YEAR
        // hides both, and other types keep all three.
        when (timeType) {
            TimeType.MONTH -> datePickerDialog.hideDay()
            TimeType.YEAR -> {
                datePickerDialog.hideDay()
                datePickerDialog.hideMonth()
            }
        }
    }

    fun closeKeyboard(activity:Activity) {
        val im = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hiding needs the focused view's window token, so nothing is done when no view has focus.
        if (im.isActive && activity.currentFocus != null) {
            im.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
