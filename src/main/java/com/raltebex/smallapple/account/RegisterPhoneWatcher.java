/*
 * Toggles Register_Act's deleteView, the button that empties the phone field, from the field's
 * current length after every change: hidden at zero characters, visible otherwise. The other two
 * TextWatcher callbacks do nothing.
 */
package com.raltebex.smallapple.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class RegisterPhoneWatcher implements TextWatcher {
	final Register_Act activity;

	RegisterPhoneWatcher(Register_Act activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (activity.phoneEdit.getText().length() == 0)
			activity.deleteView.setVisibility(View.GONE);
		else
			activity.deleteView.setVisibility(View.VISIBLE);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
