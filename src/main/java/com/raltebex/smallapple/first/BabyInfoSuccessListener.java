package com.raltebex.smallapple.first;

import android.app.Dialog;

import org.json.JSONObject;

import com.android.volley.Response;

class BabyInfoSuccessListener implements Response.Listener<JSONObject> {
    final BabyInfo_Act activity;
    final Dialog dialog;

    BabyInfoSuccessListener(BabyInfo_Act babyInfo_Act, Dialog dialog) {
        this.activity = babyInfo_Act;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        this.activity.onLoginResponse(response);
        this.dialog.cancel();
    }
}
