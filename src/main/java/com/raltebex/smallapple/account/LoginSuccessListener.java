package com.raltebex.smallapple.account;

import android.app.Dialog;

import org.json.JSONObject;

import w.r_2;

class LoginSuccessListener implements r_2.b_2<JSONObject> {
	final Login_Act activity;
	final String username;
	final Dialog dialog;

	LoginSuccessListener(Login_Act activity, String username, Dialog dialog) {
		this.activity = activity;
		this.username = username;
		this.dialog = dialog;
	}

	@Override
	public void a(JSONObject response) {
		activity.handleLoginResponse(response, username);
		dialog.cancel();
	}

}
