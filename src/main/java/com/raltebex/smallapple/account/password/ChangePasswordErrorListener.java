package com.raltebex.smallapple.account.password;

import android.app.Dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.raltebex.smallapple.util.NetworkErrorToaster;

class ChangePasswordErrorListener implements Response.ErrorListener {
  final ChangePassword_Act activity;
  final Dialog dialog;
  
  ChangePasswordErrorListener (ChangePassword_Act paramChangePassword_Act, Dialog paramDialog)
  {
    this.activity = paramChangePassword_Act;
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
