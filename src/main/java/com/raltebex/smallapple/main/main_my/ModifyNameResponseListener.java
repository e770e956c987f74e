/*
 * Volley success callback for the name change. It passes the JSON reply to
 * Modify_Name_Act.onNameModified first and only then cancels the progress dialog.
 */
package com.raltebex.smallapple.main.main_my;

import android.app.Dialog;

import org.json.JSONObject;

import com.android.volley.Response;

class ModifyNameResponseListener implements Response.Listener<JSONObject> {
    final Modify_Name_Act activity;
    final Dialog dialog;

    ModifyNameResponseListener(Modify_Name_Act activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.onNameModified(response);
        dialog.cancel();
    }
}
