/*
 * Routes a successful registration reply to Register_Act.handleRegisterResponse together with the
 * typed username and password, which that method needs to send the follow-up login. The dialog is
 * dismissed afterwards.
 */
package com.raltebex.smallapple.account;

import android.app.Dialog;

import org.json.JSONObject;

import com.android.volley.Response;

class RegisterSuccessListener implements Response.Listener<JSONObject> {
	final Register_Act activity;
	final String username, pass;
	final Dialog dialog;

	RegisterSuccessListener(Register_Act activity, String username,
			String pass, Dialog dialog) {
		this.activity = activity;
		this.username = username;
		this.pass = pass;
		this.dialog = dialog;
	}

	@Override
	public void onResponse(JSONObject response) {
		activity.handleRegisterResponse(response, username, pass);
		dialog.cancel();
	}

}
