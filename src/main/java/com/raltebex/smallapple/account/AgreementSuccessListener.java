/*
 * Passes a successful agreement JSON reply to Agreement_Act.handleAgreementResponse, and only
 * afterwards dismisses the loading dialog, so the spinner stays up while the reply is applied.
 */
package com.raltebex.smallapple.account;

import android.app.Dialog;

import org.json.JSONObject;

import com.android.volley.Response;

class AgreementSuccessListener implements Response.Listener<JSONObject> {
	final Agreement_Act activity;
	final Dialog dialog;

	AgreementSuccessListener(Agreement_Act activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onResponse(JSONObject response) {
		activity.handleAgreementResponse(response);
		dialog.cancel();
	}

}
