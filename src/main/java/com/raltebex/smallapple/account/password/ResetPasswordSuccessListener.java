/*
 * Volley success callback for the reset-password request. It passes the JSON reply to
 * PasswordReset2_Act.onResetResponse first, and only then cancels the loading dialog.
 */
package com.raltebex.smallapple.account.password;

import android.app.Dialog;

import org.json.JSONObject;

import com.android.volley.Response;

class ResetPasswordSuccessListener implements Response.Listener<JSONObject> {
  final PasswordReset2_Act activity;
  final Dialog dialog;

  ResetPasswordSuccessListener (PasswordReset2_Act activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onResponse(JSONObject response)
  {
    this.activity.onResetResponse(response);
    this.dialog.cancel();
  }

}
