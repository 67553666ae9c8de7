package com.ixsarix.android.elec.client.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * Android's date picker dialog with spinners, whose day (hideDay) and month (hideMonth) can be hidden
 * to pick a month or a year.
 */
public class DatePickerDialog extends android.app.DatePickerDialog {
    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int month, int dayOfMonth);
    }

    public DatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, android.R.style.Theme_Holo_Light_Dialog, listener::onDateSet, year, month, dayOfMonth);
    }

    public void hideDay() {
        hide("day");
    }

    public void hideMonth() {
        hide("month");
    }

    private void hide(String spinner) {
        View view = getDatePicker().findViewById(Resources.getSystem().getIdentifier(spinner, "id", "android"));
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
