/*
 * Closes the age selection dialog when its cancel button is tapped, leaving the age field
 * unchanged.
 */
package app.booking;

import android.app.Dialog;
import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
    final BookingFragment owner;
    final Dialog dialog;

    DialogCancelClickListener(BookingFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
