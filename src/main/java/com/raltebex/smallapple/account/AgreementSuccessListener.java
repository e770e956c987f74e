package com.raltebex.smallapple.account;

import android.app.Dialog;

import org.json.JSONObject;

import w.r_2;

class AgreementSuccessListener implements r_2.b_2<JSONObject> {
	final Agreement_Act activity;
	final Dialog dialog;

	AgreementSuccessListener(Agreement_Act activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void a(JSONObject response) {
		activity.handleAgreementResponse(response);
		dialog.cancel();
	}

}
