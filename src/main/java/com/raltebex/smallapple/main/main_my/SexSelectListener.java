/*
 * Sends the sex choice from a radio dialog to the fragment as TYPE_SEX; the dismiss button only
 * closes the dialog.
 */
package com.raltebex.smallapple.main.main_my;

import android.app.Dialog;
import android.widget.RadioGroup;

import com.raltebex.smallapple.R;

class SexSelectListener implements RadioGroup.OnCheckedChangeListener {
    final MyFragment owner;
    final Dialog dialog;

    SexSelectListener(MyFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getCheckedRadioButtonId()) {
            case R.id.sex_dismiss:
                dialog.dismiss();
                break;
            case R.id.sex_1:
                // The mapping is crossed: sex_1 sends "2" and sex_2 sends "1", so swapping the
                // buttons in the layout changes the stored value.
                owner.updateInfo(String.valueOf(2), MyFragment.TYPE_SEX, dialog);
                break;
            case R.id.sex_2:
                owner.updateInfo(String.valueOf(1), MyFragment.TYPE_SEX, dialog);
                break;
            default:
                break;
        }
    }
}
