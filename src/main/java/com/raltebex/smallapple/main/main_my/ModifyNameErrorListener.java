/*
 * Volley error callback for the name change in Modify_Name_Act. It shows the network error through
 * NetworkErrorToaster and then cancels the progress dialog, so the screen is not left blocked.
 */
package com.raltebex.smallapple.main.main_my;

import android.app.Dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.raltebex.smallapple.util.NetworkErrorToaster;

class ModifyNameErrorListener implements Response.ErrorListener {
    final Modify_Name_Act activity;
    final Dialog dialog;

    ModifyNameErrorListener(Modify_Name_Act activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
                new NetworkErrorToaster().showError(activity, error);
        dialog.cancel();
    }
}
