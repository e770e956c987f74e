package com.raltebex.smallapple.main.main_index.grow_list;

import android.app.Dialog;

import w.r_2;
import w.w_2;

import com.raltebex.smallapple.util.NetworkErrorToaster;

class GrowListErrorListener implements r_2.a_2 {
    final Grow_List_Act activity;
    final Dialog dialog;

    GrowListErrorListener(Grow_List_Act activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void a(w_2 error) {
        NetworkErrorToaster _helper = new NetworkErrorToaster();
        _helper.showError(activity, error);
        dialog.cancel();
    }
}
