/*
 * Keeps the fragment's shared selectedDate in step with a DatePicker as yyyy-MM-dd text, which
 * DateSaveListener later reads. For the birthday picker, a date after today is replaced by today.
 */
package com.raltebex.smallapple.main.main_my;

import android.widget.DatePicker;

import java.util.Calendar;

class BirthDateChangedListener implements DatePicker.OnDateChangedListener {
    final MyFragment owner;
    final String type;

    BirthDateChangedListener(MyFragment owner, String type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // A birthday may not lie after today: put the picker back on today
        if (owner.isDatePickerAfterToday(view) && type.equals("birthday")) {
            Calendar cld = Calendar.getInstance();
            // init resets the shown date and re-attaches this listener, so later scrolling is
            // still watched.
            view.init(cld.get(Calendar.YEAR), cld.get(Calendar.MONTH),
                    cld.get(Calendar.DAY_OF_MONTH), this);
            // %tF yields the same yyyy-MM-dd form as the manual branch below.
            owner.selectedDate = String.format("%tF", cld);
        } else {
            // The picker's month is zero-based: monthOfYear 2 gives m 3, and with dayOfMonth 5 the
            // string ends in -03-05.
            int m = monthOfYear + 1;
            if (m < 10) {
                if (dayOfMonth < 10)
                    owner.selectedDate = year + "-0" + m + "-0" + dayOfMonth;
                else
                    owner.selectedDate = year + "-0" + m + "-" + dayOfMonth;
            } else {
                if (dayOfMonth < 10)
                    owner.selectedDate = year + "-" + m + "-0" + dayOfMonth;
                else
                    owner.selectedDate = year + "-" + m + "-" + dayOfMonth;
            }
        }
    }
}
