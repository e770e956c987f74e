/*
 * Sends the relation choice from a radio dialog to the fragment as TYPE_RELATION, with relation_1
 * to relation_3 mapped to the values "1" to "3"; the dismiss button only closes the dialog.
 */
package com.raltebex.smallapple.main.main_my;

import android.app.Dialog;
import android.widget.RadioGroup;

import com.raltebex.smallapple.R;

class RelationSelectListener implements RadioGroup.OnCheckedChangeListener {
    final MyFragment owner;
    final Dialog dialog;

    RelationSelectListener(MyFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id falls through with no request, leaving the dialog open.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.relation_dismiss:
                dialog.dismiss();
                break;
            case R.id.relation_1:
                owner.updateInfo(String.valueOf(1), MyFragment.TYPE_RELATION, dialog);
                break;
            case R.id.relation_2:
                owner.updateInfo(String.valueOf(2), MyFragment.TYPE_RELATION, dialog);
                break;
            case R.id.relation_3:
                owner.updateInfo(String.valueOf(3), MyFragment.TYPE_RELATION, dialog);
                break;
        }
    }
}
