/*
 * Handles a failed automatic login sent by Register_Act.sendLogin after a successful registration.
 * It shows the network error and dismisses that request's dialog, and no login data is saved.
 */
package com.raltebex.smallapple.account;

import android.app.Dialog;

import com.raltebex.smallapple.util.NetworkErrorToaster;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LoginAfterRegisterErrorListener implements Response.ErrorListener {
	final Register_Act activity;
	final Dialog dialog;

	LoginAfterRegisterErrorListener(Register_Act activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		new NetworkErrorToaster().showError(activity, error);
		dialog.cancel();
	}

}
