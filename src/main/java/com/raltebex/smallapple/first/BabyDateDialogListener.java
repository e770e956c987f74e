/*
 * Handles the save and cancel buttons of the date dialog. Save copies the activity's selectedDate,
 * which BabyDateChangeListener keeps updated, into the bound EditText. Both buttons dismiss the
 * dialog.
 */
package com.raltebex.smallapple.first;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.raltebex.smallapple.R;

//日期选择对话框中单选按钮的clicklistner

class BabyDateDialogListener implements RadioGroup.OnCheckedChangeListener {
    final BabyInfo_Act activity;
    final Dialog dialog;
    final EditText dateText;

    BabyDateDialogListener(BabyInfo_Act activity, Dialog dialog, EditText editText) {
        this.activity = activity;
        this.dialog = dialog;
        this.dateText = editText;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getCheckedRadioButtonId()) {
            case R.id.date_sava:
                // The text comes from the activity's shared field, not from the picker, so it
                // reflects whatever was last stored there.
                this.dateText.setText(this.activity.selectedDate);
                this.dialog.dismiss();
                return;
            case R.id.date_dismiss:
                this.dialog.dismiss();
                return;
            default:
                return;
        }
    }
}
