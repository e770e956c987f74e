/*
 * Volley error callback for the send-code request. It shows the network error on
 * PasswordReset1_Act through NetworkErrorToaster and cancels the loading dialog; no countdown
 * starts on this path.
 */
package com.raltebex.smallapple.account.password;

import android.app.Dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.raltebex.smallapple.util.NetworkErrorToaster;

// 发送验证码错误回调
class SendCodeErrorListener implements Response.ErrorListener {
  final PasswordReset1_Act activity;
  final Dialog dialog;
  
  SendCodeErrorListener (PasswordReset1_Act activity, Dialog dialog)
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
