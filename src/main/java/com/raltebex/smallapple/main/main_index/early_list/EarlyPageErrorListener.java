/*
 * Volley error callback for Early_Page_Act: it reports the error through NetworkErrorToaster and
 * then cancels the loading dialog that was shown while the request ran.
 */
package com.raltebex.smallapple.main.main_index.early_list;

import android.app.Dialog;

import com.raltebex.smallapple.util.NetworkErrorToaster;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class EarlyPageErrorListener implements Response.ErrorListener {
    final Early_Page_Act act;
    final Dialog dialog;

    EarlyPageErrorListener(Early_Page_Act act, Dialog dialog) {
        this.act = act;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        new NetworkErrorToaster().showError(this.act, error);
        this.dialog.cancel();
    }
}
