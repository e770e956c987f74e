package com.raltebex.smallapple.account.password;

import android.app.Dialog;

import org.json.JSONObject;

import com.android.volley.Response;

class ResetPasswordSuccessListener implements Response.Listener<JSONObject> {
  final PasswordReset2_Act activity;
  final Dialog dialog;

  ResetPasswordSuccessListener (PasswordReset2_Act paramPasswordReset2_Act, Dialog paramDialog)
  {
    this.activity = paramPasswordReset2_Act;
    this.dialog = paramDialog;
  }

  @Override
  public void onResponse(JSONObject paramJSONObject)
  {
    this.activity.onResetResponse(paramJSONObject);
    this.dialog.cancel();
  }

}
