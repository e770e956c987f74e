package com.raltebex.smallapple.account;

import android.app.Dialog;

import com.raltebex.smallapple.util.NetworkErrorToaster;

import w.r_2;
import w.w_2;

class RegisterErrorListener implements r_2.a_2 {
	final Register_Act activity;
	final Dialog dialog;

	RegisterErrorListener(Register_Act activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void a(w_2 error) {
		new NetworkErrorToaster().showError(activity, error);
		dialog.cancel();
	}

}
