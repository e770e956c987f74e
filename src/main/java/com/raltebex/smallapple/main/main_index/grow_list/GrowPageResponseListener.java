/*
 * Routes the JSON answer of one Grow_Page_Act.submitRecord call by the base URL the call was made
 * with, then always closes that call's dialog.
 */
package com.raltebex.smallapple.main.main_index.grow_list;

import android.app.Dialog;

import org.json.JSONObject;

import com.android.volley.Response;

class GrowPageResponseListener implements Response.Listener<JSONObject> {
    final Grow_Page_Act activity;
    final String url;
    final Dialog dialog;

    GrowPageResponseListener(Grow_Page_Act activity, String url, Dialog dialog) {
        this.activity = activity;
        this.url = url;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        // url is the base URL given to submitRecord, not the built query string, so it equals the
        // activity field exactly; the evalUrl branch only overwrites the list cache that
        // loadEvalDetail reads.
        if (url.equals(activity.recordUrl)) {
            activity.handlePassInfo(jsonObject);
        } else if (url.equals(activity.evalUrl)) {
            activity.prefs.setStringPref(activity.getApplicationContext(), "growlist_cache", jsonObject.toString());
        } else {
            activity.handleEarlyInfo(jsonObject);
        }
        dialog.cancel();
    }
}
