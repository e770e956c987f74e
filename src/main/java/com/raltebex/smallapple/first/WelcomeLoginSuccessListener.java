/*
 * Passes the automatic-login JSON reply to Welcome_Act.handleLoginResult, which may start another
 * screen or a download, and only then cancels the loading dialog.
 */
package com.raltebex.smallapple.first;

import android.app.Dialog;

import org.json.JSONObject;

import com.android.volley.Response;

/**
 * @功能：返回结果后回调
 */
class WelcomeLoginSuccessListener implements Response.Listener<JSONObject> {
    final Welcome_Act activity;
    final Dialog dialog;

    WelcomeLoginSuccessListener(Welcome_Act activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public void onResponse(JSONObject response) {
        this.activity.handleLoginResult(response);
        this.dialog.cancel();
    }
}
