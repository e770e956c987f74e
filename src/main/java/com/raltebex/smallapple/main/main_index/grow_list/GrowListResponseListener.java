/*
 * Hands a successful evaluation-list response to Grow_List_Act.handleEvalInfo, which renders and
 * caches it. Only after that does it cancel the loading dialog shown by loadEvalList.
 */
package com.raltebex.smallapple.main.main_index.grow_list;

import android.app.Dialog;

import org.json.JSONObject;

import com.android.volley.Response;

class GrowListResponseListener implements Response.Listener<JSONObject> {
    final Grow_List_Act activity;
    final Dialog dialog;

    GrowListResponseListener(Grow_List_Act activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        activity.handleEvalInfo(jsonObject);
        dialog.cancel();
    }
}
