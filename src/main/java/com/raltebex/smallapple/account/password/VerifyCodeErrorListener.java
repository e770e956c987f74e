package com.raltebex.smallapple.account.password;

import android.app.Dialog;

import network.Listeners;
import network.RequestError;

import com.raltebex.smallapple.util.NetworkErrorToaster;

class VerifyCodeErrorListener implements Listeners.ErrorListener {
  final PasswordReset1_Act activity;
  final Dialog dialog;
  
  VerifyCodeErrorListener (PasswordReset1_Act paramPasswordReset1_Act, Dialog paramDialog)
  {
    this.activity = paramPasswordReset1_Act;
    this.dialog = paramDialog;
  }
  
  @Override
  public void onErrorResponse(RequestError vollyError)
  {
    NetworkErrorToaster localNetworkErrorToaster = new NetworkErrorToaster();
    localNetworkErrorToaster.showError(this.activity, vollyError);
    this.dialog.cancel();
  }

}
