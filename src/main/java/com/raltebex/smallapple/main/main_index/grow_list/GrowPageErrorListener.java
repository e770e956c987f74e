/*
 * Volley error callback for any Grow_Page_Act.submitRecord request. It shows the failure through
 * NetworkErrorToaster and closes that request's own loading dialog.
 */
package com.raltebex.smallapple.main.main_index.grow_list;

import android.app.Dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.raltebex.smallapple.util.NetworkErrorToaster;

class GrowPageErrorListener implements Response.ErrorListener {
    final Grow_Page_Act activity;
    final Dialog dialog;

    GrowPageErrorListener(Grow_Page_Act activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
                new NetworkErrorToaster().showError(activity, error);
        dialog.cancel();
    }
}
