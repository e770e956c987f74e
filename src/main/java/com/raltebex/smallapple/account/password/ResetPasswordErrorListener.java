package com.raltebex.smallapple.account.password;

import android.app.Dialog;

import network.Listeners;
import network.RequestError;

import com.raltebex.smallapple.util.NetworkErrorToaster;

class ResetPasswordErrorListener implements Listeners.ErrorListener {
  final PasswordReset2_Act activity;
  final Dialog dialog;

  ResetPasswordErrorListener (PasswordReset2_Act paramPasswordReset2_Act, Dialog paramDialog)
  {
    this.activity = paramPasswordReset2_Act;
    this.dialog = paramDialog;
  }

  @Override
  public void onErrorResponse(RequestError error)
  {
    NetworkErrorToaster localNetworkErrorToaster = new NetworkErrorToaster();
    localNetworkErrorToaster.showError(this.activity, error);
    this.dialog.cancel();
  }

}
