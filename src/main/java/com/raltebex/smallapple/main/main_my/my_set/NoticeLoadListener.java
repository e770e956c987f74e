/*
 * Passes a notice reply to Set_Notice_Act.handleResponse and cancels the given loading dialog only
 * after that call returns.
 */
package com.raltebex.smallapple.main.main_my.my_set;

import android.app.Dialog;

import org.json.JSONObject;

import com.android.volley.Response;

class NoticeLoadListener implements Response.Listener<JSONObject> {
    final Set_Notice_Act activity;
    final Dialog dialog;

    NoticeLoadListener(Set_Notice_Act activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.handleResponse(response);
        dialog.cancel();
    }
}
