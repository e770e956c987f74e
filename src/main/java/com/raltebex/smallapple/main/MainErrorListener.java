package com.raltebex.smallapple.main;

import android.app.Dialog;

import network.Listeners;
import network.RequestError;

import com.raltebex.smallapple.util.NetworkErrorToaster;

class MainErrorListener implements Listeners.ErrorListener {
    final Main_Act activity;
    final Dialog dialog;

    MainErrorListener(Main_Act act, Dialog dialog) {

    	this.activity = act;
    	this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(RequestError error) {
        dialog.cancel();
        new NetworkErrorToaster().showError(activity, error);
    }
}
