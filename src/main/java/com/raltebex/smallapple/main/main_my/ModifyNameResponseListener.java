package com.raltebex.smallapple.main.main_my;

import android.app.Dialog;

import org.json.JSONObject;

import w.r_2;

class ModifyNameResponseListener implements r_2.b_2<JSONObject> {
    final Modify_Name_Act activity;
    final Dialog dialog;

    ModifyNameResponseListener(Modify_Name_Act activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void a(JSONObject response) {
        activity.onNameModified(response);
        dialog.cancel();
    }
}
