/*
 * Handles the cancel and save buttons of the date dialog. Save sends the fragment's selectedDate,
 * filled by BirthDateChangedListener, as either the birthday or the expected date depending on
 * type.
 */
package com.raltebex.smallapple.main.main_my;

import android.app.Dialog;
import android.widget.RadioGroup;

import com.raltebex.smallapple.R;

class DateSaveListener implements RadioGroup.OnCheckedChangeListener {
    final MyFragment owner;
    final Dialog dialog;
    final String type;

    DateSaveListener(MyFragment owner, Dialog dialog, String type) {
        this.owner = owner;
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getCheckedRadioButtonId()) {
            case R.id.date_dismiss:
                dialog.dismiss();
                break;
            case R.id.date_sava:
                // Only "birthday" and "expecteddate" are handled; any other type saves nothing and
                // leaves the dialog open.
                if (type.equals("birthday"))
                    owner.updateInfo(owner.selectedDate, MyFragment.TYPE_BIRTHDAY, dialog);
                else if (type.equals("expecteddate"))
                    owner.updateInfo(owner.selectedDate, MyFragment.TYPE_EXPECTED_DATE, dialog);
                break;
        }
    }
}
