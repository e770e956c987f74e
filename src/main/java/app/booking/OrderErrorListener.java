package app.booking;

import android.app.Dialog;

import network.Listeners;
import network.RequestError;

import com.raltebex.smallapple.util.NetworkErrorToaster;

class OrderErrorListener implements Listeners.ErrorListener {
    final BookingFragment owner;
    final Dialog dialog;

    OrderErrorListener(BookingFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onError(RequestError error) {
        new NetworkErrorToaster().showError(owner.activity, error);
        dialog.cancel();
    }
}
