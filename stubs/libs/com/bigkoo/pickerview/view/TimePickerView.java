// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview.view.TimePickerView): shows the builder's
// settings in the platform's DatePickerDialog and passes the confirmed date to the listener.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * Shows only a date in the platform DatePickerDialog, unlike the library's wheel picker; the hour
 * and minute come from the builder's date or the current time, and the listener gets the
 * DatePicker as its view.
 */
public class TimePickerView {

    private final TimePickerBuilder options;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
    }

    public void show() {
        Calendar date = (Calendar) (options.date != null ? options.date : Calendar.getInstance()).clone();
        DatePickerDialog dialog = new DatePickerDialog(options.context, (view, year, month, day) -> {
            date.set(year, month, day);
            if (options.listener != null) options.listener.onTimeSelect(date.getTime(), view);
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        if (options.startDate != null) dialog.getDatePicker().setMinDate(options.startDate.getTimeInMillis());
        if (options.endDate != null) dialog.getDatePicker().setMaxDate(options.endDate.getTimeInMillis());
        if (!TextUtils.isEmpty(options.titleText)) dialog.setTitle(options.titleText);
        if (options.submitText != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, options.submitText, dialog);
        if (options.cancelText != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, options.cancelText, dialog);
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        dialog.show();
    }
}
