package com.raltebex.smallapple.first;

import android.app.Dialog;

import org.json.JSONObject;

import com.android.volley.Response;

/**
 * Routes a successful JSON reply for BabyInfo_Act by comparing the URL it was built with against
 * the activity's addInfoUrl and modifyInfoUrl. Any other URL is treated as the baby-list reply.
 * The dialog is cancelled after whichever handler runs.
 */
class BabyInfoResponseListener implements Response.Listener<JSONObject> {
    final BabyInfo_Act activity;
    final String url;
    final Dialog dialog;

    BabyInfoResponseListener(BabyInfo_Act activity, String url, Dialog dialog) {
        this.activity = activity;
        this.url = url;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (this.url.equals(this.activity.addInfoUrl)) {
            this.activity.onSaveInfoResponse(response);
        } else if (this.url.equals(this.activity.modifyInfoUrl)) {
            this.activity.onModifyResponse(response);
        } else {
            this.activity.onBabyListResponse(response);
        }
        this.dialog.cancel();
    }
}
