/*
 * Handles a booking response by letting the fragment parse it and show the result toast, then
 * cancels the progress dialog shown during submission.
 */
package app.booking;

import android.app.Dialog;

import org.json.JSONObject;

import com.android.volley.Response;

class OrderResponseListener implements Response.Listener<JSONObject> {
    final BookingFragment owner;
    final Dialog dialog;

    OrderResponseListener(BookingFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    @Override
    public void onResponse(JSONObject responseObject) {
        owner.onOrderResponse(responseObject);
        dialog.cancel();
    }
}
