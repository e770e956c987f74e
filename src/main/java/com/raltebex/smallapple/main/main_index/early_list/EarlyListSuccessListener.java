/*
 * Volley success callback for Early_List_Act: it passes the JSON to handleResponse and only then
 * closes the loading dialog, so the dialog is cancelled even when handleResponse has already
 * finished the activity.
 */
package com.raltebex.smallapple.main.main_index.early_list;

import android.app.Dialog;

import org.json.JSONObject;

import com.android.volley.Response;

class EarlyListSuccessListener implements Response.Listener<JSONObject> {
	final Early_List_Act activity;
    final Dialog dialog;

    EarlyListSuccessListener(Early_List_Act activity,
			Dialog dialog) {
    	this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
    	activity.handleResponse(response);
        dialog.cancel();
    }
}
