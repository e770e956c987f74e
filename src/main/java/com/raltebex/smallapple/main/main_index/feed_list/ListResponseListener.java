/*
 * Volley success callback for the list request: the activity's handleResponse parses, caches and
 * draws the list first, and the loading dialog is cancelled afterwards.
 */
package com.raltebex.smallapple.main.main_index.feed_list;

import android.app.Dialog;

import org.json.JSONObject;

import com.android.volley.Response;

class ListResponseListener implements Response.Listener<JSONObject> {
    final Feed_List_Act act;
    final Dialog dialog;

    ListResponseListener(Feed_List_Act act, Dialog dialog) {
        this.act = act;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        this.act.handleResponse(response);
        this.dialog.cancel();
    }
}
