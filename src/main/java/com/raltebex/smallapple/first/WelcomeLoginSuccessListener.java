package com.raltebex.smallapple.first;

import android.app.Dialog;

import org.json.JSONObject;

import w.r_2;

/**
 * @功能：返回结果后回调
 */
class WelcomeLoginSuccessListener implements r_2.b_2<JSONObject> {
    final Welcome_Act activity;
    final Dialog dialog;

    WelcomeLoginSuccessListener(Welcome_Act welcome_Act, Dialog dialog) {
        this.activity = welcome_Act;
        this.dialog = dialog;
    }


    @Override
    public void a(JSONObject response) {
        this.activity.handleLoginResult(response);
        this.dialog.cancel();
    }
}
