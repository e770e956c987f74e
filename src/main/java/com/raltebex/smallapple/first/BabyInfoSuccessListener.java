package com.raltebex.smallapple.first;

import android.app.Dialog;

import org.json.JSONObject;

import w.r_2;

class BabyInfoSuccessListener implements r_2.b_2<JSONObject> {
    final BabyInfo_Act activity;
    final Dialog dialog;

    BabyInfoSuccessListener(BabyInfo_Act babyInfo_Act, Dialog dialog) {
        this.activity = babyInfo_Act;
        this.dialog = dialog;
    }

    @Override
    public void a(JSONObject response) {
        this.activity.onLoginResponse(response);
        this.dialog.cancel();
    }
}
