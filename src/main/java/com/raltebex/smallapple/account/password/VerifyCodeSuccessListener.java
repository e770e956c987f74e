/*
 * Volley success callback for the code-verification request. It passes the JSON reply to
 * PasswordReset1_Act.onVerifyCodeResponse first, and only then cancels the loading dialog.
 */
package com.raltebex.smallapple.account.password;

import android.app.Dialog;

import org.json.JSONObject;

import com.android.volley.Response;

class VerifyCodeSuccessListener implements Response.Listener<JSONObject> {
  final PasswordReset1_Act activity;
  final Dialog dialog;

  VerifyCodeSuccessListener (PasswordReset1_Act activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }
  
 @Override
 public void onResponse(JSONObject response)
  {
	  this.activity.onVerifyCodeResponse(response);
	  this.dialog.cancel();
  }
}
