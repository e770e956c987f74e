/*
 * Volley success callback for Early_Page_Act: it hands the JSON body to the activity's
 * handleResponse and only then cancels the loading dialog, so the dialog stays up while the
 * response is handled.
 */
package com.raltebex.smallapple.main.main_index.early_list;

import android.app.Dialog;

import org.json.JSONObject;

import com.android.volley.Response;

class EarlyPageResponseListener implements Response.Listener<JSONObject> {
    final Early_Page_Act act;
    final Dialog dialog;

    EarlyPageResponseListener(Early_Page_Act act, Dialog dialog) {
        this.act = act;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        this.act.handleResponse(response);
        this.dialog.cancel();
    }
}
