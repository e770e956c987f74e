package com.raltebex.smallapple.first;

import android.app.Dialog;

import com.raltebex.smallapple.util.NetworkErrorToaster;

import w.r_2;
import w.w_2;

class BabyInfoErrorListener implements r_2.a_2 {
    final BabyInfo_Act activity;
    final Dialog dialog;

    BabyInfoErrorListener(BabyInfo_Act babyInfo_Act, Dialog dialog) {
        this.activity = babyInfo_Act;
        this.dialog = dialog;
    }

    @Override
    public void a(w_2 error) {
        new NetworkErrorToaster().showError(this.activity, error);
        this.dialog.cancel();
    }
}
