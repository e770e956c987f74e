package com.raltebex.smallapple.main.main_my;

import android.app.Dialog;

import w.r_2;
import w.w_2;

import com.raltebex.smallapple.util.NetworkErrorToaster;

class ProfileUpdateErrorListener implements r_2.a_2 {
    final MyFragment owner;
    final Dialog dialog;
    final Dialog progressDialog;

    ProfileUpdateErrorListener(MyFragment owner, Dialog dialog, Dialog progressDialog) {
        this.owner = owner;
        this.dialog = dialog;
        this.progressDialog = progressDialog;
    }

    @Override
    public void a(w_2 error1) {
        NetworkErrorToaster toaster = new NetworkErrorToaster();
        toaster.showError(owner.getActivity(), error1);
        dialog.cancel();
        progressDialog.cancel();
    }
}
