/*
 * Volley success callback for Main_Act requests: it closes the loading dialog, then passes the
 * JSON to handleResponse together with the URL the request was built for, which is how the
 * activity tells the classify reply from the stage reply.
 */
package com.raltebex.smallapple.main;

import android.app.Dialog;

import org.json.JSONObject;

import com.android.volley.Response;

class MainSuccessListener implements Response.Listener<JSONObject> {
    final Main_Act activity;
    final Dialog dialog;
    final String requestUrl;

    MainSuccessListener(Main_Act act, Dialog dialog, String url) {
    	activity = act;
        this.dialog = dialog;
    	requestUrl = url;
    }

    @Override
    public void onResponse(JSONObject response) {
        dialog.cancel();
        activity.handleResponse(response,requestUrl);
    }
}
