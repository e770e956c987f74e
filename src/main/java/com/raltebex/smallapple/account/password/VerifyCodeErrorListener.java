package com.raltebex.smallapple.account.password;

import android.app.Dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.raltebex.smallapple.util.NetworkErrorToaster;

class VerifyCodeErrorListener implements Response.ErrorListener {
  final PasswordReset1_Act activity;
  final Dialog dialog;
  
  VerifyCodeErrorListener (PasswordReset1_Act paramPasswordReset1_Act, Dialog paramDialog)
  {
    this.activity = paramPasswordReset1_Act;
    this.dialog = paramDialog;
  }
  
  @Override
  public void onErrorResponse(VolleyError vollyError)
  {
    NetworkErrorToaster localNetworkErrorToaster = new NetworkErrorToaster();
    localNetworkErrorToaster.showError(this.activity, vollyError);
    this.dialog.cancel();
  }

}
