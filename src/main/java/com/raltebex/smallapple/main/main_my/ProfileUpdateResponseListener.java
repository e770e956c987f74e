package com.raltebex.smallapple.main.main_my;

import android.app.Dialog;

import org.json.JSONObject;

import w.r_2;

class ProfileUpdateResponseListener implements r_2.b_2<JSONObject> {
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
    public void a(JSONObject result) {
        owner.onInfoUpdated(result, key, type, dialog);
        loadingDialog.cancel();
        dialog.cancel();
    }
}
