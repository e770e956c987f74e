/*
 * When a notice request fails, it shows a toast chosen by the error's type through
 * NetworkErrorToaster, then cancels the loading dialog it was given.
 */
package com.raltebex.smallapple.main.main_my.my_set;

import android.app.Dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.raltebex.smallapple.util.NetworkErrorToaster;

class NoticeErrorListener implements Response.ErrorListener {
    final Set_Notice_Act activity;
    final Dialog dialog;

    NoticeErrorListener(Set_Notice_Act activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        new NetworkErrorToaster().showError(activity, error);
        dialog.cancel();
    }
}
