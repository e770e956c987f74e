/*
 * Volley error callback for BabyInfo_Act requests: it shows the error through NetworkErrorToaster
 * and closes the progress dialog, while the activity stays on screen.
 */
package com.raltebex.smallapple.first;

import android.app.Dialog;

import com.raltebex.smallapple.util.NetworkErrorToaster;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BabyInfoErrorListener implements Response.ErrorListener {
    final BabyInfo_Act activity;
    final Dialog dialog;

    BabyInfoErrorListener(BabyInfo_Act activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        new NetworkErrorToaster().showError(this.activity, error);
        this.dialog.cancel();
    }
}
