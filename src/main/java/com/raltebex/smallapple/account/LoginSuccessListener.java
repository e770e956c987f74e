/*
 * Forwards a successful login JSON reply, together with the username captured when the request was
 * built, to Login_Act.handleLoginResponse, then dismisses that request's loading dialog.
 */
package com.raltebex.smallapple.account;

import android.app.Dialog;

import org.json.JSONObject;

import com.android.volley.Response;

class LoginSuccessListener implements Response.Listener<JSONObject> {
	final Login_Act activity;
	final String username;
	final Dialog dialog;

	LoginSuccessListener(Login_Act activity, String username, Dialog dialog) {
		this.activity = activity;
		this.username = username;
		this.dialog = dialog;
	}

	@Override
	public void onResponse(JSONObject response) {
		activity.handleLoginResponse(response, username);
		dialog.cancel();
	}

}
