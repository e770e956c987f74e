/*
 * Keeps BabyInfo_Act.selectedDate in step with a DatePicker as the user changes it, storing the
 * picked date as zero-padded text.
 */
package com.raltebex.smallapple.first;

import android.widget.DatePicker;

import java.util.Calendar;

// 日期选择监听：类型为1时不允许选择未来日期（回到今天并记录今天），否则记录所选日期(yyyy-MM-dd)
class BabyDateChangeListener implements DatePicker.OnDateChangedListener {
    final BabyInfo_Act activity;
    final int dateType;

    BabyDateChangeListener(BabyInfo_Act activity, int dateType) {
        this.activity = activity;
        this.dateType = dateType;
    }

    @Override
    public void onDateChanged(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
        // The else branch runs only when dateType is 1 and activity.isDateInFuture(dp) is true;
        // any other type records the date as picked.
        if (!this.activity.isDateInFuture(dp) || this.dateType != 1) {
            // DatePicker months are zero-based, so January arrives as 0 and is shifted to 1 before
            // formatting.
            monthOfYear++;
            // Month and day below 10 get a leading zero: monthOfYear 2 and dayOfMonth 5 become
            // "-03-05".
            if (monthOfYear < 10) {
                if (dayOfMonth < 10) {
                    activity.selectedDate = year + "-" + "0" + monthOfYear + "-" + "0" + dayOfMonth;
                } else {
                    activity.selectedDate = year + "-" + "0" + monthOfYear + "-" + dayOfMonth;
                }
            } else if (dayOfMonth < 10) {
                activity.selectedDate = year + "-" + monthOfYear + "-" + "0" + dayOfMonth;
            } else {
                activity.selectedDate = year + "-" + monthOfYear + "-" + dayOfMonth;
            }
        } else {
            Calendar c = Calendar.getInstance();
            dp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), this);
            // %tF formats a Calendar as yyyy-MM-dd, the same form as the padded branches above.
            activity.selectedDate = String.format("%tF", c);
        }
    }
}
