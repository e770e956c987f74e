/*
 * Volley success callback for a profile field update. It carries the key and field type the
 * request was made with, hands them with the reply to the fragment's onInfoUpdated, and then
 * closes the loading dialog and the choice dialog.
 */
package com.raltebex.smallapple.main.main_my;

import android.app.Dialog;

import org.json.JSONObject;

import com.android.volley.Response;

class ProfileUpdateResponseListener implements Response.Listener<JSONObject> {
    final MyFragment owner;
    final String key;
    final int type;
    final Dialog dialog;
    final Dialog loadingDialog;

    ProfileUpdateResponseListener(MyFragment owner, String key, int type, Dialog dialog, Dialog loadingDialog) {
        this.owner = owner;
        this.key = key;
        this.type = type;
        this.dialog = dialog;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onResponse(JSONObject result) {
        owner.onInfoUpdated(result, key, type, dialog);
        loadingDialog.cancel();
        dialog.cancel();
    }
}
