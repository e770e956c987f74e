package com.raltebex.smallapple.first;

import android.app.Dialog;

import org.json.JSONObject;

import com.android.volley.Response;

/**
 * Volley success callback that hands the JSON reply to BabyInfo_Act.onLoginResponse and then
 * cancels the loading dialog, so that handler runs while the dialog is still showing.
 */
class BabyInfoSuccessListener implements Response.Listener<JSONObject> {
    final BabyInfo_Act activity;
    final Dialog dialog;

    BabyInfoSuccessListener(BabyInfo_Act activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        this.activity.onLoginResponse(response);
        this.dialog.cancel();
    }
}
