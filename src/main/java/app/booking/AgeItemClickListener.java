/*
 * Writes the text of the tapped age list entry into the booking fragment's age field, then
 * dismisses the selection dialog it was built with.
 */
package app.booking;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class AgeItemClickListener implements AdapterView.OnItemClickListener {
    final BookingFragment owner;
    final Dialog dialog;

    AgeItemClickListener(BookingFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.ageEdit.setText(parent.getItemAtPosition(position).toString());
        dialog.dismiss();
    }
}
