package com.raltebex.smallapple.main.main_my;

import android.app.Dialog;

import w.r_2;
import w.w_2;

import com.raltebex.smallapple.util.NetworkErrorToaster;

class ModifyNameErrorListener implements r_2.a_2 {
    final Modify_Name_Act activity;
    final Dialog dialog;

    ModifyNameErrorListener(Modify_Name_Act activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void a(w_2 error1) {
        NetworkErrorToaster toaster = new NetworkErrorToaster();
        toaster.showError(activity, error1);
        dialog.cancel();
    }
}
