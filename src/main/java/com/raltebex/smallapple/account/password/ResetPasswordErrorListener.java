package com.raltebex.smallapple.account.password;

import android.app.Dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.raltebex.smallapple.util.NetworkErrorToaster;

class ResetPasswordErrorListener implements Response.ErrorListener {
  final PasswordReset2_Act activity;
  final Dialog dialog;

  ResetPasswordErrorListener (PasswordReset2_Act paramPasswordReset2_Act, Dialog paramDialog)
  {
    this.activity = paramPasswordReset2_Act;
    this.dialog = paramDialog;
  }

  @Override
  public void onErrorResponse(VolleyError error)
  {
    NetworkErrorToaster localNetworkErrorToaster = new NetworkErrorToaster();
    localNetworkErrorToaster.showError(this.activity, error);
    this.dialog.cancel();
  }

}
