package com.velvovan.app.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * A date picker that shows year and month only: the spinner picker (a theme such as
 * AlertDialog.THEME_HOLO_DARK gives one) without its day column. The listener still gets a day,
 * the one the dialog was opened with.
 */
public class YearMonthPickerDialog extends DatePickerDialog {

    public YearMonthPickerDialog(Context context, int themeResId, OnDateSetListener listener,
                                 int year, int monthOfYear, int dayOfMonth) {
        super(context, themeResId, listener, year, monthOfYear, dayOfMonth);
        View day = getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        if (day != null) {
            day.setVisibility(View.GONE);
        }
    }
}
