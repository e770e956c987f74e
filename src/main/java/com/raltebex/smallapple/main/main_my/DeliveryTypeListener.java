/*
 * Sends the delivery choice from a radio dialog to the fragment as TYPE_EUTOCIA with the value "1"
 * or "2"; the dismiss button closes the dialog without a request.
 */
package com.raltebex.smallapple.main.main_my;

import android.app.Dialog;
import android.widget.RadioGroup;

import com.raltebex.smallapple.R;

class DeliveryTypeListener implements RadioGroup.OnCheckedChangeListener {
    final MyFragment owner;
    final Dialog dialog;

    DeliveryTypeListener(MyFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the three listed falls through and does nothing.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.eutocia_dismiss:
                dialog.dismiss();
                break;
            case R.id.eutocia_1:
                owner.updateInfo(String.valueOf(1), MyFragment.TYPE_EUTOCIA, dialog);
                break;
            case R.id.eutocia_2:
                owner.updateInfo(String.valueOf(2), MyFragment.TYPE_EUTOCIA, dialog);
                break;
        }
    }
}
