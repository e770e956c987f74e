/*
 * Handles a failed login request from Login_Act by showing the network error and dismissing the
 * loading dialog. Unlike the agreement error path, it keeps the user on the screen.
 */
package com.raltebex.smallapple.account;

import android.app.Dialog;

import com.raltebex.smallapple.util.NetworkErrorToaster;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LoginErrorListener implements Response.ErrorListener {
	final Login_Act activity;
	final Dialog dialog;

	LoginErrorListener(Login_Act activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		new NetworkErrorToaster().showError(activity, error);
		dialog.cancel();
	}

}
