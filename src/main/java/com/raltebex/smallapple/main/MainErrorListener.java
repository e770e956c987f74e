/*
 * Volley error callback for Main_Act requests: it closes the loading dialog opened by sendRequest
 * and reports the error through NetworkErrorToaster, and it never calls handleResponse.
 */
package com.raltebex.smallapple.main;

import android.app.Dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.raltebex.smallapple.util.NetworkErrorToaster;

class MainErrorListener implements Response.ErrorListener {
    final Main_Act activity;
    final Dialog dialog;

    MainErrorListener(Main_Act act, Dialog dialog) {

    	this.activity = act;
    	this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dialog.cancel();
        new NetworkErrorToaster().showError(activity, error);
    }
}
