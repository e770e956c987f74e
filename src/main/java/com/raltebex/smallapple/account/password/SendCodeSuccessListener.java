/*
 * Volley success callback for the send-code request. It starts the 60-second countdown before
 * handing the reply to onSendCodeResponse, so the button locks even when errorcode is non-zero.
 * Then it closes the dialog.
 */
package com.raltebex.smallapple.account.password;

import android.app.Dialog;

import org.json.JSONObject;

import com.android.volley.Response;

// 发送验证码成功回调
class SendCodeSuccessListener implements Response.Listener<JSONObject> {
  final PasswordReset1_Act activity;
  final Dialog dialog;

  SendCodeSuccessListener (PasswordReset1_Act activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  @Override
  public void onResponse(JSONObject response)
  {
    this.activity.startCountDown();
    this.activity.onSendCodeResponse(response);
    this.dialog.cancel();
  }

}
