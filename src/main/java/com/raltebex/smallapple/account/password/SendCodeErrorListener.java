package com.raltebex.smallapple.account.password;

import android.app.Dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.raltebex.smallapple.util.NetworkErrorToaster;

// 发送验证码错误回调
class SendCodeErrorListener implements Response.ErrorListener {
  final PasswordReset1_Act activity;
  final Dialog dialog;
  
  SendCodeErrorListener (PasswordReset1_Act paramPasswordReset1_Act, Dialog paramDialog)
  {
    this.activity = paramPasswordReset1_Act;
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
