/*
 * Volley error callback for the change-password request. It shows the network error on
 * ChangePassword_Act through NetworkErrorToaster, then cancels the loading dialog that
 * submitPasswordChange opened for that same request.
 */
package com.raltebex.smallapple.account.password;

import android.app.Dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.raltebex.smallapple.util.NetworkErrorToaster;

class ChangePasswordErrorListener implements Response.ErrorListener {
  final ChangePassword_Act activity;
  final Dialog dialog;
  
  ChangePasswordErrorListener (ChangePassword_Act activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }
  
@Override
public void onErrorResponse(VolleyError error)
  {
        new NetworkErrorToaster().showError(this.activity, error);
    this.dialog.cancel();
  }
}
