/*
 * Stand-in for SlideDateTimePicker (not served): a dialog with Android's date picker and time picker;
 * OK hands the chosen date and time to the listener.
 */
package com.github.jjobes.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {
    public static final String TAG = "tagSlideDateTimeDialogFragment";
    private final FragmentManager fragmentManager;
    private final Date initialDate;
    private final SlideDateTimeListener listener;

    private SlideDateTimePicker(Builder builder) {
        fragmentManager = builder.fragmentManager;
        initialDate = builder.initialDate == null ? new Date() : builder.initialDate;
        listener = builder.listener;
    }

    /**
     * Unlike the library's show(), which throws NullPointerException when no listener was set,
     * this stub shows the dialog anyway; a missing listener fails only on a button press.
     */
    public void show() {
        PickerDialog dialog = new PickerDialog();
        dialog.picker = this;
        dialog.show(fragmentManager, TAG);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private Date initialDate;
        private SlideDateTimeListener listener;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    public static class PickerDialog extends DialogFragment {
        SlideDateTimePicker picker;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            c.setTime(picker.initialDate);
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            DatePicker date = new DatePicker(getActivity());
            date.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
            TimePicker time = new TimePicker(getActivity());
            // Always 24-hour here; the library follows setIs24HourTime or else the device's
            // format.
            time.setIs24HourView(true);
            time.setHour(c.get(Calendar.HOUR_OF_DAY));
            time.setMinute(c.get(Calendar.MINUTE));
            layout.addView(date);
            layout.addView(time);
            return new AlertDialog.Builder(getActivity())
                    .setView(layout)
                    .setPositiveButton(android.R.string.ok, (d, which) -> {
                        c.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getHour(), time.getMinute(), 0);
                        picker.listener.onDateTimeSet(c.getTime());
                    })
                    .setNegativeButton(android.R.string.cancel, (d, which) -> picker.listener.onDateTimeCancel())
                    .create();
        }
    }
}
