package com.raltebex.smallapple.main.main_index.grow_list;

import android.app.Dialog;

import org.json.JSONObject;

import w.r_2;

class GrowListResponseListener implements r_2.b_2<JSONObject> {
    final Grow_List_Act activity;
    final Dialog dialog;

    GrowListResponseListener(Grow_List_Act activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void a(JSONObject jsonObject) {
        activity.handleEvalInfo(jsonObject);
        dialog.cancel();
    }
}
