/*
 * Volley error callback for Feed_List_Act's list request: NetworkErrorToaster reports the error
 * and the loading dialog is cancelled, leaving the list empty.
 */
package com.raltebex.smallapple.main.main_index.feed_list;

import android.app.Dialog;

import com.raltebex.smallapple.util.NetworkErrorToaster;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ListErrorListener implements Response.ErrorListener {
    final Feed_List_Act act;
    final Dialog dialog;

    ListErrorListener(Feed_List_Act act, Dialog dialog) {
        this.act = act;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        new NetworkErrorToaster().showError(this.act, error);
        this.dialog.cancel();
    }
}
