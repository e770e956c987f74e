/*
 * Volley success callback for the change-password request. It hands the JSON reply to
 * ChangePassword_Act.onChangeResponse first, and only after that cancels the loading dialog shown
 * for the request.
 */
package com.raltebex.smallapple.account.password;

import android.app.Dialog;

import org.json.JSONObject;

import com.android.volley.Response;

class ChangePasswordSuccessListener implements Response.Listener<JSONObject> {
  final ChangePassword_Act activity;
  final Dialog dialog;
  
  ChangePasswordSuccessListener (ChangePassword_Act activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }
  
@Override
public void onResponse(JSONObject response)
  {
    this.activity.onChangeResponse(response);
    this.dialog.cancel();
  }
}
