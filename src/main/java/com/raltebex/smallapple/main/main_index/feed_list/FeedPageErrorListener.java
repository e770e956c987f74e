/*
 * Volley error callback for a Feed_Page_Act request. It reports the failure through
 * NetworkErrorToaster against the activity, then cancels the loading dialog so the screen is not
 * left blocked.
 */
package com.raltebex.smallapple.main.main_index.feed_list;

import android.app.Dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.raltebex.smallapple.util.NetworkErrorToaster;

class FeedPageErrorListener implements Response.ErrorListener {
    final Feed_Page_Act activity;
    final Dialog dialog;

    FeedPageErrorListener(Feed_Page_Act activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
                new NetworkErrorToaster().showError(activity, error);
        dialog.cancel();
    }
}
