package com.raltebex.smallapple.account.password;

import android.app.Dialog;

import org.json.JSONObject;

import com.android.volley.Response;

class ChangePasswordSuccessListener implements Response.Listener<JSONObject> {
  final ChangePassword_Act activity;
  final Dialog dialog;
  
  ChangePasswordSuccessListener (ChangePassword_Act paramChangePassword_Act, Dialog paramDialog)
  {
    this.activity = paramChangePassword_Act;
    this.dialog = paramDialog;
  }
  
@Override
public void onResponse(JSONObject paramJSONObject)
  {
    this.activity.onChangeResponse(paramJSONObject);
    this.dialog.cancel();
  }
}
