/*
 * Volley error callback for a profile field update. It toasts the network error on the fragment's
 * activity, then closes both the dialog where the choice was made and the loading dialog, so
 * neither stays open after a failed request.
 */
package com.raltebex.smallapple.main.main_my;

import android.app.Dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.raltebex.smallapple.util.NetworkErrorToaster;

class ProfileUpdateErrorListener implements Response.ErrorListener {
    final MyFragment owner;
    final Dialog dialog;
    final Dialog progressDialog;

    ProfileUpdateErrorListener(MyFragment owner, Dialog dialog, Dialog progressDialog) {
        this.owner = owner;
        this.dialog = dialog;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
                new NetworkErrorToaster().showError(owner.getActivity(), error);
        dialog.cancel();
        progressDialog.cancel();
    }
}
