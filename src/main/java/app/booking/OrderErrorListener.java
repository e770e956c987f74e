/*
 * Handles a failed booking request by showing a network error toast through the owning fragment's
 * activity, then cancelling the progress dialog shown during submission.
 */
package app.booking;

import android.app.Dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.raltebex.smallapple.util.NetworkErrorToaster;

class OrderErrorListener implements Response.ErrorListener {
    final BookingFragment owner;
    final Dialog dialog;

    OrderErrorListener(BookingFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        new NetworkErrorToaster().showError(owner.activity, error);
        dialog.cancel();
    }
}
