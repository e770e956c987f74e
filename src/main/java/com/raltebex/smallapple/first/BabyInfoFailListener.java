/*
 * Volley error callback with the same behaviour as BabyInfoErrorListener: it reports the error via
 * NetworkErrorToaster, then cancels the loading dialog given at construction.
 */
package com.raltebex.smallapple.first;

import android.app.Dialog;

import com.raltebex.smallapple.util.NetworkErrorToaster;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * @功能：网络错误回调
 */
class BabyInfoFailListener implements Response.ErrorListener {
    final BabyInfo_Act activity;
    final Dialog dialog;

    BabyInfoFailListener(BabyInfo_Act activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        new NetworkErrorToaster().showError(this.activity, error);
        this.dialog.cancel();
    }
}
