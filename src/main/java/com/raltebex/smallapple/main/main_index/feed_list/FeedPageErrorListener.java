package com.raltebex.smallapple.main.main_index.feed_list;

import android.app.Dialog;

import w.r_2;
import w.w_2;

import com.raltebex.smallapple.util.NetworkErrorToaster;

class FeedPageErrorListener implements r_2.a_2 {
    final Feed_Page_Act activity;
    final Dialog dialog;

    FeedPageErrorListener(Feed_Page_Act activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void a(w_2 error) {
        NetworkErrorToaster helper = new NetworkErrorToaster();
        helper.showError(activity, error);
        dialog.cancel();
    }
}
